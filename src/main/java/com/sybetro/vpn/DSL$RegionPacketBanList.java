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

public final class DSL$RegionPacketBanList extends GeneratedMessageLite<DSL$RegionPacketBanList, DSL$RegionPacketBanList.PacketBanListBuilder> implements MessageLiteOrBuilder {
    private static final DSL$RegionPacketBanList DEFAULT_INSTANCE;
    private static volatile Parser<DSL$RegionPacketBanList> PARSER;
    public static final int PACKET_BAN_LIST_FIELD_NUMBER = 1;
    private Internal.ProtobufList<DSL$RegionPacket> packetBanList_ = GeneratedMessageLite.emptyProtobufList();

    static {
        DEFAULT_INSTANCE = new DSL$RegionPacketBanList();
        GeneratedMessageLite.registerDefaultInstance(DSL$RegionPacketBanList.class, DEFAULT_INSTANCE);
    }

    private DSL$RegionPacketBanList() {
    }

    private void addAllPacketBanList(Iterable<? extends DSL$RegionPacket> iterable) {
        ensurePacketBanListIsMutable();
        AbstractMessageLite.addAll(iterable, this.packetBanList_);
    }

    private void addPacketBanList(DSL$RegionPacket region_packet) {
        region_packet.getClass();
        ensurePacketBanListIsMutable();
        this.packetBanList_.add(region_packet);
    }

    private void addPacketBanList(int i, DSL$RegionPacket region_packet) {
        region_packet.getClass();
        ensurePacketBanListIsMutable();
        this.packetBanList_.add(i, region_packet);
    }

    private void clearPacketBanList() {
        this.packetBanList_ = GeneratedMessageLite.emptyProtobufList();
    }

    private void ensurePacketBanListIsMutable() {
        Internal.ProtobufList protobufList = this.packetBanList_;
        if (!protobufList.isModifiable()) {
            this.packetBanList_ = GeneratedMessageLite.mutableCopy(protobufList);
        }

    }

    public static DSL$RegionPacketBanList getDefaultInstance() {
        return DSL$RegionPacketBanList.DEFAULT_INSTANCE;
    }

    // Static access to the private adder for callers outside this class.
    public static void addPacket(DSL$RegionPacketBanList dsl_regionpacketbanlist, DSL$RegionPacket region_packet) {
        dsl_regionpacketbanlist.addPacketBanList(region_packet);
    }

    public static DSL$RegionPacketBanList defaultBanList() {
        return DSL$RegionPacketBanList.DEFAULT_INSTANCE;
    }

    public static DSL$RegionPacketBanList.PacketBanListBuilder newBuilder() {
        return (DSL$RegionPacketBanList.PacketBanListBuilder) DSL$RegionPacketBanList.DEFAULT_INSTANCE.createBuilder();
    }

    public static DSL$RegionPacketBanList.PacketBanListBuilder newBuilder(DSL$RegionPacketBanList dsl_regionpacketbanlist) {
        return (DSL$RegionPacketBanList.PacketBanListBuilder) DSL$RegionPacketBanList.DEFAULT_INSTANCE.createBuilder(dsl_regionpacketbanlist);
    }

    public static DSL$RegionPacketBanList parseDelimitedFrom(InputStream inputstream) throws java.io.IOException {
        return (DSL$RegionPacketBanList) GeneratedMessageLite.parseDelimitedFrom(DSL$RegionPacketBanList.DEFAULT_INSTANCE, inputstream);
    }

    public static DSL$RegionPacketBanList parseDelimitedFrom(InputStream inputstream, ExtensionRegistryLite extensionregistrylite) throws java.io.IOException {
        return (DSL$RegionPacketBanList) GeneratedMessageLite.parseDelimitedFrom(DSL$RegionPacketBanList.DEFAULT_INSTANCE, inputstream, extensionregistrylite);
    }

    public static DSL$RegionPacketBanList parseFrom(ByteString bytestring) throws java.io.IOException {
        return (DSL$RegionPacketBanList) GeneratedMessageLite.parseFrom(DSL$RegionPacketBanList.DEFAULT_INSTANCE, bytestring);
    }

    public static DSL$RegionPacketBanList parseFrom(ByteString bytestring, ExtensionRegistryLite extensionregistrylite) throws java.io.IOException {
        return (DSL$RegionPacketBanList) GeneratedMessageLite.parseFrom(DSL$RegionPacketBanList.DEFAULT_INSTANCE, bytestring, extensionregistrylite);
    }

    public static DSL$RegionPacketBanList parseFrom(ByteBuffer bytebuffer) throws java.io.IOException {
        return (DSL$RegionPacketBanList) GeneratedMessageLite.parseFrom(DSL$RegionPacketBanList.DEFAULT_INSTANCE, bytebuffer);
    }

    public static DSL$RegionPacketBanList parseFrom(ByteBuffer bytebuffer, ExtensionRegistryLite extensionregistrylite) throws java.io.IOException {
        return (DSL$RegionPacketBanList) GeneratedMessageLite.parseFrom(DSL$RegionPacketBanList.DEFAULT_INSTANCE, bytebuffer, extensionregistrylite);
    }

    public static DSL$RegionPacketBanList parseFrom(CodedInputStream codedinputstream) throws java.io.IOException {
        return (DSL$RegionPacketBanList) GeneratedMessageLite.parseFrom(DSL$RegionPacketBanList.DEFAULT_INSTANCE, codedinputstream);
    }

    public static DSL$RegionPacketBanList parseFrom(CodedInputStream codedinputstream, ExtensionRegistryLite extensionregistrylite) throws java.io.IOException {
        return (DSL$RegionPacketBanList) GeneratedMessageLite.parseFrom(DSL$RegionPacketBanList.DEFAULT_INSTANCE, codedinputstream, extensionregistrylite);
    }

