package com.sybetro.vpn;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class DSL$RegionPacket extends GeneratedMessageLite<DSL$RegionPacket, DSL$RegionPacket.Builder>
        implements MessageLiteOrBuilder {

  private static volatile Parser<DSL$RegionPacket> PARSER;
  private static final DSL$RegionPacket DEFAULT_INSTANCE = new DSL$RegionPacket();

  static {
    GeneratedMessageLite.registerDefaultInstance(DSL$RegionPacket.class, DEFAULT_INSTANCE);
  }

  public static final class Builder extends GeneratedMessageLite.Builder<DSL$RegionPacket, Builder>
      implements MessageLiteOrBuilder {
    public Builder() {
      super(DSL$RegionPacket.defaultInstance());
    }
  
        public List<String> getRegionsList() {
            return instance.getRegionsList();
        }

        public int getRegionsCount() {
            return instance.getRegionsCount();
        }

        public String getRegions(int index) {
            return instance.getRegions(index);
        }

        public ByteString getRegionsBytes(int index) {
            return instance.getRegionsBytes(index);
        }

        public Builder setRegions(int index, String value) {
            copyOnWrite();
            instance.setRegions(index, value);
            return this;
        }

        public Builder addRegions(String value) {
            copyOnWrite();
            instance.addRegions(value);
            return this;
        }

        public Builder addAllRegions(Iterable<String> values) {
            copyOnWrite();
            instance.addAllRegions(values);
            return this;
        }

        public Builder addRegionsBytes(ByteString value) {
            copyOnWrite();
            instance.addRegionsBytes(value);
            return this;
        }

        public Builder clearRegions() {
            copyOnWrite();
            instance.clearRegions();
            return this;
        }

        public int getPort() {
            return instance.getPort();
        }

        public Builder setPort(int value) {
            copyOnWrite();
            instance.setPort(value);
            return this;
        }

        public Builder clearPort() {
            copyOnWrite();
            instance.clearPort();
            return this;
        }

        public String getPattern() {
            return instance.getPattern();
        }

        public ByteString getPatternBytes() {
            return instance.getPatternBytes();
        }

        public Builder setPattern(String value) {
            copyOnWrite();
            instance.setPattern(value);
            return this;
        }

        public Builder setPatternBytes(ByteString value) {
            copyOnWrite();
            instance.setPatternBytes(value);
            return this;
        }

        public Builder clearPattern() {
            copyOnWrite();
            instance.clearPattern();
            return this;
        }

        public boolean getIcmp() {
            return instance.getIcmp();
        }

        public Builder setIcmp(boolean value) {
            copyOnWrite();
            instance.setIcmp(value);
            return this;
        }

        public Builder clearIcmp() {
            copyOnWrite();
            instance.clearIcmp();
            return this;
        }
    }

  public static DSL$RegionPacket defaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static DSL$RegionPacket getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private Internal.ProtobufList<String> regions_;
  private int port_;
  private String pattern_;
  private boolean icmp_;

  private DSL$RegionPacket() {
    regions_ = emptyProtobufList();
    pattern_ = "";
  }

  public static void appendRegion(DSL$RegionPacket packet, String region) {
    packet.addRegions(region);
  }

  public static void applyIcmp(DSL$RegionPacket packet, boolean icmp) {
    packet.setIcmp(icmp);
  }

  public static void applyPattern(DSL$RegionPacket packet, String pattern) {
    packet.setPattern(pattern);
  }

  public static void applyPort(int port, DSL$RegionPacket packet) {
    packet.setPort(port);
  }

  public static DSL$RegionPacket.Builder newBuilder() {
    return (DSL$RegionPacket.Builder) DEFAULT_INSTANCE.createBuilder();
  }

  public static DSL$RegionPacket.Builder newBuilder(DSL$RegionPacket packet) {
    return (DSL$RegionPacket.Builder) DEFAULT_INSTANCE.createBuilder(packet);
  }

  public static Parser<DSL$RegionPacket> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }

  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  public final Object dynamicMethod(
          MethodToInvoke method,
          Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new DSL$RegionPacket();
      }
      case NEW_BUILDER: {
        return new DSL$RegionPacket.Builder();
      }
      case GET_MEMOIZED_IS_INITIALIZED: {
        return (byte) 1;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        return null;
      }
      case BUILD_MESSAGE_INFO: {
        Object[] objects = new Object[] {
            "regions_",
            "port_",
            "pattern_",
            "icmp_",
        };
        java.lang.String info =
            "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0001\u0000\u0001\u021a" +
                "\u0002\u0004\u0003\u0208\u0004\u0007";
        return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser<DSL$RegionPacket> parser = PARSER;
        if (parser == null) {
          synchronized (DSL$RegionPacket.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
      }
    }
    throw new UnsupportedOperationException();
  }


  public static final int REGIONS_FIELD_NUMBER = 1;
  public List<String> getRegionsList() {
    return regions_;
  }
  public int getRegionsCount() {
    return regions_.size();
  }
  public String getRegions(int index) {
    return regions_.get(index);
  }
  public ByteString getRegionsBytes(int index) {
    return ByteString.copyFromUtf8(regions_.get(index));
  }
  private void ensureRegionsIsMutable() {
    Internal.ProtobufList<String> tmp = regions_;
    if (!tmp.isModifiable()) {
      regions_ =
          mutableCopy(tmp);
    }
  }
  private void setRegions(
      int index, String value) {
    value.getClass();
    ensureRegionsIsMutable();
    regions_.set(index, value);
  }
  private void addRegions(
      String value) {
    value.getClass();
    ensureRegionsIsMutable();
    regions_.add(value);
  }
  private void addAllRegions(
      Iterable<String> values) {
    ensureRegionsIsMutable();
    addAll(values, regions_);
  }
  private void addRegionsBytes(
      ByteString value) {
    checkByteStringIsUtf8(value);
    ensureRegionsIsMutable();
    regions_.add(value.toStringUtf8());
  }
  private void clearRegions() {
    regions_ = emptyProtobufList();
  }

  public static final int PORT_FIELD_NUMBER = 2;
  public int getPort() {
    return port_;
  }
  private void setPort(int value) {
    port_ = value;
  }
  private void clearPort() {
    port_ = 0;
  }


  public static final int PATTERN_FIELD_NUMBER = 3;
  public String getPattern() {
    return pattern_;
  }
  public ByteString
      getPatternBytes() {
    return ByteString.copyFromUtf8(pattern_);
  }
  private void setPattern(
      String value) {
    value.getClass();
    pattern_ = value;
  }
  private void setPatternBytes(
      ByteString value) {
    checkByteStringIsUtf8(value);
    pattern_ = value.toStringUtf8();
  }
  private void clearPattern() {
    pattern_ = getDefaultInstance().getPattern();
  }


  public static final int ICMP_FIELD_NUMBER = 4;
  public boolean getIcmp() {
    return icmp_;
  }
  private void setIcmp(boolean value) {
    icmp_ = value;
  }
  private void clearIcmp() {
    icmp_ = false;
  }

  public static DSL$RegionPacket parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static DSL$RegionPacket parseDelimitedFrom(
          InputStream input,
          ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(
            DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static DSL$RegionPacket parseFrom(
          ByteString data)
    throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data);
  }
  public static DSL$RegionPacket parseFrom(
          ByteString data,
          ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static DSL$RegionPacket parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data);
  }
  public static DSL$RegionPacket parseFrom(
          byte[] data,
          ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static DSL$RegionPacket parseFrom(InputStream input)
      throws IOException {
    return parseFrom(DEFAULT_INSTANCE, input);
  }
  public static DSL$RegionPacket parseFrom(
          InputStream input,
          ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseFrom(
            DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static DSL$RegionPacket parseFrom(
          CodedInputStream input)
      throws IOException {
    return parseFrom(DEFAULT_INSTANCE, input);
  }
  public static DSL$RegionPacket parseFrom(
      CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseFrom(
            DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static DSL$RegionPacket parseFrom(
          java.nio.ByteBuffer data)
        throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data);
  }
  public static DSL$RegionPacket parseFrom(
          ByteBuffer data,
          ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }

}
