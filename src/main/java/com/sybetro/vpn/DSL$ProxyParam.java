package com.sybetro.vpn;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class DSL$ProxyParam extends GeneratedMessageLite<DSL$ProxyParam, DSL$ProxyParam.Builder>
        implements MessageLiteOrBuilder {

  private static volatile Parser<DSL$ProxyParam> PARSER;
  private static final DSL$ProxyParam DEFAULT_INSTANCE = new DSL$ProxyParam();

  static {
    GeneratedMessageLite.registerDefaultInstance(DSL$ProxyParam.class, DEFAULT_INSTANCE);
  }

  public static final class Builder extends GeneratedMessageLite.Builder<DSL$ProxyParam, Builder>
      implements MessageLiteOrBuilder {

    public Builder() {
      super(DSL$ProxyParam.defaultInstance());
    }

  
        public int getProto() {
            return instance.getProto();
        }

        public Builder setProto(int value) {
            copyOnWrite();
            instance.setProto(value);
            return this;
        }

        public Builder clearProto() {
            copyOnWrite();
            instance.clearProto();
            return this;
        }

        public ByteString getSrcAddr() {
            return instance.getSrcAddr();
        }

        public Builder setSrcAddr(ByteString value) {
            copyOnWrite();
            instance.setSrcAddr(value);
            return this;
        }

        public Builder clearSrcAddr() {
            copyOnWrite();
            instance.clearSrcAddr();
            return this;
        }

        public int getSrcPort() {
            return instance.getSrcPort();
        }

        public Builder setSrcPort(int value) {
            copyOnWrite();
            instance.setSrcPort(value);
            return this;
        }

        public Builder clearSrcPort() {
            copyOnWrite();
            instance.clearSrcPort();
            return this;
        }

        public ByteString getDestAddr() {
            return instance.getDestAddr();
        }

        public Builder setDestAddr(ByteString value) {
            copyOnWrite();
            instance.setDestAddr(value);
            return this;
        }

        public Builder clearDestAddr() {
            copyOnWrite();
            instance.clearDestAddr();
            return this;
        }

        public int getDestPort() {
            return instance.getDestPort();
        }

        public Builder setDestPort(int value) {
            copyOnWrite();
            instance.setDestPort(value);
            return this;
        }

        public Builder clearDestPort() {
            copyOnWrite();
            instance.clearDestPort();
            return this;
        }

        public String getHost() {
            return instance.getHost();
        }

        public ByteString getHostBytes() {
            return instance.getHostBytes();
        }

        public Builder setHost(String value) {
            copyOnWrite();
            instance.setHost(value);
            return this;
        }

        public Builder setHostBytes(ByteString value) {
            copyOnWrite();
            instance.setHostBytes(value);
            return this;
        }

        public Builder clearHost() {
            copyOnWrite();
            instance.clearHost();
            return this;
        }

        public int getUid() {
            return instance.getUid();
        }

        public Builder setUid(int value) {
            copyOnWrite();
            instance.setUid(value);
            return this;
        }

        public Builder clearUid() {
            copyOnWrite();
            instance.clearUid();
            return this;
        }

        public boolean getExcludeTproxy() {
            return instance.getExcludeTproxy();
        }

        public Builder setExcludeTproxy(boolean value) {
            copyOnWrite();
            instance.setExcludeTproxy(value);
            return this;
        }

        public Builder clearExcludeTproxy() {
            copyOnWrite();
            instance.clearExcludeTproxy();
            return this;
        }

        public boolean getIsMultiIngressPacket() {
            return instance.getIsMultiIngressPacket();
        }

        public Builder setIsMultiIngressPacket(boolean value) {
            copyOnWrite();
            instance.setIsMultiIngressPacket(value);
            return this;
        }

        public Builder clearIsMultiIngressPacket() {
            copyOnWrite();
            instance.clearIsMultiIngressPacket();
            return this;
        }
    }

  public static DSL$ProxyParam defaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static DSL$ProxyParam getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private int proto_;
  private ByteString srcAddr_;
  private int srcPort_;
  private ByteString destAddr_;
  private int destPort_;
  private String host_;
  private int uid_;
  private boolean excludeTproxy_;
  private boolean isMultiIngressPacket_;

  private DSL$ProxyParam() {
    srcAddr_ = ByteString.EMPTY;
    destAddr_ = ByteString.EMPTY;
    host_ = "";
  }

  public static DSL$ProxyParam.Builder newBuilder() {
    return (DSL$ProxyParam.Builder) DEFAULT_INSTANCE.createBuilder();
  }

  public static DSL$ProxyParam.Builder newBuilder(DSL$ProxyParam param) {
    return (DSL$ProxyParam.Builder) DEFAULT_INSTANCE.createBuilder(param);
  }

  public static Parser<DSL$ProxyParam> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }

  @Override
  public final Object dynamicMethod(MethodToInvoke method,
                                    Object arg0,
                                    Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new DSL$ProxyParam();
      }
      case NEW_BUILDER: {
        return new DSL$ProxyParam.Builder();
      }
      case GET_MEMOIZED_IS_INITIALIZED: {
        return (byte) 1;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        return null;
      }
      case BUILD_MESSAGE_INFO: {
        Object[] objects = new Object[] {
            "proto_",
            "srcAddr_",
            "srcPort_",
            "destAddr_",
            "destPort_",
            "host_",
            "uid_",
            "excludeTproxy_",
            "isMultiIngressPacket_"
        };
        java.lang.String info =
            "\u0000\u0009\u0000\u0000\u0001\u0009\u0009\u0000\u0000\u0000\u0001\u0004\u0002\n" +
                "\u0003\u0004\u0004\n\u0005\u0004\u0006\u0208\u0007\u0004\b\u0007\t\u0007";
        return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser<DSL$ProxyParam> parser = PARSER;
        if (parser == null) {
          synchronized (DSL$ProxyParam.class) {
            parser = PARSER;
            if (parser == null) {
              parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
      }
    }
    throw new UnsupportedOperationException();
  }

  // Fields
  public static final int PROTO_FIELD_NUMBER = 1;
  public int getProto() { return proto_; }
  private void setProto(int value) { proto_ = value; }
  private void clearProto() { proto_ = 0; }

  public static final int SRC_ADDR_FIELD_NUMBER = 2;
  public ByteString getSrcAddr() { return srcAddr_; }
  private void setSrcAddr(ByteString value) {
    value.getClass();
    srcAddr_ = value;
  }
  private void clearSrcAddr() { srcAddr_ = getDefaultInstance().getSrcAddr(); }

  public static final int SRC_PORT_FIELD_NUMBER = 3;
  public int getSrcPort() { return srcPort_; }
  private void setSrcPort(int value) { srcPort_ = value; }
  private void clearSrcPort() { srcPort_ = 0; }

  public static final int DEST_ADDR_FIELD_NUMBER = 4;
  public ByteString getDestAddr() { return destAddr_; }
  private void setDestAddr(ByteString value) {
    value.getClass();
    destAddr_ = value;
  }
  private void clearDestAddr() { destAddr_ = getDefaultInstance().getDestAddr(); }

  public static final int DEST_PORT_FIELD_NUMBER = 5;
  public int getDestPort() { return destPort_; }
  private void setDestPort(int value) { destPort_ = value; }
  private void clearDestPort() { destPort_ = 0; }

  public static final int HOST_FIELD_NUMBER = 6;
  public String getHost() { return host_; }
  public ByteString getHostBytes() { return ByteString.copyFromUtf8(host_); }
  private void setHost(String value) {
    value.getClass();
    host_ = value;
  }
  private void setHostBytes(ByteString value) {
    checkByteStringIsUtf8(value);
    host_ = value.toStringUtf8();
  }
  private void clearHost() { host_ = getDefaultInstance().getHost(); }

  public static final int UID_FIELD_NUMBER = 7;
  public int getUid() { return uid_; }
  private void setUid(int value) { uid_ = value; }
  private void clearUid() { uid_ = 0; }

  public static final int EXCLUDE_TPROXY_FIELD_NUMBER = 8;
  public boolean getExcludeTproxy() { return excludeTproxy_; }
  private void setExcludeTproxy(boolean value) { excludeTproxy_ = value; }
  private void clearExcludeTproxy() { excludeTproxy_ = false; }

  public static final int IS_MULTI_INGRESS_PACKET_FIELD_NUMBER = 9;
  public boolean getIsMultiIngressPacket() { return isMultiIngressPacket_; }
  private void setIsMultiIngressPacket(boolean value) { isMultiIngressPacket_ = value; }
  private void clearIsMultiIngressPacket() { isMultiIngressPacket_ = false; }

  public static DSL$ProxyParam parseDelimitedFrom(InputStream input) throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static DSL$ProxyParam parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static DSL$ProxyParam parseFrom(ByteString data) throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data);
  }
  public static DSL$ProxyParam parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static DSL$ProxyParam parseFrom(byte[] data) throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data);
  }
  public static DSL$ProxyParam parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static DSL$ProxyParam parseFrom(InputStream input) throws IOException {
    return parseFrom(DEFAULT_INSTANCE, input);
  }
  public static DSL$ProxyParam parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
    return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static DSL$ProxyParam parseFrom(CodedInputStream input) throws IOException {
    return parseFrom(DEFAULT_INSTANCE, input);
  }
  public static DSL$ProxyParam parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
    return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static DSL$ProxyParam parseFrom(java.nio.ByteBuffer data) throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data);
  }
  public static DSL$ProxyParam parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }

}
