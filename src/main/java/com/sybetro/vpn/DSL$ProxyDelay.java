package com.sybetro.vpn;

import com.google.protobuf.AbstractMessageLite;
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

public final class DSL$ProxyDelay extends GeneratedMessageLite<DSL$ProxyDelay, DSL$ProxyDelay.Builder> implements MessageLiteOrBuilder {
    public static final int DIRECTION_FIELD_NUMBER = 6;
    public static final int DIRECT_IP_FIELD_NUMBER = 4;
    public static final int DIRECT_RTT_FIELD_NUMBER = 9;
    private static final DSL$ProxyDelay DEFAULT_INSTANCE = new DSL$ProxyDelay();
    public static final int PROTOCOL_FIELD_NUMBER = 5;
    private static volatile Parser<DSL$ProxyDelay> PARSER;
    public static final int SPROXY_ADDR_FIELD_NUMBER = 1;
    public static final int SPROXY_RTT_FIELD_NUMBER = 7;
    public static final int TARGET_ADDR_FIELD_NUMBER = 3;
    public static final int TPROXY_ADDR_FIELD_NUMBER = 2;
    public static final int TPROXY_RTT_FIELD_NUMBER = 8;
    private long directRtt_;
    private long sproxyRtt_;
    private long tproxyRtt_;
    private String sproxyAddr_ = "";
    private String tproxyAddr_ = "";
    private String targetAddr_ = "";
    private String directIp_ = "";
    private String protocol_ = "";
    private String direction_ = "";

