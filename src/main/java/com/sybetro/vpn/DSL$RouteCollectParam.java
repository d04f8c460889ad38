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

public final class DSL$RouteCollectParam extends GeneratedMessageLite<DSL$RouteCollectParam, DSL$RouteCollectParam.RouteCollectParamBuilder> implements MessageLiteOrBuilder {
    public static final int DESTIPLIST_FIELD_NUMBER = 8;
    public static final int DESTIP_FIELD_NUMBER = 6;
    public static final int DESTPORTLIST_FIELD_NUMBER = 9;
    public static final int DESTPORT_FIELD_NUMBER = 7;
    private static final DSL$RouteCollectParam DEFAULT_INSTANCE;
    private static volatile Parser<DSL$RouteCollectParam> PARSER = null;
    public static final int PROTOCOL_FIELD_NUMBER = 11;
    public static final int PROXYIP_FIELD_NUMBER = 2;
    public static final int PROXYPORT_FIELD_NUMBER = 3;
    public static final int RXPACKETS_FIELD_NUMBER = 14;
    public static final int RXSIZE_FIELD_NUMBER = 12;
    public static final int SRCIP_FIELD_NUMBER = 4;
    public static final int SRCPORT_FIELD_NUMBER = 5;
    public static final int TXPACKETS_FIELD_NUMBER = 15;
    public static final int TXSIZE_FIELD_NUMBER = 13;
    public static final int UID_FIELD_NUMBER = 1;
    public static final int VERSION_FIELD_NUMBER = 10;
    private int destPort_;
    private Internal.ProtobufList<String> destIPList_ = GeneratedMessageLite.emptyProtobufList();
    private Internal.IntList destPortList_ = GeneratedMessageLite.emptyIntList();
    private int destPortListMemoizedSerializedSize = -1;
    private String destIP_ = "";

    private int protocol_;
    private String proxyIP_ = "";
    private int proxyPort_;

    private int rxPackets_;
    private int rxSize_;
    private String srcIP_ = "";
    private int srcPort_;
    private int txPackets_;
    private int txSize_;
    private int uid_;
    private int version_;

    static {
        DEFAULT_INSTANCE = new DSL$RouteCollectParam();
        GeneratedMessageLite.registerDefaultInstance(DSL$RouteCollectParam.class, DSL$RouteCollectParam.DEFAULT_INSTANCE);
    }

    private DSL$RouteCollectParam() {
    }

    public static DSL$RouteCollectParam defaultParam() {
        return DSL$RouteCollectParam.DEFAULT_INSTANCE;
    }

    private void addAllDestIPList(Iterable<String> iterable) {
        ensureDestIPListIsMutable();
        AbstractMessageLite.addAll(iterable, this.destIPList_);
    }

    private void addAllDestPortList(Iterable<? extends Integer> iterable) {
        ensureDestPortListIsMutable();
        AbstractMessageLite.addAll(iterable, this.destPortList_);
    }

    private void addDestIPList(String s) {
        s.getClass();
        this.ensureDestIPListIsMutable();
        this.destIPList_.add(s);
    }

    private void addDestIPListBytes(ByteString bytestring) {
        AbstractMessageLite.checkByteStringIsUtf8(bytestring);
        this.ensureDestIPListIsMutable();
        this.destIPList_.add(bytestring.toStringUtf8());
    }

    private void addDestPortList(int i) {
        this.ensureDestPortListIsMutable();
        ((Internal.IntList) destPortList_).addInt(i);
    }

    private void clearDestIP() {
        this.destIP_ = DSL$RouteCollectParam.getDefaultInstance().getDestIP();
    }

    private void clearDestIPList() {
        this.destIPList_ = GeneratedMessageLite.emptyProtobufList();
    }

    private void clearDestPort() {
        this.destPort_ = 0;
    }

    private void clearDestPortList() {
        this.destPortList_ = GeneratedMessageLite.emptyIntList();
    }

    private void clearProtocol() {
        this.protocol_ = 0;
    }

    private void clearProxyIP() {
        this.proxyIP_ = DSL$RouteCollectParam.getDefaultInstance().getProxyIP();
    }

    private void clearProxyPort() {
        this.proxyPort_ = 0;
    }

    private void clearRxPackets() {
        this.rxPackets_ = 0;
    }

    private void clearRxSize() {
        this.rxSize_ = 0;
    }

    private void clearSrcIP() {
        this.srcIP_ = DSL$RouteCollectParam.getDefaultInstance().getSrcIP();
    }

    private void clearSrcPort() {
        this.srcPort_ = 0;
    }

    private void clearTxPackets() {
        this.txPackets_ = 0;
    }

