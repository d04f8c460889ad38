package com.ps.routetable;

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

public final class DSL$RouteInfoList extends GeneratedMessageLite<DSL$RouteInfoList, DSL$RouteInfoList.RouteInfoListBuilder> implements MessageLiteOrBuilder {
    private static final DSL$RouteInfoList DEFAULT_INSTANCE = new DSL$RouteInfoList();
    private static volatile Parser<DSL$RouteInfoList> PARSER;
    public static final int ROUTE_INFO_LIST_FIELD_NUMBER = 1;
    private Internal.ProtobufList<DSL$RouteInfo> routeInfoList_ = GeneratedMessageLite.emptyProtobufList();

    public static final class RouteInfoListBuilder extends GeneratedMessageLite.Builder<DSL$RouteInfoList, DSL$RouteInfoList.RouteInfoListBuilder> implements MessageLiteOrBuilder {
        public RouteInfoListBuilder() {
            super(DSL$RouteInfoList.DEFAULT_INSTANCE);
        }

        public final void addRouteInfo(DSL$RouteInfo value) {
            copyOnWrite();
            ((DSL$RouteInfoList) this.instance).addRouteInfoList(value);
        }
    }

    private DSL$RouteInfoList() {
    }

    private void addAllRouteInfoList(Iterable<? extends DSL$RouteInfo> values) {
        ensureRouteInfoListIsMutable();
        AbstractMessageLite.addAll(values, this.routeInfoList_);
    }

    private void addRouteInfoList(DSL$RouteInfo value) {
        value.getClass();
        ensureRouteInfoListIsMutable();
        this.routeInfoList_.add(value);
    }

    private void addRouteInfoList(int index, DSL$RouteInfo value) {
        value.getClass();
        ensureRouteInfoListIsMutable();
        this.routeInfoList_.add(index, value);
    }

    private void clearRouteInfoList() {
        this.routeInfoList_ = GeneratedMessageLite.emptyProtobufList();
    }

    private void ensureRouteInfoListIsMutable() {
        Internal.ProtobufList<DSL$RouteInfo> tmp = this.routeInfoList_;
        if (!tmp.isModifiable()) {
            this.routeInfoList_ = GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    public static DSL$RouteInfoList getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static RouteInfoListBuilder newBuilder() {
        return (RouteInfoListBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static DSL$RouteInfoList parseDelimitedFrom(InputStream input) throws java.io.IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static DSL$RouteInfoList parseFrom(ByteBuffer data) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Parser<DSL$RouteInfoList> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void removeRouteInfoList(int index) {
        ensureRouteInfoListIsMutable();
        this.routeInfoList_.remove(index);
    }

    private void setRouteInfoList(int index, DSL$RouteInfo value) {
        value.getClass();
        ensureRouteInfoListIsMutable();
        this.routeInfoList_.set(index, value);
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object unusedArg1) {
        switch (method.ordinal()) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0001\u0000\u0001\u001b", new Object[]{"routeInfoList_", DSL$RouteInfo.class});
            case 3:
                return new DSL$RouteInfoList();
            case 4:
                return new RouteInfoListBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser<DSL$RouteInfoList> parser = PARSER;
                if (parser == null) {
                    synchronized (DSL$RouteInfoList.class) {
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

    public DSL$RouteInfo getRouteInfoList(int index) {
        return this.routeInfoList_.get(index);
    }

    public int getRouteInfoListCount() {
        return this.routeInfoList_.size();
    }

    public List<DSL$RouteInfo> getRouteInfoListList() {
        return this.routeInfoList_;
    }

    public MessageLiteOrBuilder getRouteInfoListOrBuilder(int index) {
        return this.routeInfoList_.get(index);
    }

    public List<? extends MessageLiteOrBuilder> getRouteInfoListOrBuilderList() {
        return this.routeInfoList_;
    }

    public static RouteInfoListBuilder newBuilder(DSL$RouteInfoList prototype) {
        return (RouteInfoListBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static DSL$RouteInfoList parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static DSL$RouteInfoList parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static DSL$RouteInfoList parseFrom(ByteString data) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static DSL$RouteInfoList parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static DSL$RouteInfoList parseFrom(byte[] data) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static DSL$RouteInfoList parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static DSL$RouteInfoList parseFrom(InputStream input) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static DSL$RouteInfoList parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static DSL$RouteInfoList parseFrom(CodedInputStream input) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static DSL$RouteInfoList parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(DSL$RouteInfoList.class, DEFAULT_INSTANCE);
    }
}
