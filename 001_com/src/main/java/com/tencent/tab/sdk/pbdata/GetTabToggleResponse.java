/*
 * Holds the toggle pull reply as an immutable Wire protobuf message: a status, a version number, a
 * map of toggle entries keyed by string, and control data. The nested Builder gathers fields, and
 * build() passes them with any collected unknown fields to the full constructor, which freezes the
 * toggle map; newBuilder() copies a message back into a fresh builder. The private adapter
 * computes sizes and writes the set fields in tag order 1 to 4, followed by unknown bytes. Its
 * decode fills a builder tag by tag and keeps unrecognised tags as unknown fields, so re-encoding
 * a decoded reply preserves them.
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

/**
 * = = = = = = = = = = 开关拉取 = = = = = = = = = =
 */
public final class GetTabToggleResponse extends Message<GetTabToggleResponse, GetTabToggleResponse.Builder> {
  /**
   * Single codec for this type, handed to the base Message by every constructor and used for
   * encode, decode and redact.
   */
  public static final ProtoAdapter<GetTabToggleResponse> ADAPTER = new ProtoAdapter_GetTabToggleResponse();

  private static final long serialVersionUID = 0L;

  /**
   * Neither the constructor nor decode assigns these defaults; a field absent from the bytes stays
   * null.
   */
  public static final ServerResponseStatus DEFAULT_STATUS = ServerResponseStatus.RES_STATUS_UNSPECIFIED;

  public static final Long DEFAULT_VERSION = 0L;

  /**
   * 接口请求包含处理情况
   */
  @WireField(
      tag = 1,
      adapter = "com.tencent.tab.sdk.pbdata.ServerResponseStatus#ADAPTER"
  )
  public final ServerResponseStatus status;

  /**
   * 开关版本号
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long version;

  /**
   * On the wire each map entry is a separate tag-3 record with a string key and a ToggleInfo
   * value, so one reply may carry many such records.
   */
  @WireField(
      tag = 3,
      keyAdapter = "com.squareup.wire.ProtoAdapter#STRING",
      adapter = "com.tencent.tab.sdk.pbdata.ToggleInfo#ADAPTER"
  )
  public final Map<String, ToggleInfo> toggles;

  @WireField(
      tag = 4,
      adapter = "com.tencent.tab.sdk.pbdata.ControlData#ADAPTER"
  )
  public final ControlData control_data;

  public GetTabToggleResponse(ServerResponseStatus status, Long version,
      Map<String, ToggleInfo> toggles, ControlData control_data) {
    // Convenience form for messages built in code, with no unknown fields to carry.
    this(status, version, toggles, control_data, ByteString.EMPTY);
  }

  public GetTabToggleResponse(ServerResponseStatus status, Long version,
      Map<String, ToggleInfo> toggles, ControlData control_data, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.status = status;
    this.version = version;
    // immutableCopyOf throws on a null map and stores a frozen copy, so this field is never null
    // and later edits to a builder's map cannot reach this message.
    this.toggles = Internal.immutableCopyOf("toggles", toggles);
    this.control_data = control_data;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.status = status;
    builder.version = version;
    // A mutable copy, so the builder can add or change entries without touching this immutable
    // instance.
    builder.toggles = Internal.copyOf("toggles", toggles);
    builder.control_data = control_data;
    // Carries unknown fields across, so a message rebuilt from this builder still re-encodes them.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof GetTabToggleResponse)) return false;
    GetTabToggleResponse o = (GetTabToggleResponse) other;
    // Unknown fields take part in equality, so two replies with equal known fields but different
    // unrecognised bytes are not equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(status, o.status)
        && Internal.equals(version, o.version)
        && toggles.equals(o.toggles)
        && Internal.equals(control_data, o.control_data);
  }

