package com.sybetro.vpn;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class DSL$DnsQueryParam extends GeneratedMessageLite<DSL$DnsQueryParam, DSL$DnsQueryParam.Builder> implements MessageLiteOrBuilder {
    private static final DSL$DnsQueryParam DEFAULT_INSTANCE;
    public static final int DEST_ADDR_FIELD_NUMBER = 7;
    public static final int DEST_PORT_FIELD_NUMBER = 8;
    public static final int DNS_SERVER_FIELD_NUMBER = 3;
    public static final int ID_FIELD_NUMBER = 1;
    private static volatile Parser<DSL$DnsQueryParam> PARSER;
    public static final int QUERY_PAYLOAD_FIELD_NUMBER = 4;
    public static final int SRC_ADDR_FIELD_NUMBER = 5;
    public static final int SRC_PORT_FIELD_NUMBER = 6;
    public static final int UID_FIELD_NUMBER = 2;
    private int destPort_;
    private int id_;
    private int srcPort_;
    private int uid_;
    private ByteString dnsServer_ = ByteString.EMPTY;
    private ByteString queryPayload_ = ByteString.EMPTY;
    private ByteString srcAddr_ = ByteString.EMPTY;
    private ByteString destAddr_ = ByteString.EMPTY;

    public static final class Builder extends GeneratedMessageLite.Builder<DSL$DnsQueryParam, Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(DSL$DnsQueryParam.defaultInstance());
        }
        public Builder clearDestAddr() {
            copyOnWrite();
            instance.clearDestAddr();
            return this;
        }

        public Builder clearDestPort() {
            copyOnWrite();
            instance.clearDestPort();
            return this;
        }

        public Builder clearDnsServer() {
            copyOnWrite();
            instance.clearDnsServer();
            return this;
        }

        public Builder clearId() {
            copyOnWrite();
            instance.clearId();
            return this;
        }

        public Builder clearQueryPayload() {
            copyOnWrite();
            instance.clearQueryPayload();
            return this;
        }

        public Builder clearSrcAddr() {
            copyOnWrite();
            instance.clearSrcAddr();
            return this;
        }

        public Builder clearSrcPort() {
            copyOnWrite();
            instance.clearSrcPort();
            return this;
        }

        public Builder clearUid() {
            copyOnWrite();
            instance.clearUid();
            return this;
        }

        public Builder setDestAddr(ByteString value) {
            copyOnWrite();
            instance.setDestAddr(value);
            return this;
        }

        public Builder setDestPort(int i) {
            copyOnWrite();
            instance.setDestPort(i);
            return this;
        }

        public Builder setDnsServer(ByteString value) {
            copyOnWrite();
            instance.setDnsServer(value);
            return this;
        }

        public Builder setId(int i) {
            copyOnWrite();
            instance.setId(i);
            return this;
        }

        public Builder setQueryPayload(ByteString value) {
            copyOnWrite();
            instance.setQueryPayload(value);
            return this;
        }

        public Builder setSrcAddr(ByteString value) {
            copyOnWrite();
            instance.setSrcAddr(value);
            return this;
        }

        public Builder setSrcPort(int i) {
            copyOnWrite();
            instance.setSrcPort(i);
            return this;
        }

        public Builder setUid(int i) {
            copyOnWrite();
            instance.setUid(i);
            return this;
        }

        public ByteString getDestAddr() {
            return instance.getDestAddr();
        }

        public int getDestPort() {
            return instance.getDestPort();
        }

        public ByteString getDnsServer() {
            return instance.getDnsServer();
        }

        public int getId() {
            return instance.getId();
        }

        public ByteString getQueryPayload() {
            return instance.getQueryPayload();
        }

        public ByteString getSrcAddr() {
            return instance.getSrcAddr();
        }

        public int getSrcPort() {
            return instance.getSrcPort();
        }

        public int getUid() {
            return instance.getUid();
        }
    }

    private DSL$DnsQueryParam() {
    }

    public static DSL$DnsQueryParam defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void clearDestAddr() {
        this.destAddr_ = getDefaultInstance().getDestAddr();
    }

    private void clearDestPort() {
        this.destPort_ = 0;
    }

    private void clearDnsServer() {
        this.dnsServer_ = getDefaultInstance().getDnsServer();
    }

    private void clearId() {
        this.id_ = 0;
    }

    private void clearQueryPayload() {
        this.queryPayload_ = getDefaultInstance().getQueryPayload();
    }

    private void clearSrcAddr() {
        this.srcAddr_ = getDefaultInstance().getSrcAddr();
    }

    private void clearSrcPort() {
        this.srcPort_ = 0;
    }

    private void clearUid() {
        this.uid_ = 0;
    }

    public static DSL$DnsQueryParam getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static DSL$DnsQueryParam parseDelimitedFrom(InputStream inputStream) throws java.io.IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static DSL$DnsQueryParam parseFrom(ByteBuffer byteBuffer) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Parser<DSL$DnsQueryParam> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setDestAddr(ByteString value) {
        value.getClass();
        this.destAddr_ = value;
    }

    private void setDestPort(int i) {
        this.destPort_ = i;
    }

    private void setDnsServer(ByteString value) {
        value.getClass();
        this.dnsServer_ = value;
    }

    private void setId(int i) {
        this.id_ = i;
    }

    private void setQueryPayload(ByteString value) {
        value.getClass();
        this.queryPayload_ = value;
    }

    private void setSrcAddr(ByteString value) {
        value.getClass();
        this.srcAddr_ = value;
    }

    private void setSrcPort(int i) {
        this.srcPort_ = i;
    }

    private void setUid(int i) {
        this.uid_ = i;
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object obj, Object obj2) {
        switch (method.ordinal()) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\b\u0000\u0000\u0001\b\b\u0000\u0000\u0000\u0001\u000b\u0002\u0004\u0003\n\u0004\n\u0005\n\u0006\u0004\u0007\n\b\u0004", new Object[]{"id_", "uid_", "dnsServer_", "queryPayload_", "srcAddr_", "srcPort_", "destAddr_", "destPort_"});
            case 3:
                return new DSL$DnsQueryParam();
            case 4:
                return new Builder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser<DSL$DnsQueryParam> parser = PARSER;
                if (parser == null) {
                    synchronized (DSL$DnsQueryParam.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public ByteString getDestAddr() {
        return this.destAddr_;
    }

    public int getDestPort() {
        return this.destPort_;
    }

    public ByteString getDnsServer() {
        return this.dnsServer_;
    }

    public int getId() {
        return this.id_;
    }

    public ByteString getQueryPayload() {
        return this.queryPayload_;
    }

    public ByteString getSrcAddr() {
        return this.srcAddr_;
    }

    public int getSrcPort() {
        return this.srcPort_;
    }

    public int getUid() {
        return this.uid_;
    }

    public static Builder newBuilder(DSL$DnsQueryParam param) {
        return DEFAULT_INSTANCE.createBuilder(param);
    }

    public static DSL$DnsQueryParam parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static DSL$DnsQueryParam parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static DSL$DnsQueryParam parseFrom(ByteString byteString) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static DSL$DnsQueryParam parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
    }

    public static DSL$DnsQueryParam parseFrom(byte[] data) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static DSL$DnsQueryParam parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static DSL$DnsQueryParam parseFrom(InputStream inputStream) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static DSL$DnsQueryParam parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static DSL$DnsQueryParam parseFrom(CodedInputStream codedInput) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInput);
    }

    public static DSL$DnsQueryParam parseFrom(CodedInputStream codedInput, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInput, extensionRegistry);
    }

    static {
        DSL$DnsQueryParam param = new DSL$DnsQueryParam();
        DEFAULT_INSTANCE = param;
        GeneratedMessageLite.registerDefaultInstance(DSL$DnsQueryParam.class, param);
    }
}
