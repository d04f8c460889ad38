package com.sybetro.vpn;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class DSL$ProxyResult extends GeneratedMessageLite<DSL$ProxyResult, DSL$ProxyResult.Builder> implements MessageLiteOrBuilder {
    public static final int AESGCMPWD_FIELD_NUMBER = 15;
    public static final int DOMAIN_FIELD_NUMBER = 29;
    public static final int DUALCHANNEL_FIELD_NUMBER = 12;
    public static final int ENABLE_MULTI_INGRESS_FIELD_NUMBER = 33;
    public static final int HITHIJACK_FIELD_NUMBER = 30;
    public static final int IP6_FIELD_NUMBER = 3;
    public static final int IP_FIELD_NUMBER = 2;
    public static final int IP_FRAGMENT_ENABLED_FIELD_NUMBER = 26;
    public static final int MOBILE_IP6_FIELD_NUMBER = 7;
    public static final int MOBILE_IP_FIELD_NUMBER = 6;
    public static final int MSS_FIELD_NUMBER = 25;
    public static final int NOTIFY_INSTANT_DROP_IF_CONNECTED_FIELD_NUMBER = 28;
    public static final int OBFS_KEY_FIELD_NUMBER = 11;
    public static final int PACKAGE_NAME_FIELD_NUMBER = 22;
    public static final int PASSWORD_FIELD_NUMBER = 9;
    public static final int PORT_FIELD_NUMBER = 4;
    public static final int REMOTE_DUAL_CHANNEL_FIELD_NUMBER = 24;
    public static final int RULES_ID_FIELD_NUMBER = 27;
    public static final int SENSITIVETRAFFIC_FIELD_NUMBER = 14;
    public static final int SNI_ENCRYPT_KEY_FIELD_NUMBER = 19;
    public static final int SNI_IP_FIELD_NUMBER = 16;
    public static final int SNI_OBFS_KEY_FIELD_NUMBER = 20;
    public static final int SNI_PORT_FIELD_NUMBER = 17;
    public static final int SPROXY_MTU_FIELD_NUMBER = 23;
    public static final int SUPPORT_DUAL_IP_PROTO_CHANNEL_FIELD_NUMBER = 32;
    public static final int TARGET_HOST_FIELD_NUMBER = 10;
    public static final int TCPIPOVERUDP_FIELD_NUMBER = 13;
    public static final int TLSPORT_FIELD_NUMBER = 5;
    public static final int TYPE_FIELD_NUMBER = 1;
    public static final int UID_FIELD_NUMBER = 21;
    public static final int USERNAME_FIELD_NUMBER = 8;
    public static final int USESNIPROXY_FIELD_NUMBER = 31;
    public static final int USE_CUSTOM_SNI_PROTOCOL_FIELD_NUMBER = 18;
    private boolean dualChannel_;
    private boolean enableMultiIngress_;
    private boolean hitHijack_;
    private boolean ipFragmentEnabled_;
    private int mss_;
    private boolean notifyInstantDropIfConnected_;
    private int obfsKey_;
    private int password_;
    private int port_;
    private boolean remoteDualChannel_;
    private boolean sensitiveTraffic_;
    private int sniObfsKey_;
    private int sniPort_;
    private int sproxyMtu_;
    private boolean supportDualIpProtoChannel_;
    private boolean tcpIpOverUdp_;
    private int tlsPort_;
    private int type_;
    private int uid_;
    private boolean useCustomSniProtocol_;
    private boolean useSniProxy_;
    private static volatile Parser<DSL$ProxyResult> PARSER = null;
    private static final DSL$ProxyResult DEFAULT_INSTANCE = new DSL$ProxyResult();
    private String ip_ = "";
    private String ip6_ = "";
    private String mobileIp_ = "";
    private String mobileIp6_ = "";
    private String username_ = "";
    private String targetHost_ = "";
    private String aesGcmPwd_ = "";
    private String sniIp_ = "";
    private String sniEncryptKey_ = "";
    private String packageName_ = "";
    private String rulesId_ = "";
    private String domain_ = "";

    private DSL$ProxyResult() {
    }

    private void clearAesGcmPwd() {
        this.aesGcmPwd_ = getDefaultInstance().getAesGcmPwd();
    }

    private void clearDomain() {
        this.domain_ = getDefaultInstance().getDomain();
    }

    private void clearDualChannel() {
        this.dualChannel_ = false;
    }

    private void clearEnableMultiIngress() {
        this.enableMultiIngress_ = false;
    }

    private void clearHitHijack() {
        this.hitHijack_ = false;
    }

    private void clearIp() {
        this.ip_ = getDefaultInstance().getIp();
    }

    private void clearIp6() {
        this.ip6_ = getDefaultInstance().getIp6();
    }

    private void clearIpFragmentEnabled() {
        this.ipFragmentEnabled_ = false;
    }

    private void clearMobileIp() {
        this.mobileIp_ = getDefaultInstance().getMobileIp();
    }

    private void clearMobileIp6() {
        this.mobileIp6_ = getDefaultInstance().getMobileIp6();
    }

    private void clearMss() {
        this.mss_ = 0;
    }

    private void clearNotifyInstantDropIfConnected() {
        this.notifyInstantDropIfConnected_ = false;
    }

    private void clearObfsKey() {
        this.obfsKey_ = 0;
    }

    private void clearPackageName() {
        this.packageName_ = getDefaultInstance().getPackageName();
    }

    private void clearPassword() {
        this.password_ = 0;
    }

    private void clearPort() {
        this.port_ = 0;
    }

    private void clearRemoteDualChannel() {
        this.remoteDualChannel_ = false;
    }

    private void clearRulesId() {
        this.rulesId_ = getDefaultInstance().getRulesId();
    }

    private void clearSensitiveTraffic() {
        this.sensitiveTraffic_ = false;
    }

    private void clearSniEncryptKey() {
        this.sniEncryptKey_ = getDefaultInstance().getSniEncryptKey();
    }

    private void clearSniIp() {
        this.sniIp_ = getDefaultInstance().getSniIp();
    }

    private void clearSniObfsKey() {
        this.sniObfsKey_ = 0;
    }

    private void clearSniPort() {
        this.sniPort_ = 0;
    }

    private void clearSproxyMtu() {
        this.sproxyMtu_ = 0;
    }

    private void clearSupportDualIpProtoChannel() {
        this.supportDualIpProtoChannel_ = false;
    }

    private void clearTargetHost() {
        this.targetHost_ = getDefaultInstance().getTargetHost();
    }

    private void clearTcpIpOverUdp() {
        this.tcpIpOverUdp_ = false;
    }

    private void clearTlsPort() {
        this.tlsPort_ = 0;
    }

    private void clearType() {
        this.type_ = 0;
    }

    private void clearUid() {
        this.uid_ = 0;
    }

    private void clearUseCustomSniProtocol() {
        this.useCustomSniProtocol_ = false;
    }

    private void clearUseSniProxy() {
        this.useSniProxy_ = false;
    }

    private void clearUsername() {
        this.username_ = getDefaultInstance().getUsername();
    }

    public static DSL$ProxyResult getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static DSL$ProxyResult parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static DSL$ProxyResult parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Parser<DSL$ProxyResult> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setAesGcmPwd(String value) {
        value.getClass();
        this.aesGcmPwd_ = value;
    }

    private void setAesGcmPwdBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.aesGcmPwd_ = value.toStringUtf8();
    }

    private void setDomain(String value) {
        value.getClass();
        this.domain_ = value;
    }

    private void setDomainBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.domain_ = value.toStringUtf8();
    }

    private void setDualChannel(boolean value) {
        this.dualChannel_ = value;
    }

    private void setEnableMultiIngress(boolean value) {
        this.enableMultiIngress_ = value;
    }

    private void setHitHijack(boolean value) {
        this.hitHijack_ = value;
    }

    private void setIp(String value) {
        value.getClass();
        this.ip_ = value;
    }

    private void setIp6(String value) {
        value.getClass();
        this.ip6_ = value;
    }

    private void setIp6Bytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.ip6_ = value.toStringUtf8();
    }

    private void setIpBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.ip_ = value.toStringUtf8();
    }

    private void setIpFragmentEnabled(boolean value) {
        this.ipFragmentEnabled_ = value;
    }

    private void setMobileIp(String value) {
        value.getClass();
        this.mobileIp_ = value;
    }

    private void setMobileIp6(String value) {
        value.getClass();
        this.mobileIp6_ = value;
    }

    private void setMobileIp6Bytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.mobileIp6_ = value.toStringUtf8();
    }

    private void setMobileIpBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.mobileIp_ = value.toStringUtf8();
    }

    private void setMss(int value) {
        this.mss_ = value;
    }

    private void setNotifyInstantDropIfConnected(boolean value) {
        this.notifyInstantDropIfConnected_ = value;
    }

    private void setObfsKey(int value) {
        this.obfsKey_ = value;
    }

    private void setPackageName(String value) {
        value.getClass();
        this.packageName_ = value;
    }

    private void setPackageNameBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.packageName_ = value.toStringUtf8();
    }

    private void setPassword(int value) {
        this.password_ = value;
    }

    private void setPort(int value) {
        this.port_ = value;
    }

    private void setRemoteDualChannel(boolean value) {
        this.remoteDualChannel_ = value;
    }

    private void setRulesId(String value) {
        value.getClass();
        this.rulesId_ = value;
    }

    private void setRulesIdBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.rulesId_ = value.toStringUtf8();
    }

    private void setSensitiveTraffic(boolean value) {
        this.sensitiveTraffic_ = value;
    }

    private void setSniEncryptKey(String value) {
        value.getClass();
        this.sniEncryptKey_ = value;
    }

    private void setSniEncryptKeyBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.sniEncryptKey_ = value.toStringUtf8();
    }

    private void setSniIp(String value) {
        value.getClass();
        this.sniIp_ = value;
    }

    private void setSniIpBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.sniIp_ = value.toStringUtf8();
    }

    private void setSniObfsKey(int value) {
        this.sniObfsKey_ = value;
    }

    private void setSniPort(int value) {
        this.sniPort_ = value;
    }

    private void setSproxyMtu(int value) {
        this.sproxyMtu_ = value;
    }

    private void setSupportDualIpProtoChannel(boolean value) {
        this.supportDualIpProtoChannel_ = value;
    }

    private void setTargetHost(String value) {
        value.getClass();
        this.targetHost_ = value;
    }

    private void setTargetHostBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.targetHost_ = value.toStringUtf8();
    }

    private void setTcpIpOverUdp(boolean value) {
        this.tcpIpOverUdp_ = value;
    }

    private void setTlsPort(int value) {
        this.tlsPort_ = value;
    }

    private void setType(RouteType2 value) {
        this.type_ = value.getNumber();
    }

    private void setTypeValue(int value) {
        this.type_ = value;
    }

    private void setUid(int value) {
        this.uid_ = value;
    }

    private void setUseCustomSniProtocol(boolean value) {
        this.useCustomSniProtocol_ = value;
    }

    private void setUseSniProxy(boolean value) {
        this.useSniProxy_ = value;
    }

    private void setUsername(String value) {
        value.getClass();
        this.username_ = value;
    }

    private void setUsernameBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.username_ = value.toStringUtf8();
    }

    public static DSL$ProxyResult parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static DSL$ProxyResult parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method.ordinal()) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                Object[] objects = {"type_", "ip_", "ip6_", "port_", "tlsPort_", "mobileIp_", "mobileIp6_", "username_", "password_", "targetHost_", "obfsKey_", "dualChannel_", "tcpIpOverUdp_", "sensitiveTraffic_", "aesGcmPwd_", "sniIp_", "sniPort_", "useCustomSniProtocol_", "sniEncryptKey_", "sniObfsKey_", "uid_", "packageName_", "sproxyMtu_", "remoteDualChannel_", "mss_", "ipFragmentEnabled_", "rulesId_", "notifyInstantDropIfConnected_", "domain_", "hitHijack_", "useSniProxy_", "supportDualIpProtoChannel_", "enableMultiIngress_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0!\0\0\u0001!!\0\0\0\u0001\f\u0002\u0208\u0003\u0208\u0004\u0004\u0005\u0004\u0006\u0208\u0007\u0208\b\u0208\t\u000b\n\u0208\u000b\u0004\f\u0007\r\u0007\u000e\u0007\u000f\u0208\u0010\u0208\u0011\u0004\u0012\u0007\u0013\u0208\u0014\u0004\u0015\u0004\u0016\u0208\u0017\u0004\u0018\u0007\u0019\u0004\u001a\u0007\u001b\u0208\u001c\u0007\u001d\u0208\u001e\u0007\u001f\u0007 \u0007!\u0007", objects);
            case 3:
                return new DSL$ProxyResult();
            case 4:
                return new Builder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser<DSL$ProxyResult> parser = PARSER;
                if (parser == null) {
                    synchronized (DSL$ProxyResult.class) {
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

    public String getAesGcmPwd() {
        return this.aesGcmPwd_;
    }

    public ByteString getAesGcmPwdBytes() {
        return ByteString.copyFromUtf8(this.aesGcmPwd_);
    }

    public String getDomain() {
        return this.domain_;
    }

    public ByteString getDomainBytes() {
        return ByteString.copyFromUtf8(this.domain_);
    }

    public boolean getDualChannel() {
        return this.dualChannel_;
    }

    public boolean getEnableMultiIngress() {
        return this.enableMultiIngress_;
    }

    public boolean getHitHijack() {
        return this.hitHijack_;
    }

    public String getIp() {
        return this.ip_;
    }

    public String getIp6() {
        return this.ip6_;
    }

    public ByteString getIp6Bytes() {
        return ByteString.copyFromUtf8(this.ip6_);
    }

    public ByteString getIpBytes() {
        return ByteString.copyFromUtf8(this.ip_);
    }

    public boolean getIpFragmentEnabled() {
        return this.ipFragmentEnabled_;
    }

    public String getMobileIp() {
        return this.mobileIp_;
    }

    public String getMobileIp6() {
        return this.mobileIp6_;
    }

    public ByteString getMobileIp6Bytes() {
        return ByteString.copyFromUtf8(this.mobileIp6_);
    }

    public ByteString getMobileIpBytes() {
        return ByteString.copyFromUtf8(this.mobileIp_);
    }

    public int getMss() {
        return this.mss_;
    }

    public boolean getNotifyInstantDropIfConnected() {
        return this.notifyInstantDropIfConnected_;
    }

    public int getObfsKey() {
        return this.obfsKey_;
    }

    public String getPackageName() {
        return this.packageName_;
    }

    public ByteString getPackageNameBytes() {
        return ByteString.copyFromUtf8(this.packageName_);
    }

    public int getPassword() {
        return this.password_;
    }

    public int getPort() {
        return this.port_;
    }

    public boolean getRemoteDualChannel() {
        return this.remoteDualChannel_;
    }

    public String getRulesId() {
        return this.rulesId_;
    }

    public ByteString getRulesIdBytes() {
        return ByteString.copyFromUtf8(this.rulesId_);
    }

    public boolean getSensitiveTraffic() {
        return this.sensitiveTraffic_;
    }

    public String getSniEncryptKey() {
        return this.sniEncryptKey_;
    }

    public ByteString getSniEncryptKeyBytes() {
        return ByteString.copyFromUtf8(this.sniEncryptKey_);
    }

    public String getSniIp() {
        return this.sniIp_;
    }

    public ByteString getSniIpBytes() {
        return ByteString.copyFromUtf8(this.sniIp_);
    }

    public int getSniObfsKey() {
        return this.sniObfsKey_;
    }

    public int getSniPort() {
        return this.sniPort_;
    }

    public int getSproxyMtu() {
        return this.sproxyMtu_;
    }

    public boolean getSupportDualIpProtoChannel() {
        return this.supportDualIpProtoChannel_;
    }

    public String getTargetHost() {
        return this.targetHost_;
    }

    public ByteString getTargetHostBytes() {
        return ByteString.copyFromUtf8(this.targetHost_);
    }

    public boolean getTcpIpOverUdp() {
        return this.tcpIpOverUdp_;
    }

    public int getTlsPort() {
        return this.tlsPort_;
    }

    public RouteType2 getType() {
        int i = this.type_;
        RouteType2 result = RouteType2.DIRECT;
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i != 4) {
                            if (i != 5) {
                                result = null;
                            } else {
                                result = RouteType2.CACHE;
                            }
                        } else {
                            result = RouteType2.TPROXY;
                        }
                    } else {
                        result = RouteType2.SPROXY;
                    }
                } else {
                    result = RouteType2.REJECT;
                }
            }
        } else {
            result = RouteType2.UNDEFINED;
        }
        return result == null ? RouteType2.UNRECOGNIZED : result;
    }

    public int getTypeValue() {
        return this.type_;
    }

    public int getUid() {
        return this.uid_;
    }

    public boolean getUseCustomSniProtocol() {
        return this.useCustomSniProtocol_;
    }

    public boolean getUseSniProxy() {
        return this.useSniProxy_;
    }

    public String getUsername() {
        return this.username_;
    }

    public ByteString getUsernameBytes() {
        return ByteString.copyFromUtf8(this.username_);
    }

    public enum RouteType2 implements Internal.EnumLite {
        UNDEFINED(0),
        DIRECT(1),
        REJECT(2),
        SPROXY(3),
        TPROXY(4),
        CACHE(5),
        UNRECOGNIZED(-1);
        
        public final int number;

        RouteType2(int value) {
            this.number = value;
        }

        @Override // com.google.protobuf.Internal.EnumLite
        public final int getNumber() {
            if (this != UNRECOGNIZED) {
                return this.number;
            }
            throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
        }
    }

    public static final class Builder extends GeneratedMessageLite.Builder<DSL$ProxyResult, Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(DSL$ProxyResult.getDefaultResult());
        }

        public final void setUseSniProxy3(boolean value) {
            copyOnWrite();
            DSL$ProxyResult.setUseSniProxy2(instance, value);
        }

        public final void setUsername3(String value) {
            copyOnWrite();
            DSL$ProxyResult.setUsername2(instance, value);
        }

        public final void setAesGcmPwd3(String value) {
            copyOnWrite();
            DSL$ProxyResult.setAesGcmPwd2(instance, value);
        }

        public final void setDomain3(String value) {
            copyOnWrite();
            DSL$ProxyResult.setDomain2(instance, value);
        }

        public final void setDualChannel3(boolean value) {
            copyOnWrite();
            DSL$ProxyResult.setDualChannel2(instance, value);
        }

        public final void setHitHijack3(boolean value) {
            copyOnWrite();
            DSL$ProxyResult.setHitHijack2(instance, value);
        }

        public final void setMobileIp3(String value) {
            copyOnWrite();
            DSL$ProxyResult.setMobileIp2(instance, value);
        }

        public final void setMobileIp63(String value) {
            copyOnWrite();
            DSL$ProxyResult.setMobileIp62(instance, value);
        }

        public final void setNotifyInstantDropIfConnected3(boolean value) {
            copyOnWrite();
            DSL$ProxyResult.setNotifyInstantDropIfConnected2(instance, value);
        }

        public final void setObfsKey3(int value) {
            copyOnWrite();
            DSL$ProxyResult.setObfsKey2(instance, value);
        }

        public final void setPackageName3(String value) {
            copyOnWrite();
            DSL$ProxyResult.setPackageName2(instance, value);
        }

        public final void setPassword3(int value) {
            copyOnWrite();
            DSL$ProxyResult.setPassword2(instance, value);
        }

        public final void setRemoteDualChannel3(boolean value) {
            copyOnWrite();
            DSL$ProxyResult.setRemoteDualChannel2(instance, value);
        }

        public final void setSproxyMtu3(int value) {
            copyOnWrite();
            DSL$ProxyResult.setSproxyMtu2(instance, value);
        }

        public final void setSupportDualIpProtoChannel3(boolean value) {
            copyOnWrite();
            DSL$ProxyResult.setSupportDualIpProtoChannel2(instance, value);
        }

        public final void setTargetHost3(String value) {
            copyOnWrite();
            DSL$ProxyResult.setTargetHost2(instance, value);
        }

        public final void setTcpIpOverUdp3(boolean value) {
            copyOnWrite();
            DSL$ProxyResult.setTcpIpOverUdp2(instance, value);
        }

        public final void setTlsPort3(int value) {
            copyOnWrite();
            DSL$ProxyResult.setTlsPort2(instance, value);
        }

        public final void setType3(RouteType2 value) {
            copyOnWrite();
            DSL$ProxyResult.setType2(instance, value);
        }

        public final void setUid3(int value) {
            copyOnWrite();
            DSL$ProxyResult.setUid2(instance, value);
        }
        public Builder clearAesGcmPwd() {
            copyOnWrite();
            instance.clearAesGcmPwd();
            return this;
        }

        public Builder clearDomain() {
            copyOnWrite();
            instance.clearDomain();
            return this;
        }

        public Builder clearDualChannel() {
            copyOnWrite();
            instance.clearDualChannel();
            return this;
        }

        public Builder clearEnableMultiIngress() {
            copyOnWrite();
            instance.clearEnableMultiIngress();
            return this;
        }

        public Builder clearHitHijack() {
            copyOnWrite();
            instance.clearHitHijack();
            return this;
        }

        public Builder clearIp() {
            copyOnWrite();
            instance.clearIp();
            return this;
        }

        public Builder clearIp6() {
            copyOnWrite();
            instance.clearIp6();
            return this;
        }

        public Builder clearIpFragmentEnabled() {
            copyOnWrite();
            instance.clearIpFragmentEnabled();
            return this;
        }

        public Builder clearMobileIp() {
            copyOnWrite();
            instance.clearMobileIp();
            return this;
        }

        public Builder clearMobileIp6() {
            copyOnWrite();
            instance.clearMobileIp6();
            return this;
        }

        public Builder clearMss() {
            copyOnWrite();
            instance.clearMss();
            return this;
        }

        public Builder clearNotifyInstantDropIfConnected() {
            copyOnWrite();
            instance.clearNotifyInstantDropIfConnected();
            return this;
        }

        public Builder clearObfsKey() {
            copyOnWrite();
            instance.clearObfsKey();
            return this;
        }

        public Builder clearPackageName() {
            copyOnWrite();
            instance.clearPackageName();
            return this;
        }

        public Builder clearPassword() {
            copyOnWrite();
            instance.clearPassword();
            return this;
        }

        public Builder clearPort() {
            copyOnWrite();
            instance.clearPort();
            return this;
        }

        public Builder clearRemoteDualChannel() {
            copyOnWrite();
            instance.clearRemoteDualChannel();
            return this;
        }

        public Builder clearRulesId() {
            copyOnWrite();
            instance.clearRulesId();
            return this;
        }

        public Builder clearSensitiveTraffic() {
            copyOnWrite();
            instance.clearSensitiveTraffic();
            return this;
        }

        public Builder clearSniEncryptKey() {
            copyOnWrite();
            instance.clearSniEncryptKey();
            return this;
        }

        public Builder clearSniIp() {
            copyOnWrite();
            instance.clearSniIp();
            return this;
        }

        public Builder clearSniObfsKey() {
            copyOnWrite();
            instance.clearSniObfsKey();
            return this;
        }

        public Builder clearSniPort() {
            copyOnWrite();
            instance.clearSniPort();
            return this;
        }

        public Builder clearSproxyMtu() {
            copyOnWrite();
            instance.clearSproxyMtu();
            return this;
        }

        public Builder clearSupportDualIpProtoChannel() {
            copyOnWrite();
            instance.clearSupportDualIpProtoChannel();
            return this;
        }

        public Builder clearTargetHost() {
            copyOnWrite();
            instance.clearTargetHost();
            return this;
        }

        public Builder clearTcpIpOverUdp() {
            copyOnWrite();
            instance.clearTcpIpOverUdp();
            return this;
        }

        public Builder clearTlsPort() {
            copyOnWrite();
            instance.clearTlsPort();
            return this;
        }

        public Builder clearType() {
            copyOnWrite();
            instance.clearType();
            return this;
        }

        public Builder clearUid() {
            copyOnWrite();
            instance.clearUid();
            return this;
        }

        public Builder clearUseCustomSniProtocol() {
            copyOnWrite();
            instance.clearUseCustomSniProtocol();
            return this;
        }

        public Builder clearUseSniProxy() {
            copyOnWrite();
            instance.clearUseSniProxy();
            return this;
        }

        public Builder clearUsername() {
            copyOnWrite();
            instance.clearUsername();
            return this;
        }

        public Builder setAesGcmPwd(String value) {
            copyOnWrite();
            instance.setAesGcmPwd(value);
            return this;
        }

        public Builder setAesGcmPwdBytes(ByteString value) {
            copyOnWrite();
            instance.setAesGcmPwdBytes(value);
            return this;
        }

        public Builder setDomain(String value) {
            copyOnWrite();
            instance.setDomain(value);
            return this;
        }

        public Builder setDomainBytes(ByteString value) {
            copyOnWrite();
            instance.setDomainBytes(value);
            return this;
        }

        public Builder setDualChannel(boolean value) {
            copyOnWrite();
            instance.setDualChannel(value);
            return this;
        }

        public Builder setEnableMultiIngress(boolean value) {
            copyOnWrite();
            instance.setEnableMultiIngress(value);
            return this;
        }

        public Builder setHitHijack(boolean value) {
            copyOnWrite();
            instance.setHitHijack(value);
            return this;
        }

        public Builder setIp(String value) {
            copyOnWrite();
            instance.setIp(value);
            return this;
        }

        public Builder setIp6(String value) {
            copyOnWrite();
            instance.setIp6(value);
            return this;
        }

        public Builder setIp6Bytes(ByteString value) {
            copyOnWrite();
            instance.setIp6Bytes(value);
            return this;
        }

        public Builder setIpBytes(ByteString value) {
            copyOnWrite();
            instance.setIpBytes(value);
            return this;
        }

        public Builder setIpFragmentEnabled(boolean value) {
            copyOnWrite();
            instance.setIpFragmentEnabled(value);
            return this;
        }

        public Builder setMobileIp(String value) {
            copyOnWrite();
            instance.setMobileIp(value);
            return this;
        }

        public Builder setMobileIp6(String value) {
            copyOnWrite();
            instance.setMobileIp6(value);
            return this;
        }

        public Builder setMobileIp6Bytes(ByteString value) {
            copyOnWrite();
            instance.setMobileIp6Bytes(value);
            return this;
        }

        public Builder setMobileIpBytes(ByteString value) {
            copyOnWrite();
            instance.setMobileIpBytes(value);
            return this;
        }

        public Builder setMss(int value) {
            copyOnWrite();
            instance.setMss(value);
            return this;
        }

        public Builder setNotifyInstantDropIfConnected(boolean value) {
            copyOnWrite();
            instance.setNotifyInstantDropIfConnected(value);
            return this;
        }

        public Builder setObfsKey(int value) {
            copyOnWrite();
            instance.setObfsKey(value);
            return this;
        }

        public Builder setPackageName(String value) {
            copyOnWrite();
            instance.setPackageName(value);
            return this;
        }

        public Builder setPackageNameBytes(ByteString value) {
            copyOnWrite();
            instance.setPackageNameBytes(value);
            return this;
        }

        public Builder setPassword(int value) {
            copyOnWrite();
            instance.setPassword(value);
            return this;
        }

        public Builder setPort(int value) {
            copyOnWrite();
            instance.setPort(value);
            return this;
        }

        public Builder setRemoteDualChannel(boolean value) {
            copyOnWrite();
            instance.setRemoteDualChannel(value);
            return this;
        }

        public Builder setRulesId(String value) {
            copyOnWrite();
            instance.setRulesId(value);
            return this;
        }

        public Builder setRulesIdBytes(ByteString value) {
            copyOnWrite();
            instance.setRulesIdBytes(value);
            return this;
        }

        public Builder setSensitiveTraffic(boolean value) {
            copyOnWrite();
            instance.setSensitiveTraffic(value);
            return this;
        }

        public Builder setSniEncryptKey(String value) {
            copyOnWrite();
            instance.setSniEncryptKey(value);
            return this;
        }

        public Builder setSniEncryptKeyBytes(ByteString value) {
            copyOnWrite();
            instance.setSniEncryptKeyBytes(value);
            return this;
        }

        public Builder setSniIp(String value) {
            copyOnWrite();
            instance.setSniIp(value);
            return this;
        }

        public Builder setSniIpBytes(ByteString value) {
            copyOnWrite();
            instance.setSniIpBytes(value);
            return this;
        }

        public Builder setSniObfsKey(int value) {
            copyOnWrite();
            instance.setSniObfsKey(value);
            return this;
        }

        public Builder setSniPort(int value) {
            copyOnWrite();
            instance.setSniPort(value);
            return this;
        }

        public Builder setSproxyMtu(int value) {
            copyOnWrite();
            instance.setSproxyMtu(value);
            return this;
        }

        public Builder setSupportDualIpProtoChannel(boolean value) {
            copyOnWrite();
            instance.setSupportDualIpProtoChannel(value);
            return this;
        }

        public Builder setTargetHost(String value) {
            copyOnWrite();
            instance.setTargetHost(value);
            return this;
        }

        public Builder setTargetHostBytes(ByteString value) {
            copyOnWrite();
            instance.setTargetHostBytes(value);
            return this;
        }

        public Builder setTcpIpOverUdp(boolean value) {
            copyOnWrite();
            instance.setTcpIpOverUdp(value);
            return this;
        }

        public Builder setTlsPort(int value) {
            copyOnWrite();
            instance.setTlsPort(value);
            return this;
        }

        public Builder setType(RouteType2 value) {
            copyOnWrite();
            instance.setType(value);
            return this;
        }

        public Builder setTypeValue(int value) {
            copyOnWrite();
            instance.setTypeValue(value);
            return this;
        }

        public Builder setUid(int value) {
            copyOnWrite();
            instance.setUid(value);
            return this;
        }

        public Builder setUseCustomSniProtocol(boolean value) {
            copyOnWrite();
            instance.setUseCustomSniProtocol(value);
            return this;
        }

        public Builder setUseSniProxy(boolean value) {
            copyOnWrite();
            instance.setUseSniProxy(value);
            return this;
        }

        public Builder setUsername(String value) {
            copyOnWrite();
            instance.setUsername(value);
            return this;
        }

        public Builder setUsernameBytes(ByteString value) {
            copyOnWrite();
            instance.setUsernameBytes(value);
            return this;
        }

        public String getAesGcmPwd() {
            return instance.getAesGcmPwd();
        }

        public ByteString getAesGcmPwdBytes() {
            return instance.getAesGcmPwdBytes();
        }

        public String getDomain() {
            return instance.getDomain();
        }

        public ByteString getDomainBytes() {
            return instance.getDomainBytes();
        }

        public boolean getDualChannel() {
            return instance.getDualChannel();
        }

        public boolean getEnableMultiIngress() {
            return instance.getEnableMultiIngress();
        }

        public boolean getHitHijack() {
            return instance.getHitHijack();
        }

        public String getIp() {
            return instance.getIp();
        }

        public String getIp6() {
            return instance.getIp6();
        }

        public ByteString getIp6Bytes() {
            return instance.getIp6Bytes();
        }

        public ByteString getIpBytes() {
            return instance.getIpBytes();
        }

        public boolean getIpFragmentEnabled() {
            return instance.getIpFragmentEnabled();
        }

        public String getMobileIp() {
            return instance.getMobileIp();
        }

        public String getMobileIp6() {
            return instance.getMobileIp6();
        }

        public ByteString getMobileIp6Bytes() {
            return instance.getMobileIp6Bytes();
        }

        public ByteString getMobileIpBytes() {
            return instance.getMobileIpBytes();
        }

        public int getMss() {
            return instance.getMss();
        }

        public boolean getNotifyInstantDropIfConnected() {
            return instance.getNotifyInstantDropIfConnected();
        }

        public int getObfsKey() {
            return instance.getObfsKey();
        }

        public String getPackageName() {
            return instance.getPackageName();
        }

        public ByteString getPackageNameBytes() {
            return instance.getPackageNameBytes();
        }

        public int getPassword() {
            return instance.getPassword();
        }

        public int getPort() {
            return instance.getPort();
        }

        public boolean getRemoteDualChannel() {
            return instance.getRemoteDualChannel();
        }

        public String getRulesId() {
            return instance.getRulesId();
        }

        public ByteString getRulesIdBytes() {
            return instance.getRulesIdBytes();
        }

        public boolean getSensitiveTraffic() {
            return instance.getSensitiveTraffic();
        }

        public String getSniEncryptKey() {
            return instance.getSniEncryptKey();
        }

        public ByteString getSniEncryptKeyBytes() {
            return instance.getSniEncryptKeyBytes();
        }

        public String getSniIp() {
            return instance.getSniIp();
        }

        public ByteString getSniIpBytes() {
            return instance.getSniIpBytes();
        }

        public int getSniObfsKey() {
            return instance.getSniObfsKey();
        }

        public int getSniPort() {
            return instance.getSniPort();
        }

        public int getSproxyMtu() {
            return instance.getSproxyMtu();
        }

        public boolean getSupportDualIpProtoChannel() {
            return instance.getSupportDualIpProtoChannel();
        }

        public String getTargetHost() {
            return instance.getTargetHost();
        }

        public ByteString getTargetHostBytes() {
            return instance.getTargetHostBytes();
        }

        public boolean getTcpIpOverUdp() {
            return instance.getTcpIpOverUdp();
        }

        public int getTlsPort() {
            return instance.getTlsPort();
        }

        public RouteType2 getType() {
            return instance.getType();
        }

        public int getTypeValue() {
            return instance.getTypeValue();
        }

        public int getUid() {
            return instance.getUid();
        }

        public boolean getUseCustomSniProtocol() {
            return instance.getUseCustomSniProtocol();
        }

        public boolean getUseSniProxy() {
            return instance.getUseSniProxy();
        }

        public String getUsername() {
            return instance.getUsername();
        }

        public ByteString getUsernameBytes() {
            return instance.getUsernameBytes();
        }
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(DSL$ProxyResult.class, DEFAULT_INSTANCE);
    }

    public static DSL$ProxyResult getDefaultResult() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder(DSL$ProxyResult prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static void setAesGcmPwd2(DSL$ProxyResult result, String value) {
        result.setAesGcmPwd(value);
    }

    public static void setDomain2(DSL$ProxyResult result, String value) {
        result.setDomain(value);
    }

    public static void setDualChannel2(DSL$ProxyResult result, boolean value) {
        result.setDualChannel(value);
    }

    public static void setEnableMultiIngress2(DSL$ProxyResult result, boolean value) {
        result.setEnableMultiIngress(value);
    }

    public static void setHitHijack2(DSL$ProxyResult result, boolean value) {
        result.setHitHijack(value);
    }

    public static void setIp2(DSL$ProxyResult result, String value) {
        result.setIp(value);
    }

    public static void setIp62(DSL$ProxyResult result, String value) {
        result.setIp6(value);
    }

    public static void setIpFragmentEnabled2(DSL$ProxyResult result, boolean value) {
        result.setIpFragmentEnabled(value);
    }

    public static void setMobileIp2(DSL$ProxyResult result, String value) {
        result.setMobileIp(value);
    }

    public static void setMobileIp62(DSL$ProxyResult result, String value) {
        result.setMobileIp6(value);
    }

    public static void setMss2(DSL$ProxyResult result, int value) {
        result.setMss(value);
    }

    public static void setNotifyInstantDropIfConnected2(DSL$ProxyResult result, boolean value) {
        result.setNotifyInstantDropIfConnected(value);
    }

    public static void setObfsKey2(DSL$ProxyResult result, int value) {
        result.setObfsKey(value);
    }

    public static void setPackageName2(DSL$ProxyResult result, String value) {
        result.setPackageName(value);
    }

    public static void setPassword2(DSL$ProxyResult result, int value) {
        result.setPassword(value);
    }

    public static void setPort2(DSL$ProxyResult result, int value) {
        result.setPort(value);
    }

    public static void setRemoteDualChannel2(DSL$ProxyResult result, boolean value) {
        result.setRemoteDualChannel(value);
    }

    public static void setRulesId2(DSL$ProxyResult result, String value) {
        result.setRulesId(value);
    }

    public static void setSensitiveTraffic2(DSL$ProxyResult result, boolean value) {
        result.setSensitiveTraffic(value);
    }

    public static void setSniEncryptKey2(DSL$ProxyResult result, String value) {
        result.setSniEncryptKey(value);
    }

    public static void setSniIp2(DSL$ProxyResult result, String value) {
        result.setSniIp(value);
    }

    public static void setSniObfsKey2(DSL$ProxyResult result, int value) {
        result.setSniObfsKey(value);
    }

    public static void setSniPort2(DSL$ProxyResult result, int value) {
        result.setSniPort(value);
    }

    public static void setSproxyMtu2(DSL$ProxyResult result, int value) {
        result.setSproxyMtu(value);
    }

    public static void setSupportDualIpProtoChannel2(DSL$ProxyResult result, boolean value) {
        result.setSupportDualIpProtoChannel(value);
    }

    public static void setTargetHost2(DSL$ProxyResult result, String value) {
        result.setTargetHost(value);
    }

    public static void setTcpIpOverUdp2(DSL$ProxyResult result, boolean value) {
        result.setTcpIpOverUdp(value);
    }

    public static void setTlsPort2(DSL$ProxyResult result, int value) {
        result.setTlsPort(value);
    }

    public static void setType2(DSL$ProxyResult result, RouteType2 value) {
        result.setType(value);
    }

    public static void setUid2(DSL$ProxyResult result, int value) {
        result.setUid(value);
    }

    public static void setUseCustomSniProtocol2(DSL$ProxyResult result, boolean value) {
        result.setUseCustomSniProtocol(value);
    }

    public static void setUseSniProxy2(DSL$ProxyResult result, boolean value) {
        result.setUseSniProxy(value);
    }

    public static void setUsername2(DSL$ProxyResult result, String value) {
        result.setUsername(value);
    }

    public static DSL$ProxyResult parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static DSL$ProxyResult parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static DSL$ProxyResult parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static DSL$ProxyResult parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static DSL$ProxyResult parseFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static DSL$ProxyResult parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static DSL$ProxyResult parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static DSL$ProxyResult parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
}
