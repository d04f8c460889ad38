package com.sybetro.vpn;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class DSL$DebugConfig extends GeneratedMessageLite<DSL$DebugConfig, DSL$DebugConfig.Builder> implements MessageLiteOrBuilder {
    private static final DSL$DebugConfig DEFAULT_INSTANCE;
    public static final int TPROXY_AUTH_FAILED_COUNT_V4_FIELD_NUMBER = 1;
    public static final int TPROXY_AUTH_FAILED_COUNT_V6_FIELD_NUMBER = 2;
    public static final int TPROXY_CONNECT_FAILED_COUNT_V4_FIELD_NUMBER = 3;
    public static final int TPROXY_CONNECT_FAILED_COUNT_V6_FIELD_NUMBER = 4;
    private static volatile Parser<DSL$DebugConfig> PARSER;
    private int tproxyAuthFailedCountV4_;
    private int tproxyAuthFailedCountV6_;
    private int tproxyConnectFailedCountV4_;
    private int tproxyConnectFailedCountV6_;

    public static final class Builder extends GeneratedMessageLite.Builder<DSL$DebugConfig, Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(DSL$DebugConfig.defaultInstance());
        }
        public Builder clearTproxyAuthFailedCountV4() {
            copyOnWrite();
            instance.clearTproxyAuthFailedCountV4();
            return this;
        }

        public Builder clearTproxyAuthFailedCountV6() {
            copyOnWrite();
            instance.clearTproxyAuthFailedCountV6();
            return this;
        }

        public Builder clearTproxyConnectFailedCountV4() {
            copyOnWrite();
            instance.clearTproxyConnectFailedCountV4();
            return this;
        }

        public Builder clearTproxyConnectFailedCountV6() {
            copyOnWrite();
            instance.clearTproxyConnectFailedCountV6();
            return this;
        }

        public Builder setTproxyAuthFailedCountV4(int i) {
            copyOnWrite();
            instance.setTproxyAuthFailedCountV4(i);
            return this;
        }

        public Builder setTproxyAuthFailedCountV6(int i) {
            copyOnWrite();
            instance.setTproxyAuthFailedCountV6(i);
            return this;
        }

        public Builder setTproxyConnectFailedCountV4(int i) {
            copyOnWrite();
            instance.setTproxyConnectFailedCountV4(i);
            return this;
        }

        public Builder setTproxyConnectFailedCountV6(int i) {
            copyOnWrite();
            instance.setTproxyConnectFailedCountV6(i);
            return this;
        }

        public int getTproxyAuthFailedCountV4() {
            return instance.getTproxyAuthFailedCountV4();
        }

        public int getTproxyAuthFailedCountV6() {
            return instance.getTproxyAuthFailedCountV6();
        }

        public int getTproxyConnectFailedCountV4() {
            return instance.getTproxyConnectFailedCountV4();
        }

        public int getTproxyConnectFailedCountV6() {
            return instance.getTproxyConnectFailedCountV6();
        }
    }

    private DSL$DebugConfig() {
    }

    public static void applyTproxyAuthFailedCountV4(DSL$DebugConfig config, int i) {
        config.setTproxyAuthFailedCountV4(i);
    }

    public static void applyTproxyAuthFailedCountV6(DSL$DebugConfig config, int i) {
        config.setTproxyAuthFailedCountV6(i);
    }

    public static void applyTproxyConnectFailedCountV4(DSL$DebugConfig config, int i) {
        config.setTproxyConnectFailedCountV4(i);
    }

    public static void applyTproxyConnectFailedCountV6(DSL$DebugConfig config, int i) {
        config.setTproxyConnectFailedCountV6(i);
    }

    private void clearTproxyAuthFailedCountV4() {
        this.tproxyAuthFailedCountV4_ = 0;
    }

    private void clearTproxyAuthFailedCountV6() {
        this.tproxyAuthFailedCountV6_ = 0;
    }

    private void clearTproxyConnectFailedCountV4() {
        this.tproxyConnectFailedCountV4_ = 0;
    }

    private void clearTproxyConnectFailedCountV6() {
        this.tproxyConnectFailedCountV6_ = 0;
    }

    public static DSL$DebugConfig defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static DSL$DebugConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static DSL$DebugConfig parseDelimitedFrom(InputStream inputStream) throws java.io.IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static DSL$DebugConfig parseFrom(ByteBuffer byteBuffer) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Parser<DSL$DebugConfig> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setTproxyAuthFailedCountV4(int i) {
        this.tproxyAuthFailedCountV4_ = i;
    }

    private void setTproxyAuthFailedCountV6(int i) {
        this.tproxyAuthFailedCountV6_ = i;
    }

    private void setTproxyConnectFailedCountV4(int i) {
        this.tproxyConnectFailedCountV4_ = i;
    }

    private void setTproxyConnectFailedCountV6(int i) {
        this.tproxyConnectFailedCountV6_ = i;
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object obj, Object obj2) {
        switch (method.ordinal()) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u000b\u0002\u000b\u0003\u000b\u0004\u000b", new Object[]{"tproxyAuthFailedCountV4_", "tproxyAuthFailedCountV6_", "tproxyConnectFailedCountV4_", "tproxyConnectFailedCountV6_"});
            case 3:
                return new DSL$DebugConfig();
            case 4:
                return new Builder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser<DSL$DebugConfig> parser = PARSER;
                if (parser == null) {
                    synchronized (DSL$DebugConfig.class) {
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

    public int getTproxyAuthFailedCountV4() {
        return this.tproxyAuthFailedCountV4_;
    }

    public int getTproxyAuthFailedCountV6() {
        return this.tproxyAuthFailedCountV6_;
    }

    public int getTproxyConnectFailedCountV4() {
        return this.tproxyConnectFailedCountV4_;
    }

    public int getTproxyConnectFailedCountV6() {
        return this.tproxyConnectFailedCountV6_;
    }

    public static Builder newBuilder(DSL$DebugConfig config) {
        return DEFAULT_INSTANCE.createBuilder(config);
    }

    public static DSL$DebugConfig parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static DSL$DebugConfig parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static DSL$DebugConfig parseFrom(ByteString byteString) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static DSL$DebugConfig parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
    }

    public static DSL$DebugConfig parseFrom(byte[] data) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static DSL$DebugConfig parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static DSL$DebugConfig parseFrom(InputStream inputStream) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static DSL$DebugConfig parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static DSL$DebugConfig parseFrom(CodedInputStream codedInput) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInput);
    }

    public static DSL$DebugConfig parseFrom(CodedInputStream codedInput, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInput, extensionRegistry);
    }

    static {
        DSL$DebugConfig config = new DSL$DebugConfig();
        DEFAULT_INSTANCE = config;
        GeneratedMessageLite.registerDefaultInstance(DSL$DebugConfig.class, config);
    }
}
