package com.sybetro.vpn;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class DSL$NativeGrpConfig extends GeneratedMessageLite<DSL$NativeGrpConfig, DSL$NativeGrpConfig.Builder> implements MessageLiteOrBuilder {
    public static final int CELLULAR_GRP_MAX_BAND_TIMES_FIELD_NUMBER = 2;
    public static final int DUAL_ON_CELLULAR_GRP_MAX_BAND_TIMES_FIELD_NUMBER = 4;
    public static final int DUAL_ON_WIFI_GRP_MAX_BAND_TIMES_FIELD_NUMBER = 5;
    public static final int ENABLED_FIELD_NUMBER = 1;
    private static final DSL$NativeGrpConfig DEFAULT_INSTANCE = new DSL$NativeGrpConfig();
    public static final int MIN_LOSS_FIELD_NUMBER = 6;
    private static volatile Parser<DSL$NativeGrpConfig> PARSER;
    public static final int TIMEOUT_RTT_TIMES_FIELD_NUMBER = 7;
    public static final int WIFI_GRP_MAX_BAND_TIMES_FIELD_NUMBER = 3;
    private float cellularGrpMaxBandTimes_;
    private float dualOnCellularGrpMaxBandTimes_;
    private float dualOnWifiGrpMaxBandTimes_;
    private boolean enabled_;
    private float minLoss_;
    private int timeoutRttTimes_;
    private float wifiGrpMaxBandTimes_;

    public static final class Builder extends GeneratedMessageLite.Builder<DSL$NativeGrpConfig, DSL$NativeGrpConfig.Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(DSL$NativeGrpConfig.defaultInstance());
        }
        public boolean getEnabled() {
            return instance.getEnabled();
        }

        public Builder setEnabled(boolean value) {
            copyOnWrite();
            instance.setEnabled(value);
            return this;
        }

        public Builder clearEnabled() {
            copyOnWrite();
            instance.clearEnabled();
            return this;
        }

        public float getCellularGrpMaxBandTimes() {
            return instance.getCellularGrpMaxBandTimes();
        }

        public Builder setCellularGrpMaxBandTimes(float value) {
            copyOnWrite();
            instance.setCellularGrpMaxBandTimes(value);
            return this;
        }

        public Builder clearCellularGrpMaxBandTimes() {
            copyOnWrite();
            instance.clearCellularGrpMaxBandTimes();
            return this;
        }

        public float getWifiGrpMaxBandTimes() {
            return instance.getWifiGrpMaxBandTimes();
        }

        public Builder setWifiGrpMaxBandTimes(float value) {
            copyOnWrite();
            instance.setWifiGrpMaxBandTimes(value);
            return this;
        }

        public Builder clearWifiGrpMaxBandTimes() {
            copyOnWrite();
            instance.clearWifiGrpMaxBandTimes();
            return this;
        }

        public float getDualOnCellularGrpMaxBandTimes() {
            return instance.getDualOnCellularGrpMaxBandTimes();
        }

        public Builder setDualOnCellularGrpMaxBandTimes(float value) {
            copyOnWrite();
            instance.setDualOnCellularGrpMaxBandTimes(value);
            return this;
        }

        public Builder clearDualOnCellularGrpMaxBandTimes() {
            copyOnWrite();
            instance.clearDualOnCellularGrpMaxBandTimes();
            return this;
        }

        public float getDualOnWifiGrpMaxBandTimes() {
            return instance.getDualOnWifiGrpMaxBandTimes();
        }

        public Builder setDualOnWifiGrpMaxBandTimes(float value) {
            copyOnWrite();
            instance.setDualOnWifiGrpMaxBandTimes(value);
            return this;
        }

        public Builder clearDualOnWifiGrpMaxBandTimes() {
            copyOnWrite();
            instance.clearDualOnWifiGrpMaxBandTimes();
            return this;
        }

        public float getMinLoss() {
            return instance.getMinLoss();
        }

        public Builder setMinLoss(float value) {
            copyOnWrite();
            instance.setMinLoss(value);
            return this;
        }

        public Builder clearMinLoss() {
            copyOnWrite();
            instance.clearMinLoss();
            return this;
        }

        public int getTimeoutRttTimes() {
            return instance.getTimeoutRttTimes();
        }

        public Builder setTimeoutRttTimes(int value) {
            copyOnWrite();
            instance.setTimeoutRttTimes(value);
            return this;
        }

        public Builder clearTimeoutRttTimes() {
            copyOnWrite();
            instance.clearTimeoutRttTimes();
            return this;
        }
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method.ordinal()) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                Object[] fieldNames = {"enabled_", "cellularGrpMaxBandTimes_", "wifiGrpMaxBandTimes_", "dualOnCellularGrpMaxBandTimes_", "dualOnWifiGrpMaxBandTimes_", "minLoss_", "timeoutRttTimes_"};
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0007\u0000\u0000\u0001\u0007\u0007\u0000\u0000\u0000\u0001\u0007\u0002\u0001\u0003\u0001\u0004\u0001\u0005\u0001\u0006\u0001\u0007\u000b", fieldNames);
            case 3:
                return new DSL$NativeGrpConfig();
            case 4:
                return new Builder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser<DSL$NativeGrpConfig> parser = PARSER;
                if (parser == null) {
                    synchronized (DSL$NativeGrpConfig.class) {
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

    static {
        GeneratedMessageLite.registerDefaultInstance(DSL$NativeGrpConfig.class, DEFAULT_INSTANCE);
    }

    private DSL$NativeGrpConfig() {
    }

    public boolean getEnabled() {
        return this.enabled_;
    }

    private void setEnabled(boolean value) {
        this.enabled_ = value;
    }

    private void clearEnabled() {
        this.enabled_ = false;
    }

    public float getCellularGrpMaxBandTimes() {
        return this.cellularGrpMaxBandTimes_;
    }

    private void setCellularGrpMaxBandTimes(float value) {
        this.cellularGrpMaxBandTimes_ = value;
    }

    private void clearCellularGrpMaxBandTimes() {
        this.cellularGrpMaxBandTimes_ = 0.0f;
    }

    public float getWifiGrpMaxBandTimes() {
        return this.wifiGrpMaxBandTimes_;
    }

    private void setWifiGrpMaxBandTimes(float value) {
        this.wifiGrpMaxBandTimes_ = value;
    }

    private void clearWifiGrpMaxBandTimes() {
        this.wifiGrpMaxBandTimes_ = 0.0f;
    }

    public float getDualOnCellularGrpMaxBandTimes() {
        return this.dualOnCellularGrpMaxBandTimes_;
    }

    private void setDualOnCellularGrpMaxBandTimes(float value) {
        this.dualOnCellularGrpMaxBandTimes_ = value;
    }

    private void clearDualOnCellularGrpMaxBandTimes() {
        this.dualOnCellularGrpMaxBandTimes_ = 0.0f;
    }

    public float getDualOnWifiGrpMaxBandTimes() {
        return this.dualOnWifiGrpMaxBandTimes_;
    }

    private void setDualOnWifiGrpMaxBandTimes(float value) {
        this.dualOnWifiGrpMaxBandTimes_ = value;
    }

    private void clearDualOnWifiGrpMaxBandTimes() {
        this.dualOnWifiGrpMaxBandTimes_ = 0.0f;
    }

    public float getMinLoss() {
        return this.minLoss_;
    }

    private void setMinLoss(float value) {
        this.minLoss_ = value;
    }

    private void clearMinLoss() {
        this.minLoss_ = 0.0f;
    }

    public int getTimeoutRttTimes() {
        return this.timeoutRttTimes_;
    }

    private void setTimeoutRttTimes(int value) {
        this.timeoutRttTimes_ = value;
    }

    private void clearTimeoutRttTimes() {
        this.timeoutRttTimes_ = 0;
    }

    // Static entry points to the private setters
    public static void applyCellularGrpMaxBandTimes(DSL$NativeGrpConfig config, float value) {
        config.setCellularGrpMaxBandTimes(value);
    }

    public static void applyDualOnCellularGrpMaxBandTimes(DSL$NativeGrpConfig config, float value) {
        config.setDualOnCellularGrpMaxBandTimes(value);
    }

    public static void applyDualOnWifiGrpMaxBandTimes(DSL$NativeGrpConfig config, float value) {
        config.setDualOnWifiGrpMaxBandTimes(value);
    }

    public static void applyEnabled(DSL$NativeGrpConfig config, boolean value) {
        config.setEnabled(value);
    }

    public static void applyMinLoss(DSL$NativeGrpConfig config, float value) {
        config.setMinLoss(value);
    }

    public static void applyTimeoutRttTimes(DSL$NativeGrpConfig config, int value) {
        config.setTimeoutRttTimes(value);
    }

    public static void applyWifiGrpMaxBandTimes(DSL$NativeGrpConfig config, float value) {
        config.setWifiGrpMaxBandTimes(value);
    }

    public static DSL$NativeGrpConfig parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static DSL$NativeGrpConfig parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static DSL$NativeGrpConfig parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static DSL$NativeGrpConfig parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static DSL$NativeGrpConfig parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static DSL$NativeGrpConfig parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistryLite);
    }

    public static DSL$NativeGrpConfig parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static DSL$NativeGrpConfig parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static DSL$NativeGrpConfig parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static DSL$NativeGrpConfig parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static DSL$NativeGrpConfig parseFrom(CodedInputStream codedInputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static DSL$NativeGrpConfig parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(DSL$NativeGrpConfig prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static DSL$NativeGrpConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static DSL$NativeGrpConfig defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<DSL$NativeGrpConfig> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