    public static DSL$RegionPacketBanList parseFrom(InputStream inputstream) throws java.io.IOException {
        return (DSL$RegionPacketBanList) GeneratedMessageLite.parseFrom(DSL$RegionPacketBanList.DEFAULT_INSTANCE, inputstream);
    }

    public static DSL$RegionPacketBanList parseFrom(InputStream inputstream, ExtensionRegistryLite extensionregistrylite) throws java.io.IOException {
        return (DSL$RegionPacketBanList) GeneratedMessageLite.parseFrom(DSL$RegionPacketBanList.DEFAULT_INSTANCE, inputstream, extensionregistrylite);
    }

    public static DSL$RegionPacketBanList parseFrom(byte[] abyte) throws java.io.IOException {
        return (DSL$RegionPacketBanList) GeneratedMessageLite.parseFrom(DSL$RegionPacketBanList.DEFAULT_INSTANCE, abyte);
    }

    public static DSL$RegionPacketBanList parseFrom(byte[] abyte, ExtensionRegistryLite extensionregistrylite) throws java.io.IOException {
        return (DSL$RegionPacketBanList) GeneratedMessageLite.parseFrom(DSL$RegionPacketBanList.DEFAULT_INSTANCE, abyte, extensionregistrylite);
    }

    public static Parser<DSL$RegionPacketBanList> parser() {
        return DSL$RegionPacketBanList.DEFAULT_INSTANCE.getParserForType();
    }

    private void removePacketBanList(int i) {
        ensurePacketBanListIsMutable();
        this.packetBanList_.remove(i);
    }

    private void setPacketBanList(int i, DSL$RegionPacket region_packet) {
        region_packet.getClass();
        ensurePacketBanListIsMutable();
        this.packetBanList_.set(i, region_packet);
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke generatedmessagelite_methodtoinvoke, Object object, Object object1) {
        switch (generatedmessagelite_methodtoinvoke.ordinal()) {
            default:
                throw new UnsupportedOperationException();
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                Object[] aobject = new Object[]{"packetBanList_", DSL$RegionPacket.class};

                return GeneratedMessageLite.newMessageInfo(DSL$RegionPacketBanList.DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0001\u0000\u0001\u001b", aobject);
            case 3:
                return new DSL$RegionPacketBanList();
            case 4:
                return new DSL$RegionPacketBanList.PacketBanListBuilder();
            case 5:
                return DSL$RegionPacketBanList.DEFAULT_INSTANCE;
            case 6:
                Parser parser = DSL$RegionPacketBanList.PARSER;

                if (parser == null) {
                    synchronized (DSL$RegionPacketBanList.class) {
                        parser = DSL$RegionPacketBanList.PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DSL$RegionPacketBanList.DEFAULT_INSTANCE);
                            DSL$RegionPacketBanList.PARSER = parser;
                        }

                        return parser;
                    }
                }

                return parser;
        }
    }

    public DSL$RegionPacket getPacketBanList(int i) {
        return (DSL$RegionPacket) this.packetBanList_.get(i);
    }

    public int getPacketBanListCount() {
        return this.packetBanList_.size();
    }

    public List<DSL$RegionPacket> getPacketBanListList() {
        return this.packetBanList_;
    }

    public MessageLiteOrBuilder getPacketBanListOrBuilder(int i) {
        return (MessageLiteOrBuilder) this.packetBanList_.get(i);
    }

    public List<? extends MessageLiteOrBuilder> getPacketBanListOrBuilderList() {
        return this.packetBanList_;
    }

    public static final class PacketBanListBuilder extends Builder<DSL$RegionPacketBanList, DSL$RegionPacketBanList.PacketBanListBuilder> implements MessageLiteOrBuilder {

        public PacketBanListBuilder() {
            super(DSL$RegionPacketBanList.defaultBanList());
        }
        public PacketBanListBuilder addAllPacketBanList(Iterable<? extends DSL$RegionPacket> iterable) {
            copyOnWrite();
            instance.addAllPacketBanList(iterable);
            return this;
        }

        public PacketBanListBuilder addPacketBanList(DSL$RegionPacket region_packet) {
            copyOnWrite();
            instance.addPacketBanList(region_packet);
            return this;
        }

        public PacketBanListBuilder addPacketBanList(int i, DSL$RegionPacket region_packet) {
            copyOnWrite();
            instance.addPacketBanList(i, region_packet);
            return this;
        }

        public PacketBanListBuilder clearPacketBanList() {
            copyOnWrite();
            instance.clearPacketBanList();
            return this;
        }

        public PacketBanListBuilder removePacketBanList(int i) {
            copyOnWrite();
            instance.removePacketBanList(i);
            return this;
        }

        public PacketBanListBuilder setPacketBanList(int i, DSL$RegionPacket region_packet) {
            copyOnWrite();
            instance.setPacketBanList(i, region_packet);
            return this;
        }

        public DSL$RegionPacket getPacketBanList(int i) {
            return instance.getPacketBanList(i);
        }

        public int getPacketBanListCount() {
            return instance.getPacketBanListCount();
        }

        public List<DSL$RegionPacket> getPacketBanListList() {
            return instance.getPacketBanListList();
        }

        public MessageLiteOrBuilder getPacketBanListOrBuilder(int i) {
            return instance.getPacketBanListOrBuilder(i);
        }

        public List<? extends MessageLiteOrBuilder> getPacketBanListOrBuilderList() {
            return instance.getPacketBanListOrBuilderList();
        }
    }
}
