package com.sybetro.vpn;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class DSL$TProxyP2PConfig extends GeneratedMessageLite<DSL$TProxyP2PConfig, DSL$TProxyP2PConfig.Builder> implements MessageLiteOrBuilder {
    public static final int ENABLED_FIELD_NUMBER = 1;
    private static final DSL$TProxyP2PConfig DEFAULT_INSTANCE = new DSL$TProxyP2PConfig();
    public static final int MAX_RETRIES_FIELD_NUMBER = 3;
    private static volatile Parser<DSL$TProxyP2PConfig> PARSER = null;
    public static final int TIMEOUT_FIELD_NUMBER = 2;
    private boolean enabled_;
    private int maxRetries_;
    private float timeout_;

    static {
        GeneratedMessageLite.registerDefaultInstance(DSL$TProxyP2PConfig.class, DEFAULT_INSTANCE);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<DSL$TProxyP2PConfig, Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(DSL$TProxyP2PConfig.getDefault());
        }
        public Builder setEnabled(boolean enabled) {
            copyOnWrite();
            instance.setEnabled(enabled);
            return this;
        }

        public Builder clearEnabled() {
            copyOnWrite();
            instance.clearEnabled();
            return this;
        }

        public boolean getEnabled() {
            return instance.getEnabled();
        }

        public Builder setTimeout(float timeout) {
            copyOnWrite();
            instance.setTimeout(timeout);
            return this;
        }

        public Builder clearTimeout() {
            copyOnWrite();
            instance.clearTimeout();
            return this;
        }

        public float getTimeout() {
            return instance.getTimeout();
        }

        public Builder setMaxRetries(int maxRetries) {
            copyOnWrite();
            instance.setMaxRetries(maxRetries);
            return this;
        }

        public Builder clearMaxRetries() {
            copyOnWrite();
            instance.clearMaxRetries();
            return this;
        }

        public int getMaxRetries() {
            return instance.getMaxRetries();
        }
    }

    private DSL$TProxyP2PConfig() {
    }

    private void setEnabled(boolean enabled) {
        this.enabled_ = enabled;
    }

    public static void assignEnabled(DSL$TProxyP2PConfig config, boolean enabled) {
        config.setEnabled(enabled);
    }

    private void clearEnabled() {
        this.enabled_ = false;
    }

    public boolean getEnabled() {
        return this.enabled_;
    }

    private void setTimeout(float timeout) {
        this.timeout_ = timeout;
    }

    public static void assignTimeout(DSL$TProxyP2PConfig config, float timeout) {
        config.setTimeout(timeout);
    }

    private void clearTimeout() {
        this.timeout_ = 0.0f;
    }

    public float getTimeout() {
        return this.timeout_;
    }

    private void setMaxRetries(int maxRetries) {
        this.maxRetries_ = maxRetries;
    }

    public static void assignMaxRetries(DSL$TProxyP2PConfig config, int maxRetries) {
        config.setMaxRetries(maxRetries);
    }

    private void clearMaxRetries() {
        this.maxRetries_ = 0;
    }

    public int getMaxRetries() {
        return this.maxRetries_;
    }

    public static DSL$TProxyP2PConfig parseFrom(ByteString byteString) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static DSL$TProxyP2PConfig parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static DSL$TProxyP2PConfig parseFrom(byte[] data) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static DSL$TProxyP2PConfig parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistryLite);
    }

    public static DSL$TProxyP2PConfig parseFrom(InputStream inputStream) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static DSL$TProxyP2PConfig parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static DSL$TProxyP2PConfig parseDelimitedFrom(InputStream inputStream) throws java.io.IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static DSL$TProxyP2PConfig parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static DSL$TProxyP2PConfig parseFrom(CodedInputStream codedInputStream) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static DSL$TProxyP2PConfig parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public static DSL$TProxyP2PConfig parseFrom(ByteBuffer byteBuffer) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static DSL$TProxyP2PConfig parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(DSL$TProxyP2PConfig config) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(config);
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke.ordinal()) {
            case 3:
                return new DSL$TProxyP2PConfig();
            case 4:
                return new Builder();
            case 2:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0007\u0002\u0001\u0003\u000b", new Object[]{"enabled_", "timeout_", "maxRetries_"});
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser<DSL$TProxyP2PConfig> parserForType = PARSER;
                if (parserForType == null) {
                    synchronized (DSL$TProxyP2PConfig.class) {
                        parserForType = PARSER;
                        if (parserForType == null) {
                            parserForType = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parserForType;
                        }
                    }
                }
                return parserForType;
            case 0:
                return (byte) 1;
            case 1:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static Parser<DSL$TProxyP2PConfig> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static DSL$TProxyP2PConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static DSL$TProxyP2PConfig getDefault() {
        return DEFAULT_INSTANCE;
    }
}
