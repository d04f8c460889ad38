package com.sybetro.vpn;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class DSL$TProxyTrafficIdentifyRule extends GeneratedMessageLite<DSL$TProxyTrafficIdentifyRule, DSL$TProxyTrafficIdentifyRule.TProxyTrafficIdentifyRuleBuilder> implements MessageLiteOrBuilder {
    public static final int BYTES_FIELD_NUMBER = 3;
    public static final int COMBINE_FIELD_NUMBER = 4;
    private static final DSL$TProxyTrafficIdentifyRule DEFAULT_INSTANCE;
    public static final int INTERVAL_FIELD_NUMBER = 1;
    public static final int PACKETS_FIELD_NUMBER = 2;
    private static volatile Parser<DSL$TProxyTrafficIdentifyRule> PARSER = null;
    public static final int PORTRANGES_FIELD_NUMBER = 5;
    private long bytes_;
    private int combine_;
    private int interval_;
    private int packets_;
    private Internal.ProtobufList<PortRange> portRanges_ = GeneratedMessageLite.emptyProtobufList();

    public interface PortRangeOrBuilder extends MessageLiteOrBuilder {
    }

    private DSL$TProxyTrafficIdentifyRule() {
    }

    private void setInterval(int i) {
        this.interval_ = i;
    }

    private void setPackets(int i) {
        this.packets_ = i;
    }

    private void setBytes(long j) {
        this.bytes_ = j;
    }

    private void setCombine(int i) {
        this.combine_ = i;
    }

    public List<PortRange> getPortRangesList() {
        return this.portRanges_;
    }

    public List<? extends PortRangeOrBuilder> getPortRangesOrBuilderList() {
        return this.portRanges_;
    }

    public int getPortRangesCount() {
        return this.portRanges_.size();
    }

    public PortRange getPortRanges(int i) {
        return (PortRange) this.portRanges_.get(i);
    }

    public PortRangeOrBuilder getPortRangesOrBuilder(int i) {
        return (PortRangeOrBuilder) this.portRanges_.get(i);
    }

    private void ensurePortRangesIsMutable() {
        if (!this.portRanges_.isModifiable()) {
            this.portRanges_ = GeneratedMessageLite.mutableCopy(this.portRanges_);
        }
    }

    private void setPortRanges(int i, PortRange portRange) {
        portRange.getClass();
        ensurePortRangesIsMutable();
        this.portRanges_.set(i, portRange);
    }

    private void addPortRanges(PortRange portRange) {
        portRange.getClass();
        ensurePortRangesIsMutable();
        this.portRanges_.add(portRange);
    }

    private void addPortRanges(int i, PortRange portRange) {
        portRange.getClass();
        ensurePortRangesIsMutable();
        this.portRanges_.add(i, portRange);
    }

    private void addAllPortRanges(Iterable<? extends PortRange> iterable) {
        ensurePortRangesIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll((Iterable) iterable, this.portRanges_);
    }

    private void removePortRanges(int i) {
        ensurePortRangesIsMutable();
        this.portRanges_.remove(i);
    }

    private void clearInterval() {
        this.interval_ = 0;
    }

    private void clearPackets() {
        this.packets_ = 0;
    }

    private void clearBytes() {
        this.bytes_ = 0;
    }

    private void clearCombine() {
        this.combine_ = 0;
    }

    private void clearPortRanges() {
        this.portRanges_ = GeneratedMessageLite.emptyProtobufList();
    }

    public static DSL$TProxyTrafficIdentifyRule parseFrom(ByteBuffer byteBuffer) throws java.io.IOException {
        return (DSL$TProxyTrafficIdentifyRule) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static DSL$TProxyTrafficIdentifyRule parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return (DSL$TProxyTrafficIdentifyRule) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static DSL$TProxyTrafficIdentifyRule parseFrom(ByteString input) throws java.io.IOException {
        return (DSL$TProxyTrafficIdentifyRule) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static DSL$TProxyTrafficIdentifyRule parseFrom(ByteString input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return (DSL$TProxyTrafficIdentifyRule) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static DSL$TProxyTrafficIdentifyRule parseFrom(CodedInputStream input) throws java.io.IOException {
        return (DSL$TProxyTrafficIdentifyRule) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static DSL$TProxyTrafficIdentifyRule parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return (DSL$TProxyTrafficIdentifyRule) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static DSL$TProxyTrafficIdentifyRule parseFrom(byte[] data) throws java.io.IOException {
        return (DSL$TProxyTrafficIdentifyRule) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static DSL$TProxyTrafficIdentifyRule parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return (DSL$TProxyTrafficIdentifyRule) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static DSL$TProxyTrafficIdentifyRule parseFrom(InputStream inputStream) throws java.io.IOException {
        return (DSL$TProxyTrafficIdentifyRule) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static DSL$TProxyTrafficIdentifyRule parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return (DSL$TProxyTrafficIdentifyRule) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static DSL$TProxyTrafficIdentifyRule parseDelimitedFrom(InputStream inputStream) throws java.io.IOException {
        return (DSL$TProxyTrafficIdentifyRule) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static DSL$TProxyTrafficIdentifyRule parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return (DSL$TProxyTrafficIdentifyRule) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static TProxyTrafficIdentifyRuleBuilder newBuilder() {
        return (TProxyTrafficIdentifyRuleBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static TProxyTrafficIdentifyRuleBuilder newBuilder(DSL$TProxyTrafficIdentifyRule rule) {
        return (TProxyTrafficIdentifyRuleBuilder) DEFAULT_INSTANCE.createBuilder(rule);
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object argument, Object otherArgument) {
        switch (method.ordinal()) {
            case 3: // new mutable instance
                return new DSL$TProxyTrafficIdentifyRule();
            case 4: // new builder
                return new TProxyTrafficIdentifyRuleBuilder();
            case 2: // message schema info
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0001\u0000\u0001\u000b\u0002\u000b\u0003\u0003\u0004\u000b\u0005\u001b", new Object[]{"interval_", "packets_", "bytes_", "combine_", "portRanges_", PortRange.class});
            case 5: // default instance
                return DEFAULT_INSTANCE;
            case 6: // lazily created parser
                Parser<DSL$TProxyTrafficIdentifyRule> parser = PARSER;
                if (parser == null) {
                    synchronized (DSL$TProxyTrafficIdentifyRule.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case 0: // memoized is-initialized state
                return Byte.valueOf((byte) 1);
            case 1: // store memoized is-initialized state
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    static {
        DSL$TProxyTrafficIdentifyRule instance = new DSL$TProxyTrafficIdentifyRule();
        DEFAULT_INSTANCE = instance;
        GeneratedMessageLite.registerDefaultInstance(DSL$TProxyTrafficIdentifyRule.class, instance);
    }

    public static DSL$TProxyTrafficIdentifyRule getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    // Accessor used by the builder's constructor.
    public static DSL$TProxyTrafficIdentifyRule defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<DSL$TProxyTrafficIdentifyRule> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public int getInterval() {
        return this.interval_;
    }

    public int getPackets() {
        return this.packets_;
    }

    public long getBytes() {
        return this.bytes_;
    }

    public int getCombine() {
        return this.combine_;
    }

    public static final class TProxyTrafficIdentifyRuleBuilder extends GeneratedMessageLite.Builder<DSL$TProxyTrafficIdentifyRule, TProxyTrafficIdentifyRuleBuilder> implements MessageLiteOrBuilder {
        public TProxyTrafficIdentifyRuleBuilder() {
            super(DSL$TProxyTrafficIdentifyRule.defaultInstance());
        }
        public TProxyTrafficIdentifyRuleBuilder setInterval(int i) {
            copyOnWrite();
            instance.setInterval(i);
            return this;
        }

        public TProxyTrafficIdentifyRuleBuilder setPackets(int i) {
            copyOnWrite();
            instance.setPackets(i);
            return this;
        }

        public TProxyTrafficIdentifyRuleBuilder setBytes(long j) {
            copyOnWrite();
            instance.setBytes(j);
            return this;
        }

        public TProxyTrafficIdentifyRuleBuilder setCombine(int i) {
            copyOnWrite();
            instance.setCombine(i);
            return this;
        }

        public List<PortRange> getPortRangesList() {
            return instance.getPortRangesList();
        }

        public List<? extends PortRangeOrBuilder> getPortRangesOrBuilderList() {
            return instance.getPortRangesOrBuilderList();
        }

        public int getPortRangesCount() {
            return instance.getPortRangesCount();
        }

        public PortRange getPortRanges(int i) {
            return instance.getPortRanges(i);
        }

        public PortRangeOrBuilder getPortRangesOrBuilder(int i) {
            return instance.getPortRangesOrBuilder(i);
        }

        public TProxyTrafficIdentifyRuleBuilder setPortRanges(int i, PortRange portRange) {
            copyOnWrite();
            instance.setPortRanges(i, portRange);
            return this;
        }

        public TProxyTrafficIdentifyRuleBuilder addPortRanges(PortRange portRange) {
            copyOnWrite();
            instance.addPortRanges(portRange);
            return this;
        }

        public TProxyTrafficIdentifyRuleBuilder addPortRanges(int i, PortRange portRange) {
            copyOnWrite();
            instance.addPortRanges(i, portRange);
            return this;
        }

        public TProxyTrafficIdentifyRuleBuilder addAllPortRanges(Iterable<? extends PortRange> iterable) {
            copyOnWrite();
            instance.addAllPortRanges(iterable);
            return this;
        }

        public TProxyTrafficIdentifyRuleBuilder removePortRanges(int i) {
            copyOnWrite();
            instance.removePortRanges(i);
            return this;
        }

        public TProxyTrafficIdentifyRuleBuilder clearInterval() {
            copyOnWrite();
            instance.clearInterval();
            return this;
        }

        public TProxyTrafficIdentifyRuleBuilder clearPackets() {
            copyOnWrite();
            instance.clearPackets();
            return this;
        }

        public TProxyTrafficIdentifyRuleBuilder clearBytes() {
            copyOnWrite();
            instance.clearBytes();
            return this;
        }

        public TProxyTrafficIdentifyRuleBuilder clearCombine() {
            copyOnWrite();
            instance.clearCombine();
            return this;
        }

        public TProxyTrafficIdentifyRuleBuilder clearPortRanges() {
            copyOnWrite();
            instance.clearPortRanges();
            return this;
        }

        public int getInterval() {
            return instance.getInterval();
        }

        public int getPackets() {
            return instance.getPackets();
        }

        public long getBytes() {
            return instance.getBytes();
        }

        public int getCombine() {
            return instance.getCombine();
        }
    }

    public static final class PortRange extends GeneratedMessageLite<PortRange, PortRange.PortRangeBuilder> implements PortRangeOrBuilder {
        public static final int EDGE_FIELD_NUMBER = 1;
        private static final PortRange DEFAULT_INSTANCE;
        private static volatile Parser<PortRange> PARSER = null;
        private int edgeMemoizedSerializedSize = -1;
        private Internal.IntList edge_ = GeneratedMessageLite.emptyIntList();

        private PortRange() {
        }

        public List<Integer> getEdgeList() {
            return this.edge_;
        }

        public int getEdgeCount() {
            return this.edge_.size();
        }

        public int getEdge(int i) {
            return ((Internal.IntList) this.edge_).getInt(i);
        }

        private void ensureEdgeIsMutable() {
            Internal.IntList edge = this.edge_;
            if (!((Internal.ProtobufList<?>) edge).isModifiable()) {
                this.edge_ = GeneratedMessageLite.mutableCopy(edge);
            }
        }

        private void setEdge(int i, int i2) {
            ensureEdgeIsMutable();
            ((Internal.IntList) this.edge_).setInt(i, i2);
        }

        private void addEdge(int i) {
            ensureEdgeIsMutable();
            ((Internal.IntList) this.edge_).addInt(i);
        }

        private void addAllEdge(Iterable<? extends Integer> iterable) {
            ensureEdgeIsMutable();
            com.google.protobuf.AbstractMessageLite.addAll((Iterable) iterable, this.edge_);
        }

        private void clearEdge() {
            this.edge_ = GeneratedMessageLite.emptyIntList();
        }

        public static PortRange parseFrom(ByteBuffer byteBuffer) throws java.io.IOException {
            return (PortRange) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
        }

        public static PortRange parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
            return (PortRange) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
        }

        public static PortRange parseFrom(ByteString input) throws java.io.IOException {
            return (PortRange) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static PortRange parseFrom(ByteString input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
            return (PortRange) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static PortRange parseFrom(CodedInputStream input) throws java.io.IOException {
            return (PortRange) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static PortRange parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
            return (PortRange) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static PortRange parseFrom(byte[] data) throws java.io.IOException {
            return (PortRange) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static PortRange parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
            return (PortRange) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PortRange parseFrom(InputStream inputStream) throws java.io.IOException {
            return (PortRange) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static PortRange parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
            return (PortRange) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
        }

        public static PortRange parseDelimitedFrom(InputStream inputStream) throws java.io.IOException {
            return (PortRange) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static PortRange parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
            return (PortRange) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
        }

        public static PortRangeBuilder newBuilder() {
            return (PortRangeBuilder) DEFAULT_INSTANCE.createBuilder();
        }

        public static PortRangeBuilder newBuilder(PortRange portRange) {
            return (PortRangeBuilder) DEFAULT_INSTANCE.createBuilder(portRange);
        }

        @Override
        public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object argument, Object otherArgument) {
            switch (method.ordinal()) {
                case 3: // new mutable instance
                    return new PortRange();
                case 4: // new builder
                    return new PortRangeBuilder();
                case 2: // message schema info
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0001\u0000\u0001+", new Object[]{"edge_"});
                case 5: // default instance
                    return DEFAULT_INSTANCE;
                case 6: // lazily created parser
                    Parser<PortRange> parser = PARSER;
                    if (parser == null) {
                        synchronized (PortRange.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                case 0: // memoized is-initialized state
                    return Byte.valueOf((byte) 1);
                case 1: // store memoized is-initialized state
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        static {
            PortRange portRange = new PortRange();
            DEFAULT_INSTANCE = portRange;
            GeneratedMessageLite.registerDefaultInstance(PortRange.class, portRange);
        }

        public static PortRange getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        // Accessor used by the builder's constructor.
        public static PortRange defaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<PortRange> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static final class PortRangeBuilder extends GeneratedMessageLite.Builder<PortRange, PortRangeBuilder> implements PortRangeOrBuilder {
            public PortRangeBuilder() {
                super(PortRange.defaultInstance());
            }

            public PortRangeBuilder addAllEdge(Iterable<? extends Integer> iterable) {
                copyOnWrite();
                instance.addAllEdge(iterable);
                return this;
            }
        }

        public static void addAllEdgesTo(PortRange portRange, List list) {
            portRange.addAllEdge(list);
        }
    }

    public static void addPortRangeTo(DSL$TProxyTrafficIdentifyRule rule, PortRange portRange) {
        rule.addPortRanges(portRange);
    }

    public static void setIntervalOf(DSL$TProxyTrafficIdentifyRule rule, int i) {
        rule.setInterval(i);
    }

    public static void setPacketsOf(DSL$TProxyTrafficIdentifyRule rule, int i) {
        rule.setPackets(i);
    }

    public static void setBytesOf(DSL$TProxyTrafficIdentifyRule rule, long j) {
        rule.setBytes(j);
    }

    public static void setCombineOf(DSL$TProxyTrafficIdentifyRule rule, int i) {
        rule.setCombine(i);
    }
}
