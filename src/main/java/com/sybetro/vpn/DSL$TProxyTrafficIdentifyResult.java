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

public final class DSL$TProxyTrafficIdentifyResult extends GeneratedMessageLite<DSL$TProxyTrafficIdentifyResult, DSL$TProxyTrafficIdentifyResult.Builder> implements MessageLiteOrBuilder {
    public static final int BYTES_FIELD_NUMBER = 11;
    public static final int DESTIP_FIELD_NUMBER = 7;
    public static final int DESTPORT_FIELD_NUMBER = 8;
    private static final DSL$TProxyTrafficIdentifyResult DEFAULT_INSTANCE = new DSL$TProxyTrafficIdentifyResult();
    public static final int DUPPROXYIP_FIELD_NUMBER = 9;
    public static final int DUPPROXYPORT_FIELD_NUMBER = 10;
    public static final int GEOINFO_FIELD_NUMBER = 13;
    public static final int PACKETS_FIELD_NUMBER = 12;
    private static volatile Parser<DSL$TProxyTrafficIdentifyResult> PARSER = null;
    public static final int PROTO_FIELD_NUMBER = 1;
    public static final int PROXYIP6_FIELD_NUMBER = 3;
    public static final int PROXYIP_FIELD_NUMBER = 2;
    public static final int PROXYPORT_FIELD_NUMBER = 4;
    public static final int SRCIP_FIELD_NUMBER = 5;
    public static final int SRCPORT_FIELD_NUMBER = 6;
    private long bytes_;
    private int destPort_;
    private String destIP_ = "";
    private String dupProxyIP_ = "";
    private int dupProxyPort_;
    private ByteString geoInfo_ = ByteString.EMPTY;
    private long packets_;
    private int proto_;
    private String proxyIP6_ = "";
    private String proxyIP_ = "";
    private int proxyPort_;
    private int srcPort_;
    private String srcIP_ = "";

    static {
        GeneratedMessageLite.registerDefaultInstance(DSL$TProxyTrafficIdentifyResult.class, DEFAULT_INSTANCE);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<DSL$TProxyTrafficIdentifyResult, Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(DSL$TProxyTrafficIdentifyResult.getDefault());
        }
        public Builder setProto(int value) {
            copyOnWrite();
            instance.setProto(value);
            return this;
        }

        public Builder clearProto() {
            copyOnWrite();
            instance.clearProto();
            return this;
        }

        public int getProto() {
            return instance.getProto();
        }

        public Builder setProxyIP(String value) {
            copyOnWrite();
            instance.setProxyIP(value);
            return this;
        }

        public Builder clearProxyIP() {
            copyOnWrite();
            instance.clearProxyIP();
            return this;
        }

        public String getProxyIP() {
            return instance.getProxyIP();
        }

        public ByteString getProxyIPBytes() {
            return instance.getProxyIPBytes();
        }

        public Builder setProxyIPBytes(ByteString byteString) {
            copyOnWrite();
            instance.setProxyIPBytes(byteString);
            return this;
        }

        public Builder setProxyIP6(String value) {
            copyOnWrite();
            instance.setProxyIP6(value);
            return this;
        }

        public Builder clearProxyIP6() {
            copyOnWrite();
            instance.clearProxyIP6();
            return this;
        }

        public String getProxyIP6() {
            return instance.getProxyIP6();
        }

        public ByteString getProxyIP6Bytes() {
            return instance.getProxyIP6Bytes();
        }

        public Builder setProxyIP6Bytes(ByteString byteString) {
            copyOnWrite();
            instance.setProxyIP6Bytes(byteString);
            return this;
        }

        public Builder setProxyPort(int value) {
            copyOnWrite();
            instance.setProxyPort(value);
            return this;
        }

        public Builder clearProxyPort() {
            copyOnWrite();
            instance.clearProxyPort();
            return this;
        }

        public int getProxyPort() {
            return instance.getProxyPort();
        }

        public Builder setSrcIP(String value) {
            copyOnWrite();
            instance.setSrcIP(value);
            return this;
        }

        public Builder clearSrcIP() {
            copyOnWrite();
            instance.clearSrcIP();
            return this;
        }

        public String getSrcIP() {
            return instance.getSrcIP();
        }

        public ByteString getSrcIPBytes() {
            return instance.getSrcIPBytes();
        }

        public Builder setSrcIPBytes(ByteString byteString) {
            copyOnWrite();
            instance.setSrcIPBytes(byteString);
            return this;
        }

        public Builder setSrcPort(int value) {
            copyOnWrite();
            instance.setSrcPort(value);
            return this;
        }

        public Builder clearSrcPort() {
            copyOnWrite();
            instance.clearSrcPort();
            return this;
        }

