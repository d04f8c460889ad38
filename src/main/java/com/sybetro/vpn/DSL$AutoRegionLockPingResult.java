package com.sybetro.vpn;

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
import java.util.Objects;

public final class DSL$AutoRegionLockPingResult extends GeneratedMessageLite<DSL$AutoRegionLockPingResult, DSL$AutoRegionLockPingResult.Builder> implements MessageLiteOrBuilder {
    private static final DSL$AutoRegionLockPingResult DEFAULT_INSTANCE;
    private static volatile Parser<DSL$AutoRegionLockPingResult> PARSER = null;
    public static final int PING_IPS_FIELD_NUMBER = 1;
    public static final int RTTS_FIELD_NUMBER = 2;
    private int rttsMemoizedSerializedSize = -1;
    private Internal.ProtobufList<String> pingIps_ = GeneratedMessageLite.emptyProtobufList();
    private Internal.IntList rtts_ = GeneratedMessageLite.emptyIntList();

    private DSL$AutoRegionLockPingResult() {
    }

    public static DSL$AutoRegionLockPingResult defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void addAllPingIps(Iterable<String> iterable) {
        ensurePingIpsIsMutable();
        AbstractMessageLite.addAll(iterable, this.pingIps_);
    }

    private void addAllRtts(Iterable<? extends Integer> iterable) {
        ensureRttsIsMutable();
        AbstractMessageLite.addAll(iterable, this.rtts_);
    }

    private void addPingIps(String str) {
        Objects.requireNonNull(str);
        ensurePingIpsIsMutable();
        this.pingIps_.add(str);
    }

    private void addPingIpsBytes(ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        ensurePingIpsIsMutable();
        this.pingIps_.add(byteString.toStringUtf8());
    }

    private void addRtts(int i) {
        ensureRttsIsMutable();
        ((Internal.IntList) this.rtts_).addInt(i);
    }

    private void clearPingIps() {
        this.pingIps_ = GeneratedMessageLite.emptyProtobufList();
    }

    private void clearRtts() {
        this.rtts_ = GeneratedMessageLite.emptyIntList();
    }

    private void ensurePingIpsIsMutable() {
        Internal.ProtobufList<String> pingIps = this.pingIps_;
        if (pingIps.isModifiable()) {
            return;
        }
        this.pingIps_ = GeneratedMessageLite.mutableCopy(pingIps);
    }

    private void ensureRttsIsMutable() {
        Internal.IntList rtts = this.rtts_;
        if (((Internal.ProtobufList<?>) rtts).isModifiable()) {
            return;
        }
        this.rtts_ = GeneratedMessageLite.mutableCopy(rtts);
    }

    public static DSL$AutoRegionLockPingResult getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static DSL$AutoRegionLockPingResult parseDelimitedFrom(InputStream inputStream) throws java.io.IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static DSL$AutoRegionLockPingResult parseFrom(ByteBuffer byteBuffer) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Parser<DSL$AutoRegionLockPingResult> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setPingIps(int i, String str) {
        Objects.requireNonNull(str);
        ensurePingIpsIsMutable();
        this.pingIps_.set(i, str);
    }

    private void setRtts(int i, int value) {
        ensureRttsIsMutable();
        ((Internal.IntList) this.rtts_).setInt(i, value);
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method.ordinal()) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0002\u0000\u0001\u021a\u0002'", new Object[]{"pingIps_", "rtts_"});
            case 3:
                return new DSL$AutoRegionLockPingResult();
            case 4:
                return new Builder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser<DSL$AutoRegionLockPingResult> parser = PARSER;
                if (parser == null) {
                    synchronized (DSL$AutoRegionLockPingResult.class) {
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

    public String getPingIps(int i) {
        return this.pingIps_.get(i);
    }

    public ByteString getPingIpsBytes(int i) {
        return ByteString.copyFromUtf8(this.pingIps_.get(i));
    }

    public int getPingIpsCount() {
        return this.pingIps_.size();
    }

    public List<String> getPingIpsList() {
        return this.pingIps_;
    }

    public int getRtts(int i) {
        return ((Internal.IntList) this.rtts_).getInt(i);
    }

    public int getRttsCount() {
        return ((Internal.IntList) this.rtts_).size();
    }

    public List<Integer> getRttsList() {
        return this.rtts_;
    }

    public static final class Builder extends GeneratedMessageLite.Builder<DSL$AutoRegionLockPingResult, Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(DSL$AutoRegionLockPingResult.DEFAULT_INSTANCE);
        }
        public Builder addAllPingIps(Iterable<String> iterable) {
            copyOnWrite();
            instance.addAllPingIps(iterable);
            return this;
        }

        public Builder addAllRtts(Iterable<? extends Integer> iterable) {
            copyOnWrite();
            instance.addAllRtts(iterable);
            return this;
        }

        public Builder addPingIps(String str) {
            copyOnWrite();
            instance.addPingIps(str);
            return this;
        }

        public Builder addPingIpsBytes(ByteString byteString) {
            copyOnWrite();
            instance.addPingIpsBytes(byteString);
            return this;
        }

        public Builder addRtts(int i) {
            copyOnWrite();
            instance.addRtts(i);
            return this;
        }

        public Builder clearPingIps() {
            copyOnWrite();
            instance.clearPingIps();
            return this;
        }

        public Builder clearRtts() {
            copyOnWrite();
            instance.clearRtts();
            return this;
        }

        public Builder setPingIps(int i, String str) {
            copyOnWrite();
            instance.setPingIps(i, str);
            return this;
        }

        public Builder setRtts(int i, int value) {
            copyOnWrite();
            instance.setRtts(i, value);
            return this;
        }

        public String getPingIps(int i) {
            return instance.getPingIps(i);
        }

        public ByteString getPingIpsBytes(int i) {
            return instance.getPingIpsBytes(i);
        }

        public int getPingIpsCount() {
            return instance.getPingIpsCount();
        }

        public List<String> getPingIpsList() {
            return instance.getPingIpsList();
        }

        public int getRtts(int i) {
            return instance.getRtts(i);
        }

        public int getRttsCount() {
            return instance.getRttsCount();
        }

        public List<Integer> getRttsList() {
            return instance.getRttsList();
        }
    }

    public static Builder newBuilder(DSL$AutoRegionLockPingResult result) {
        return DEFAULT_INSTANCE.createBuilder(result);
    }

    public static DSL$AutoRegionLockPingResult parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static DSL$AutoRegionLockPingResult parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static DSL$AutoRegionLockPingResult parseFrom(ByteString byteString) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static DSL$AutoRegionLockPingResult parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
    }

    public static DSL$AutoRegionLockPingResult parseFrom(byte[] data) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static DSL$AutoRegionLockPingResult parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static DSL$AutoRegionLockPingResult parseFrom(InputStream inputStream) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static DSL$AutoRegionLockPingResult parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static DSL$AutoRegionLockPingResult parseFrom(CodedInputStream input) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static DSL$AutoRegionLockPingResult parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    static {
        DSL$AutoRegionLockPingResult result = new DSL$AutoRegionLockPingResult();
        DEFAULT_INSTANCE = result;
        GeneratedMessageLite.registerDefaultInstance(DSL$AutoRegionLockPingResult.class, result);
    }
}
