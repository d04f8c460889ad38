package com.jalvenex;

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

public final  class DSL$ProxyInfo extends
        GeneratedMessageLite<DSL$ProxyInfo, DSL$ProxyInfo.Builder> implements
        MessageLiteOrBuilder {
    private DSL$ProxyInfo() {
        proxyAddr_ = "";
        packageName_ = "";
        appId_ = "";
        proxyAddrV6_ = "";
    }
    /**
     * <pre>
     *0 直接，1 TLS代理
     * </pre>
     */
    public enum Policy
            implements Internal.EnumLite {
        /**
         * <code>direct = 0;</code>
         */
        direct(0),
        /**
         * <code>tlsproxy = 1;</code>
         */
        tlsproxy(1),
        UNRECOGNIZED(-1),
        ;

        @Override
        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        public final int value;

        private Policy(int value) {
            this.value = value;
        }


    }

    public static final int POLICY_FIELD_NUMBER = 1;
    private int policy_;
    /**
     * <code>Policy policy = 1;</code>
     * @return The enum numeric value on the wire for policy.
     */
    @SuppressWarnings("deprecation")
    public int getPolicyValue() {
        return policy_;
    }
    /**
     * <code>Policy policy = 1;</code>
     * @return The policy.
     */
    @SuppressWarnings("deprecation")
    public DSL$ProxyInfo.Policy getPolicy() {
        Policy result;
        if (policy_ == 0) {
            result = Policy.direct;
        } else if (policy_ == 1) {
            result = Policy.tlsproxy;
        } else {
            result = null;
        }
        return result == null ? Policy.UNRECOGNIZED : result;
    }
    /**
     * <code>Policy policy = 1;</code>
     * @param value The enum numeric value on the wire for policy to set.
     */
    private void setPolicyValue(int value) {
        policy_ = value;
    }
    /**
     * <code>Policy policy = 1;</code>
     * @param value The policy to set.
     */
    public final void setPolicy(DSL$ProxyInfo.Policy value) {
        policy_ = value.getNumber();
    }
    /**
     * <code>Policy policy = 1;</code>
     */
    private void clearPolicy() {
        policy_ = 0;
    }

    public static final int PROXY_IP_VERSION_FIELD_NUMBER = 2;
    private int proxyIpVersion_;
    /**
     * <code>uint32 proxyIpVersion = 2;</code>
     * @return The proxyIpVersion.
     */
    public int getProxyIpVersion() {
        return proxyIpVersion_;
    }
    /**
     * <code>uint32 proxyIpVersion = 2;</code>
     * @param value The proxyIpVersion to set.
     */
    public final void setProxyIpVersion(int value) {

        proxyIpVersion_ = value;
    }
    /**
     * <code>uint32 proxyIpVersion = 2;</code>
     */
    private void clearProxyIpVersion() {
        proxyIpVersion_ = 0;
    }

    public static final int PROXY_PORT_FIELD_NUMBER = 3;
    private int proxyPort_;
    /**
     * <code>int32 proxyPort = 3;</code>
     * @return The proxyPort.
     */
    public int getProxyPort() {
        return proxyPort_;
    }
    /**
     * <code>int32 proxyPort = 3;</code>
     * @param value The proxyPort to set.
     */
    public final void setProxyPort(int value) {

        proxyPort_ = value;
    }
    /**
     * <code>int32 proxyPort = 3;</code>
     */
    private void clearProxyPort() {
        proxyPort_ = 0;
    }

    public static final int PROXY_ADDR_FIELD_NUMBER = 4;
    private String proxyAddr_;
    /**
     * <code>string proxyAddr = 4;</code>
     * @return The proxyAddr.
     */
    public String getProxyAddr() {
        return proxyAddr_;
    }
    /**
     * <code>string proxyAddr = 4;</code>
     * @return The bytes for proxyAddr.
     */
    public ByteString
    getProxyAddrBytes() {
        return ByteString.copyFromUtf8(proxyAddr_);
    }
    /**
     * <code>string proxyAddr = 4;</code>
     * @param value The proxyAddr to set.
     */
    public final void setProxyAddr(
            String value) {
        value.getClass();

        proxyAddr_ = value;
    }
    /**
     * <code>string proxyAddr = 4;</code>
     */
    private void clearProxyAddr() {
        proxyAddr_ = getDefaultInstance().getProxyAddr();
    }
    /**
     * <code>string proxyAddr = 4;</code>
     */

    private void setProxyAddrBytes(
            ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        proxyAddr_ = value.toStringUtf8();
    }

    public static final int PACKAGE_NAME_FIELD_NUMBER = 5;
    private String packageName_;
    /**
     * <pre>
     * 包名
     * </pre>
     *
     * <code>string packageName = 5;</code>
     * @return The packageName.
     */
    public String getPackageName() {
        return packageName_;
    }
    /**
     * <pre>
     * 包名
     * </pre>
     *
     * <code>string packageName = 5;</code>
     * @return The bytes for packageName.
     */
    public ByteString
    getPackageNameBytes() {
        return ByteString.copyFromUtf8(packageName_);
    }
    /**
     * <pre>
     * 包名
     * </pre>
     *
     * <code>string packageName = 5;</code>
     * @param value The packageName to set.
     */
    public final void setPackageName(
            String value) {
        value.getClass();

        packageName_ = value;
    }
    /**
     * <pre>
     * 包名
     * </pre>
     *
     * <code>string packageName = 5;</code>
     */
    private void clearPackageName() {
        packageName_ = getDefaultInstance().getPackageName();
    }
    /**
     * <pre>
     * 包名
     * </pre>
     *
     * <code>string packageName = 5;</code>
     */

    private void setPackageNameBytes(
            ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        packageName_ = value.toStringUtf8();
    }

    public static final int APP_ID_FIELD_NUMBER = 6;
    private String appId_;
    /**
     * <code>string appId = 6;</code>
     * @return The appId.
     */
    public String getAppId() {
        return appId_;
    }
    /**
     * <code>string appId = 6;</code>
     * @return The bytes for appId.
     */
    public ByteString
    getAppIdBytes() {
        return ByteString.copyFromUtf8(appId_);
    }
    /**
     * <code>string appId = 6;</code>
     * @param value The appId to set.
     */
    public final void setAppId(
            String value) {
        value.getClass();

        appId_ = value;
    }
    /**
     * <code>string appId = 6;</code>
     */
    private void clearAppId() {
        appId_ = getDefaultInstance().getAppId();
    }
    /**
     * <code>string appId = 6;</code>
     */

    private void setAppIdBytes(
            ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        appId_ = value.toStringUtf8();
    }

    public static final int PROXY_PORT_V6_FIELD_NUMBER = 7;
    private int proxyPortV6_;
    /**
     * <code>int32 proxyPortV6 = 7;</code>
     * @return The proxyPortV6.
     */
    public int getProxyPortV6() {
        return proxyPortV6_;
    }
    /**
     * <code>int32 proxyPortV6 = 7;</code>
     * @param value The proxyPortV6 to set.
     */
    public final void setProxyPortV6(int value) {

        proxyPortV6_ = value;
    }
    /**
     * <code>int32 proxyPortV6 = 7;</code>
     */
    private void clearProxyPortV6() {
        proxyPortV6_ = 0;
    }

    public static final int PROXY_ADDR_V6_FIELD_NUMBER = 8;
    private String proxyAddrV6_;
    /**
     * <code>string proxyAddrV6 = 8;</code>
     * @return The proxyAddrV6.
     */
    public String getProxyAddrV6() {
        return proxyAddrV6_;
    }
    /**
     * <code>string proxyAddrV6 = 8;</code>
     * @return The bytes for proxyAddrV6.
     */
    public ByteString
    getProxyAddrV6Bytes() {
        return ByteString.copyFromUtf8(proxyAddrV6_);
    }
    /**
     * <code>string proxyAddrV6 = 8;</code>
     * @param value The proxyAddrV6 to set.
     */
    public final void setProxyAddrV6(
            String value) {
        value.getClass();

        proxyAddrV6_ = value;
    }
    /**
     * <code>string proxyAddrV6 = 8;</code>
     */
    private void clearProxyAddrV6() {
        proxyAddrV6_ = getDefaultInstance().getProxyAddrV6();
    }
    /**
     * <code>string proxyAddrV6 = 8;</code>
     */

    private void setProxyAddrV6Bytes(
            ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        proxyAddrV6_ = value.toStringUtf8();
    }

    public static final int PROTOCOL_FIELD_NUMBER = 9;
    private int protocol_;
    /**
     * <code>int32 protocol = 9;</code>
     * @return The protocol.
     */
    public int getProtocol() {
        return protocol_;
    }
    /**
     * <code>int32 protocol = 9;</code>
     * @param value The protocol to set.
     */
    public final void setProtocol(int value) {

        protocol_ = value;
    }
    /**
     * <code>int32 protocol = 9;</code>
     */
    private void clearProtocol() {
        protocol_ = 0;
    }

    public static DSL$ProxyInfo parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static DSL$ProxyInfo parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static DSL$ProxyInfo parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static DSL$ProxyInfo parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static DSL$ProxyInfo parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static DSL$ProxyInfo parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static DSL$ProxyInfo parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static DSL$ProxyInfo parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static DSL$ProxyInfo parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static DSL$ProxyInfo parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static DSL$ProxyInfo parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static DSL$ProxyInfo parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static DSL$ProxyInfo.Builder newBuilder() {
        return (DSL$ProxyInfo.Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static DSL$ProxyInfo.Builder newBuilder(DSL$ProxyInfo prototype) {
        return (DSL$ProxyInfo.Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }


    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    DSL$ProxyInfo, DSL$ProxyInfo.Builder> implements
            MessageLiteOrBuilder {
        // Construct using com.jalvenex.DSL$ProxyInfo.newBuilder()
        public Builder() {
            super(DEFAULT_INSTANCE);
        }

        public int getPolicyValue() {
            return instance.getPolicyValue();
        }

        public Builder setPolicyValue(int value) {
            copyOnWrite();
            instance.setPolicyValue(value);
            return this;
        }

        public Builder setPolicy(DSL$ProxyInfo.Policy value) {
            copyOnWrite();
            instance.setPolicy(value);
            return this;
        }

        public Builder clearPolicy() {
            copyOnWrite();
            instance.clearPolicy();
            return this;
        }

        public int getProxyIpVersion() {
            return instance.getProxyIpVersion();
        }

        public Builder setProxyIpVersion(int value) {
            copyOnWrite();
            instance.setProxyIpVersion(value);
            return this;
        }

        public Builder clearProxyIpVersion() {
            copyOnWrite();
            instance.clearProxyIpVersion();
            return this;
        }

        public int getProxyPort() {
            return instance.getProxyPort();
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

        public String getProxyAddr() {
            return instance.getProxyAddr();
        }

        public ByteString getProxyAddrBytes() {
            return instance.getProxyAddrBytes();
        }

        public Builder setProxyAddr(String value) {
            copyOnWrite();
            instance.setProxyAddr(value);
            return this;
        }

        public Builder clearProxyAddr() {
            copyOnWrite();
            instance.clearProxyAddr();
            return this;
        }

        public Builder setProxyAddrBytes(ByteString value) {
            copyOnWrite();
            instance.setProxyAddrBytes(value);
            return this;
        }

        public String getPackageName() {
            return instance.getPackageName();
        }

        public ByteString getPackageNameBytes() {
            return instance.getPackageNameBytes();
        }

        public Builder setPackageName(String value) {
            copyOnWrite();
            instance.setPackageName(value);
            return this;
        }

        public Builder clearPackageName() {
            copyOnWrite();
            instance.clearPackageName();
            return this;
        }

        public Builder setPackageNameBytes(ByteString value) {
            copyOnWrite();
            instance.setPackageNameBytes(value);
            return this;
        }

        public String getAppId() {
            return instance.getAppId();
        }

        public ByteString getAppIdBytes() {
            return instance.getAppIdBytes();
        }

        public Builder setAppId(String value) {
            copyOnWrite();
            instance.setAppId(value);
            return this;
        }

        public Builder clearAppId() {
            copyOnWrite();
            instance.clearAppId();
            return this;
        }

        public Builder setAppIdBytes(ByteString value) {
            copyOnWrite();
            instance.setAppIdBytes(value);
            return this;
        }

        public int getProxyPortV6() {
            return instance.getProxyPortV6();
        }

        public Builder setProxyPortV6(int value) {
            copyOnWrite();
            instance.setProxyPortV6(value);
            return this;
        }

        public Builder clearProxyPortV6() {
            copyOnWrite();
            instance.clearProxyPortV6();
            return this;
        }

        public String getProxyAddrV6() {
            return instance.getProxyAddrV6();
        }

        public ByteString getProxyAddrV6Bytes() {
            return instance.getProxyAddrV6Bytes();
        }

        public Builder setProxyAddrV6(String value) {
            copyOnWrite();
            instance.setProxyAddrV6(value);
            return this;
        }

        public Builder clearProxyAddrV6() {
            copyOnWrite();
            instance.clearProxyAddrV6();
            return this;
        }

        public Builder setProxyAddrV6Bytes(ByteString value) {
            copyOnWrite();
            instance.setProxyAddrV6Bytes(value);
            return this;
        }

        public int getProtocol() {
            return instance.getProtocol();
        }

        public Builder setProtocol(int value) {
            copyOnWrite();
            instance.setProtocol(value);
            return this;
        }

        public Builder clearProtocol() {
            copyOnWrite();
            instance.clearProtocol();
            return this;
        }
        public DSL$ProxyInfo.Policy getPolicy() {
            return instance.getPolicy();
        }
    }
    @SuppressWarnings("unchecked")
    @Override
    public final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new DSL$ProxyInfo();
            }
            case NEW_BUILDER: {
                return new DSL$ProxyInfo.Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "policy_",
                        "proxyIpVersion_",
                        "proxyPort_",
                        "proxyAddr_",
                        "packageName_",
                        "appId_",
                        "proxyPortV6_",
                        "proxyAddrV6_",
                        "protocol_",
                };
                String info =
                        "\u0000\t\u0000\u0000\u0001\t\t\u0000\u0000\u0000\u0001\f\u0002\u000b\u0003\u0004\u0004\u0208\u0005\u0208\u0006\u0208\u0007\u0004\b\u0208\t\u0004";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<DSL$ProxyInfo> parser = PARSER;
                if (parser == null) {
                    synchronized (DSL$ProxyInfo.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<DSL$ProxyInfo>(
                                            DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte) 1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }


    private static final DSL$ProxyInfo DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new DSL$ProxyInfo();
        GeneratedMessageLite.registerDefaultInstance(
                DSL$ProxyInfo.class, DEFAULT_INSTANCE);
    }

    public static DSL$ProxyInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<DSL$ProxyInfo> PARSER;

    public static Parser<DSL$ProxyInfo> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }


}
