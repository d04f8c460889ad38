package com.sybetro.vpn;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class DSL$DirectInfo extends GeneratedMessageLite<DSL$DirectInfo, DSL$DirectInfo.Builder> implements MessageLiteOrBuilder {
    private static final DSL$DirectInfo DEFAULT_INSTANCE;
    public static final int IP_FIELD_NUMBER = 1;
    private static volatile Parser<DSL$DirectInfo> PARSER;
    public static final int PORT_FIELD_NUMBER = 2;
    public static final int RTT_FIELD_NUMBER = 3;
    private String ip_ = "";
    private int port_;
    private long rtt_;

    public static final class Builder extends GeneratedMessageLite.Builder<DSL$DirectInfo, Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(DSL$DirectInfo.defaultInstance());
        }
        public Builder clearIp() {
            copyOnWrite();
            instance.clearIp();
            return this;
        }

        public Builder clearPort() {
            copyOnWrite();
            instance.clearPort();
            return this;
        }

        public Builder clearRtt() {
            copyOnWrite();
            instance.clearRtt();
            return this;
        }

        public Builder setIp(String str) {
            copyOnWrite();
            instance.setIp(str);
            return this;
        }

        public Builder setIpBytes(ByteString value) {
            copyOnWrite();
            instance.setIpBytes(value);
            return this;
        }

        public Builder setPort(int i) {
            copyOnWrite();
            instance.setPort(i);
            return this;
        }

        public Builder setRtt(long j) {
            copyOnWrite();
            instance.setRtt(j);
            return this;
        }

        public String getIp() {
            return instance.getIp();
        }

        public ByteString getIpBytes() {
            return instance.getIpBytes();
        }

        public int getPort() {
            return instance.getPort();
        }

        public long getRtt() {
            return instance.getRtt();
        }
    }

    private DSL$DirectInfo() {
    }

    public static void applyIp(DSL$DirectInfo info, String str) {
        info.setIp(str);
    }

    public static void applyPort(DSL$DirectInfo info, int i) {
        info.setPort(i);
    }

    public static void applyRtt(DSL$DirectInfo info, long j) {
        info.setRtt(j);
    }

    private void clearIp() {
        this.ip_ = getDefaultInstance().getIp();
    }

    private void clearPort() {
        this.port_ = 0;
    }

    private void clearRtt() {
        this.rtt_ = 0L;
    }

    public static DSL$DirectInfo defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static DSL$DirectInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static DSL$DirectInfo parseDelimitedFrom(InputStream inputStream) throws java.io.IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static DSL$DirectInfo parseFrom(ByteBuffer byteBuffer) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Parser<DSL$DirectInfo> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setIp(String str) {
        str.getClass();
        this.ip_ = str;
    }

    private void setIpBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.ip_ = value.toStringUtf8();
    }

    private void setPort(int i) {
        this.port_ = i;
    }

    private void setRtt(long j) {
        this.rtt_ = j;
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object obj, Object obj2) {
        switch (method.ordinal()) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0208\u0002\u0004\u0003\u0002", new Object[]{"ip_", "port_", "rtt_"});
            case 3:
                return new DSL$DirectInfo();
            case 4:
                return new Builder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser<DSL$DirectInfo> parser = PARSER;
                if (parser == null) {
                    synchronized (DSL$DirectInfo.class) {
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

    public String getIp() {
        return this.ip_;
    }

    public ByteString getIpBytes() {
        return ByteString.copyFromUtf8(this.ip_);
    }

    public int getPort() {
        return this.port_;
    }

    public long getRtt() {
        return this.rtt_;
    }

    public static Builder newBuilder(DSL$DirectInfo info) {
        return DEFAULT_INSTANCE.createBuilder(info);
    }

    public static DSL$DirectInfo parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static DSL$DirectInfo parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static DSL$DirectInfo parseFrom(ByteString byteString) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static DSL$DirectInfo parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
    }

    public static DSL$DirectInfo parseFrom(byte[] data) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static DSL$DirectInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static DSL$DirectInfo parseFrom(InputStream inputStream) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static DSL$DirectInfo parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static DSL$DirectInfo parseFrom(CodedInputStream codedInput) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInput);
    }

    public static DSL$DirectInfo parseFrom(CodedInputStream codedInput, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInput, extensionRegistry);
    }

    static {
        DSL$DirectInfo info = new DSL$DirectInfo();
        DEFAULT_INSTANCE = info;
        GeneratedMessageLite.registerDefaultInstance(DSL$DirectInfo.class, info);
    }
}
