package com.sybetro.vpn;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

import com.google.protobuf.MessageLiteOrBuilder;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class DSL$TproxyInfo extends GeneratedMessageLite<DSL$TproxyInfo, DSL$TproxyInfo.Builder> implements MessageLiteOrBuilder {
    public static final int DUAL_CHANNEL_FIELD_NUMBER = 5;
    public static final int IP6_AVAILABLE_FIELD_NUMBER = 7;
    public static final int MAX_RECONNECT_NUM_FIELD_NUMBER = 4;
    private static volatile Parser<DSL$TproxyInfo> PARSER = null;
    public static final int REMOTE_DUAL_CHANNEL_FIELD_NUMBER = 6;
    public static final int SUPPORT_DUAL_IP_PROTO_CHANNEL_FIELD_NUMBER = 8;
    public static final int TPROXY_IP6_FIELD_NUMBER = 2;
    public static final int TPROXY_IP_FIELD_NUMBER = 1;
    public static final int TPROXY_PORT_FIELD_NUMBER = 3;
    private boolean dualChannel_;
    private boolean ip6Available_;
    private boolean remoteDualChannel_;
    private boolean supportDualIpProtoChannel_;
    private int maxReconnectNum_;
    private int tproxyPort_;
    private String tproxyIp_ = "";
    private String tproxyIp6_ = "";
    private static final DSL$TproxyInfo DEFAULT_INSTANCE = new DSL$TproxyInfo();

    static {
        GeneratedMessageLite.registerDefaultInstance(DSL$TproxyInfo.class, DEFAULT_INSTANCE);
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke.ordinal()) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                Object[] objArr = {"tproxyIp_", "tproxyIp6_", "tproxyPort_", "maxReconnectNum_", "dualChannel_", "remoteDualChannel_", "ip6Available_", "supportDualIpProtoChannel_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\b\u0000\u0000\u0001\b\b\u0000\u0000\u0000\u0001Ȉ\u0002Ȉ\u0003\u0004\u0004\u0004\u0005\u0007\u0006\u0007\u0007\u0007\b\u0007", objArr);
            case 3:
                return new DSL$TproxyInfo();
            case 4:
                return new Builder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser<DSL$TproxyInfo> collector = PARSER;
                if (collector == null) {
                    synchronized (DSL$TproxyInfo.class) {
                        collector = PARSER;
                        if (collector == null) {
                            collector = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = collector;
                        }
                    }
                }
                return collector;
            default:
                throw new UnsupportedOperationException();
        }
    }

    private DSL$TproxyInfo() {
    }

    public String getTproxyIp() {
        return this.tproxyIp_;
    }

    public ByteString getTproxyIpBytes() {
        return ByteString.copyFromUtf8(this.tproxyIp_);
    }

    private void setTproxyIp(String str) {
        str.getClass();
        this.tproxyIp_ = str;
    }

    private void clearTproxyIp() {
        this.tproxyIp_ = getDefaultInstance().getTproxyIp();
    }

    private void setTproxyIpBytes(ByteString byteString) {
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.tproxyIp_ = byteString.toStringUtf8();
    }

    public static void applyTproxyIp(DSL$TproxyInfo dSL$TproxyInfo, String str) {
        dSL$TproxyInfo.setTproxyIp(str);
    }

    public String getTproxyIp6() {
        return this.tproxyIp6_;
    }

    public ByteString getTproxyIp6Bytes() {
        return ByteString.copyFromUtf8(this.tproxyIp6_);
    }

    private void setTproxyIp6(String str) {
        str.getClass();
        this.tproxyIp6_ = str;
    }

    private void clearTproxyIp6() {
        this.tproxyIp6_ = getDefaultInstance().getTproxyIp6();
    }

    private void setTproxyIp6Bytes(ByteString byteString) {
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.tproxyIp6_ = byteString.toStringUtf8();
    }

    public static void applyTproxyIp6(DSL$TproxyInfo dSL$TproxyInfo, String str) {
        dSL$TproxyInfo.setTproxyIp6(str);
    }

    public int getTproxyPort() {
        return this.tproxyPort_;
    }

    private void setTproxyPort(int i) {
        this.tproxyPort_ = i;
    }

    private void clearTproxyPort() {
        this.tproxyPort_ = 0;
    }

    public static void applyTproxyPort(int i, DSL$TproxyInfo dSL$TproxyInfo) {
        dSL$TproxyInfo.setTproxyPort(i);
    }

    public int getMaxReconnectNum() {
        return this.maxReconnectNum_;
    }

    private void setMaxReconnectNum(int i) {
        this.maxReconnectNum_ = i;
    }

    private void clearMaxReconnectNum() {
        this.maxReconnectNum_ = 0;
    }

    public static void setDefaultMaxReconnectNum(DSL$TproxyInfo dSL$TproxyInfo) {
        dSL$TproxyInfo.setMaxReconnectNum(10);
    }

    public boolean getDualChannel() {
        return this.dualChannel_;
    }

    private void setDualChannel(boolean z) {
        this.dualChannel_ = z;
    }

    private void clearDualChannel() {
        this.dualChannel_ = false;
    }

    public static void applyDualChannel(DSL$TproxyInfo dSL$TproxyInfo, boolean z) {
        dSL$TproxyInfo.setDualChannel(z);
    }

    public boolean getRemoteDualChannel() {
        return this.remoteDualChannel_;
    }

    private void setRemoteDualChannel(boolean z) {
        this.remoteDualChannel_ = z;
    }

    private void clearRemoteDualChannel() {
        this.remoteDualChannel_ = false;
    }

    public static void applyRemoteDualChannel(DSL$TproxyInfo dSL$TproxyInfo, boolean z) {
        dSL$TproxyInfo.setRemoteDualChannel(z);
    }

    public boolean getIp6Available() {
        return this.ip6Available_;
    }

    private void setIp6Available(boolean z) {
        this.ip6Available_ = z;
    }

    private void clearIp6Available() {
        this.ip6Available_ = false;
    }

    public static void applyIp6Available(DSL$TproxyInfo dSL$TproxyInfo, boolean z) {
        dSL$TproxyInfo.setIp6Available(z);
    }

    public boolean getSupportDualIpProtoChannel() {
        return this.supportDualIpProtoChannel_;
    }

    private void setSupportDualIpProtoChannel(boolean z) {
        this.supportDualIpProtoChannel_ = z;
    }

    private void clearSupportDualIpProtoChannel() {
        this.supportDualIpProtoChannel_ = false;
    }

    public static void applySupportDualIpProtoChannel(DSL$TproxyInfo dSL$TproxyInfo, boolean z) {
        dSL$TproxyInfo.setSupportDualIpProtoChannel(z);
    }

    public static DSL$TproxyInfo parseFrom(ByteBuffer byteBuffer) throws java.io.IOException {
        return (DSL$TproxyInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static DSL$TproxyInfo parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return (DSL$TproxyInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static DSL$TproxyInfo parseFrom(ByteString byteString) throws java.io.IOException {
        return (DSL$TproxyInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static DSL$TproxyInfo parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return (DSL$TproxyInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static DSL$TproxyInfo parseFrom(byte[] bArr) throws java.io.IOException {
        return (DSL$TproxyInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
    }

    public static DSL$TproxyInfo parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return (DSL$TproxyInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
    }

    public static DSL$TproxyInfo parseFrom(InputStream inputStream) throws java.io.IOException {
        return (DSL$TproxyInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static DSL$TproxyInfo parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return (DSL$TproxyInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static DSL$TproxyInfo parseDelimitedFrom(InputStream inputStream) throws java.io.IOException {
        return (DSL$TproxyInfo) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static DSL$TproxyInfo parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return (DSL$TproxyInfo) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static DSL$TproxyInfo parseFrom(CodedInputStream codedInputStream) throws java.io.IOException {
        return (DSL$TproxyInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static DSL$TproxyInfo parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return (DSL$TproxyInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(DSL$TproxyInfo dSL$TproxyInfo) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(dSL$TproxyInfo);
    }

    public static DSL$TproxyInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static DSL$TproxyInfo defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<DSL$TproxyInfo> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<DSL$TproxyInfo, Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(DSL$TproxyInfo.defaultInstance());
        }
        public String getTproxyIp() {
            return instance.getTproxyIp();
        }

        public ByteString getTproxyIpBytes() {
            return instance.getTproxyIpBytes();
        }

        public Builder setTproxyIp(String str) {
            copyOnWrite();
            instance.setTproxyIp(str);
            return this;
        }

        public Builder clearTproxyIp() {
            copyOnWrite();
            instance.clearTproxyIp();
            return this;
        }

        public Builder setTproxyIpBytes(ByteString byteString) {
            copyOnWrite();
            instance.setTproxyIpBytes(byteString);
            return this;
        }

        public String getTproxyIp6() {
            return instance.getTproxyIp6();
        }

        public ByteString getTproxyIp6Bytes() {
            return instance.getTproxyIp6Bytes();
        }

        public Builder setTproxyIp6(String str) {
            copyOnWrite();
            instance.setTproxyIp6(str);
            return this;
        }

        public Builder clearTproxyIp6() {
            copyOnWrite();
            instance.clearTproxyIp6();
            return this;
        }

        public Builder setTproxyIp6Bytes(ByteString byteString) {
            copyOnWrite();
            instance.setTproxyIp6Bytes(byteString);
            return this;
        }

        public int getTproxyPort() {
            return instance.getTproxyPort();
        }

        public Builder setTproxyPort(int i) {
            copyOnWrite();
            instance.setTproxyPort(i);
            return this;
        }

        public Builder clearTproxyPort() {
            copyOnWrite();
            instance.clearTproxyPort();
            return this;
        }

        public int getMaxReconnectNum() {
            return instance.getMaxReconnectNum();
        }

        public Builder setMaxReconnectNum(int i) {
            copyOnWrite();
            instance.setMaxReconnectNum(i);
            return this;
        }

        public Builder clearMaxReconnectNum() {
            copyOnWrite();
            instance.clearMaxReconnectNum();
            return this;
        }

        public boolean getDualChannel() {
            return instance.getDualChannel();
        }

        public Builder setDualChannel(boolean z) {
            copyOnWrite();
            instance.setDualChannel(z);
            return this;
        }

        public Builder clearDualChannel() {
            copyOnWrite();
            instance.clearDualChannel();
            return this;
        }

        public boolean getRemoteDualChannel() {
            return instance.getRemoteDualChannel();
        }

        public Builder setRemoteDualChannel(boolean z) {
            copyOnWrite();
            instance.setRemoteDualChannel(z);
            return this;
        }

        public Builder clearRemoteDualChannel() {
            copyOnWrite();
            instance.clearRemoteDualChannel();
            return this;
        }

        public boolean getIp6Available() {
            return instance.getIp6Available();
        }

        public Builder setIp6Available(boolean z) {
            copyOnWrite();
            instance.setIp6Available(z);
            return this;
        }

        public Builder clearIp6Available() {
            copyOnWrite();
            instance.clearIp6Available();
            return this;
        }

        public boolean getSupportDualIpProtoChannel() {
            return instance.getSupportDualIpProtoChannel();
        }

        public Builder setSupportDualIpProtoChannel(boolean z) {
            copyOnWrite();
            instance.setSupportDualIpProtoChannel(z);
            return this;
        }

        public Builder clearSupportDualIpProtoChannel() {
            copyOnWrite();
            instance.clearSupportDualIpProtoChannel();
            return this;
        }
    }
}
