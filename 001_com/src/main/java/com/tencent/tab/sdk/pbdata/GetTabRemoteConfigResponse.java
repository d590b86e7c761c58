/*
 * Holds a remote-configuration response as an immutable Wire protobuf message: a status enum, an
 * unsigned 64-bit version, a string-keyed map of RconfigItem entries and a ControlData block. The
 * nested Builder collects fields, and build() turns them into a message whose map is frozen. The
 * private adapter writes and reads tags 1 to 4, and decoding fills a Builder before building. Tags
 * the adapter does not recognise, and enum numbers it cannot map, are kept as unknownFields bytes
 * so that re-encoding carries them along.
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
import java.util.Map;

import okio.ByteString;

public final class GetTabRemoteConfigResponse extends Message<GetTabRemoteConfigResponse, GetTabRemoteConfigResponse.Builder> {
  /**
   * Passed to the Message constructor of every instance, so serialization of this type goes
   * through the nested adapter.
   */
  public static final ProtoAdapter<GetTabRemoteConfigResponse> ADAPTER = new ProtoAdapter_GetTabRemoteConfigResponse();

  private static final long serialVersionUID = 0L;

  /**
   * Absent fields are never replaced by this value: the constructor and decode leave status null
   * when tag 1 is missing.
   */
  public static final ServerResponseStatus DEFAULT_STATUS = ServerResponseStatus.RES_STATUS_UNSPECIFIED;

  public static final Long DEFAULT_VERSION = 0L;

  /**
   * 下发返回状态码
   */
  @WireField(
      tag = 1,
      adapter = "com.tencent.tab.sdk.pbdata.ServerResponseStatus#ADAPTER"
  )
  public final ServerResponseStatus status;

  /**
   * 当前返回下发配置的版本号
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long version;

  /**
   * Tag 3, where each map entry travels as a separate repeated entry. equals, hashCode and
   * toString use it without a null check, so it must never be null.
   */
  @WireField(
      tag = 3,
      keyAdapter = "com.squareup.wire.ProtoAdapter#STRING",
      adapter = "com.tencent.tab.sdk.pbdata.RconfigItem#ADAPTER"
  )
  public final Map<String, RconfigItem> data;

  /**
   * 控制位
   */
  @WireField(
      tag = 4,
      adapter = "com.tencent.tab.sdk.pbdata.ControlData#ADAPTER"
  )
  public final ControlData control_data;

  public GetTabRemoteConfigResponse(ServerResponseStatus status, Long version,
      Map<String, RconfigItem> data, ControlData control_data) {
    // A message created directly starts with no unknown bytes.
    this(status, version, data, control_data, ByteString.EMPTY);
  }

  public GetTabRemoteConfigResponse(ServerResponseStatus status, Long version,
      Map<String, RconfigItem> data, ControlData control_data, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.status = status;
    this.version = version;
    // Frozen copy, so later edits to the caller's or builder's map cannot change this message.
    this.data = Internal.immutableCopyOf("data", data);
    this.control_data = control_data;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.status = status;
    builder.version = version;
    // Mutable copy, so edits made through the builder leave this instance untouched.
    builder.data = Internal.copyOf("data", data);
    builder.control_data = control_data;
    // Unknown fields are carried over so that a rebuilt message still encodes them.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof GetTabRemoteConfigResponse)) return false;
    GetTabRemoteConfigResponse o = (GetTabRemoteConfigResponse) other;
    // Unknown bytes count: two messages with equal fields but different unknown fields are
    // unequal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(status, o.status)
        && Internal.equals(version, o.version)
        && data.equals(o.data)
        && Internal.equals(control_data, o.control_data);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited field, where 0 means not yet computed. A hash that
    // really is 0 is therefore recomputed on every call, with the same result.
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (status != null ? status.hashCode() : 0);
      result = result * 37 + (version != null ? version.hashCode() : 0);
      result = result * 37 + data.hashCode();
      result = result * 37 + (control_data != null ? control_data.hashCode() : 0);
      super.hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (status != null) builder.append(", status=").append(status);
    if (version != null) builder.append(", version=").append(version);
    if (!data.isEmpty()) builder.append(", data=").append(data);
    if (control_data != null) builder.append(", control_data=").append(control_data);
    // Each part starts with ", ", so replacing the first two characters gives, for example, ",
    // version=5" becoming "GetTabRemoteConfigResponse{version=5}". With every field empty, the
    // replace acts on an empty buffer and yields "GetTabRemoteConfigResponse{}".
    return builder.replace(0, 2, "GetTabRemoteConfigResponse{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<GetTabRemoteConfigResponse, Builder> {
    public ServerResponseStatus status;

    public Long version;

    public Map<String, RconfigItem> data;

    public ControlData control_data;

    public Builder() {
      // Starts with an empty mutable map, so decode can putAll into it without a null check.
      data = Internal.newMutableMap();
    }

    /**
     * 下发返回状态码
     */
    public Builder status(ServerResponseStatus status) {
      this.status = status;
      return this;
    }

    /**
     * 当前返回下发配置的版本号
     */
    public Builder version(Long version) {
      this.version = version;
      return this;
    }

    public Builder data(Map<String, RconfigItem> data) {
      // Rejects maps that hold null keys or values. The map is kept by reference and copied only
      // in build().
      Internal.checkElementsNotNull(data);
      this.data = data;
      return this;
    }

    /**
     * 控制位
     */
    public Builder control_data(ControlData control_data) {
      this.control_data = control_data;
      return this;
    }

    @Override
    public GetTabRemoteConfigResponse build() {
      // buildUnknownFields gathers whatever addUnknownField or addUnknownFields recorded, and an
      // empty ByteString if nothing was recorded.
      return new GetTabRemoteConfigResponse(status, version, data, control_data, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_GetTabRemoteConfigResponse extends ProtoAdapter<GetTabRemoteConfigResponse> {
    /**
     * Encodes each map entry as its own length-delimited tag-3 record holding a string key and an
     * RconfigItem value.
     */
    private final ProtoAdapter<Map<String, RconfigItem>> data = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, RconfigItem.ADAPTER);

    ProtoAdapter_GetTabRemoteConfigResponse() {
      super(FieldEncoding.LENGTH_DELIMITED, GetTabRemoteConfigResponse.class);
    }

    @Override
    public int encodedSize(GetTabRemoteConfigResponse value) {
      // Must agree byte for byte with encode. Null fields add 0, and an empty map adds 0.
      return (value.status != null ? ServerResponseStatus.ADAPTER.encodedSizeWithTag(1, value.status) : 0)
          + (value.version != null ? ProtoAdapter.UINT64.encodedSizeWithTag(2, value.version) : 0)
          + data.encodedSizeWithTag(3, value.data)
          + (value.control_data != null ? ControlData.ADAPTER.encodedSizeWithTag(4, value.control_data) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, GetTabRemoteConfigResponse value) throws IOException {
      if (value.status != null) ServerResponseStatus.ADAPTER.encodeWithTag(writer, 1, value.status);
      if (value.version != null) ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.version);
      // No null check is needed because data is never null; an empty map writes nothing.
      data.encodeWithTag(writer, 3, value.data);
      if (value.control_data != null) ControlData.ADAPTER.encodeWithTag(writer, 4, value.control_data);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public GetTabRemoteConfigResponse decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage must be handed to endMessage, which closes this message's
      // length-delimited body.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: {
            try {
              builder.status(ServerResponseStatus.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              // An enum number with no matching constant leaves status null but keeps the raw
              // number, so it survives re-encoding.
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          case 2: {
            builder.version(ProtoAdapter.UINT64.decode(reader));
            break;
          }
          // Each tag-3 record yields one entry. If a key repeats, the later record overwrites the
          // earlier one.
          case 3: builder.data.putAll(data.decode(reader)); break;
          case 4: {
            builder.control_data(ControlData.ADAPTER.decode(reader));
            break;
          }
          default: {
            // Unrecognised tags are read in their wire encoding and kept verbatim.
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
    public GetTabRemoteConfigResponse redact(GetTabRemoteConfigResponse value) {
      Builder builder = value.newBuilder();
      // Redacts each RconfigItem and the control data and drops unknown fields, while status and
      // version pass through unchanged.
      Internal.redactElements(builder.data, RconfigItem.ADAPTER);
      if (builder.control_data != null) builder.control_data = ControlData.ADAPTER.redact(builder.control_data);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
