/*
 * Holds a protobuf response made of a status, an unsigned 64-bit version, a map from string keys
 * to RconfigItem entries, and optional control data, and turns it into wire bytes and back through
 * the Wire runtime. The private adapter decodes each tag into a mutable Builder, and build() fixes
 * the result as an immutable message. Encoding writes the present fields in tag order and then
 * appends any unknown bytes kept from decoding. newBuilder() copies a message back into a Builder
 * so fields can be changed without altering the original.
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

public final class RconfigResponse extends Message<RconfigResponse, RconfigResponse.Builder> {
  public static final ProtoAdapter<RconfigResponse> ADAPTER = new ProtoAdapter_RconfigResponse();

  private static final long serialVersionUID = 0L;

  /**
   * The constructor and decoder never apply this value, so an absent status stays null and readers
   * must fall back to it themselves.
   */
  public static final ResponseStatus DEFAULT_STATUS = ResponseStatus.SUCCESS;

  /**
   * Like DEFAULT_STATUS, it is never filled in automatically, so an absent version stays null
   * rather than 0.
   */
  public static final Long DEFAULT_VERSION = 0L;

  @WireField(
      tag = 1,
      adapter = "com.tencent.tab.sdk.pbdata.ResponseStatus#ADAPTER"
  )
  public final ResponseStatus status;

  /**
   * Declared UINT64 but held in a signed Long, so wire values above Long.MAX_VALUE show up as
   * negative numbers.
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long version;

  @WireField(
      tag = 3,
      keyAdapter = "com.squareup.wire.ProtoAdapter#STRING",
      adapter = "com.tencent.tab.sdk.pbdata.RconfigItem#ADAPTER"
  )
  public final Map<String, RconfigItem> data;

  @WireField(
      tag = 4,
      adapter = "com.tencent.tab.sdk.pbdata.ControlData#ADAPTER"
  )
  public final ControlData control_data;

  public RconfigResponse(ResponseStatus status, Long version,
      Map<String, RconfigItem> data, ControlData control_data) {
    this(status, version, data, control_data, ByteString.EMPTY);
  }

  public RconfigResponse(ResponseStatus status, Long version,
      Map<String, RconfigItem> data, ControlData control_data, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.status = status;
    this.version = version;
    // Stores an unmodifiable copy, so later edits to the caller's map, often the Builder's own,
    // cannot change this message; Wire rejects a null map here.
    this.data = Internal.immutableCopyOf("data", data);
    this.control_data = control_data;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.status = status;
    builder.version = version;
    // Hands the Builder a mutable copy, so edits made through the Builder leave this message's map
    // unchanged.
    builder.data = Internal.copyOf("data", data);
    builder.control_data = control_data;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof RconfigResponse)) return false;
    RconfigResponse o = (RconfigResponse) other;
    // data is compared without a null check because the constructor always sets it to a non-null
    // map.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(status, o.status)
        && Internal.equals(version, o.version)
        && data.equals(o.data)
        && Internal.equals(control_data, o.control_data);
  }

  @Override
  public int hashCode() {
    // Caches the hash in the base-class field, where zero means not yet computed, so a message
    // whose real hash is 0 is recomputed on every call.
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
    // Every present field is prefixed with ", ", and replacing the first two characters turns that
    // separator into the class name: ", status=SUCCESS" becomes "RconfigResponse{status=SUCCESS}".
    // When no field is set, the empty buffer yields "RconfigResponse{}".
    return builder.replace(0, 2, "RconfigResponse{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<RconfigResponse, Builder> {
    public ResponseStatus status;

    public Long version;

    public Map<String, RconfigItem> data;

    public ControlData control_data;

    public Builder() {
      // Starts with an empty mutable map so that decode can putAll into it directly.
      data = Internal.newMutableMap();
    }

    public Builder status(ResponseStatus status) {
      this.status = status;
      return this;
    }

    public Builder version(Long version) {
      this.version = version;
      return this;
    }

    public Builder data(Map<String, RconfigItem> data) {
      // Rejects null keys or values, then keeps the caller's map by reference; the copy is made
      // only in build().
      Internal.checkElementsNotNull(data);
      this.data = data;
      return this;
    }

    public Builder control_data(ControlData control_data) {
      this.control_data = control_data;
      return this;
    }

    @Override
    public RconfigResponse build() {
      return new RconfigResponse(status, version, data, control_data, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_RconfigResponse extends ProtoAdapter<RconfigResponse> {
    /**
     * Encodes each map entry as its own nested key/value record under tag 3.
     */
    private final ProtoAdapter<Map<String, RconfigItem>> dataAdapter = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, RconfigItem.ADAPTER);

    ProtoAdapter_RconfigResponse() {
      super(FieldEncoding.LENGTH_DELIMITED, RconfigResponse.class);
    }

    @Override
    public int encodedSize(RconfigResponse value) {
      // Must total exactly what encode writes. Null fields add nothing, an empty map adds zero,
      // and the kept unknown bytes are counted at their raw length.
      return (value.status != null ? ResponseStatus.ADAPTER.encodedSizeWithTag(1, value.status) : 0)
          + (value.version != null ? ProtoAdapter.UINT64.encodedSizeWithTag(2, value.version) : 0)
          + dataAdapter.encodedSizeWithTag(3, value.data)
          + (value.control_data != null ? ControlData.ADAPTER.encodedSizeWithTag(4, value.control_data) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, RconfigResponse value) throws IOException {
      if (value.status != null) ResponseStatus.ADAPTER.encodeWithTag(writer, 1, value.status);
      if (value.version != null) ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.version);
      dataAdapter.encodeWithTag(writer, 3, value.data);
      if (value.control_data != null) ControlData.ADAPTER.encodeWithTag(writer, 4, value.control_data);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public RconfigResponse decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: {
            try {
              // An enum number outside ResponseStatus, such as 7, throws here; the catch keeps it
              // as an unknown varint field so it survives re-encoding.
              builder.status(ResponseStatus.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          case 2: builder.version(ProtoAdapter.UINT64.decode(reader)); break;
          // Each tag-3 record is merged into the map, so a later entry with the same key replaces
          // an earlier one.
          case 3: builder.data.putAll(dataAdapter.decode(reader)); break;
          case 4: builder.control_data(ControlData.ADAPTER.decode(reader)); break;
          default: {
            // Unrecognised tags are read with the raw adapter for their wire type and kept, so
            // they are written back unchanged.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // Must receive the token from beginMessage so the reader returns to the enclosing message's
      // bounds.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public RconfigResponse redact(RconfigResponse value) {
      Builder builder = value.newBuilder();
      // Redacts each map value and the nested control data, and then drops all unknown fields.
      Internal.redactElements(builder.data, RconfigItem.ADAPTER);
      if (builder.control_data != null) builder.control_data = ControlData.ADAPTER.redact(builder.control_data);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
