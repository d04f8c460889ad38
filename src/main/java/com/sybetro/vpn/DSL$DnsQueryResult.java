package com.sybetro.vpn;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class DSL$DnsQueryResult extends GeneratedMessageLite<DSL$DnsQueryResult, DSL$DnsQueryResult.DnsQueryResultBuilder> implements MessageLiteOrBuilder {
    public static final int DNS_SERVER_FIELD_NUMBER = 1;
    private static final DSL$DnsQueryResult DEFAULT_INSTANCE;
    public static final int QUERY_RESPONSE_FIELD_NUMBER = 2;
    private static volatile Parser<DSL$DnsQueryResult> PARSER = null;
    public static final int UID_FIELD_NUMBER = 3;
    private ByteString dnsServer_;
    private ByteString queryResponse_;
    private int uid_;

    public static final class DnsQueryResultBuilder extends Builder<DSL$DnsQueryResult, DnsQueryResultBuilder> implements MessageLiteOrBuilder {
        public DnsQueryResultBuilder() {
            super(DSL$DnsQueryResult.defaultInstance());
        }
        public DnsQueryResultBuilder clearDnsServer() {
            copyOnWrite();
            instance.clearDnsServer();
            return this;
        }

        public DnsQueryResultBuilder clearQueryResponse() {
            copyOnWrite();
            instance.clearQueryResponse();
            return this;
        }

        public DnsQueryResultBuilder clearUid() {
            copyOnWrite();
            instance.clearUid();
            return this;
        }

        public DnsQueryResultBuilder setDnsServer(ByteString byteString) {
            copyOnWrite();
            instance.setDnsServer(byteString);
            return this;
        }

        public DnsQueryResultBuilder setQueryResponse(ByteString byteString) {
            copyOnWrite();
            instance.setQueryResponse(byteString);
            return this;
        }

        public DnsQueryResultBuilder setUid(int i) {
            copyOnWrite();
            instance.setUid(i);
            return this;
        }

        public ByteString getDnsServer() {
            return instance.getDnsServer();
        }

        public ByteString getQueryResponse() {
            return instance.getQueryResponse();
        }

        public int getUid() {
            return instance.getUid();
        }
    }

    private void clearDnsServer() {
        this.dnsServer_ = getDefaultInstance().getDnsServer();
    }

    private void clearQueryResponse() {
        this.queryResponse_ = getDefaultInstance().getQueryResponse();
    }

    private void clearUid() {
        this.uid_ = 0;
    }

    public static DSL$DnsQueryResult defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static DSL$DnsQueryResult getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static DnsQueryResultBuilder newBuilder() {
        return (DnsQueryResultBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static DSL$DnsQueryResult parseDelimitedFrom(InputStream inputStream) throws java.io.IOException {
        return (DSL$DnsQueryResult) parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static DSL$DnsQueryResult parseFrom(ByteBuffer byteBuffer) throws java.io.IOException {
        return (DSL$DnsQueryResult) parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Parser<DSL$DnsQueryResult> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setDnsServer(ByteString byteString) {
        byteString.getClass();
        this.dnsServer_ = byteString;
    }

    public static void setDnsServerFromBuilder(DSL$DnsQueryResult result, ByteString byteString) {
        result.setDnsServer(byteString);
    }

    private void setQueryResponse(ByteString byteString) {
        byteString.getClass();
        this.queryResponse_ = byteString;
    }

    public static void setQueryResponseFromBuilder(DSL$DnsQueryResult result, ByteString byteString) {
        result.setQueryResponse(byteString);
    }

    private void setUid(int i) {
        this.uid_ = i;
    }

    public static void setUidFromValue(DSL$DnsQueryResult result, int i) {
        result.setUid(i);
    }

    @Override
    public final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        // cases follow the ordinals of MethodToInvoke
        switch (methodToInvoke.ordinal()) {
            case 0:
                return Byte.valueOf((byte) 1);
            case 1:
                return null;
            case 2:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\n\u0002\n\u0003\u0004", new Object[]{"dnsServer_", "queryResponse_", "uid_"});
            case 3:
                return new DSL$DnsQueryResult();
            case 4:
                return new DnsQueryResultBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser<DSL$DnsQueryResult> parser = PARSER;
                if (parser == null) {
                    synchronized (DSL$DnsQueryResult.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public ByteString getDnsServer() {
        return this.dnsServer_;
    }

    public ByteString getQueryResponse() {
        return this.queryResponse_;
    }

    public int getUid() {
        return this.uid_;
    }

    public static DnsQueryResultBuilder newBuilder(DSL$DnsQueryResult result) {
        return (DnsQueryResultBuilder) DEFAULT_INSTANCE.createBuilder(result);
    }

    public static DSL$DnsQueryResult parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return (DSL$DnsQueryResult) parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static DSL$DnsQueryResult parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return (DSL$DnsQueryResult) parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static DSL$DnsQueryResult parseFrom(ByteString byteString) throws java.io.IOException {
        return (DSL$DnsQueryResult) parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static DSL$DnsQueryResult parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return (DSL$DnsQueryResult) parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
    }

    public static DSL$DnsQueryResult parseFrom(byte[] bytes) throws java.io.IOException {
        return (DSL$DnsQueryResult) parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static DSL$DnsQueryResult parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return (DSL$DnsQueryResult) parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
    }

    public static DSL$DnsQueryResult parseFrom(InputStream inputStream) throws java.io.IOException {
        return (DSL$DnsQueryResult) parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static DSL$DnsQueryResult parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return (DSL$DnsQueryResult) parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static DSL$DnsQueryResult parseFrom(CodedInputStream codedInputStream) throws java.io.IOException {
        return (DSL$DnsQueryResult) parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static DSL$DnsQueryResult parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return (DSL$DnsQueryResult) parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistry);
    }

    static {
        DSL$DnsQueryResult result = new DSL$DnsQueryResult();
        DEFAULT_INSTANCE = result;
        GeneratedMessageLite.registerDefaultInstance(DSL$DnsQueryResult.class, result);
    }

    private DSL$DnsQueryResult() {
        ByteString byteString = ByteString.EMPTY;
        this.dnsServer_ = byteString;
        this.queryResponse_ = byteString;
    }
}
