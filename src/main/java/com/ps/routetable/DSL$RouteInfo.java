package com.ps.routetable;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class DSL$RouteInfo extends GeneratedMessageLite<DSL$RouteInfo, DSL$RouteInfo.RouteInfoBuilder> implements MessageLiteOrBuilder {
    private static final DSL$RouteInfo DEFAULT_INSTANCE = new DSL$RouteInfo();
    public static final int IP_FIELD_NUMBER = 1;
    public static final int MASK_FIELD_NUMBER = 2;
    private static volatile Parser<DSL$RouteInfo> PARSER;
    private String ip_ = "";
    private String mask_ = "";

    public static final class RouteInfoBuilder extends GeneratedMessageLite.Builder<DSL$RouteInfo, DSL$RouteInfo.RouteInfoBuilder> implements MessageLiteOrBuilder {
        public RouteInfoBuilder() {
            super(DSL$RouteInfo.DEFAULT_INSTANCE);
        }

        public RouteInfoBuilder setIp(String value) {
            copyOnWrite();
            instance.setIp(value);
            return this;
        }

        public RouteInfoBuilder setMask(String value) {
            copyOnWrite();
            instance.setMask(value);
            return this;
        }
    }

    private DSL$RouteInfo() {
    }

    private void clearIp() {
        this.ip_ = getDefaultInstance().getIp();
    }

    private void clearMask() {
        this.mask_ = getDefaultInstance().getMask();
    }

    public static DSL$RouteInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static RouteInfoBuilder newBuilder() {
        return (RouteInfoBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static DSL$RouteInfo parseDelimitedFrom(InputStream input) throws java.io.IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static DSL$RouteInfo parseFrom(ByteBuffer data) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Parser<DSL$RouteInfo> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public final void setIp(String value) {
        value.getClass();
        this.ip_ = value;
    }

    private void setIpBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.ip_ = value.toStringUtf8();
    }

    public final void setMask(String value) {
        value.getClass();
        this.mask_ = value;
    }

    private void setMaskBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.mask_ = value.toStringUtf8();
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object unusedArg1) {
        switch (method.ordinal()) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0208\u0002\u0208", new Object[]{"ip_", "mask_"});
            case 3:
                return new DSL$RouteInfo();
            case 4:
                return new RouteInfoBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser<DSL$RouteInfo> parser = PARSER;
                if (parser == null) {
                    synchronized (DSL$RouteInfo.class) {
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

    public String getMask() {
        return this.mask_;
    }

    public ByteString getMaskBytes() {
        return ByteString.copyFromUtf8(this.mask_);
    }

    public static RouteInfoBuilder newBuilder(DSL$RouteInfo prototype) {
        return (RouteInfoBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static DSL$RouteInfo parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static DSL$RouteInfo parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static DSL$RouteInfo parseFrom(ByteString data) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static DSL$RouteInfo parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static DSL$RouteInfo parseFrom(byte[] data) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static DSL$RouteInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static DSL$RouteInfo parseFrom(InputStream input) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static DSL$RouteInfo parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static DSL$RouteInfo parseFrom(CodedInputStream input) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static DSL$RouteInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(DSL$RouteInfo.class, DEFAULT_INSTANCE);
    }
}
