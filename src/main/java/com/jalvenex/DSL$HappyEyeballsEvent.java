package com.jalvenex;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class DSL$HappyEyeballsEvent extends GeneratedMessageLite<DSL$HappyEyeballsEvent, DSL$HappyEyeballsEvent.Builder> implements MessageLiteOrBuilder {
    public static final int APP_ID_FIELD_NUMBER = 8;
    public static final int FINAL_NETWORK_FIELD_NUMBER = 5;
    public static final int IPV4_CONNECTED_FIELD_NUMBER = 3;
    public static final int IPV4_DURATION_FIELD_NUMBER = 6;
    public static final int IPV6_CONNECTED_FIELD_NUMBER = 4;
    public static final int IPV6_DURATION_FIELD_NUMBER = 7;
    private static final DSL$HappyEyeballsEvent DEFAULT_INSTANCE;
    private static volatile Parser<DSL$HappyEyeballsEvent> PARSER;
    public static final int PROXY_IPV4_FIELD_NUMBER = 1;
    public static final int PROXY_IPV6_FIELD_NUMBER = 2;
    private String appId_;
    private String finalNetwork_;
    private int ipv4Connected_;
    private int ipv4Duration_;
    private int ipv6Connected_;
    private int ipv6Duration_;
    private String proxyIpv4_;
    private String proxyIpv6_;

    public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<DSL$HappyEyeballsEvent, Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(DSL$HappyEyeballsEvent.DEFAULT_INSTANCE);
        }
        public Builder setProxyIpv4(String str) {
            copyOnWrite();
            instance.setProxyIpv4(str);
            return this;
        }

        public Builder clearProxyIpv4() {
            copyOnWrite();
            instance.clearProxyIpv4();
            return this;
        }

        public Builder setProxyIpv4Bytes(ByteString bytes) {
            copyOnWrite();
            instance.setProxyIpv4Bytes(bytes);
            return this;
        }

        public Builder setProxyIpv6(String str) {
            copyOnWrite();
            instance.setProxyIpv6(str);
            return this;
        }

        public Builder clearProxyIpv6() {
            copyOnWrite();
            instance.clearProxyIpv6();
            return this;
        }

        public Builder setProxyIpv6Bytes(ByteString bytes) {
            copyOnWrite();
            instance.setProxyIpv6Bytes(bytes);
            return this;
        }

        public Builder setIpv4Connected(int i) {
            copyOnWrite();
            instance.setIpv4Connected(i);
            return this;
        }

        public Builder clearIpv4Connected() {
            copyOnWrite();
            instance.clearIpv4Connected();
            return this;
        }

        public Builder setIpv6Connected(int i) {
            copyOnWrite();
            instance.setIpv6Connected(i);
            return this;
        }

        public Builder clearIpv6Connected() {
            copyOnWrite();
            instance.clearIpv6Connected();
            return this;
        }

        public Builder setFinalNetwork(String str) {
            copyOnWrite();
            instance.setFinalNetwork(str);
            return this;
        }

        public Builder clearFinalNetwork() {
            copyOnWrite();
            instance.clearFinalNetwork();
            return this;
        }

        public Builder setFinalNetworkBytes(ByteString bytes) {
            copyOnWrite();
            instance.setFinalNetworkBytes(bytes);
            return this;
        }

        public Builder setIpv4Duration(int i) {
            copyOnWrite();
            instance.setIpv4Duration(i);
            return this;
        }

        public Builder clearIpv4Duration() {
            copyOnWrite();
            instance.clearIpv4Duration();
            return this;
        }

        public Builder setIpv6Duration(int i) {
            copyOnWrite();
            instance.setIpv6Duration(i);
            return this;
        }

        public Builder clearIpv6Duration() {
            copyOnWrite();
            instance.clearIpv6Duration();
            return this;
        }

        public Builder setAppId(String str) {
            copyOnWrite();
            instance.setAppId(str);
            return this;
        }

        public Builder clearAppId() {
            copyOnWrite();
            instance.clearAppId();
            return this;
        }

        public Builder setAppIdBytes(ByteString bytes) {
            copyOnWrite();
            instance.setAppIdBytes(bytes);
            return this;
        }

        public String getProxyIpv4() {
            return instance.getProxyIpv4();
        }

        public ByteString getProxyIpv4Bytes() {
            return instance.getProxyIpv4Bytes();
        }

        public String getProxyIpv6() {
            return instance.getProxyIpv6();
        }

        public ByteString getProxyIpv6Bytes() {
            return instance.getProxyIpv6Bytes();
        }

        public int getIpv4Connected() {
            return instance.getIpv4Connected();
        }

        public int getIpv6Connected() {
            return instance.getIpv6Connected();
        }

        public String getFinalNetwork() {
            return instance.getFinalNetwork();
        }

        public ByteString getFinalNetworkBytes() {
            return instance.getFinalNetworkBytes();
        }

        public int getIpv4Duration() {
            return instance.getIpv4Duration();
        }

        public int getIpv6Duration() {
            return instance.getIpv6Duration();
        }

        public String getAppId() {
            return instance.getAppId();
        }

        public ByteString getAppIdBytes() {
            return instance.getAppIdBytes();
        }
    }

    private DSL$HappyEyeballsEvent() {
        this.proxyIpv4_ = "";
        this.proxyIpv6_ = "";
        this.finalNetwork_ = "";
        this.appId_ = "";
    }

    public static DSL$HappyEyeballsEvent getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void setProxyIpv4(String str) {
        str.getClass();
        this.proxyIpv4_ = str;
    }

    private void clearProxyIpv4() {
        this.proxyIpv4_ = getDefaultInstance().getProxyIpv4();
    }

    private void setProxyIpv4Bytes(ByteString bytes) {
        checkByteStringIsUtf8(bytes);
        this.proxyIpv4_ = bytes.toStringUtf8();
    }

    private void setProxyIpv6(String str) {
        str.getClass();
        this.proxyIpv6_ = str;
    }

    private void clearProxyIpv6() {
        this.proxyIpv6_ = getDefaultInstance().getProxyIpv6();
    }

    private void setProxyIpv6Bytes(ByteString bytes) {
        checkByteStringIsUtf8(bytes);
        this.proxyIpv6_ = bytes.toStringUtf8();
    }

    private void setIpv4Connected(int i) {
        this.ipv4Connected_ = i;
    }

    private void clearIpv4Connected() {
        this.ipv4Connected_ = 0;
    }

    private void setIpv6Connected(int i) {
        this.ipv6Connected_ = i;
    }

    private void clearIpv6Connected() {
        this.ipv6Connected_ = 0;
    }

    private void setFinalNetwork(String str) {
        str.getClass();
        this.finalNetwork_ = str;
    }

    private void clearFinalNetwork() {
        this.finalNetwork_ = getDefaultInstance().getFinalNetwork();
    }

    private void setFinalNetworkBytes(ByteString bytes) {
        checkByteStringIsUtf8(bytes);
        this.finalNetwork_ = bytes.toStringUtf8();
    }

    private void setIpv4Duration(int i) {
        this.ipv4Duration_ = i;
    }

    private void clearIpv4Duration() {
        this.ipv4Duration_ = 0;
    }

    private void setIpv6Duration(int i) {
        this.ipv6Duration_ = i;
    }

    private void clearIpv6Duration() {
        this.ipv6Duration_ = 0;
    }

    private void setAppId(String str) {
        str.getClass();
        this.appId_ = str;
    }

    private void clearAppId() {
        this.appId_ = getDefaultInstance().getAppId();
    }

    private void setAppIdBytes(ByteString bytes) {
        checkByteStringIsUtf8(bytes);
        this.appId_ = bytes.toStringUtf8();
    }

    public static DSL$HappyEyeballsEvent parseFrom(ByteString bytes) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static DSL$HappyEyeballsEvent parseFrom(ByteString bytes, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistryLite);
    }

    public static DSL$HappyEyeballsEvent parseFrom(byte[] data) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static DSL$HappyEyeballsEvent parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistryLite);
    }

    public static DSL$HappyEyeballsEvent parseFrom(InputStream inputStream) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static DSL$HappyEyeballsEvent parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static DSL$HappyEyeballsEvent parseDelimitedFrom(InputStream inputStream) throws java.io.IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static DSL$HappyEyeballsEvent parseFrom(CodedInputStream codedInputStream) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static DSL$HappyEyeballsEvent parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(DSL$HappyEyeballsEvent prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static DSL$HappyEyeballsEvent parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static DSL$HappyEyeballsEvent parseFrom(ByteBuffer byteBuffer) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static DSL$HappyEyeballsEvent parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static Parser<DSL$HappyEyeballsEvent> parser() {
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
                return newMessageInfo(DEFAULT_INSTANCE, "\0\b\0\0\u0001\b\b\0\0\0\u0001\u0208\u0002\u0208\u0003\u0004\u0004\u0004\u0005\u0208\u0006\u0004\u0007\u0004\b\u0208", new Object[]{"proxyIpv4_", "proxyIpv6_", "ipv4Connected_", "ipv6Connected_", "finalNetwork_", "ipv4Duration_", "ipv6Duration_", "appId_"});
            case 3:
                return new DSL$HappyEyeballsEvent();
            case 4:
                return new Builder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6: {
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (DSL$HappyEyeballsEvent.class) {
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
        DSL$HappyEyeballsEvent happyEyeballsEvent = new DSL$HappyEyeballsEvent();
        DEFAULT_INSTANCE = happyEyeballsEvent;
        GeneratedMessageLite.registerDefaultInstance(DSL$HappyEyeballsEvent.class, happyEyeballsEvent);
    }

    public String getProxyIpv4() {
        return this.proxyIpv4_;
    }

    public ByteString getProxyIpv4Bytes() {
        return ByteString.copyFromUtf8(this.proxyIpv4_);
    }

    public String getProxyIpv6() {
        return this.proxyIpv6_;
    }

    public ByteString getProxyIpv6Bytes() {
        return ByteString.copyFromUtf8(this.proxyIpv6_);
    }

    public int getIpv4Connected() {
        return this.ipv4Connected_;
    }

    public int getIpv6Connected() {
        return this.ipv6Connected_;
    }

    public String getFinalNetwork() {
        return this.finalNetwork_;
    }

    public ByteString getFinalNetworkBytes() {
        return ByteString.copyFromUtf8(this.finalNetwork_);
    }

    public int getIpv4Duration() {
        return this.ipv4Duration_;
    }

    public int getIpv6Duration() {
        return this.ipv6Duration_;
    }

    public String getAppId() {
        return this.appId_;
    }

    public ByteString getAppIdBytes() {
        return ByteString.copyFromUtf8(this.appId_);
    }
}