        public int getSrcPort() {
            return instance.getSrcPort();
        }

        public Builder setDestIP(String value) {
            copyOnWrite();
            instance.setDestIP(value);
            return this;
        }

        public Builder clearDestIP() {
            copyOnWrite();
            instance.clearDestIP();
            return this;
        }

        public String getDestIP() {
            return instance.getDestIP();
        }

        public ByteString getDestIPBytes() {
            return instance.getDestIPBytes();
        }

        public Builder setDestIPBytes(ByteString byteString) {
            copyOnWrite();
            instance.setDestIPBytes(byteString);
            return this;
        }

        public Builder setDestPort(int value) {
            copyOnWrite();
            instance.setDestPort(value);
            return this;
        }

        public Builder clearDestPort() {
            copyOnWrite();
            instance.clearDestPort();
            return this;
        }

        public int getDestPort() {
            return instance.getDestPort();
        }

        public Builder setDupProxyIP(String value) {
            copyOnWrite();
            instance.setDupProxyIP(value);
            return this;
        }

        public Builder clearDupProxyIP() {
            copyOnWrite();
            instance.clearDupProxyIP();
            return this;
        }

        public String getDupProxyIP() {
            return instance.getDupProxyIP();
        }

        public ByteString getDupProxyIPBytes() {
            return instance.getDupProxyIPBytes();
        }

        public Builder setDupProxyIPBytes(ByteString byteString) {
            copyOnWrite();
            instance.setDupProxyIPBytes(byteString);
            return this;
        }

        public Builder setDupProxyPort(int value) {
            copyOnWrite();
            instance.setDupProxyPort(value);
            return this;
        }

        public Builder clearDupProxyPort() {
            copyOnWrite();
            instance.clearDupProxyPort();
            return this;
        }

        public int getDupProxyPort() {
            return instance.getDupProxyPort();
        }

        public Builder setBytes(long value) {
            copyOnWrite();
            instance.setBytes(value);
            return this;
        }

        public Builder clearBytes() {
            copyOnWrite();
            instance.clearBytes();
            return this;
        }

        public long getBytes() {
            return instance.getBytes();
        }

        public Builder setPackets(long value) {
            copyOnWrite();
            instance.setPackets(value);
            return this;
        }

        public Builder clearPackets() {
            copyOnWrite();
            instance.clearPackets();
            return this;
        }

        public long getPackets() {
            return instance.getPackets();
        }

        public Builder setGeoInfo(ByteString byteString) {
            copyOnWrite();
            instance.setGeoInfo(byteString);
            return this;
        }

        public Builder clearGeoInfo() {
            copyOnWrite();
            instance.clearGeoInfo();
            return this;
        }