    private void clearTxSize() {
        this.txSize_ = 0;
    }

    private void clearUid() {
        this.uid_ = 0;
    }

    private void clearVersion() {
        this.version_ = 0;
    }

    private void ensureDestIPListIsMutable() {
        Internal.ProtobufList protobufList = this.destIPList_;

        if (!protobufList.isModifiable()) {
            this.destIPList_ = GeneratedMessageLite.mutableCopy(protobufList);
        }

    }

    private void ensureDestPortListIsMutable() {
        Internal.IntList intlist = this.destPortList_;

        if (!((Internal.ProtobufList<?>) intlist).isModifiable()) {
            this.destPortList_ = GeneratedMessageLite.mutableCopy(intlist);
        }

    }

    public static DSL$RouteCollectParam getDefaultInstance() {
        return DSL$RouteCollectParam.DEFAULT_INSTANCE;
    }

    public static DSL$RouteCollectParam.RouteCollectParamBuilder newBuilder() {
        return (DSL$RouteCollectParam.RouteCollectParamBuilder) DSL$RouteCollectParam.DEFAULT_INSTANCE.createBuilder();
    }

    public static DSL$RouteCollectParam.RouteCollectParamBuilder newBuilder(DSL$RouteCollectParam dsl_routecollectparam) {
        return (DSL$RouteCollectParam.RouteCollectParamBuilder) DSL$RouteCollectParam.DEFAULT_INSTANCE.createBuilder(dsl_routecollectparam);
    }

    public static DSL$RouteCollectParam parseDelimitedFrom(InputStream inputstream) throws java.io.IOException {
        return (DSL$RouteCollectParam) GeneratedMessageLite.parseDelimitedFrom(DSL$RouteCollectParam.DEFAULT_INSTANCE, inputstream);
    }

    public static DSL$RouteCollectParam parseDelimitedFrom(InputStream inputstream, ExtensionRegistryLite extensionregistrylite) throws java.io.IOException {
        return (DSL$RouteCollectParam) GeneratedMessageLite.parseDelimitedFrom(DSL$RouteCollectParam.DEFAULT_INSTANCE, inputstream, extensionregistrylite);
    }

    public static DSL$RouteCollectParam parseFrom(ByteString bytestring) throws java.io.IOException {
        return (DSL$RouteCollectParam) GeneratedMessageLite.parseFrom(DSL$RouteCollectParam.DEFAULT_INSTANCE, bytestring);
    }

    public static DSL$RouteCollectParam parseFrom(ByteString bytestring, ExtensionRegistryLite extensionregistrylite) throws java.io.IOException {
        return (DSL$RouteCollectParam) GeneratedMessageLite.parseFrom(DSL$RouteCollectParam.DEFAULT_INSTANCE, bytestring, extensionregistrylite);
    }

    public static DSL$RouteCollectParam parseFrom(ByteBuffer bytebuffer) throws java.io.IOException {
        return (DSL$RouteCollectParam) GeneratedMessageLite.parseFrom(DSL$RouteCollectParam.DEFAULT_INSTANCE, bytebuffer);
    }

    public static DSL$RouteCollectParam parseFrom(ByteBuffer bytebuffer, ExtensionRegistryLite extensionregistrylite) throws java.io.IOException {
        return (DSL$RouteCollectParam) GeneratedMessageLite.parseFrom(DSL$RouteCollectParam.DEFAULT_INSTANCE, bytebuffer, extensionregistrylite);
    }

    public static DSL$RouteCollectParam parseFrom(CodedInputStream codedinputstream) throws java.io.IOException {
        return (DSL$RouteCollectParam) GeneratedMessageLite.parseFrom(DSL$RouteCollectParam.DEFAULT_INSTANCE, codedinputstream);
    }

    public static DSL$RouteCollectParam parseFrom(CodedInputStream codedinputstream, ExtensionRegistryLite extensionregistrylite) throws java.io.IOException {
        return (DSL$RouteCollectParam) GeneratedMessageLite.parseFrom(DSL$RouteCollectParam.DEFAULT_INSTANCE, codedinputstream, extensionregistrylite);
    }

    public static DSL$RouteCollectParam parseFrom(InputStream inputstream) throws java.io.IOException {
        return (DSL$RouteCollectParam) GeneratedMessageLite.parseFrom(DSL$RouteCollectParam.DEFAULT_INSTANCE, inputstream);
    }

    public static DSL$RouteCollectParam parseFrom(InputStream inputstream, ExtensionRegistryLite extensionregistrylite) throws java.io.IOException {
        return (DSL$RouteCollectParam) GeneratedMessageLite.parseFrom(DSL$RouteCollectParam.DEFAULT_INSTANCE, inputstream, extensionregistrylite);
    }

