package com.sybetro.vpn;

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

public final class DSL$TproxyInfoList extends GeneratedMessageLite<DSL$TproxyInfoList, DSL$TproxyInfoList.Builder> implements MessageLiteOrBuilder {
    public static final int CACHE_ENABLED_FIELD_NUMBER = 2;
    public static final int CACHE_SIZE_FIELD_NUMBER = 4;
    public static final int CACHE_TIME_FIELD_NUMBER = 3;
    public static final int DIRECT_THRESHOLD_FIELD_NUMBER = 7;
    private static volatile Parser<DSL$TproxyInfoList> PARSER = null;
    public static final int TPROXY_INFO_LIST_FIELD_NUMBER = 1;
    public static final int USE_DIRECT_IF_BETTER_FIELD_NUMBER = 5;
    public static final int USE_SPROXY_IF_BETTER_FIELD_NUMBER = 6;
    private boolean cacheEnabled_;
    private long cacheSize_;
    private long cacheTime_;
    private int directThreshold_;
    private boolean useDirectIfBetter_;
    private boolean useSproxyIfBetter_;
    private Internal.ProtobufList<DSL$TproxyInfo> tproxyInfoList_ = GeneratedMessageLite.emptyProtobufList();
    private static final DSL$TproxyInfoList DEFAULT_INSTANCE = new DSL$TproxyInfoList();

