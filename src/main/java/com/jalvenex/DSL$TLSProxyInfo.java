package com.jalvenex;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class DSL$TLSProxyInfo extends GeneratedMessageLite<DSL$TLSProxyInfo, DSL$TLSProxyInfo.Builder> implements MessageLiteOrBuilder {
    public static final int DOWNLOAD_BYTES_FIELD_NUMBER = 4;
    public static final int MAX_DOWNLOAD_BANDWIDTH_FIELD_NUMBER = 6;
    public static final int MAX_UPLOAD_BANDWIDTH_FIELD_NUMBER = 5;
    public static final int PROXY_ADDR_FIELD_NUMBER = 1;
    public static final int PROXY_ADDR_V6_FIELD_NUMBER = 7;
    public static final int PROXY_PORT_FIELD_NUMBER = 2;
    public static final int PROXY_PORT_V6_FIELD_NUMBER = 8;
    public static final int UPLOAD_BYTES_FIELD_NUMBER = 3;
    private static final DSL$TLSProxyInfo DEFAULT_INSTANCE;
    private static volatile Parser<DSL$TLSProxyInfo> PARSER;
    private long downloadBytes_;
    private long maxDownloadBandwidth_;
    private long maxUploadBandwidth_;
    private String proxyAddr_ = "";
    private String proxyAddrV6_ = "";
    private int proxyPortV6_;
    private int proxyPort_;
    private long uploadBytes_;

    private DSL$TLSProxyInfo() {
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        int ordinal = method.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal != 3) {
                        if (ordinal != 4) {
                            if (ordinal != 5) {
                                if (ordinal != 6) {
                                    throw new UnsupportedOperationException();
                                }
                                Parser<DSL$TLSProxyInfo> parser = PARSER;
                                if (parser == null) {
                                    synchronized (DSL$TLSProxyInfo.class) {
                                        parser = PARSER;
                                        if (parser == null) {
                                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                            PARSER = parser;
                                        }
                                    }
                                }
                                return parser;
                            }
                            return DEFAULT_INSTANCE;
                        }
                        return new Builder();
                    }
                    return new DSL$TLSProxyInfo();
                }
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\b\0\0\u0001\b\b\0\0\0\u0001\u0208\u0002\u0004\u0003\u0003\u0004\u0003\u0005\u0003\u0006\u0003\u0007\u0208\b\u0004", new Object[]{"proxyAddr_", "proxyPort_", "uploadBytes_", "downloadBytes_", "maxUploadBandwidth_", "maxDownloadBandwidth_", "proxyAddrV6_", "proxyPortV6_"});
            }
            return null;
        }
        return (byte) 1;
    }

    private void clearDownloadBytes() {
        this.downloadBytes_ = 0L;
    }

    private void clearMaxDownloadBandwidth() {
        this.maxDownloadBandwidth_ = 0L;
    }

    private void clearMaxUploadBandwidth() {
        this.maxUploadBandwidth_ = 0L;
    }

    private void clearProxyAddr() {
        this.proxyAddr_ = getDefaultInstance().getProxyAddr();
    }

    private void clearProxyAddrV6() {
        this.proxyAddrV6_ = getDefaultInstance().getProxyAddrV6();
    }

    private void clearProxyPort() {
        this.proxyPort_ = 0;
    }

    private void clearProxyPortV6() {
        this.proxyPortV6_ = 0;
    }

    private void clearUploadBytes() {
        this.uploadBytes_ = 0L;
    }

    public static DSL$TLSProxyInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<DSL$TLSProxyInfo> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setDownloadBytes(long downloadBytes) {
        this.downloadBytes_ = downloadBytes;
    }

    private void setMaxDownloadBandwidth(long maxDownloadBandwidth) {
        this.maxDownloadBandwidth_ = maxDownloadBandwidth;
    }

    private void setMaxUploadBandwidth(long maxUploadBandwidth) {
        this.maxUploadBandwidth_ = maxUploadBandwidth;
    }

    private void setProxyAddr(String str) {
        str.getClass();
        this.proxyAddr_ = str;
    }

    private void setProxyAddrBytes(ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.proxyAddr_ = byteString.toStringUtf8();
    }

    private void setProxyAddrV6(String str) {
        str.getClass();
        this.proxyAddrV6_ = str;
    }

    private void setProxyAddrV6Bytes(ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.proxyAddrV6_ = byteString.toStringUtf8();
    }

    private void setProxyPort(int proxyPort) {
        this.proxyPort_ = proxyPort;
    }

    private void setProxyPortV6(int proxyPortV6) {
        this.proxyPortV6_ = proxyPortV6;
    }

    private void setUploadBytes(long uploadBytes) {
        this.uploadBytes_ = uploadBytes;
    }

    public long getDownloadBytes() {
        return this.downloadBytes_;
    }

    public long getMaxDownloadBandwidth() {
        return this.maxDownloadBandwidth_;
    }

    public long getMaxUploadBandwidth() {
        return this.maxUploadBandwidth_;
    }

    public String getProxyAddr() {
        return this.proxyAddr_;
    }

    public ByteString getProxyAddrBytes() {
        return ByteString.copyFromUtf8(this.proxyAddr_);
    }

    public String getProxyAddrV6() {
        return this.proxyAddrV6_;
    }

    public ByteString getProxyAddrV6Bytes() {
        return ByteString.copyFromUtf8(this.proxyAddrV6_);
    }

    public int getProxyPort() {
        return this.proxyPort_;
    }

    public int getProxyPortV6() {
        return this.proxyPortV6_;
    }

    public long getUploadBytes() {
        return this.uploadBytes_;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    static {
        DSL$TLSProxyInfo defaultInstance = new DSL$TLSProxyInfo();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(DSL$TLSProxyInfo.class, defaultInstance);
    }

    public static DSL$TLSProxyInfo parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return (DSL$TLSProxyInfo) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static DSL$TLSProxyInfo parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return (DSL$TLSProxyInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<DSL$TLSProxyInfo, Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(DSL$TLSProxyInfo.DEFAULT_INSTANCE);
        }
        public Builder clearDownloadBytes() {
            copyOnWrite();
            instance.clearDownloadBytes();
            return this;
        }

        public Builder clearMaxDownloadBandwidth() {
            copyOnWrite();
            instance.clearMaxDownloadBandwidth();
            return this;
        }

        public Builder clearMaxUploadBandwidth() {
            copyOnWrite();
            instance.clearMaxUploadBandwidth();
            return this;
        }

        public Builder clearProxyAddr() {
            copyOnWrite();
            instance.clearProxyAddr();
            return this;
        }

        public Builder clearProxyAddrV6() {
            copyOnWrite();
            instance.clearProxyAddrV6();
            return this;
        }

        public Builder clearProxyPort() {
            copyOnWrite();
            instance.clearProxyPort();
            return this;
        }

        public Builder clearProxyPortV6() {
            copyOnWrite();
            instance.clearProxyPortV6();
            return this;
        }

        public Builder clearUploadBytes() {
            copyOnWrite();
            instance.clearUploadBytes();
            return this;
        }

        public Builder setDownloadBytes(long downloadBytes) {
            copyOnWrite();
            instance.setDownloadBytes(downloadBytes);
            return this;
        }

        public Builder setMaxDownloadBandwidth(long maxDownloadBandwidth) {
            copyOnWrite();
            instance.setMaxDownloadBandwidth(maxDownloadBandwidth);
            return this;
        }

        public Builder setMaxUploadBandwidth(long maxUploadBandwidth) {
            copyOnWrite();
            instance.setMaxUploadBandwidth(maxUploadBandwidth);
            return this;
        }

        public Builder setProxyAddr(String str) {
            copyOnWrite();
            instance.setProxyAddr(str);
            return this;
        }

        public Builder setProxyAddrBytes(ByteString byteString) {
            copyOnWrite();
            instance.setProxyAddrBytes(byteString);
            return this;
        }

        public Builder setProxyAddrV6(String str) {
            copyOnWrite();
            instance.setProxyAddrV6(str);
            return this;
        }

        public Builder setProxyAddrV6Bytes(ByteString byteString) {
            copyOnWrite();
            instance.setProxyAddrV6Bytes(byteString);
            return this;
        }

        public Builder setProxyPort(int proxyPort) {
            copyOnWrite();
            instance.setProxyPort(proxyPort);
            return this;
        }

        public Builder setProxyPortV6(int proxyPortV6) {
            copyOnWrite();
            instance.setProxyPortV6(proxyPortV6);
            return this;
        }

        public Builder setUploadBytes(long uploadBytes) {
            copyOnWrite();
            instance.setUploadBytes(uploadBytes);
            return this;
        }

        public long getDownloadBytes() {
            return instance.getDownloadBytes();
        }

        public long getMaxDownloadBandwidth() {
            return instance.getMaxDownloadBandwidth();
        }

        public long getMaxUploadBandwidth() {
            return instance.getMaxUploadBandwidth();
        }

        public String getProxyAddr() {
            return instance.getProxyAddr();
        }

        public ByteString getProxyAddrBytes() {
            return instance.getProxyAddrBytes();
        }

        public String getProxyAddrV6() {
            return instance.getProxyAddrV6();
        }

        public ByteString getProxyAddrV6Bytes() {
            return instance.getProxyAddrV6Bytes();
        }

        public int getProxyPort() {
            return instance.getProxyPort();
        }

        public int getProxyPortV6() {
            return instance.getProxyPortV6();
        }

        public long getUploadBytes() {
            return instance.getUploadBytes();
        }
    }

    public static Builder newBuilder(DSL$TLSProxyInfo prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static DSL$TLSProxyInfo parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (DSL$TLSProxyInfo) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static DSL$TLSProxyInfo parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (DSL$TLSProxyInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static DSL$TLSProxyInfo parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return (DSL$TLSProxyInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static DSL$TLSProxyInfo parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (DSL$TLSProxyInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static DSL$TLSProxyInfo parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return (DSL$TLSProxyInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static DSL$TLSProxyInfo parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (DSL$TLSProxyInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistryLite);
    }

    public static DSL$TLSProxyInfo parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return (DSL$TLSProxyInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static DSL$TLSProxyInfo parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (DSL$TLSProxyInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static DSL$TLSProxyInfo parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
        return (DSL$TLSProxyInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static DSL$TLSProxyInfo parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (DSL$TLSProxyInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }
}