    public static DSL$RouteCollectParam parseFrom(byte[] abyte) throws java.io.IOException {
        return (DSL$RouteCollectParam) GeneratedMessageLite.parseFrom(DSL$RouteCollectParam.DEFAULT_INSTANCE, abyte);
    }

    public static DSL$RouteCollectParam parseFrom(byte[] abyte, ExtensionRegistryLite extensionregistrylite) throws java.io.IOException {
        return (DSL$RouteCollectParam) GeneratedMessageLite.parseFrom(DSL$RouteCollectParam.DEFAULT_INSTANCE, abyte, extensionregistrylite);
    }

    public static Parser<DSL$RouteCollectParam> parser() {
        return DSL$RouteCollectParam.DEFAULT_INSTANCE.getParserForType();
    }

    private void setDestIP(String s) {
        s.getClass();
        this.destIP_ = s;
    }

    private void setDestIPBytes(ByteString bytestring) {
        AbstractMessageLite.checkByteStringIsUtf8(bytestring);
        this.destIP_ = bytestring.toStringUtf8();
    }

    private void setDestIPList(int i, String s) {
        s.getClass();
        this.ensureDestIPListIsMutable();
        this.destIPList_.set(i, s);
    }

    private void setDestPort(int i) {
        this.destPort_ = i;
    }

    private void setDestPortList(int i, int j) {
        this.ensureDestPortListIsMutable();
        ((Internal.IntList) destPortList_).setInt(i, j);
    }

    private void setProtocol(int i) {
        this.protocol_ = i;
    }

    private void setProxyIP(String s) {
        s.getClass();
        this.proxyIP_ = s;
    }

    private void setProxyIPBytes(ByteString bytestring) {
        AbstractMessageLite.checkByteStringIsUtf8(bytestring);
        this.proxyIP_ = bytestring.toStringUtf8();
    }

    private void setProxyPort(int i) {
        this.proxyPort_ = i;
    }

    private void setRxPackets(int i) {
        this.rxPackets_ = i;
    }

    private void setRxSize(int i) {
        this.rxSize_ = i;
    }

    private void setSrcIP(String s) {
        s.getClass();
        this.srcIP_ = s;
    }

    private void setSrcIPBytes(ByteString bytestring) {
        AbstractMessageLite.checkByteStringIsUtf8(bytestring);
        this.srcIP_ = bytestring.toStringUtf8();
    }

    private void setSrcPort(int i) {
        this.srcPort_ = i;
    }

    private void setTxPackets(int i) {
        this.txPackets_ = i;
    }

    private void setTxSize(int i) {
        this.txSize_ = i;
    }

    private void setUid(int i) {
        this.uid_ = i;
    }

