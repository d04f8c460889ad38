package com.sybetro.vpn;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class DSL$DnsResponseParam extends GeneratedMessageLite<DSL$DnsResponseParam, DSL$DnsResponseParam.DnsResponseParamBuilder> implements MessageLiteOrBuilder {
    public static final int ID_FIELD_NUMBER = 1;
    private static final DSL$DnsResponseParam DEFAULT_INSTANCE;
    public static final int QUERY_RESPONSE_FIELD_NUMBER = 3;
    private static volatile Parser<DSL$DnsResponseParam> PARSER = null;
    public static final int UID_FIELD_NUMBER = 2;
    private int id_;
    private ByteString queryResponse_;
    private int uid_;

    public static final class DnsResponseParamBuilder extends Builder<DSL$DnsResponseParam, DnsResponseParamBuilder> implements MessageLiteOrBuilder {
        public DnsResponseParamBuilder() {
            super(DSL$DnsResponseParam.defaultInstance());
        }
        public DnsResponseParamBuilder clearId() {
            copyOnWrite();
            instance.clearId();
            return this;
        }

        public DnsResponseParamBuilder clearQueryResponse() {
            copyOnWrite();
            instance.clearQueryResponse();
            return this;
        }

        public DnsResponseParamBuilder clearUid() {
            copyOnWrite();
            instance.clearUid();
            return this;
        }

        public DnsResponseParamBuilder setId(int i) {
            copyOnWrite();
            instance.setId(i);
            return this;
        }

        public DnsResponseParamBuilder setQueryResponse(ByteString byteString) {
            copyOnWrite();
            instance.setQueryResponse(byteString);
            return this;
        }

        public DnsResponseParamBuilder setUid(int i) {
            copyOnWrite();
            instance.setUid(i);
            return this;
        }

        public int getId() {
            return instance.getId();
        }

        public ByteString getQueryResponse() {
            return instance.getQueryResponse();
        }

        public int getUid() {
            return instance.getUid();
        }
    }

    public static DSL$DnsResponseParam defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void clearId() {
        this.id_ = 0;
    }

    private void clearQueryResponse() {
        this.queryResponse_ = getDefaultInstance().getQueryResponse();
    }

    private void clearUid() {
        this.uid_ = 0;
    }

    public static DSL$DnsResponseParam getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static DnsResponseParamBuilder newBuilder() {
        return (DnsResponseParamBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static DSL$DnsResponseParam parseDelimitedFrom(InputStream inputStream) throws java.io.IOException {
        return (DSL$DnsResponseParam) parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static DSL$DnsResponseParam parseFrom(ByteBuffer byteBuffer) throws java.io.IOException {
        return (DSL$DnsResponseParam) parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Parser<DSL$DnsResponseParam> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setId(int i) {
        this.id_ = i;
    }

    private void setQueryResponse(ByteString byteString) {
        byteString.getClass();
        this.queryResponse_ = byteString;
    }

    private void setUid(int i) {
        this.uid_ = i;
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
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u000b\u0002\u0004\u0003\n", new Object[]{"id_", "uid_", "queryResponse_"});
            case 3:
                return new DSL$DnsResponseParam();
            case 4:
                return new DnsResponseParamBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser<DSL$DnsResponseParam> parser = PARSER;
                if (parser == null) {
                    synchronized (DSL$DnsResponseParam.class) {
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

    public int getId() {
        return this.id_;
    }

    public ByteString getQueryResponse() {
        return this.queryResponse_;
    }

    public int getUid() {
        return this.uid_;
    }

    public static DnsResponseParamBuilder newBuilder(DSL$DnsResponseParam param) {
        return (DnsResponseParamBuilder) DEFAULT_INSTANCE.createBuilder(param);
    }

    public static DSL$DnsResponseParam parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return (DSL$DnsResponseParam) parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static DSL$DnsResponseParam parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return (DSL$DnsResponseParam) parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static DSL$DnsResponseParam parseFrom(ByteString byteString) throws java.io.IOException {
        return (DSL$DnsResponseParam) parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static DSL$DnsResponseParam parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return (DSL$DnsResponseParam) parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
    }

    public static DSL$DnsResponseParam parseFrom(byte[] bytes) throws java.io.IOException {
        return (DSL$DnsResponseParam) parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static DSL$DnsResponseParam parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return (DSL$DnsResponseParam) parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
    }

    public static DSL$DnsResponseParam parseFrom(InputStream inputStream) throws java.io.IOException {
        return (DSL$DnsResponseParam) parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static DSL$DnsResponseParam parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return (DSL$DnsResponseParam) parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static DSL$DnsResponseParam parseFrom(CodedInputStream codedInputStream) throws java.io.IOException {
        return (DSL$DnsResponseParam) parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static DSL$DnsResponseParam parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return (DSL$DnsResponseParam) parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistry);
    }

    static {
        DSL$DnsResponseParam param = new DSL$DnsResponseParam();
        DEFAULT_INSTANCE = param;
        GeneratedMessageLite.registerDefaultInstance(DSL$DnsResponseParam.class, param);
    }

    private DSL$DnsResponseParam() {
        this.queryResponse_ = ByteString.EMPTY;
    }
}