        public ByteString getGeoInfo() {
            return instance.getGeoInfo();
        }
    }

    private DSL$TProxyTrafficIdentifyResult() {
    }

    private void setProto(int value) {
        this.proto_ = value;
    }

    private void clearProto() {
        this.proto_ = 0;
    }

    public int getProto() {
        return this.proto_;
    }

    private void setProxyIP(String value) {
        value.getClass();
        this.proxyIP_ = value;
    }

    private void clearProxyIP() {
        this.proxyIP_ = getDefaultInstance().getProxyIP();
    }

    public String getProxyIP() {
        return this.proxyIP_;
    }

    public ByteString getProxyIPBytes() {
        return ByteString.copyFromUtf8(this.proxyIP_);
    }

    private void setProxyIPBytes(ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.proxyIP_ = byteString.toStringUtf8();
    }

    private void setProxyIP6(String value) {
        value.getClass();
        this.proxyIP6_ = value;
    }

    private void clearProxyIP6() {
        this.proxyIP6_ = getDefaultInstance().getProxyIP6();
    }

    public String getProxyIP6() {
        return this.proxyIP6_;
    }

    public ByteString getProxyIP6Bytes() {
        return ByteString.copyFromUtf8(this.proxyIP6_);
    }

    private void setProxyIP6Bytes(ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.proxyIP6_ = byteString.toStringUtf8();
    }

    private void setProxyPort(int value) {
        this.proxyPort_ = value;
    }

    private void clearProxyPort() {
        this.proxyPort_ = 0;
    }

    public int getProxyPort() {
        return this.proxyPort_;
    }

    private void setSrcIP(String value) {
        value.getClass();
        this.srcIP_ = value;
    }

    private void clearSrcIP() {
        this.srcIP_ = getDefaultInstance().getSrcIP();
    }

    public String getSrcIP() {
        return this.srcIP_;
    }

    public ByteString getSrcIPBytes() {
        return ByteString.copyFromUtf8(this.srcIP_);
    }

    private void setSrcIPBytes(ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.srcIP_ = byteString.toStringUtf8();
    }

    private void setSrcPort(int value) {
        this.srcPort_ = value;
    }

    private void clearSrcPort() {
        this.srcPort_ = 0;
    }

    public int getSrcPort() {
        return this.srcPort_;
    }

    private void setDestIP(String value) {
        value.getClass();
        this.destIP_ = value;
    }

    private void clearDestIP() {
        this.destIP_ = getDefaultInstance().getDestIP();
    }

    public String getDestIP() {
        return this.destIP_;
    }

    public ByteString getDestIPBytes() {
        return ByteString.copyFromUtf8(this.destIP_);
    }

    private void setDestIPBytes(ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.destIP_ = byteString.toStringUtf8();
    }

    private void setDestPort(int value) {
        this.destPort_ = value;
    }

    private void clearDestPort() {
        this.destPort_ = 0;
    }

    public int getDestPort() {
        return this.destPort_;
    }

    private void setDupProxyIP(String value) {
        value.getClass();
        this.dupProxyIP_ = value;
    }

    private void clearDupProxyIP() {
        this.dupProxyIP_ = getDefaultInstance().getDupProxyIP();
    }

    public String getDupProxyIP() {
        return this.dupProxyIP_;
    }

    public ByteString getDupProxyIPBytes() {
        return ByteString.copyFromUtf8(this.dupProxyIP_);
    }

    private void setDupProxyIPBytes(ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.dupProxyIP_ = byteString.toStringUtf8();
    }

    private void setDupProxyPort(int value) {
        this.dupProxyPort_ = value;
    }

    private void clearDupProxyPort() {
        this.dupProxyPort_ = 0;
    }

    public int getDupProxyPort() {
        return this.dupProxyPort_;
    }

    private void setBytes(long value) {
        this.bytes_ = value;
    }

    private void clearBytes() {
        this.bytes_ = 0;
    }

    public long getBytes() {
        return this.bytes_;
    }

    private void setPackets(long value) {
        this.packets_ = value;
    }

    private void clearPackets() {
        this.packets_ = 0;
    }

    public long getPackets() {
        return this.packets_;
    }

    private void setGeoInfo(ByteString byteString) {
        byteString.getClass();
        this.geoInfo_ = byteString;
    }

    private void clearGeoInfo() {
        this.geoInfo_ = getDefaultInstance().getGeoInfo();
    }

    public ByteString getGeoInfo() {
        return this.geoInfo_;
    }

    public static DSL$TProxyTrafficIdentifyResult parseFrom(ByteString byteString) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static DSL$TProxyTrafficIdentifyResult parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static DSL$TProxyTrafficIdentifyResult parseFrom(byte[] data) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static DSL$TProxyTrafficIdentifyResult parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistryLite);
    }

    public static DSL$TProxyTrafficIdentifyResult parseFrom(InputStream inputStream) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static DSL$TProxyTrafficIdentifyResult parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static DSL$TProxyTrafficIdentifyResult parseDelimitedFrom(InputStream inputStream) throws java.io.IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static DSL$TProxyTrafficIdentifyResult parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static DSL$TProxyTrafficIdentifyResult parseFrom(CodedInputStream codedInputStream) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static DSL$TProxyTrafficIdentifyResult parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public static DSL$TProxyTrafficIdentifyResult parseFrom(ByteBuffer byteBuffer) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static DSL$TProxyTrafficIdentifyResult parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(DSL$TProxyTrafficIdentifyResult result) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(result);
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke.ordinal()) {
            case 3:
                return new DSL$TProxyTrafficIdentifyResult();
            case 4:
                return new Builder();
            case 2:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\r\u0000\u0000\u0001\r\r\u0000\u0000\u0000\u0001\u0004\u0002\u0208\u0003\u0208\u0004\u000b\u0005\u0208\u0006\u000b\u0007\u0208\b\u000b\t\u0208\n\u000b\u000b\u0003\f\u0003\r\n", new Object[]{"proto_", "proxyIP_", "proxyIP6_", "proxyPort_", "srcIP_", "srcPort_", "destIP_", "destPort_", "dupProxyIP_", "dupProxyPort_", "bytes_", "packets_", "geoInfo_"});
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser<DSL$TProxyTrafficIdentifyResult> parserForType = PARSER;
                if (parserForType == null) {
                    synchronized (DSL$TProxyTrafficIdentifyResult.class) {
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

    public static Parser<DSL$TProxyTrafficIdentifyResult> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static DSL$TProxyTrafficIdentifyResult getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static DSL$TProxyTrafficIdentifyResult getDefault() {
        return DEFAULT_INSTANCE;
    }
}