    private void setVersion(int i) {
        this.version_ = i;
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
                Object[] aobject = new Object[]{"uid_", "proxyIP_", "proxyPort_", "srcIP_", "srcPort_", "destIP_", "destPort_", "destIPList_", "destPortList_", "version_", "protocol_", "rxSize_", "txSize_", "rxPackets_", "txPackets_"};

                return GeneratedMessageLite.newMessageInfo(DSL$RouteCollectParam.DEFAULT_INSTANCE, "\u0000\u000f\u0000\u0000\u0001\u000f\u000f\u0000\u0002\u0000\u0001\u000b\u0002\u0208\u0003\u000b\u0004\u0208\u0005\u000b\u0006\u0208\u0007\u000b\b\u021a\t+\n\u0004\u000b\u0004\f\u000b\r\u000b\u000e\u000b\u000f\u000b", aobject);
            case 3:
                return new DSL$RouteCollectParam();
            case 4:
                return new DSL$RouteCollectParam.RouteCollectParamBuilder();
            case 5:
                return DSL$RouteCollectParam.DEFAULT_INSTANCE;
            case 6:
                Parser parser = DSL$RouteCollectParam.PARSER;

                if (parser == null) {
                    synchronized (DSL$RouteCollectParam.class) {
                        parser = DSL$RouteCollectParam.PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DSL$RouteCollectParam.DEFAULT_INSTANCE);
                            DSL$RouteCollectParam.PARSER = parser;
                        }

                        return parser;
                    }
                }

                return parser;
        }
    }

    public String getDestIP() {
        return this.destIP_;
    }

    public ByteString getDestIPBytes() {
        return ByteString.copyFromUtf8(this.destIP_);
    }

    public String getDestIPList(int i) {
        return (String) this.destIPList_.get(i);
    }

    public ByteString getDestIPListBytes(int i) {
        return ByteString.copyFromUtf8((String) this.destIPList_.get(i));
    }

    public int getDestIPListCount() {
        return this.destIPList_.size();
    }

    public List<String> getDestIPListList() {
        return this.destIPList_;
    }

    public int getDestPort() {
        return this.destPort_;
    }

    public int getDestPortList(int i) {
        return ((Internal.IntList) destPortList_).getInt(i);
    }

    public int getDestPortListCount() {
        return ((Internal.IntList) this.destPortList_).size();
    }

    public List<Integer> getDestPortListList() {
        return this.destPortList_;
    }

    public int getProtocol() {
        return this.protocol_;
    }

    public String getProxyIP() {
        return this.proxyIP_;
    }

    public ByteString getProxyIPBytes() {
        return ByteString.copyFromUtf8(this.proxyIP_);
    }

    public int getProxyPort() {
        return this.proxyPort_;
    }

    public int getRxPackets() {
        return this.rxPackets_;
    }

    public int getRxSize() {
        return this.rxSize_;
    }

    public String getSrcIP() {
        return this.srcIP_;
    }

    public ByteString getSrcIPBytes() {
        return ByteString.copyFromUtf8(this.srcIP_);
    }

    public int getSrcPort() {
        return this.srcPort_;
    }

    public int getTxPackets() {
        return this.txPackets_;
    }

    public int getTxSize() {
        return this.txSize_;
    }

    public int getUid() {
        return this.uid_;
    }

    public int getVersion() {
        return this.version_;
    }

    public static final class RouteCollectParamBuilder extends Builder<DSL$RouteCollectParam, DSL$RouteCollectParam.RouteCollectParamBuilder> implements MessageLiteOrBuilder {

        public RouteCollectParamBuilder() {
            super(DSL$RouteCollectParam.defaultParam());
        }
        public RouteCollectParamBuilder addAllDestIPList(Iterable<String> iterable) {
            copyOnWrite();
            instance.addAllDestIPList(iterable);
            return this;
        }

        public RouteCollectParamBuilder addAllDestPortList(Iterable<? extends Integer> iterable) {
            copyOnWrite();
            instance.addAllDestPortList(iterable);
            return this;
        }

        public RouteCollectParamBuilder addDestIPList(String s) {
            copyOnWrite();
            instance.addDestIPList(s);
            return this;
        }

        public RouteCollectParamBuilder addDestIPListBytes(ByteString bytestring) {
            copyOnWrite();
            instance.addDestIPListBytes(bytestring);
            return this;
        }

        public RouteCollectParamBuilder addDestPortList(int i) {
            copyOnWrite();
            instance.addDestPortList(i);
            return this;
        }

        public RouteCollectParamBuilder clearDestIP() {
            copyOnWrite();
            instance.clearDestIP();
            return this;
        }

        public RouteCollectParamBuilder clearDestIPList() {
            copyOnWrite();
            instance.clearDestIPList();
            return this;
        }

        public RouteCollectParamBuilder clearDestPort() {
            copyOnWrite();
            instance.clearDestPort();
            return this;
        }

        public RouteCollectParamBuilder clearDestPortList() {
            copyOnWrite();
            instance.clearDestPortList();
            return this;
        }

        public RouteCollectParamBuilder clearProtocol() {
            copyOnWrite();
            instance.clearProtocol();
            return this;
        }

        public RouteCollectParamBuilder clearProxyIP() {
            copyOnWrite();
            instance.clearProxyIP();
            return this;
        }

        public RouteCollectParamBuilder clearProxyPort() {
            copyOnWrite();
            instance.clearProxyPort();
            return this;
        }

        public RouteCollectParamBuilder clearRxPackets() {
            copyOnWrite();
            instance.clearRxPackets();
            return this;
        }

        public RouteCollectParamBuilder clearRxSize() {
            copyOnWrite();
            instance.clearRxSize();
            return this;
        }

        public RouteCollectParamBuilder clearSrcIP() {
            copyOnWrite();
            instance.clearSrcIP();
            return this;
        }

        public RouteCollectParamBuilder clearSrcPort() {
            copyOnWrite();
            instance.clearSrcPort();
            return this;
        }

        public RouteCollectParamBuilder clearTxPackets() {
            copyOnWrite();
            instance.clearTxPackets();
            return this;
        }

        public RouteCollectParamBuilder clearTxSize() {
            copyOnWrite();
            instance.clearTxSize();
            return this;
        }

        public RouteCollectParamBuilder clearUid() {
            copyOnWrite();
            instance.clearUid();
            return this;
        }

        public RouteCollectParamBuilder clearVersion() {
            copyOnWrite();
            instance.clearVersion();
            return this;
        }

        public RouteCollectParamBuilder setDestIP(String s) {
            copyOnWrite();
            instance.setDestIP(s);
            return this;
        }

        public RouteCollectParamBuilder setDestIPBytes(ByteString bytestring) {
            copyOnWrite();
            instance.setDestIPBytes(bytestring);
            return this;
        }

        public RouteCollectParamBuilder setDestIPList(int i, String s) {
            copyOnWrite();
            instance.setDestIPList(i, s);
            return this;
        }

        public RouteCollectParamBuilder setDestPort(int i) {
            copyOnWrite();
            instance.setDestPort(i);
            return this;
        }

        public RouteCollectParamBuilder setDestPortList(int i, int j) {
            copyOnWrite();
            instance.setDestPortList(i, j);
            return this;
        }

        public RouteCollectParamBuilder setProtocol(int i) {
            copyOnWrite();
            instance.setProtocol(i);
            return this;
        }

        public RouteCollectParamBuilder setProxyIP(String s) {
            copyOnWrite();
            instance.setProxyIP(s);
            return this;
        }

        public RouteCollectParamBuilder setProxyIPBytes(ByteString bytestring) {
            copyOnWrite();
            instance.setProxyIPBytes(bytestring);
            return this;
        }

        public RouteCollectParamBuilder setProxyPort(int i) {
            copyOnWrite();
            instance.setProxyPort(i);
            return this;
        }

        public RouteCollectParamBuilder setRxPackets(int i) {
            copyOnWrite();
            instance.setRxPackets(i);
            return this;
        }

        public RouteCollectParamBuilder setRxSize(int i) {
            copyOnWrite();
            instance.setRxSize(i);
            return this;
        }

        public RouteCollectParamBuilder setSrcIP(String s) {
            copyOnWrite();
            instance.setSrcIP(s);
            return this;
        }

        public RouteCollectParamBuilder setSrcIPBytes(ByteString bytestring) {
            copyOnWrite();
            instance.setSrcIPBytes(bytestring);
            return this;
        }

        public RouteCollectParamBuilder setSrcPort(int i) {
            copyOnWrite();
            instance.setSrcPort(i);
            return this;
        }

        public RouteCollectParamBuilder setTxPackets(int i) {
            copyOnWrite();
            instance.setTxPackets(i);
            return this;
        }

        public RouteCollectParamBuilder setTxSize(int i) {
            copyOnWrite();
            instance.setTxSize(i);
            return this;
        }

        public RouteCollectParamBuilder setUid(int i) {
            copyOnWrite();
            instance.setUid(i);
            return this;
        }

        public RouteCollectParamBuilder setVersion(int i) {
            copyOnWrite();
            instance.setVersion(i);
            return this;
        }

        public String getDestIP() {
            return instance.getDestIP();
        }

        public ByteString getDestIPBytes() {
            return instance.getDestIPBytes();
        }

        public String getDestIPList(int i) {
            return instance.getDestIPList(i);
        }

        public ByteString getDestIPListBytes(int i) {
            return instance.getDestIPListBytes(i);
        }

        public int getDestIPListCount() {
            return instance.getDestIPListCount();
        }

        public List<String> getDestIPListList() {
            return instance.getDestIPListList();
        }

        public int getDestPort() {
            return instance.getDestPort();
        }

        public int getDestPortList(int i) {
            return instance.getDestPortList(i);
        }

        public int getDestPortListCount() {
            return instance.getDestPortListCount();
        }

        public List<Integer> getDestPortListList() {
            return instance.getDestPortListList();
        }

        public int getProtocol() {
            return instance.getProtocol();
        }

        public String getProxyIP() {
            return instance.getProxyIP();
        }

        public ByteString getProxyIPBytes() {
            return instance.getProxyIPBytes();
        }

        public int getProxyPort() {
            return instance.getProxyPort();
        }

        public int getRxPackets() {
            return instance.getRxPackets();
        }

        public int getRxSize() {
            return instance.getRxSize();
        }

        public String getSrcIP() {
            return instance.getSrcIP();
        }

        public ByteString getSrcIPBytes() {
            return instance.getSrcIPBytes();
        }

        public int getSrcPort() {
            return instance.getSrcPort();
        }

        public int getTxPackets() {
            return instance.getTxPackets();
        }

        public int getTxSize() {
            return instance.getTxSize();
        }

        public int getUid() {
            return instance.getUid();
        }

        public int getVersion() {
            return instance.getVersion();
        }
    }
}