    static {
        GeneratedMessageLite.registerDefaultInstance(DSL$TproxyInfoList.class, DEFAULT_INSTANCE);
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke.ordinal()) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                Object[] objArr = {"tproxyInfoList_", DSL$TproxyInfo.class, "cacheEnabled_", "cacheTime_", "cacheSize_", "useDirectIfBetter_", "useSproxyIfBetter_", "directThreshold_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0007\u0000\u0000\u0001\u0007\u0007\u0000\u0001\u0000\u0001\u001b\u0002\u0007\u0003\u0003\u0004\u0003\u0005\u0007\u0006\u0007\u0007\u000b", objArr);
            case 3:
                return new DSL$TproxyInfoList();
            case 4:
                return new Builder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser<DSL$TproxyInfoList> collector = PARSER;
                if (collector == null) {
                    synchronized (DSL$TproxyInfoList.class) {
                        collector = PARSER;
                        if (collector == null) {
                            collector = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = collector;
                        }
                    }
                }
                return collector;
            default:
                throw new UnsupportedOperationException();
        }
    }

    private DSL$TproxyInfoList() {
    }

    public List<DSL$TproxyInfo> getTproxyInfoListList() {
        return this.tproxyInfoList_;
    }

    public List<? extends MessageLiteOrBuilder> getTproxyInfoListOrBuilderList() {
        return this.tproxyInfoList_;
    }

    public int getTproxyInfoListCount() {
        return this.tproxyInfoList_.size();
    }

    public DSL$TproxyInfo getTproxyInfoList(int i) {
        return this.tproxyInfoList_.get(i);
    }

    public MessageLiteOrBuilder getTproxyInfoListOrBuilder(int i) {
        return this.tproxyInfoList_.get(i);
    }

    private void ensureTproxyInfoListIsMutable() {
        Internal.ProtobufList<DSL$TproxyInfo> protobufList = this.tproxyInfoList_;
        if (!protobufList.isModifiable()) {
            this.tproxyInfoList_ = GeneratedMessageLite.mutableCopy(protobufList);
        }
    }

    private void setTproxyInfoList(int i, DSL$TproxyInfo dSL$TproxyInfo) {
        dSL$TproxyInfo.getClass();
        ensureTproxyInfoListIsMutable();
        this.tproxyInfoList_.set(i, dSL$TproxyInfo);
    }

    public static void addTproxyInfoListItem(DSL$TproxyInfoList dSL$TproxyInfoList, DSL$TproxyInfo dSL$TproxyInfo) {
        dSL$TproxyInfoList.addTproxyInfoList(dSL$TproxyInfo);
    }

    private void addTproxyInfoList(DSL$TproxyInfo dSL$TproxyInfo) {
        dSL$TproxyInfo.getClass();
        ensureTproxyInfoListIsMutable();
        this.tproxyInfoList_.add(dSL$TproxyInfo);
    }

    private void addTproxyInfoList(int i, DSL$TproxyInfo dSL$TproxyInfo) {
        dSL$TproxyInfo.getClass();
        ensureTproxyInfoListIsMutable();
        this.tproxyInfoList_.add(i, dSL$TproxyInfo);
    }

    private void addAllTproxyInfoList(Iterable<? extends DSL$TproxyInfo> iterable) {
        ensureTproxyInfoListIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(iterable, this.tproxyInfoList_);
    }

    private void clearTproxyInfoList() {
        this.tproxyInfoList_ = GeneratedMessageLite.emptyProtobufList();
    }

    private void removeTproxyInfoList(int i) {
        ensureTproxyInfoListIsMutable();
        this.tproxyInfoList_.remove(i);
    }

    public boolean getCacheEnabled() {
        return this.cacheEnabled_;
    }

    private void setCacheEnabled(boolean z) {
        this.cacheEnabled_ = z;
    }

    private void clearCacheEnabled() {
        this.cacheEnabled_ = false;
    }

    public static void applyCacheEnabled(DSL$TproxyInfoList dSL$TproxyInfoList, boolean z) {
        dSL$TproxyInfoList.setCacheEnabled(z);
    }

    public long getCacheTime() {
        return this.cacheTime_;
    }

    private void setCacheTime(long j) {
        this.cacheTime_ = j;
    }

    private void clearCacheTime() {
        this.cacheTime_ = 0;
    }

    public static void applyCacheTime(DSL$TproxyInfoList dSL$TproxyInfoList, long j) {
        dSL$TproxyInfoList.setCacheTime(j);
    }

    public long getCacheSize() {
        return this.cacheSize_;
    }

    private void setCacheSize(long j) {
        this.cacheSize_ = j;
    }

    private void clearCacheSize() {
        this.cacheSize_ = 0;
    }

    public static void applyCacheSize(DSL$TproxyInfoList dSL$TproxyInfoList, long j) {
        dSL$TproxyInfoList.setCacheSize(j);
    }

    public boolean getUseDirectIfBetter() {
        return this.useDirectIfBetter_;
    }

    private void setUseDirectIfBetter(boolean z) {
        this.useDirectIfBetter_ = z;
    }

    private void clearUseDirectIfBetter() {
        this.useDirectIfBetter_ = false;
    }

    public static void applyUseDirectIfBetter(DSL$TproxyInfoList dSL$TproxyInfoList, boolean z) {
        dSL$TproxyInfoList.setUseDirectIfBetter(z);
    }

    public boolean getUseSproxyIfBetter() {
        return this.useSproxyIfBetter_;
    }

    private void setUseSproxyIfBetter(boolean z) {
        this.useSproxyIfBetter_ = z;
    }

    private void clearUseSproxyIfBetter() {
        this.useSproxyIfBetter_ = false;
    }

    public static void applyUseSproxyIfBetter(DSL$TproxyInfoList dSL$TproxyInfoList, boolean z) {
        dSL$TproxyInfoList.setUseSproxyIfBetter(z);
    }

    public int getDirectThreshold() {
        return this.directThreshold_;
    }

    private void setDirectThreshold(int i) {
        this.directThreshold_ = i;
    }

    private void clearDirectThreshold() {
        this.directThreshold_ = 0;
    }

    public static void applyDirectThreshold(DSL$TproxyInfoList dSL$TproxyInfoList, int i) {
        dSL$TproxyInfoList.setDirectThreshold(i);
    }

    public static DSL$TproxyInfoList parseFrom(ByteBuffer byteBuffer) throws java.io.IOException {
        return (DSL$TproxyInfoList) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static DSL$TproxyInfoList parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return (DSL$TproxyInfoList) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static DSL$TproxyInfoList parseFrom(ByteString byteString) throws java.io.IOException {
        return (DSL$TproxyInfoList) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static DSL$TproxyInfoList parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return (DSL$TproxyInfoList) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static DSL$TproxyInfoList parseFrom(byte[] bArr) throws java.io.IOException {
        return (DSL$TproxyInfoList) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
    }

    public static DSL$TproxyInfoList parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return (DSL$TproxyInfoList) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
    }

    public static DSL$TproxyInfoList parseFrom(InputStream inputStream) throws java.io.IOException {
        return (DSL$TproxyInfoList) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static DSL$TproxyInfoList parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return (DSL$TproxyInfoList) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static DSL$TproxyInfoList parseDelimitedFrom(InputStream inputStream) throws java.io.IOException {
        return (DSL$TproxyInfoList) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static DSL$TproxyInfoList parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return (DSL$TproxyInfoList) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static DSL$TproxyInfoList parseFrom(CodedInputStream codedInputStream) throws java.io.IOException {
        return (DSL$TproxyInfoList) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static DSL$TproxyInfoList parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return (DSL$TproxyInfoList) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(DSL$TproxyInfoList dSL$TproxyInfoList) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(dSL$TproxyInfoList);
    }

    public static DSL$TproxyInfoList getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static DSL$TproxyInfoList defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<DSL$TproxyInfoList> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<DSL$TproxyInfoList, Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(DSL$TproxyInfoList.defaultInstance());
        }
        public List<DSL$TproxyInfo> getTproxyInfoListList() {
            return instance.getTproxyInfoListList();
        }

        public List<? extends MessageLiteOrBuilder> getTproxyInfoListOrBuilderList() {
            return instance.getTproxyInfoListOrBuilderList();
        }

        public int getTproxyInfoListCount() {
            return instance.getTproxyInfoListCount();
        }

        public DSL$TproxyInfo getTproxyInfoList(int i) {
            return instance.getTproxyInfoList(i);
        }

        public MessageLiteOrBuilder getTproxyInfoListOrBuilder(int i) {
            return instance.getTproxyInfoListOrBuilder(i);
        }

        public Builder setTproxyInfoList(int i, DSL$TproxyInfo dSL$TproxyInfo) {
            copyOnWrite();
            instance.setTproxyInfoList(i, dSL$TproxyInfo);
            return this;
        }

        public Builder addTproxyInfoList(DSL$TproxyInfo dSL$TproxyInfo) {
            copyOnWrite();
            instance.addTproxyInfoList(dSL$TproxyInfo);
            return this;
        }

        public Builder addTproxyInfoList(int i, DSL$TproxyInfo dSL$TproxyInfo) {
            copyOnWrite();
            instance.addTproxyInfoList(i, dSL$TproxyInfo);
            return this;
        }

        public Builder addAllTproxyInfoList(Iterable<? extends DSL$TproxyInfo> iterable) {
            copyOnWrite();
            instance.addAllTproxyInfoList(iterable);
            return this;
        }

        public Builder clearTproxyInfoList() {
            copyOnWrite();
            instance.clearTproxyInfoList();
            return this;
        }

        public Builder removeTproxyInfoList(int i) {
            copyOnWrite();
            instance.removeTproxyInfoList(i);
            return this;
        }

        public boolean getCacheEnabled() {
            return instance.getCacheEnabled();
        }

        public Builder setCacheEnabled(boolean z) {
            copyOnWrite();
            instance.setCacheEnabled(z);
            return this;
        }

        public Builder clearCacheEnabled() {
            copyOnWrite();
            instance.clearCacheEnabled();
            return this;
        }

        public long getCacheTime() {
            return instance.getCacheTime();
        }

        public Builder setCacheTime(long j) {
            copyOnWrite();
            instance.setCacheTime(j);
            return this;
        }

        public Builder clearCacheTime() {
            copyOnWrite();
            instance.clearCacheTime();
            return this;
        }

        public long getCacheSize() {
            return instance.getCacheSize();
        }

        public Builder setCacheSize(long j) {
            copyOnWrite();
            instance.setCacheSize(j);
            return this;
        }

        public Builder clearCacheSize() {
            copyOnWrite();
            instance.clearCacheSize();
            return this;
        }

        public boolean getUseDirectIfBetter() {
            return instance.getUseDirectIfBetter();
        }

        public Builder setUseDirectIfBetter(boolean z) {
            copyOnWrite();
            instance.setUseDirectIfBetter(z);
            return this;
        }

        public Builder clearUseDirectIfBetter() {
            copyOnWrite();
            instance.clearUseDirectIfBetter();
            return this;
        }

        public boolean getUseSproxyIfBetter() {
            return instance.getUseSproxyIfBetter();
        }

        public Builder setUseSproxyIfBetter(boolean z) {
            copyOnWrite();
            instance.setUseSproxyIfBetter(z);
            return this;
        }

        public Builder clearUseSproxyIfBetter() {
            copyOnWrite();
            instance.clearUseSproxyIfBetter();
            return this;
        }

        public int getDirectThreshold() {
            return instance.getDirectThreshold();
        }

        public Builder setDirectThreshold(int i) {
            copyOnWrite();
            instance.setDirectThreshold(i);
            return this;
        }

        public Builder clearDirectThreshold() {
            copyOnWrite();
            instance.clearDirectThreshold();
            return this;
        }
    }
}