    public static final class Builder extends GeneratedMessageLite.Builder<DSL$ProxyDelay, DSL$ProxyDelay.Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(DSL$ProxyDelay.defaultInstance());
        }
        public String getSproxyAddr() {
            return instance.getSproxyAddr();
        }

        public ByteString getSproxyAddrBytes() {
            return instance.getSproxyAddrBytes();
        }

        public Builder setSproxyAddr(String str) {
            copyOnWrite();
            instance.setSproxyAddr(str);
            return this;
        }

        public Builder setSproxyAddrBytes(ByteString byteString) {
            copyOnWrite();
            instance.setSproxyAddrBytes(byteString);
            return this;
        }

        public Builder clearSproxyAddr() {
            copyOnWrite();
            instance.clearSproxyAddr();
            return this;
        }

        public String getTproxyAddr() {
            return instance.getTproxyAddr();
        }

        public ByteString getTproxyAddrBytes() {
            return instance.getTproxyAddrBytes();
        }

        public Builder setTproxyAddr(String str) {
            copyOnWrite();
            instance.setTproxyAddr(str);
            return this;
        }

        public Builder setTproxyAddrBytes(ByteString byteString) {
            copyOnWrite();
            instance.setTproxyAddrBytes(byteString);
            return this;
        }

        public Builder clearTproxyAddr() {
            copyOnWrite();
            instance.clearTproxyAddr();
            return this;
        }

        public String getTargetAddr() {
            return instance.getTargetAddr();
        }

        public ByteString getTargetAddrBytes() {
            return instance.getTargetAddrBytes();
        }

        public Builder setTargetAddr(String str) {
            copyOnWrite();
            instance.setTargetAddr(str);
            return this;
        }

        public Builder setTargetAddrBytes(ByteString byteString) {
            copyOnWrite();
            instance.setTargetAddrBytes(byteString);
            return this;
        }

        public Builder clearTargetAddr() {
            copyOnWrite();
            instance.clearTargetAddr();
            return this;
        }

        public String getDirectIp() {
            return instance.getDirectIp();
        }

        public ByteString getDirectIpBytes() {
            return instance.getDirectIpBytes();
        }

        public Builder setDirectIp(String str) {
            copyOnWrite();
            instance.setDirectIp(str);
            return this;
        }

        public Builder setDirectIpBytes(ByteString byteString) {
            copyOnWrite();
            instance.setDirectIpBytes(byteString);
            return this;
        }

        public Builder clearDirectIp() {
            copyOnWrite();
            instance.clearDirectIp();
            return this;
        }

        public String getProtocol() {
            return instance.getProtocol();
        }

        public ByteString getProtocolBytes() {
            return instance.getProtocolBytes();
        }

        public Builder setProtocol(String str) {
            copyOnWrite();
            instance.setProtocol(str);
            return this;
        }

        public Builder setProtocolBytes(ByteString byteString) {
            copyOnWrite();
            instance.setProtocolBytes(byteString);
            return this;
        }

        public Builder clearProtocol() {
            copyOnWrite();
            instance.clearProtocol();
            return this;
        }

        public String getDirection() {
            return instance.getDirection();
        }

        public ByteString getDirectionBytes() {
            return instance.getDirectionBytes();
        }

        public Builder setDirection(String str) {
            copyOnWrite();
            instance.setDirection(str);
            return this;
        }

        public Builder setDirectionBytes(ByteString byteString) {
            copyOnWrite();
            instance.setDirectionBytes(byteString);
            return this;
        }

        public Builder clearDirection() {
            copyOnWrite();
            instance.clearDirection();
            return this;
        }

        public long getSproxyRtt() {
            return instance.getSproxyRtt();
        }

        public Builder setSproxyRtt(long value) {
            copyOnWrite();
            instance.setSproxyRtt(value);
            return this;
        }

        public Builder clearSproxyRtt() {
            copyOnWrite();
            instance.clearSproxyRtt();
            return this;
        }

        public long getTproxyRtt() {
            return instance.getTproxyRtt();
        }

        public Builder setTproxyRtt(long value) {
            copyOnWrite();
            instance.setTproxyRtt(value);
            return this;
        }

        public Builder clearTproxyRtt() {
            copyOnWrite();
            instance.clearTproxyRtt();
            return this;
        }

        public long getDirectRtt() {
            return instance.getDirectRtt();
        }

        public Builder setDirectRtt(long value) {
            copyOnWrite();
            instance.setDirectRtt(value);
            return this;
        }

        public Builder clearDirectRtt() {
            copyOnWrite();
            instance.clearDirectRtt();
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
                Object[] fieldNames = {"sproxyAddr_", "tproxyAddr_", "targetAddr_", "directIp_", "protocol_", "direction_", "sproxyRtt_", "tproxyRtt_", "directRtt_"};
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\t\u0000\u0000\u0001\t\t\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003\u0208\u0004\u0208\u0005\u0208\u0006\u0208\u0007\u0003\b\u0003\t\u0003", fieldNames);
            case 3:
                return new DSL$ProxyDelay();
            case 4:
                return new Builder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser<DSL$ProxyDelay> parser = PARSER;
                if (parser == null) {
                    synchronized (DSL$ProxyDelay.class) {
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
        GeneratedMessageLite.registerDefaultInstance(DSL$ProxyDelay.class, DEFAULT_INSTANCE);
    }

    private DSL$ProxyDelay() {
    }

    public static DSL$ProxyDelay defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public String getSproxyAddr() {
        return this.sproxyAddr_;
    }

    public ByteString getSproxyAddrBytes() {
        return ByteString.copyFromUtf8(this.sproxyAddr_);
    }

    private void setSproxyAddr(String str) {
        str.getClass();
        this.sproxyAddr_ = str;
    }

    private void setSproxyAddrBytes(ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.sproxyAddr_ = byteString.toStringUtf8();
    }

    private void clearSproxyAddr() {
        this.sproxyAddr_ = getDefaultInstance().getSproxyAddr();
    }

    public String getTproxyAddr() {
        return this.tproxyAddr_;
    }

    public ByteString getTproxyAddrBytes() {
        return ByteString.copyFromUtf8(this.tproxyAddr_);
    }

    private void setTproxyAddr(String str) {
        str.getClass();
        this.tproxyAddr_ = str;
    }

    private void setTproxyAddrBytes(ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.tproxyAddr_ = byteString.toStringUtf8();
    }

    private void clearTproxyAddr() {
        this.tproxyAddr_ = getDefaultInstance().getTproxyAddr();
    }

    public String getTargetAddr() {
        return this.targetAddr_;
    }

    public ByteString getTargetAddrBytes() {
        return ByteString.copyFromUtf8(this.targetAddr_);
    }

    private void setTargetAddr(String str) {
        str.getClass();
        this.targetAddr_ = str;
    }

    private void setTargetAddrBytes(ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.targetAddr_ = byteString.toStringUtf8();
    }

    private void clearTargetAddr() {
        this.targetAddr_ = getDefaultInstance().getTargetAddr();
    }

    public String getDirectIp() {
        return this.directIp_;
    }

    public ByteString getDirectIpBytes() {
        return ByteString.copyFromUtf8(this.directIp_);
    }

    private void setDirectIp(String str) {
        str.getClass();
        this.directIp_ = str;
    }

    private void setDirectIpBytes(ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.directIp_ = byteString.toStringUtf8();
    }

    private void clearDirectIp() {
        this.directIp_ = getDefaultInstance().getDirectIp();
    }

    public String getProtocol() {
        return this.protocol_;
    }

    public ByteString getProtocolBytes() {
        return ByteString.copyFromUtf8(this.protocol_);
    }

    private void setProtocol(String str) {
        str.getClass();
        this.protocol_ = str;
    }

    private void setProtocolBytes(ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.protocol_ = byteString.toStringUtf8();
    }

    private void clearProtocol() {
        this.protocol_ = getDefaultInstance().getProtocol();
    }

    public String getDirection() {
        return this.direction_;
    }

    public ByteString getDirectionBytes() {
        return ByteString.copyFromUtf8(this.direction_);
    }

    private void setDirection(String str) {
        str.getClass();
        this.direction_ = str;
    }

    private void setDirectionBytes(ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.direction_ = byteString.toStringUtf8();
    }

    private void clearDirection() {
        this.direction_ = getDefaultInstance().getDirection();
    }

    public long getSproxyRtt() {
        return this.sproxyRtt_;
    }

    private void setSproxyRtt(long value) {
        this.sproxyRtt_ = value;
    }

    private void clearSproxyRtt() {
        this.sproxyRtt_ = 0L;
    }

    public long getTproxyRtt() {
        return this.tproxyRtt_;
    }

    private void setTproxyRtt(long value) {
        this.tproxyRtt_ = value;
    }

    private void clearTproxyRtt() {
        this.tproxyRtt_ = 0L;
    }

    public long getDirectRtt() {
        return this.directRtt_;
    }

    private void setDirectRtt(long value) {
        this.directRtt_ = value;
    }

    private void clearDirectRtt() {
        this.directRtt_ = 0L;
    }

    public static DSL$ProxyDelay parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static DSL$ProxyDelay parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static DSL$ProxyDelay parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static DSL$ProxyDelay parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static DSL$ProxyDelay parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static DSL$ProxyDelay parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistryLite);
    }

    public static DSL$ProxyDelay parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static DSL$ProxyDelay parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static DSL$ProxyDelay parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static DSL$ProxyDelay parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static DSL$ProxyDelay parseFrom(CodedInputStream codedInputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static DSL$ProxyDelay parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(DSL$ProxyDelay prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static DSL$ProxyDelay getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<DSL$ProxyDelay> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
