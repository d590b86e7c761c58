/*
 * A Wire protobuf message for one toggle: its key, its status and a nested GrayPolicyInfo. The
 * adapter sizes, writes and reads the three tags in order and keeps any other tag as an unknown
 * field. Decoding tolerates status numbers this enum lacks by keeping the raw number instead of
 * failing. Redaction recurses into the nested message.
 */
package com.tencent.tab.sdk.pbdata;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

/**
 * 开关信息: the toggle key, its status and the experiment it belongs to. The key travels inside
 * the message, so a stored toggle can be read back on its own.
 */
public final class ToggleInfo extends Message<ToggleInfo, ToggleInfo.Builder> {
  public static final ProtoAdapter<ToggleInfo> ADAPTER = new ProtoAdapter_ToggleInfo();

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_KEY = "";

  /**
   * Not applied on decode or build: a message with no tag 2 has a null status, not
   * TOGGLE_STATUS_OFF.
   */
  public static final ToggleStatus DEFAULT_STATUS = ToggleStatus.TOGGLE_STATUS_OFF;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String key;

  @WireField(
      tag = 2,
      adapter = "com.tencent.tab.sdk.pbdata.ToggleStatus#ADAPTER"
  )
  public final ToggleStatus status;

  @WireField(
      tag = 3,
      adapter = "com.tencent.tab.sdk.pbdata.GrayPolicyInfo#ADAPTER"
  )
  public final GrayPolicyInfo exp_data;

  public ToggleInfo(String key, ToggleStatus status, GrayPolicyInfo exp_data) {
    this(key, status, exp_data, ByteString.EMPTY);
  }

  public ToggleInfo(String key, ToggleStatus status, GrayPolicyInfo exp_data, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.key = key;
    this.status = status;
    this.exp_data = exp_data;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.key = key;
    builder.status = status;
    // The nested message is carried over by reference, so the builder and this message point to
    // the same GrayPolicyInfo object.
    builder.exp_data = exp_data;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ToggleInfo)) return false;
    ToggleInfo o = (ToggleInfo) other;
    // exp_data is compared through GrayPolicyInfo's own equals, so a difference anywhere inside
    // the nested message makes the toggles unequal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(key, o.key)
        && Internal.equals(status, o.status)
        && Internal.equals(exp_data, o.exp_data);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (key != null ? key.hashCode() : 0);
      result = result * 37 + (status != null ? status.hashCode() : 0);
      result = result * 37 + (exp_data != null ? exp_data.hashCode() : 0);
      super.hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (key != null) builder.append(", key=").append(key);
    if (status != null) builder.append(", status=").append(status);
    if (exp_data != null) builder.append(", exp_data=").append(exp_data);
    // As in the other messages, the first ", " is replaced by the prefix; key "k" with status ON
    // prints as "ToggleInfo{key=k, status=TOGGLE_STATUS_ON}".
    return builder.replace(0, 2, "ToggleInfo{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<ToggleInfo, Builder> {
    public String key;

    public ToggleStatus status;

    public GrayPolicyInfo exp_data;

    public Builder() {
    }

    public Builder key(String key) {
      this.key = key;
      return this;
    }

    public Builder status(ToggleStatus status) {
      this.status = status;
      return this;
    }

    public Builder exp_data(GrayPolicyInfo exp_data) {
      this.exp_data = exp_data;
      return this;
    }

    @Override
    public ToggleInfo build() {
      return new ToggleInfo(key, status, exp_data, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_ToggleInfo extends ProtoAdapter<ToggleInfo> {
    ProtoAdapter_ToggleInfo() {
      super(FieldEncoding.LENGTH_DELIMITED, ToggleInfo.class);
    }

    @Override
    public int encodedSize(ToggleInfo value) {
      // The nested size from encodedSizeWithTag includes the tag and the length prefix of exp_data
      // as well as its body.
      return (value.key != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.key) : 0)
          + (value.status != null ? ToggleStatus.ADAPTER.encodedSizeWithTag(2, value.status) : 0)
          + (value.exp_data != null ? GrayPolicyInfo.ADAPTER.encodedSizeWithTag(3, value.exp_data) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, ToggleInfo value) throws IOException {
      if (value.key != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.key);
      if (value.status != null) ToggleStatus.ADAPTER.encodeWithTag(writer, 2, value.status);
      if (value.exp_data != null) GrayPolicyInfo.ADAPTER.encodeWithTag(writer, 3, value.exp_data);
      // Unknown fields are written after the known ones, so re-encoding can place them in a
      // different order from the bytes first read.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public ToggleInfo decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.key(ProtoAdapter.STRING.decode(reader)); break;
          // If the wire number has no ToggleStatus constant, the adapter throws with that number,
          // which is kept as a VARINT unknown field under tag 2 while status stays null. A wire
          // value of 2, for example, gives status null plus an unknown field (2, VARINT, 2L), and
          // encode writes it back.
          case 2: {
            try {
              builder.status(ToggleStatus.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          // The nested message is read from the same reader, so its beginMessage and endMessage
          // pair nests inside this one's.
          case 3: builder.exp_data(GrayPolicyInfo.ADAPTER.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public ToggleInfo redact(ToggleInfo value) {
      Builder builder = value.newBuilder();
      // The nested message is redacted through its own adapter, so unknown fields are removed at
      // both levels.
      if (builder.exp_data != null) builder.exp_data = GrayPolicyInfo.ADAPTER.redact(builder.exp_data);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
