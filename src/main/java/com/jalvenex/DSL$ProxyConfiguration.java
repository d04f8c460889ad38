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
        this.username_ = value.toStringUtf8();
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
        this.password_ = value.toStringUtf8();
    }

    private void clearPassword() {
        this.password_ = getDefaultInstance().getPassword();
    }

    private void ensureAddrGroupIsMutable() {
        Internal.ProtobufList<DSL$SockaddrIn> list = this.addrGroup_;
        if (!list.isModifiable()) {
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

    public static DSL$ProxyConfiguration parseDelimitedFrom(InputStream input) throws java.io.IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static DSL$ProxyConfiguration parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static DSL$ProxyConfiguration parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static DSL$ProxyConfiguration parseFrom(ByteString data) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static DSL$ProxyConfiguration parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static DSL$ProxyConfiguration parseFrom(byte[] data) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static DSL$ProxyConfiguration parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static DSL$ProxyConfiguration parseFrom(InputStream input) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static DSL$ProxyConfiguration parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static DSL$ProxyConfiguration parseFrom(ByteBuffer data) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static DSL$ProxyConfiguration parseFrom(CodedInputStream input) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static DSL$ProxyConfiguration parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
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
        return ByteString.copyFromUtf8(this.username_);
    }

    public String getPassword() {
        return this.password_;
    }

    public ByteString getPasswordBytes() {
        return ByteString.copyFromUtf8(this.password_);
    }

    public List<DSL$SockaddrIn> getAddrGroupList() {
        return this.addrGroup_;
    }

    public List<? extends MessageLiteOrBuilder> getAddrGroupOrBuilderList() {
        return this.addrGroup_;
    }

    public int getAddrGroupCount() {
        return this.addrGroup_.size();
    }

    public DSL$SockaddrIn getAddrGroup(int index) {
        return this.addrGroup_.get(index);
    }

    public MessageLiteOrBuilder getAddrGroupOrBuilder(int index) {
        return this.addrGroup_.get(index);
    }

    public boolean getEnableIpv6HappyEyeballs() {
        return this.enableIpv6HappyEyeballs_;
    }

    public static final class Builder extends GeneratedMessageLite.Builder<DSL$ProxyConfiguration, Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(DSL$ProxyConfiguration.DEFAULT_INSTANCE);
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

        public Builder clearUsername() {
            copyOnWrite();
            instance.clearUsername();
            return this;
        }

        public Builder setPassword(String value) {
            copyOnWrite();
            instance.setPassword(value);
            return this;
        }

        public Builder setPasswordBytes(ByteString value) {
            copyOnWrite();
            instance.setPasswordBytes(value);
            return this;
        }

        public Builder clearPassword() {
            copyOnWrite();
            instance.clearPassword();
            return this;
        }

        public Builder setAddrGroup(int index, DSL$SockaddrIn value) {
            copyOnWrite();
            instance.setAddrGroup(index, value);
            return this;
        }

        public Builder addAddrGroup(DSL$SockaddrIn value) {
            copyOnWrite();
            instance.addAddrGroup(value);
            return this;
        }

        public Builder addAddrGroup(int index, DSL$SockaddrIn value) {
            copyOnWrite();
            instance.addAddrGroup(index, value);
            return this;
        }

        public Builder addAllAddrGroup(Iterable<? extends DSL$SockaddrIn> values) {
            copyOnWrite();
            instance.addAllAddrGroup(values);
            return this;
        }

        public Builder clearAddrGroup() {
            copyOnWrite();
            instance.clearAddrGroup();
            return this;
        }

        public Builder removeAddrGroup(int index) {
            copyOnWrite();
            instance.removeAddrGroup(index);
            return this;
        }

        public Builder setEnableIpv6HappyEyeballs(boolean value) {
            copyOnWrite();
            instance.setEnableIpv6HappyEyeballs(value);
            return this;
        }

        public Builder clearEnableIpv6HappyEyeballs() {
            copyOnWrite();
            instance.clearEnableIpv6HappyEyeballs();
            return this;
        }

        public String getUsername() {
            return instance.getUsername();
        }

        public ByteString getUsernameBytes() {
            return instance.getUsernameBytes();
        }

        public String getPassword() {
            return instance.getPassword();
        }

        public ByteString getPasswordBytes() {
            return instance.getPasswordBytes();
        }

        public List<? extends MessageLiteOrBuilder> getAddrGroupOrBuilderList() {
            return instance.getAddrGroupOrBuilderList();
        }

        public int getAddrGroupCount() {
            return instance.getAddrGroupCount();
        }

        public MessageLiteOrBuilder getAddrGroupOrBuilder(int index) {
            return instance.getAddrGroupOrBuilder(index);
        }

        public boolean getEnableIpv6HappyEyeballs() {
            return instance.getEnableIpv6HappyEyeballs();
        }
        public List<DSL$SockaddrIn> getAddrGroupList() {
            return instance.getAddrGroupList();
        }

        public DSL$SockaddrIn getAddrGroup(int index) {
            return instance.getAddrGroup(index);
        }
    }
}
