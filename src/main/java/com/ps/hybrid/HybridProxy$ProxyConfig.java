package com.ps.hybrid;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class HybridProxy$ProxyConfig extends GeneratedMessageLite<HybridProxy$ProxyConfig, HybridProxy$ProxyConfig.Builder> implements MessageLiteOrBuilder {
    public static final int ACCOUNT_FIELD_NUMBER = 8;
    private static final HybridProxy$ProxyConfig DEFAULT_INSTANCE;
    public static final int HAS_SNI_PROTO_HEADER_FIELD_NUMBER = 9;
    public static final int LOCAL_TCP_EXTRA_FIELD_NUMBER = 3;
    public static final int LOCAL_TCP_REAL_IPS_EXTRA_FIELD_NUMBER = 4;
    public static final int LOCAL_TCP_REAL_IPS_FIELD_NUMBER = 2;
    public static final int LOCAL_TCP_SNI_HOSTS_FIELD_NUMBER = 1;
    public static final int LOG_DOMAIN_FIELD_NUMBER = 10;
    public static final int LOG_URI_FIELD_NUMBER = 11;
    private static volatile Parser<HybridProxy$ProxyConfig> PARSER = null;
    public static final int UPDATE_SNI_IP_FIELD_NUMBER = 5;
    public static final int UPDATE_SNI_KEY_FIELD_NUMBER = 7;
    public static final int UPDATE_SNI_PORT_OFFSET_FIELD_NUMBER = 6;
    private String account_ = "";
    private boolean hasSniProtoHeader_;
    private String localTcpExtra_ = "";
    private String localTcpRealIpsExtra_ = "";
    private String localTcpRealIps_ = "";
    private String localTcpSniHosts_ = "";
    private String logDomain_ = "";
    private String logUri_ = "";
    private String updateSniIp_ = "";
    private int updateSniKey_;
    private int updateSniPortOffset_;

    public static final class Builder extends GeneratedMessageLite.Builder<HybridProxy$ProxyConfig, Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(HybridProxy$ProxyConfig.DEFAULT_INSTANCE);
        }
    }

    private HybridProxy$ProxyConfig() {
    }

    private void clearAccount() {
        this.account_ = getDefaultInstance().getAccount();
    }

    private void clearHasSniProtoHeader() {
        this.hasSniProtoHeader_ = false;
    }

    private void clearLocalTcpExtra() {
        this.localTcpExtra_ = getDefaultInstance().getLocalTcpExtra();
    }

    private void clearLocalTcpRealIps() {
        this.localTcpRealIps_ = getDefaultInstance().getLocalTcpRealIps();
    }

    private void clearLocalTcpRealIpsExtra() {
        this.localTcpRealIpsExtra_ = getDefaultInstance().getLocalTcpRealIpsExtra();
    }

    private void clearLocalTcpSniHosts() {
        this.localTcpSniHosts_ = getDefaultInstance().getLocalTcpSniHosts();
    }

    private void clearLogDomain() {
        this.logDomain_ = getDefaultInstance().getLogDomain();
    }

    private void clearLogUri() {
        this.logUri_ = getDefaultInstance().getLogUri();
    }

    private void clearUpdateSniIp() {
        this.updateSniIp_ = getDefaultInstance().getUpdateSniIp();
    }

    private void clearUpdateSniKey() {
        this.updateSniKey_ = 0;
    }

    private void clearUpdateSniPortOffset() {
        this.updateSniPortOffset_ = 0;
    }

    public static HybridProxy$ProxyConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static HybridProxy$ProxyConfig parseDelimitedFrom(InputStream inputStream) throws java.io.IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static HybridProxy$ProxyConfig parseFrom(ByteBuffer byteBuffer) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Parser<HybridProxy$ProxyConfig> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setAccount(String value) {
        value.getClass();
        this.account_ = value;
    }

    private void setAccountBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.account_ = value.toStringUtf8();
    }

    private void setHasSniProtoHeader(boolean value) {
        this.hasSniProtoHeader_ = value;
    }

    private void setLocalTcpExtra(String value) {
        value.getClass();
        this.localTcpExtra_ = value;
    }

    private void setLocalTcpExtraBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.localTcpExtra_ = value.toStringUtf8();
    }

    private void setLocalTcpRealIps(String value) {
        value.getClass();
        this.localTcpRealIps_ = value;
    }

    private void setLocalTcpRealIpsBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.localTcpRealIps_ = value.toStringUtf8();
    }

    private void setLocalTcpRealIpsExtra(String value) {
        value.getClass();
        this.localTcpRealIpsExtra_ = value;
    }

    private void setLocalTcpRealIpsExtraBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.localTcpRealIpsExtra_ = value.toStringUtf8();
    }

    private void setLocalTcpSniHosts(String value) {
        value.getClass();
        this.localTcpSniHosts_ = value;
    }

    private void setLocalTcpSniHostsBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.localTcpSniHosts_ = value.toStringUtf8();
    }

    private void setLogDomain(String value) {
        value.getClass();
        this.logDomain_ = value;
    }

    private void setLogDomainBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.logDomain_ = value.toStringUtf8();
    }

    private void setLogUri(String value) {
        value.getClass();
        this.logUri_ = value;
    }

    private void setLogUriBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.logUri_ = value.toStringUtf8();
    }

    private void setUpdateSniIp(String value) {
        value.getClass();
        this.updateSniIp_ = value;
    }

    private void setUpdateSniIpBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.updateSniIp_ = value.toStringUtf8();
    }

    private void setUpdateSniKey(int value) {
        this.updateSniKey_ = value;
    }

    private void setUpdateSniPortOffset(int value) {
        this.updateSniPortOffset_ = value;
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object firstArg, Object secondArg) {
        switch (methodToInvoke.ordinal()) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u000b\u0000\u0000\u0001\u000b\u000b\u0000\u0000\u0000\u0001Ȉ\u0002Ȉ\u0003Ȉ\u0004Ȉ\u0005Ȉ\u0006\u000b\u0007\u0004\bȈ\t\u0007\nȈ\u000bȈ", new Object[]{"localTcpSniHosts_", "localTcpRealIps_", "localTcpExtra_", "localTcpRealIpsExtra_", "updateSniIp_", "updateSniPortOffset_", "updateSniKey_", "account_", "hasSniProtoHeader_", "logDomain_", "logUri_"});
            case 3:
                return new HybridProxy$ProxyConfig();
            case 4:
                return new Builder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser<HybridProxy$ProxyConfig> parser = PARSER;
                if (parser == null) {
                    synchronized (HybridProxy$ProxyConfig.class) {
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

    public String getAccount() {
        return this.account_;
    }

    public ByteString getAccountBytes() {
        return ByteString.copyFromUtf8(this.account_);
    }

    public boolean getHasSniProtoHeader() {
        return this.hasSniProtoHeader_;
    }

    public String getLocalTcpExtra() {
        return this.localTcpExtra_;
    }

    public ByteString getLocalTcpExtraBytes() {
        return ByteString.copyFromUtf8(this.localTcpExtra_);
    }

    public String getLocalTcpRealIps() {
        return this.localTcpRealIps_;
    }

    public ByteString getLocalTcpRealIpsBytes() {
        return ByteString.copyFromUtf8(this.localTcpRealIps_);
    }

    public String getLocalTcpRealIpsExtra() {
        return this.localTcpRealIpsExtra_;
    }

    public ByteString getLocalTcpRealIpsExtraBytes() {
        return ByteString.copyFromUtf8(this.localTcpRealIpsExtra_);
    }

    public String getLocalTcpSniHosts() {
        return this.localTcpSniHosts_;
    }

    public ByteString getLocalTcpSniHostsBytes() {
        return ByteString.copyFromUtf8(this.localTcpSniHosts_);
    }

    public String getLogDomain() {
        return this.logDomain_;
    }

    public ByteString getLogDomainBytes() {
        return ByteString.copyFromUtf8(this.logDomain_);
    }

    public String getLogUri() {
        return this.logUri_;
    }

    public ByteString getLogUriBytes() {
        return ByteString.copyFromUtf8(this.logUri_);
    }

    public String getUpdateSniIp() {
        return this.updateSniIp_;
    }

    public ByteString getUpdateSniIpBytes() {
        return ByteString.copyFromUtf8(this.updateSniIp_);
    }

    public int getUpdateSniKey() {
        return this.updateSniKey_;
    }

    public int getUpdateSniPortOffset() {
        return this.updateSniPortOffset_;
    }

    public static Builder newBuilder(HybridProxy$ProxyConfig prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static HybridProxy$ProxyConfig parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static HybridProxy$ProxyConfig parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static HybridProxy$ProxyConfig parseFrom(ByteString data) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static HybridProxy$ProxyConfig parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static HybridProxy$ProxyConfig parseFrom(byte[] data) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static HybridProxy$ProxyConfig parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static HybridProxy$ProxyConfig parseFrom(InputStream inputStream) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static HybridProxy$ProxyConfig parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static HybridProxy$ProxyConfig parseFrom(CodedInputStream input) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static HybridProxy$ProxyConfig parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    static {
        HybridProxy$ProxyConfig hybridProxyConfig = new HybridProxy$ProxyConfig();
        DEFAULT_INSTANCE = hybridProxyConfig;
        GeneratedMessageLite.registerDefaultInstance(HybridProxy$ProxyConfig.class, hybridProxyConfig);
    }
}
