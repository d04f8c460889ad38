package com.jalvenex;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class DSL$ProxyConfiguration extends GeneratedMessageLite<DSL$ProxyConfiguration, DSL$ProxyConfiguration.Builder> implements MessageLiteOrBuilder {
    public static final int ADDR_GROUP_FIELD_NUMBER = 3;
    public static final int ENABLE_IPV6_HAPPY_EYEBALLS_FIELD_NUMBER = 4;
    private static volatile Parser<DSL$ProxyConfiguration> PARSER = null;
    public static final int PASSWORD_FIELD_NUMBER = 2;
    public static final int USERNAME_FIELD_NUMBER = 1;
    private static final DSL$ProxyConfiguration DEFAULT_INSTANCE = new DSL$ProxyConfiguration();
    private Internal.ProtobufList<DSL$SockaddrIn> addrGroup_ = GeneratedMessageLite.emptyProtobufList();
    private boolean enableIpv6HappyEyeballs_;
    private String password_ = "";
    private String username_ = "";

    private DSL$ProxyConfiguration() {
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(DSL$ProxyConfiguration.class, DEFAULT_INSTANCE);
    }

    public static DSL$ProxyConfiguration getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final void setUsername(String value) {
        value.getClass();
        this.username_ = value;
    }

    private void setUsernameBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.username_ = value.w();
    }

    private void clearUsername() {
        this.username_ = getDefaultInstance().getUsername();
    }

    public final void setPassword(String value) {
        value.getClass();
        this.password_ = value;
    }

    private void setPasswordBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.password_ = value.w();
    }

    private void clearPassword() {
        this.password_ = getDefaultInstance().getPassword();
    }

    private void ensureAddrGroupIsMutable() {
        Internal.ProtobufList<DSL$SockaddrIn> list = this.addrGroup_;
        if (!list.n()) {
            this.addrGroup_ = GeneratedMessageLite.mutableCopy(list);
        }
    }

    private void setAddrGroup(int index, DSL$SockaddrIn value) {
        value.getClass();
        ensureAddrGroupIsMutable();
        this.addrGroup_.set(index, value);
    }

    public final void addAddrGroup(DSL$SockaddrIn value) {
        value.getClass();
        ensureAddrGroupIsMutable();
        this.addrGroup_.add(value);
    }

    private void addAddrGroup(int index, DSL$SockaddrIn value) {
        value.getClass();
        ensureAddrGroupIsMutable();
        this.addrGroup_.add(index, value);
    }

    private void addAllAddrGroup(Iterable<? extends DSL$SockaddrIn> values) {
        ensureAddrGroupIsMutable();
        AbstractMessageLite.addAll(values, this.addrGroup_);
    }

    private void clearAddrGroup() {
        this.addrGroup_ = GeneratedMessageLite.emptyProtobufList();
    }

    private void removeAddrGroup(int index) {
        ensureAddrGroupIsMutable();
        this.addrGroup_.remove(index);
    }

    public final void setEnableIpv6HappyEyeballs(boolean value) {
        this.enableIpv6HappyEyeballs_ = value;
    }

    private void clearEnableIpv6HappyEyeballs() {
        this.enableIpv6HappyEyeballs_ = false;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(DSL$ProxyConfiguration proxyConfiguration) {
        return DEFAULT_INSTANCE.createBuilder(proxyConfiguration);
    }

    public static DSL$ProxyConfiguration parseDelimitedFrom(InputStream input) {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static DSL$ProxyConfiguration parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static DSL$ProxyConfiguration parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static DSL$ProxyConfiguration parseFrom(ByteString data) {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static DSL$ProxyConfiguration parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static DSL$ProxyConfiguration parseFrom(byte[] data) {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static DSL$ProxyConfiguration parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static DSL$ProxyConfiguration parseFrom(InputStream input) {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static DSL$ProxyConfiguration parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static DSL$ProxyConfiguration parseFrom(ByteBuffer data) {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static DSL$ProxyConfiguration parseFrom(CodedInputStream input) {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static DSL$ProxyConfiguration parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Parser<DSL$ProxyConfiguration> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method.ordinal()) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                Object[] objects = new Object[]{"username_", "password_", "addrGroup_", DSL$SockaddrIn.class, "enableIpv6HappyEyeballs_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0001\u0000\u0001\u0208\u0002\u0208\u0003\u001b\u0004\u0007", objects);
            case 3:
                return new DSL$ProxyConfiguration();
            case 4:
                return new Builder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser<DSL$ProxyConfiguration> parser = PARSER;
                if (parser == null) {
                    synchronized (DSL$ProxyConfiguration.class) {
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

    public String getUsername() {
        return this.username_;
    }

    public ByteString getUsernameBytes() {
        return ByteString.g(this.username_);
    }

    public String getPassword() {
        return this.password_;
    }

    public ByteString getPasswordBytes() {
        return ByteString.g(this.password_);
    }

    public List<DSL$SockaddrIn> getAddrGroupList() {
        return this.addrGroup_;
    }

    public List<? extends DSLOrBuilders.SockaddrInOrBuilder> getAddrGroupOrBuilderList() {
        return this.addrGroup_;
    }

    public int getAddrGroupCount() {
        return this.addrGroup_.size();
    }

    public DSL$SockaddrIn getAddrGroup(int index) {
        return this.addrGroup_.get(index);
    }

    public DSLOrBuilders.SockaddrInOrBuilder getAddrGroupOrBuilder(int index) {
        return this.addrGroup_.get(index);
    }

    public boolean getEnableIpv6HappyEyeballs() {
        return this.enableIpv6HappyEyeballs_;
    }

    public static final class Builder extends GeneratedMessageLite.Builder<DSL$ProxyConfiguration, Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(DSL$ProxyConfiguration.DEFAULT_INSTANCE);
        }
    }
}
