package com.jalvenex;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class DSL$DnsQueryResult extends GeneratedMessageLite<DSL$DnsQueryResult, DSL$DnsQueryResult.Builder> implements MessageLiteOrBuilder {
    public static final int POLICY_FIELD_NUMBER = 1;
    public static final int QUERY_RESPONSE_FIELD_NUMBER = 2;
    private static final DSL$DnsQueryResult DEFAULT_INSTANCE;
    private static volatile Parser<DSL$DnsQueryResult> PARSER;
    private int policy_;
    private String queryResponse_ = "";

    public enum Policy implements Internal.EnumLite {
        direct(0),
        empty(1),
        sproxy(2),
        UNRECOGNIZED(-1);
        
        public final int number;

        private Policy(int i) {
            this.number = i;
        }

        @Override
        public final int getNumber() {
            if (this != UNRECOGNIZED) {
                return this.number;
            }
            throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
        }
    }

    public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<DSL$DnsQueryResult, Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(DSL$DnsQueryResult.DEFAULT_INSTANCE);
        }
        public Builder setPolicyValue(int i) {
            copyOnWrite();
            instance.setPolicyValue(i);
            return this;
        }

        public Builder clearPolicy() {
            copyOnWrite();
            instance.clearPolicy();
            return this;
        }

        public Builder setPolicy(Policy policy) {
            copyOnWrite();
            instance.setPolicy(policy);
            return this;
        }

        public Builder setQueryResponse(String str) {
            copyOnWrite();
            instance.setQueryResponse(str);
            return this;
        }

        public Builder clearQueryResponse() {
            copyOnWrite();
            instance.clearQueryResponse();
            return this;
        }

        public Builder setQueryResponseBytes(ByteString bytes) {
            copyOnWrite();
            instance.setQueryResponseBytes(bytes);
            return this;
        }

        public Policy getPolicy() {
            return instance.getPolicy();
        }

        public int getPolicyValue() {
            return instance.getPolicyValue();
        }

        public String getQueryResponse() {
            return instance.getQueryResponse();
        }

        public ByteString getQueryResponseBytes() {
            return instance.getQueryResponseBytes();
        }
    }

    private DSL$DnsQueryResult() {
    }

    public static DSL$DnsQueryResult getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void setPolicyValue(int i) {
        this.policy_ = i;
    }

    private void clearPolicy() {
        this.policy_ = 0;
    }

    final void setPolicy(Policy policy) {
        this.policy_ = policy.getNumber();
    }

    final void setQueryResponse(String str) {
        str.getClass();
        this.queryResponse_ = str;
    }

    private void clearQueryResponse() {
        this.queryResponse_ = getDefaultInstance().getQueryResponse();
    }

    private void setQueryResponseBytes(ByteString bytes) {
        checkByteStringIsUtf8(bytes);
        this.queryResponse_ = bytes.toStringUtf8();
    }

    public static DSL$DnsQueryResult parseFrom(ByteString bytes) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static DSL$DnsQueryResult parseFrom(ByteString bytes, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistryLite);
    }

    public static DSL$DnsQueryResult parseFrom(byte[] data) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static DSL$DnsQueryResult parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistryLite);
    }

    public static DSL$DnsQueryResult parseFrom(InputStream inputStream) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static DSL$DnsQueryResult parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static DSL$DnsQueryResult parseDelimitedFrom(InputStream inputStream) throws java.io.IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static DSL$DnsQueryResult parseFrom(CodedInputStream codedInputStream) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static DSL$DnsQueryResult parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(DSL$DnsQueryResult prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static DSL$DnsQueryResult parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static DSL$DnsQueryResult parseFrom(ByteBuffer byteBuffer) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static DSL$DnsQueryResult parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static Parser<DSL$DnsQueryResult> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    public final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        // Cases are the ordinals of MethodToInvoke.
        switch (methodToInvoke.ordinal()) {
            case 0:
                return Byte.valueOf((byte) 1);
            case 1:
                return null;
            case 2:
                return newMessageInfo(DEFAULT_INSTANCE, "\0\u0002\0\0\u0001\u0002\u0002\0\0\0\u0001\f\u0002\u0208", new Object[]{"policy_", "queryResponse_"});
            case 3:
                return new DSL$DnsQueryResult();
            case 4:
                return new Builder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6: {
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (DSL$DnsQueryResult.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            default:
                throw new UnsupportedOperationException();
        }
    }

    static {
        DSL$DnsQueryResult dnsQueryResult = new DSL$DnsQueryResult();
        DEFAULT_INSTANCE = dnsQueryResult;
        GeneratedMessageLite.registerDefaultInstance(DSL$DnsQueryResult.class, dnsQueryResult);
    }

    public Policy getPolicy() {
        Policy policy;
        int i = this.policy_;
        if (i == 0) {
            policy = Policy.direct;
        } else if (i != 1) {
            policy = i != 2 ? null : Policy.sproxy;
        } else {
            policy = Policy.empty;
        }
        return policy == null ? Policy.UNRECOGNIZED : policy;
    }

    public int getPolicyValue() {
        return this.policy_;
    }

    public String getQueryResponse() {
        return this.queryResponse_;
    }

    public ByteString getQueryResponseBytes() {
        return ByteString.copyFromUtf8(this.queryResponse_);
    }
}
