package com.jalvenex;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MapEntryLite;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.WireFormat;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Map;

public final class DSL$HttpHeaderKey extends GeneratedMessageLite<DSL$HttpHeaderKey, DSL$HttpHeaderKey.Builder> implements MessageLiteOrBuilder {
    public static final int KEY_NAME_FIELD_NUMBER = 1;
    private static final DSL$HttpHeaderKey DEFAULT_INSTANCE;
    private static volatile Parser<DSL$HttpHeaderKey> PARSER = null;
    private MapFieldLite<Integer, String> keyName_ = MapFieldLite.emptyMapField();

    private DSL$HttpHeaderKey() {
    }

    static {
        DSL$HttpHeaderKey instance = new DSL$HttpHeaderKey();
        DEFAULT_INSTANCE = instance;
        GeneratedMessageLite.registerDefaultInstance(DSL$HttpHeaderKey.class, instance);
    }

    public static DSL$HttpHeaderKey getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private MapFieldLite<Integer, String> internalGetKeyName() {
        return this.keyName_;
    }

    private MapFieldLite<Integer, String> internalGetMutableKeyName() {
        MapFieldLite<Integer, String> values = this.keyName_;
        if (!values.isMutable()) {
            this.keyName_ = values.mutableCopy();
        }
        return this.keyName_;
    }

    public static DSL$HttpHeaderKey parseDelimitedFrom(InputStream input) throws java.io.IOException {
        return (DSL$HttpHeaderKey) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static DSL$HttpHeaderKey parseFrom(ByteBuffer data) throws java.io.IOException {
        return (DSL$HttpHeaderKey) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Parser<DSL$HttpHeaderKey> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public boolean containsKeyName(int i) {
        return internalGetKeyName().containsKey(Integer.valueOf(i));
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke.ordinal()) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                Object[] objects = new Object[]{"keyName_", KeyNameDefaultEntryHolder.defaultEntry};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u00012", objects);
            case 3:
                return new DSL$HttpHeaderKey();
            case 4:
                return new Builder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser<DSL$HttpHeaderKey> parser = PARSER;
                if (parser == null) {
                    synchronized (DSL$HttpHeaderKey.class) {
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

    @Deprecated
    public Map<Integer, String> getKeyName() {
        return getKeyNameMap();
    }

    public int getKeyNameCount() {
        return internalGetKeyName().size();
    }

    public Map<Integer, String> getKeyNameMap() {
        return Collections.unmodifiableMap(internalGetKeyName());
    }

    public String getKeyNameOrDefault(int i, String str) {
        Map<Integer, String> mapFieldValue = internalGetKeyName();
        return mapFieldValue.containsKey(Integer.valueOf(i)) ? mapFieldValue.get(Integer.valueOf(i)) : str;
    }

    public String getKeyNameOrThrow(int i) {
        Map<Integer, String> mapFieldValue = internalGetKeyName();
        if (mapFieldValue.containsKey(Integer.valueOf(i))) {
            return mapFieldValue.get(Integer.valueOf(i));
        }
        throw new IllegalArgumentException();
    }

    public final Map<Integer, String> getMutableKeyNameMap() {
        return internalGetMutableKeyName();
    }

    public static final class KeyNameDefaultEntryHolder {
        public static final MapEntryLite<Integer, String> defaultEntry;

        static {
            WireFormat.FieldType keyType = WireFormat.FieldType.INT32;
            Integer defaultKey = Integer.valueOf(0);
            defaultEntry = MapEntryLite.newDefaultInstance(keyType, defaultKey, WireFormat.FieldType.STRING, "");
        }
    }

    public enum ProxyField implements Internal.EnumLite {
        proxy_ip(0),
        proxy_port(1),
        proxy_ip_v6(2),
        proxy_port_v6(3),
        app_id(4),
        protocol(5),
        UNRECOGNIZED(-1);
        
        public final int number;

        private ProxyField(int i) {
            this.number = i;
        }

        @Override
        public final int getNumber() {
            if (this != UNRECOGNIZED) {
                return this.number;
            }
            throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
        }
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(DSL$HttpHeaderKey prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static DSL$HttpHeaderKey parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return (DSL$HttpHeaderKey) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static DSL$HttpHeaderKey parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return (DSL$HttpHeaderKey) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static DSL$HttpHeaderKey parseFrom(ByteString data) throws java.io.IOException {
        return (DSL$HttpHeaderKey) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static DSL$HttpHeaderKey parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return (DSL$HttpHeaderKey) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static DSL$HttpHeaderKey parseFrom(byte[] data) throws java.io.IOException {
        return (DSL$HttpHeaderKey) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static DSL$HttpHeaderKey parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return (DSL$HttpHeaderKey) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static DSL$HttpHeaderKey parseFrom(InputStream input) throws java.io.IOException {
        return (DSL$HttpHeaderKey) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static DSL$HttpHeaderKey parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return (DSL$HttpHeaderKey) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static DSL$HttpHeaderKey parseFrom(CodedInputStream input) throws java.io.IOException {
        return (DSL$HttpHeaderKey) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static DSL$HttpHeaderKey parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return (DSL$HttpHeaderKey) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<DSL$HttpHeaderKey, Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(DSL$HttpHeaderKey.DEFAULT_INSTANCE);
        }

        public Builder putAllKeyName(Map<Integer, String> values) {
            copyOnWrite();
            instance.internalGetMutableKeyName().putAll(values);
            return this;
        }
        public boolean containsKeyName(int i) {
            return instance.containsKeyName(i);
        }

        public Map<Integer, String> getKeyName() {
            return instance.getKeyName();
        }

        public int getKeyNameCount() {
            return instance.getKeyNameCount();
        }

        public Map<Integer, String> getKeyNameMap() {
            return instance.getKeyNameMap();
        }

        public String getKeyNameOrDefault(int i, String str) {
            return instance.getKeyNameOrDefault(i, str);
        }

        public String getKeyNameOrThrow(int i) {
            return instance.getKeyNameOrThrow(i);
        }

        public Map<Integer, String> getMutableKeyNameMap() {
            copyOnWrite();
            return instance.getMutableKeyNameMap();
        }
    }
}
