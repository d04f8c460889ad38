package com.sybetro.vpn;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class DSL$AutoRegionLockPingConfig extends GeneratedMessageLite<DSL$AutoRegionLockPingConfig, DSL$AutoRegionLockPingConfig.Builder> implements MessageLiteOrBuilder {
    private static final DSL$AutoRegionLockPingConfig DEFAULT_INSTANCE;
    public static final int ENABLE_FIELD_NUMBER = 1;
    private static volatile Parser<DSL$AutoRegionLockPingConfig> PARSER = null;
    public static final int PING_AFTER_FIELD_NUMBER = 2;
    public static final int PING_DURATION_FIELD_NUMBER = 3;
    public static final int PING_IPS_FIELD_NUMBER = 4;
    private boolean enable_;
    private float pingAfter_;
    private float pingDuration_;
    private Internal.ProtobufList<String> pingIps_ = GeneratedMessageLite.emptyProtobufList();

    private DSL$AutoRegionLockPingConfig() {
    }

    // Static delegates to the private mutators.
    public static void appendAllPingIps(DSL$AutoRegionLockPingConfig config, ArrayList list) {
        config.addAllPingIps(list);
    }

    public static void applyEnable(DSL$AutoRegionLockPingConfig config, boolean value) {
        config.setEnable(value);
    }

    public static void applyPingAfter(DSL$AutoRegionLockPingConfig config, float value) {
        config.setPingAfter(value);
    }

    public static void applyPingDuration(DSL$AutoRegionLockPingConfig config, float value) {
        config.setPingDuration(value);
    }

    public static DSL$AutoRegionLockPingConfig defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void addAllPingIps(Iterable<String> iterable) {
        ensurePingIpsIsMutable();
        AbstractMessageLite.addAll(iterable, this.pingIps_);
    }

    private void addPingIps(String str) {
        Objects.requireNonNull(str);
        ensurePingIpsIsMutable();
        this.pingIps_.add(str);
    }

    private void addPingIpsBytes(ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        ensurePingIpsIsMutable();
        this.pingIps_.add(byteString.toStringUtf8());
    }

    private void clearEnable() {
        this.enable_ = false;
    }

    private void clearPingAfter() {
        this.pingAfter_ = 0.0f;
    }

    private void clearPingDuration() {
        this.pingDuration_ = 0.0f;
    }

    private void clearPingIps() {
        this.pingIps_ = GeneratedMessageLite.emptyProtobufList();
    }

    private void ensurePingIpsIsMutable() {
        Internal.ProtobufList<String> pingIps = this.pingIps_;
        if (pingIps.isModifiable()) {
            return;
        }
        this.pingIps_ = GeneratedMessageLite.mutableCopy(pingIps);
    }

    public static DSL$AutoRegionLockPingConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static DSL$AutoRegionLockPingConfig parseDelimitedFrom(InputStream inputStream) throws java.io.IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static DSL$AutoRegionLockPingConfig parseFrom(ByteBuffer byteBuffer) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Parser<DSL$AutoRegionLockPingConfig> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setEnable(boolean value) {
        this.enable_ = value;
    }

    private void setPingAfter(float value) {
        this.pingAfter_ = value;
    }

    private void setPingDuration(float value) {
        this.pingDuration_ = value;
    }

    private void setPingIps(int i, String str) {
        Objects.requireNonNull(str);
        ensurePingIpsIsMutable();
        this.pingIps_.set(i, str);
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method.ordinal()) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0001\u0000\u0001\u0007\u0002\u0001\u0003\u0001\u0004\u021a", new Object[]{"enable_", "pingAfter_", "pingDuration_", "pingIps_"});
            case 3:
                return new DSL$AutoRegionLockPingConfig();
            case 4:
                return new Builder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser<DSL$AutoRegionLockPingConfig> parser = PARSER;
                if (parser == null) {
                    synchronized (DSL$AutoRegionLockPingConfig.class) {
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

    public boolean getEnable() {
        return this.enable_;
    }

    public float getPingAfter() {
        return this.pingAfter_;
    }

    public float getPingDuration() {
        return this.pingDuration_;
    }

    public String getPingIps(int i) {
        return this.pingIps_.get(i);
    }

    public ByteString getPingIpsBytes(int i) {
        return ByteString.copyFromUtf8(this.pingIps_.get(i));
    }

    public int getPingIpsCount() {
        return this.pingIps_.size();
    }

    public List<String> getPingIpsList() {
        return this.pingIps_;
    }

    public static final class Builder extends GeneratedMessageLite.Builder<DSL$AutoRegionLockPingConfig, Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(DSL$AutoRegionLockPingConfig.DEFAULT_INSTANCE);
        }
        public Builder addAllPingIps(Iterable<String> iterable) {
            copyOnWrite();
            instance.addAllPingIps(iterable);
            return this;
        }

        public Builder addPingIps(String str) {
            copyOnWrite();
            instance.addPingIps(str);
            return this;
        }

        public Builder addPingIpsBytes(ByteString byteString) {
            copyOnWrite();
            instance.addPingIpsBytes(byteString);
            return this;
        }

        public Builder clearEnable() {
            copyOnWrite();
            instance.clearEnable();
            return this;
        }

        public Builder clearPingAfter() {
            copyOnWrite();
            instance.clearPingAfter();
            return this;
        }

        public Builder clearPingDuration() {
            copyOnWrite();
            instance.clearPingDuration();
            return this;
        }

        public Builder clearPingIps() {
            copyOnWrite();
            instance.clearPingIps();
            return this;
        }

        public Builder setEnable(boolean value) {
            copyOnWrite();
            instance.setEnable(value);
            return this;
        }

        public Builder setPingAfter(float value) {
            copyOnWrite();
            instance.setPingAfter(value);
            return this;
        }

        public Builder setPingDuration(float value) {
            copyOnWrite();
            instance.setPingDuration(value);
            return this;
        }

        public Builder setPingIps(int i, String str) {
            copyOnWrite();
            instance.setPingIps(i, str);
            return this;
        }

        public boolean getEnable() {
            return instance.getEnable();
        }

        public float getPingAfter() {
            return instance.getPingAfter();
        }

        public float getPingDuration() {
            return instance.getPingDuration();
        }

        public String getPingIps(int i) {
            return instance.getPingIps(i);
        }

        public ByteString getPingIpsBytes(int i) {
            return instance.getPingIpsBytes(i);
        }

        public int getPingIpsCount() {
            return instance.getPingIpsCount();
        }

        public List<String> getPingIpsList() {
            return instance.getPingIpsList();
        }
    }

    public static Builder newBuilder(DSL$AutoRegionLockPingConfig config) {
        return DEFAULT_INSTANCE.createBuilder(config);
    }

    public static DSL$AutoRegionLockPingConfig parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static DSL$AutoRegionLockPingConfig parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static DSL$AutoRegionLockPingConfig parseFrom(ByteString byteString) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static DSL$AutoRegionLockPingConfig parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
    }

    public static DSL$AutoRegionLockPingConfig parseFrom(byte[] data) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static DSL$AutoRegionLockPingConfig parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static DSL$AutoRegionLockPingConfig parseFrom(InputStream inputStream) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static DSL$AutoRegionLockPingConfig parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static DSL$AutoRegionLockPingConfig parseFrom(CodedInputStream input) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static DSL$AutoRegionLockPingConfig parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    static {
        DSL$AutoRegionLockPingConfig config = new DSL$AutoRegionLockPingConfig();
        DEFAULT_INSTANCE = config;
        GeneratedMessageLite.registerDefaultInstance(DSL$AutoRegionLockPingConfig.class, config);
    }
}
