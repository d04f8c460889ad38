package com.sybetro.vpn;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.Internal.IntList;
import com.google.protobuf.Internal.ProtobufList;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class DSL$GrpTrafficInfo extends GeneratedMessageLite<DSL$GrpTrafficInfo, DSL$GrpTrafficInfo.Builder> implements MessageLiteOrBuilder {
    public static final int AFTER_GRP_LOSS_FIELD_NUMBER = 7;
    public static final int AFTER_RX_BYTES_FIELD_NUMBER = 15;
    public static final int AFTER_RX_PACKETS_FIELD_NUMBER = 14;
    public static final int AFTER_TX_BYTES_FIELD_NUMBER = 13;
    public static final int AFTER_TX_PACKETS_FIELD_NUMBER = 12;
    public static final int BEFORE_GRP_LOSS_FIELD_NUMBER = 6;
    public static final int BEFORE_RX_BYTES_FIELD_NUMBER = 11;
    public static final int BEFORE_RX_PACKETS_FIELD_NUMBER = 10;
    public static final int BEFORE_TX_BYTES_FIELD_NUMBER = 9;
    public static final int BEFORE_TX_PACKETS_FIELD_NUMBER = 8;
    public static final int FIRST_REPORT_FIELD_NUMBER = 16;
    public static final int IS_WIFI_FIELD_NUMBER = 3;
    private static volatile Parser<DSL$GrpTrafficInfo> PARSER = null;
    public static final int PROXY_IP_FIELD_NUMBER = 1;
    public static final int PROXY_PORT_FIELD_NUMBER = 2;
    public static final int TARGET_IP_LIST_FIELD_NUMBER = 4;
    public static final int TARGET_PORT_LIST_FIELD_NUMBER = 5;
    private static final DSL$GrpTrafficInfo DEFAULT_INSTANCE = new DSL$GrpTrafficInfo();
    private float afterGrpLoss_;
    private long afterRxBytes_;
    private long afterRxPackets_;
    private long afterTxBytes_;
    private long afterTxPackets_;
    private float beforeGrpLoss_;
    private long beforeRxBytes_;
    private long beforeRxPackets_;
    private long beforeTxBytes_;
    private long beforeTxPackets_;
    private boolean firstReport_;
    private boolean isWifi_;
    private int proxyPort_;
    private String proxyIp_ = "";
    private ProtobufList<String> targetIpList_ = emptyProtobufList();
    private IntList targetPortList_ = emptyIntList();
    private int targetPortListMemoizedSerializedSize = -1;

    static {
        GeneratedMessageLite.registerDefaultInstance(DSL$GrpTrafficInfo.class, DEFAULT_INSTANCE);
    }

    private DSL$GrpTrafficInfo() {
    }

    private void addAllTargetIpList(Iterable<String> iterable) {
        ensureTargetIpListIsMutable();
        AbstractMessageLite.addAll(iterable, this.targetIpList_);
    }

    private void addAllTargetPortList(Iterable<? extends Integer> iterable) {
        ensureTargetPortListIsMutable();
        AbstractMessageLite.addAll(iterable, this.targetPortList_);
    }

    private void addTargetIpList(String str) {
        str.getClass();
        ensureTargetIpListIsMutable();
        this.targetIpList_.add(str);
    }

    private void addTargetIpListBytes(ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        ensureTargetIpListIsMutable();
        this.targetIpList_.add(byteString.toStringUtf8());
    }

    private void addTargetPortList(int i) {
        ensureTargetPortListIsMutable();
        ((Internal.IntList) this.targetPortList_).addInt(i);
    }

    private void clearAfterGrpLoss() {
        this.afterGrpLoss_ = 0.0f;
    }

    private void clearAfterRxBytes() {
        this.afterRxBytes_ = 0L;
    }

    private void clearAfterRxPackets() {
        this.afterRxPackets_ = 0L;
    }

    private void clearAfterTxBytes() {
        this.afterTxBytes_ = 0L;
    }

    private void clearAfterTxPackets() {
        this.afterTxPackets_ = 0L;
    }

    private void clearBeforeGrpLoss() {
        this.beforeGrpLoss_ = 0.0f;
    }

    private void clearBeforeRxBytes() {
        this.beforeRxBytes_ = 0L;
    }

    private void clearBeforeRxPackets() {
        this.beforeRxPackets_ = 0L;
    }

    private void clearBeforeTxBytes() {
        this.beforeTxBytes_ = 0L;
    }

    private void clearBeforeTxPackets() {
        this.beforeTxPackets_ = 0L;
    }

    private void clearFirstReport() {
        this.firstReport_ = false;
    }

    private void clearIsWifi() {
        this.isWifi_ = false;
    }

    private void clearProxyIp() {
        this.proxyIp_ = getDefaultInstance().getProxyIp();
    }

    private void clearProxyPort() {
        this.proxyPort_ = 0;
    }

    private void clearTargetIpList() {
        this.targetIpList_ = emptyProtobufList();
    }

    private void clearTargetPortList() {
        this.targetPortList_ = emptyIntList();
    }

    private void ensureTargetIpListIsMutable() {
        ProtobufList<String> protobufList = this.targetIpList_;
        if (protobufList.isModifiable()) {
            return;
        }
        this.targetIpList_ = GeneratedMessageLite.mutableCopy(protobufList);
    }

    private void ensureTargetPortListIsMutable() {
        IntList intList = this.targetPortList_;
        if (((Internal.ProtobufList<?>) intList).isModifiable()) {
            return;
        }
        this.targetPortList_ = GeneratedMessageLite.mutableCopy(intList);
    }

    public static DSL$GrpTrafficInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(DSL$GrpTrafficInfo dSL$GrpTrafficInfo) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(dSL$GrpTrafficInfo);
    }

    public static DSL$GrpTrafficInfo parseDelimitedFrom(InputStream inputStream) throws java.io.IOException {
        return (DSL$GrpTrafficInfo) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static DSL$GrpTrafficInfo parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return (DSL$GrpTrafficInfo) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static DSL$GrpTrafficInfo parseFrom(ByteBuffer byteBuffer) throws java.io.IOException {
        return (DSL$GrpTrafficInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static DSL$GrpTrafficInfo parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return (DSL$GrpTrafficInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static DSL$GrpTrafficInfo parseFrom(ByteString byteString) throws java.io.IOException {
        return (DSL$GrpTrafficInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static DSL$GrpTrafficInfo parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return (DSL$GrpTrafficInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static DSL$GrpTrafficInfo parseFrom(byte[] bArr) throws java.io.IOException {
        return (DSL$GrpTrafficInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
    }

    public static DSL$GrpTrafficInfo parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return (DSL$GrpTrafficInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
    }

    public static DSL$GrpTrafficInfo parseFrom(InputStream inputStream) throws java.io.IOException {
        return (DSL$GrpTrafficInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static DSL$GrpTrafficInfo parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return (DSL$GrpTrafficInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static DSL$GrpTrafficInfo parseFrom(CodedInputStream codedInputStream) throws java.io.IOException {
        return (DSL$GrpTrafficInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static DSL$GrpTrafficInfo parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return (DSL$GrpTrafficInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public static Parser<DSL$GrpTrafficInfo> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setAfterGrpLoss(float f) {
        this.afterGrpLoss_ = f;
    }

    private void setAfterRxBytes(long j) {
        this.afterRxBytes_ = j;
    }

    private void setAfterRxPackets(long j) {
        this.afterRxPackets_ = j;
    }

    private void setAfterTxBytes(long j) {
        this.afterTxBytes_ = j;
    }

    private void setAfterTxPackets(long j) {
        this.afterTxPackets_ = j;
    }

    private void setBeforeGrpLoss(float f) {
        this.beforeGrpLoss_ = f;
    }

    private void setBeforeRxBytes(long j) {
        this.beforeRxBytes_ = j;
    }

    private void setBeforeRxPackets(long j) {
        this.beforeRxPackets_ = j;
    }

    private void setBeforeTxBytes(long j) {
        this.beforeTxBytes_ = j;
    }

    private void setBeforeTxPackets(long j) {
        this.beforeTxPackets_ = j;
    }

    private void setFirstReport(boolean z) {
        this.firstReport_ = z;
    }

    private void setIsWifi(boolean z) {
        this.isWifi_ = z;
    }

    private void setProxyIp(String str) {
        str.getClass();
        this.proxyIp_ = str;
    }

    private void setProxyIpBytes(ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.proxyIp_ = byteString.toStringUtf8();
    }

    private void setProxyPort(int i) {
        this.proxyPort_ = i;
    }

    private void setTargetIpList(int i, String str) {
        str.getClass();
        ensureTargetIpListIsMutable();
        this.targetIpList_.set(i, str);
    }

    private void setTargetPortList(int i, int i2) {
        ensureTargetPortListIsMutable();
        ((Internal.IntList) this.targetPortList_).setInt(i, i2);
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke.ordinal()) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\u0010\0\0\u0001\u0010\u0010\0\u0002\0\u0001\u0208\u0002\u000b\u0003\u0007\u0004\u021a\u0005+\u0006\u0001\u0007\u0001\b\u0003\t\u0003\n\u0003\u000b\u0003\f\u0003\r\u0003\u000e\u0003\u000f\u0003\u0010\u0007", new Object[]{"proxyIp_", "proxyPort_", "isWifi_", "targetIpList_", "targetPortList_", "beforeGrpLoss_", "afterGrpLoss_", "beforeTxPackets_", "beforeTxBytes_", "beforeRxPackets_", "beforeRxBytes_", "afterTxPackets_", "afterTxBytes_", "afterRxPackets_", "afterRxBytes_", "firstReport_"});
            case 3:
                return new DSL$GrpTrafficInfo();
            case 4:
                return new Builder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser<DSL$GrpTrafficInfo> parser = PARSER;
                if (parser == null) {
                    synchronized (DSL$GrpTrafficInfo.class) {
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

    public float getAfterGrpLoss() {
        return this.afterGrpLoss_;
    }

    public long getAfterRxBytes() {
        return this.afterRxBytes_;
    }

    public long getAfterRxPackets() {
        return this.afterRxPackets_;
    }

    public long getAfterTxBytes() {
        return this.afterTxBytes_;
    }

    public long getAfterTxPackets() {
        return this.afterTxPackets_;
    }

    public float getBeforeGrpLoss() {
        return this.beforeGrpLoss_;
    }

    public long getBeforeRxBytes() {
        return this.beforeRxBytes_;
    }

    public long getBeforeRxPackets() {
        return this.beforeRxPackets_;
    }

    public long getBeforeTxBytes() {
        return this.beforeTxBytes_;
    }

    public long getBeforeTxPackets() {
        return this.beforeTxPackets_;
    }

    public boolean getFirstReport() {
        return this.firstReport_;
    }

    public boolean getIsWifi() {
        return this.isWifi_;
    }

    public String getProxyIp() {
        return this.proxyIp_;
    }

    public ByteString getProxyIpBytes() {
        return ByteString.copyFromUtf8(this.proxyIp_);
    }

    public int getProxyPort() {
        return this.proxyPort_;
    }

    public String getTargetIpList(int i) {
        return this.targetIpList_.get(i);
    }

    public ByteString getTargetIpListBytes(int i) {
        return ByteString.copyFromUtf8(this.targetIpList_.get(i));
    }

    public int getTargetIpListCount() {
        return this.targetIpList_.size();
    }

    public List<String> getTargetIpListList() {
        return this.targetIpList_;
    }

    public int getTargetPortList(int i) {
        return ((Internal.IntList) this.targetPortList_).getInt(i);
    }

    public int getTargetPortListCount() {
        return ((Internal.IntList) this.targetPortList_).size();
    }

    public List<Integer> getTargetPortListList() {
        return this.targetPortList_;
    }

    public static final class Builder extends GeneratedMessageLite.Builder<DSL$GrpTrafficInfo, Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(DSL$GrpTrafficInfo.defaultInstance());
        }
        public Builder addAllTargetIpList(Iterable<String> iterable) {
            copyOnWrite();
            instance.addAllTargetIpList(iterable);
            return this;
        }

        public Builder addAllTargetPortList(Iterable<? extends Integer> iterable) {
            copyOnWrite();
            instance.addAllTargetPortList(iterable);
            return this;
        }

        public Builder addTargetIpList(String str) {
            copyOnWrite();
            instance.addTargetIpList(str);
            return this;
        }

        public Builder addTargetIpListBytes(ByteString byteString) {
            copyOnWrite();
            instance.addTargetIpListBytes(byteString);
            return this;
        }

        public Builder addTargetPortList(int i) {
            copyOnWrite();
            instance.addTargetPortList(i);
            return this;
        }

        public Builder clearAfterGrpLoss() {
            copyOnWrite();
            instance.clearAfterGrpLoss();
            return this;
        }

        public Builder clearAfterRxBytes() {
            copyOnWrite();
            instance.clearAfterRxBytes();
            return this;
        }

        public Builder clearAfterRxPackets() {
            copyOnWrite();
            instance.clearAfterRxPackets();
            return this;
        }

        public Builder clearAfterTxBytes() {
            copyOnWrite();
            instance.clearAfterTxBytes();
            return this;
        }

        public Builder clearAfterTxPackets() {
            copyOnWrite();
            instance.clearAfterTxPackets();
            return this;
        }

        public Builder clearBeforeGrpLoss() {
            copyOnWrite();
            instance.clearBeforeGrpLoss();
            return this;
        }

        public Builder clearBeforeRxBytes() {
            copyOnWrite();
            instance.clearBeforeRxBytes();
            return this;
        }

        public Builder clearBeforeRxPackets() {
            copyOnWrite();
            instance.clearBeforeRxPackets();
            return this;
        }

        public Builder clearBeforeTxBytes() {
            copyOnWrite();
            instance.clearBeforeTxBytes();
            return this;
        }

        public Builder clearBeforeTxPackets() {
            copyOnWrite();
            instance.clearBeforeTxPackets();
            return this;
        }

        public Builder clearFirstReport() {
            copyOnWrite();
            instance.clearFirstReport();
            return this;
        }

        public Builder clearIsWifi() {
            copyOnWrite();
            instance.clearIsWifi();
            return this;
        }

        public Builder clearProxyIp() {
            copyOnWrite();
            instance.clearProxyIp();
            return this;
        }

        public Builder clearProxyPort() {
            copyOnWrite();
            instance.clearProxyPort();
            return this;
        }

        public Builder clearTargetIpList() {
            copyOnWrite();
            instance.clearTargetIpList();
            return this;
        }

        public Builder clearTargetPortList() {
            copyOnWrite();
            instance.clearTargetPortList();
            return this;
        }

        public Builder setAfterGrpLoss(float f) {
            copyOnWrite();
            instance.setAfterGrpLoss(f);
            return this;
        }

        public Builder setAfterRxBytes(long j) {
            copyOnWrite();
            instance.setAfterRxBytes(j);
            return this;
        }

        public Builder setAfterRxPackets(long j) {
            copyOnWrite();
            instance.setAfterRxPackets(j);
            return this;
        }

        public Builder setAfterTxBytes(long j) {
            copyOnWrite();
            instance.setAfterTxBytes(j);
            return this;
        }

        public Builder setAfterTxPackets(long j) {
            copyOnWrite();
            instance.setAfterTxPackets(j);
            return this;
        }

        public Builder setBeforeGrpLoss(float f) {
            copyOnWrite();
            instance.setBeforeGrpLoss(f);
            return this;
        }

        public Builder setBeforeRxBytes(long j) {
            copyOnWrite();
            instance.setBeforeRxBytes(j);
            return this;
        }

        public Builder setBeforeRxPackets(long j) {
            copyOnWrite();
            instance.setBeforeRxPackets(j);
            return this;
        }

        public Builder setBeforeTxBytes(long j) {
            copyOnWrite();
            instance.setBeforeTxBytes(j);
            return this;
        }

        public Builder setBeforeTxPackets(long j) {
            copyOnWrite();
            instance.setBeforeTxPackets(j);
            return this;
        }

        public Builder setFirstReport(boolean z) {
            copyOnWrite();
            instance.setFirstReport(z);
            return this;
        }

        public Builder setIsWifi(boolean z) {
            copyOnWrite();
            instance.setIsWifi(z);
            return this;
        }

        public Builder setProxyIp(String str) {
            copyOnWrite();
            instance.setProxyIp(str);
            return this;
        }

        public Builder setProxyIpBytes(ByteString byteString) {
            copyOnWrite();
            instance.setProxyIpBytes(byteString);
            return this;
        }

        public Builder setProxyPort(int i) {
            copyOnWrite();
            instance.setProxyPort(i);
            return this;
        }

        public Builder setTargetIpList(int i, String str) {
            copyOnWrite();
            instance.setTargetIpList(i, str);
            return this;
        }

        public Builder setTargetPortList(int i, int i2) {
            copyOnWrite();
            instance.setTargetPortList(i, i2);
            return this;
        }

        public float getAfterGrpLoss() {
            return instance.getAfterGrpLoss();
        }

        public long getAfterRxBytes() {
            return instance.getAfterRxBytes();
        }

        public long getAfterRxPackets() {
            return instance.getAfterRxPackets();
        }

        public long getAfterTxBytes() {
            return instance.getAfterTxBytes();
        }

        public long getAfterTxPackets() {
            return instance.getAfterTxPackets();
        }

        public float getBeforeGrpLoss() {
            return instance.getBeforeGrpLoss();
        }

        public long getBeforeRxBytes() {
            return instance.getBeforeRxBytes();
        }

        public long getBeforeRxPackets() {
            return instance.getBeforeRxPackets();
        }

        public long getBeforeTxBytes() {
            return instance.getBeforeTxBytes();
        }

        public long getBeforeTxPackets() {
            return instance.getBeforeTxPackets();
        }

        public boolean getFirstReport() {
            return instance.getFirstReport();
        }

        public boolean getIsWifi() {
            return instance.getIsWifi();
        }

        public String getProxyIp() {
            return instance.getProxyIp();
        }

        public ByteString getProxyIpBytes() {
            return instance.getProxyIpBytes();
        }

        public int getProxyPort() {
            return instance.getProxyPort();
        }

        public String getTargetIpList(int i) {
            return instance.getTargetIpList(i);
        }

        public ByteString getTargetIpListBytes(int i) {
            return instance.getTargetIpListBytes(i);
        }

        public int getTargetIpListCount() {
            return instance.getTargetIpListCount();
        }

        public List<String> getTargetIpListList() {
            return instance.getTargetIpListList();
        }

        public int getTargetPortList(int i) {
            return instance.getTargetPortList(i);
        }

        public int getTargetPortListCount() {
            return instance.getTargetPortListCount();
        }

        public List<Integer> getTargetPortListList() {
            return instance.getTargetPortListList();
        }
    }

    public static DSL$GrpTrafficInfo defaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