  @Override
  public int hashCode() {
    // The base class caches the hash in this field, and zero means not yet computed, so a message
    // whose hash really is zero recomputes it on every call.
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (status != null ? status.hashCode() : 0);
      result = result * 37 + (version != null ? version.hashCode() : 0);
      result = result * 37 + toggles.hashCode();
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
    if (!toggles.isEmpty()) builder.append(", toggles=").append(toggles);
    if (control_data != null) builder.append(", control_data=").append(control_data);
    // Each present field appends a leading ", ", and the first two characters are then replaced by
    // the class name. Example: only version 5 set gives ", version=5", which becomes
    // "GetTabToggleResponse{version=5}"; with nothing set, the empty builder yields
    // "GetTabToggleResponse{}".
    return builder.replace(0, 2, "GetTabToggleResponse{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<GetTabToggleResponse, Builder> {
    public ServerResponseStatus status;

    public Long version;

    public Map<String, ToggleInfo> toggles;

    public ControlData control_data;

    public Builder() {
      // Starts with an empty mutable map so decode can putAll into it directly.
      toggles = Internal.newMutableMap();
    }

    /**
     * 接口请求包含处理情况
     */
    public Builder status(ServerResponseStatus status) {
      this.status = status;
      return this;
    }

    /**
     * 开关版本号
     */
    public Builder version(Long version) {
      this.version = version;
      return this;
    }

    public Builder toggles(Map<String, ToggleInfo> toggles) {
      // Throws if any key or value is null; the map itself is stored as given and is only copied
      // when build() runs.
      Internal.checkElementsNotNull(toggles);
      this.toggles = toggles;
      return this;
    }

    public Builder control_data(ControlData control_data) {
      this.control_data = control_data;
      return this;
    }

    @Override
    public GetTabToggleResponse build() {
      return new GetTabToggleResponse(status, version, toggles, control_data, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_GetTabToggleResponse extends ProtoAdapter<GetTabToggleResponse> {
    /**
     * Map codec built once per adapter and reused for sizing, encoding and decoding tag 3.
     */
    private final ProtoAdapter<Map<String, ToggleInfo>> toggles = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ToggleInfo.ADAPTER);

    ProtoAdapter_GetTabToggleResponse() {
      super(FieldEncoding.LENGTH_DELIMITED, GetTabToggleResponse.class);
    }

    @Override
    public int encodedSize(GetTabToggleResponse value) {
      // Must count exactly what encode writes: null fields add nothing and the map adapter sums
      // all its entries. Example: version 5 alone is one tag byte plus one varint byte, 2 bytes in
      // all.
      return (value.status != null ? ServerResponseStatus.ADAPTER.encodedSizeWithTag(1, value.status) : 0)
          + (value.version != null ? ProtoAdapter.UINT64.encodedSizeWithTag(2, value.version) : 0)
          + toggles.encodedSizeWithTag(3, value.toggles)
          + (value.control_data != null ? ControlData.ADAPTER.encodedSizeWithTag(4, value.control_data) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, GetTabToggleResponse value) throws IOException {
      if (value.status != null) ServerResponseStatus.ADAPTER.encodeWithTag(writer, 1, value.status);
      if (value.version != null) ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.version);
      toggles.encodeWithTag(writer, 3, value.toggles);
      if (value.control_data != null) ControlData.ADAPTER.encodeWithTag(writer, 4, value.control_data);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public GetTabToggleResponse decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage must go to endMessage once nextTag returns -1, which marks the
      // end of this message's bytes.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: {
            try {
              builder.status(ServerResponseStatus.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              // An enum number with no matching constant is kept as an unknown varint field rather
              // than failing the decode, so it survives a re-encode.
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          case 2: {
            builder.version(ProtoAdapter.UINT64.decode(reader)); break;
          }
          case 3: {
            // Entries merge into the builder's map; a key that appears twice keeps the later
            // value.
            builder.toggles.putAll(toggles.decode(reader));
            break;
          }
          case 4: {
            builder.control_data(ControlData.ADAPTER.decode(reader)); break;
          }
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            // Reads an unrecognised field by its raw wire type so its value is retained and
            // written back out by encode.
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public GetTabToggleResponse redact(GetTabToggleResponse value) {
      Builder builder = value.newBuilder();
      // Replaces each toggle value with its redacted form in the builder's copy, then redacts
      // control data and drops unknown fields, leaving status and version unchanged.
      Internal.redactElements(builder.toggles, ToggleInfo.ADAPTER);
      if (builder.control_data != null) builder.control_data = ControlData.ADAPTER.redact(builder.control_data);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
