/*
 * Defines an immutable protobuf message built on the Wire library, together with its Builder and
 * its binary codec. It carries an app id, a guid, layer codes, an experiment name, scene ids, a
 * profile map, an auth key and an extra-parameter map. Callers fill a Builder, and build() passes
 * its fields and buffered unknown fields to the constructor, which freezes the lists and maps. The
 * nested adapter converts between instances and tagged bytes: decode collects fields into a
 * Builder, while encode and encodedSize walk the same tags in the same order. Unrecognised tags
 * are kept and written back after the known fields.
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
import java.util.List;
import java.util.Map;

import okio.ByteString;

public final class BatchGetGrayPolicyRequest extends Message<BatchGetGrayPolicyRequest, BatchGetGrayPolicyRequest.Builder> {
  /**
   * The single codec instance; the constructor hands it to the Message superclass.
   */
  public static final ProtoAdapter<BatchGetGrayPolicyRequest> ADAPTER = new ProtoAdapter_BatchGetGrayPolicyRequest();

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_APPID = "";

  public static final String DEFAULT_GUID = "";

  public static final String DEFAULT_EXPNAME = "";

  public static final String DEFAULT_AUTHKEY = "";

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String appid;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String guid;

  /**
   * Repeated field: each element goes on the wire as its own tag-3 string, and decode appends one
   * element per occurrence.
   */
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REPEATED
  )
  public final List<String> layerCodes;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String expName;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REPEATED
  )
  public final List<String> sceneIds;

  /**
   * Map field: the map adapter in the codec writes each entry as its own tag-6 record.
   */
  @WireField(
      tag = 6,
      keyAdapter = "com.squareup.wire.ProtoAdapter#STRING",
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final Map<String, String> profiles;

  @WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String authKey;

  /**
   * Tags 8 and 9 are not declared here, so values that arrive with those tags are kept as unknown
   * fields.
   */
  @WireField(
      tag = 10,
      keyAdapter = "com.squareup.wire.ProtoAdapter#STRING",
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final Map<String, String> extraParams;

  public BatchGetGrayPolicyRequest(String appid, String guid, List<String> layerCodes, String expName, List<String> sceneIds, Map<String, String> profiles, String authKey, Map<String, String> extraParams) {
    this(appid, guid, layerCodes, expName, sceneIds, profiles, authKey, extraParams, ByteString.EMPTY);
  }

  /**
   * The immutable copies mean that later changes to the caller's lists or maps, such as a
   * Builder's, cannot alter this message.
   */
  public BatchGetGrayPolicyRequest(String appid, String guid, List<String> layerCodes, String expName, List<String> sceneIds, Map<String, String> profiles, String authKey, Map<String, String> extraParams, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.appid = appid;
    this.guid = guid;
    this.layerCodes = Internal.immutableCopyOf("layerCodes", layerCodes);
    this.expName = expName;
    this.sceneIds = Internal.immutableCopyOf("sceneIds", sceneIds);
    this.profiles = Internal.immutableCopyOf("profiles", profiles);
    this.authKey = authKey;
    this.extraParams = Internal.immutableCopyOf("extraParams", extraParams);
  }

  /**
   * The Builder gets mutable copies, so editing it leaves this message untouched; unknown fields
   * are carried over so they survive a rebuild.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.appid = appid;
    builder.guid = guid;
    builder.layerCodes = Internal.copyOf("layerCodes", layerCodes);
    builder.expName = expName;
    builder.sceneIds = Internal.copyOf("sceneIds", sceneIds);
    builder.profiles = Internal.copyOf("profiles", profiles);
    builder.authKey = authKey;
    builder.extraParams = Internal.copyOf("extraParams", extraParams);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof BatchGetGrayPolicyRequest)) return false;
    BatchGetGrayPolicyRequest o = (BatchGetGrayPolicyRequest) other;
    // Unknown fields take part in equality, so two messages that differ only in unrecognised tags
    // are not equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(appid, o.appid)
        && Internal.equals(guid, o.guid)
        && layerCodes.equals(o.layerCodes)
        && Internal.equals(expName, o.expName)
        && sceneIds.equals(o.sceneIds)
        && profiles.equals(o.profiles)
        && Internal.equals(authKey, o.authKey)
        && extraParams.equals(o.extraParams);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the superclass field, where 0 means not yet computed; this works
    // because the message is immutable. A hash that really comes out as 0 is recomputed on every
    // call.
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (appid != null ? appid.hashCode() : 0);
      result = result * 37 + (guid != null ? guid.hashCode() : 0);
      result = result * 37 + layerCodes.hashCode();
      result = result * 37 + (expName != null ? expName.hashCode() : 0);
      result = result * 37 + sceneIds.hashCode();
      result = result * 37 + profiles.hashCode();
      result = result * 37 + (authKey != null ? authKey.hashCode() : 0);
      result = result * 37 + extraParams.hashCode();
      super.hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Null strings and empty collections are left out, and each part that is printed starts with
    // ", ".
    if (appid != null) builder.append(", appid=").append(appid);
    if (guid != null) builder.append(", guid=").append(guid);
    if (!layerCodes.isEmpty()) builder.append(", layerCodes=").append(layerCodes);
    if (expName != null) builder.append(", expName=").append(expName);
    if (!sceneIds.isEmpty()) builder.append(", sceneIds=").append(sceneIds);
    if (!profiles.isEmpty()) builder.append(", profiles=").append(profiles);
    if (authKey != null) builder.append(", authKey=").append(authKey);
    if (!extraParams.isEmpty()) builder.append(", extraParams=").append(extraParams);
    // Replacing the first two characters swaps the leading ", " for the class name. With no fields
    // printed the builder is empty, so the result is "BatchGetGrayPolicyRequest{}".
    return builder.replace(0, 2, "BatchGetGrayPolicyRequest{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<BatchGetGrayPolicyRequest, Builder> {
    public String appid;

    public String guid;

    public List<String> layerCodes;

    public String expName;

    public List<String> sceneIds;

    public Map<String, String> profiles;

    public String authKey;

    public Map<String, String> extraParams;

    /**
     * Collections start empty and mutable so that decode can add to them directly.
     */
    public Builder() {
      layerCodes = Internal.newMutableList();
      sceneIds = Internal.newMutableList();
      profiles = Internal.newMutableMap();
      extraParams = Internal.newMutableMap();
    }

    public Builder appid(String appid) {
      this.appid = appid;
      return this;
    }

    public Builder guid(String guid) {
      this.guid = guid;
      return this;
    }

    public Builder layerCodes(List<String> layerCodes) {
      // Null elements are rejected, but the list is stored as given, not copied; the copy is made
      // only when build() runs.
      Internal.checkElementsNotNull(layerCodes);
      this.layerCodes = layerCodes;
      return this;
    }

    public Builder expName(String expName) {
      this.expName = expName;
      return this;
    }

    public Builder sceneIds(List<String> sceneIds) {
      Internal.checkElementsNotNull(sceneIds);
      this.sceneIds = sceneIds;
      return this;
    }

    public Builder profiles(Map<String, String> profiles) {
      // For maps, both keys and values are checked for null.
      Internal.checkElementsNotNull(profiles);
      this.profiles = profiles;
      return this;
    }

    public Builder authKey(String authKey) {
      this.authKey = authKey;
      return this;
    }

    public Builder extraParams(Map<String, String> extraParams) {
      Internal.checkElementsNotNull(extraParams);
      this.extraParams = extraParams;
      return this;
    }

    @Override
    public BatchGetGrayPolicyRequest build() {
      // Buffered unknown fields from decode or newBuilder are attached to the new message.
      return new BatchGetGrayPolicyRequest(appid, guid, layerCodes, expName, sceneIds, profiles, authKey, extraParams, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_BatchGetGrayPolicyRequest extends ProtoAdapter<BatchGetGrayPolicyRequest> {
    /**
     * Each map adapter is created once per codec and writes every entry as a nested key/value
     * record.
     */
    private final ProtoAdapter<Map<String, String>> profiles = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING);

    private final ProtoAdapter<Map<String, String>> extraParams = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING);

    ProtoAdapter_BatchGetGrayPolicyRequest() {
      // A message is encoded as a length-delimited field when it is nested inside another message.
      super(FieldEncoding.LENGTH_DELIMITED, BatchGetGrayPolicyRequest.class);
    }

    @Override
    public int encodedSize(BatchGetGrayPolicyRequest value) {
      // The size must match what encode writes byte for byte. Null strings and empty lists or maps
      // add 0, and unknown fields add their raw byte length.
      return (value.appid != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.appid) : 0)
          + (value.guid != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.guid) : 0)
          + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(3, value.layerCodes)
          + (value.expName != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.expName) : 0)
          + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(5, value.sceneIds)
          + profiles.encodedSizeWithTag(6, value.profiles)
          + (value.authKey != null ? ProtoAdapter.STRING.encodedSizeWithTag(7, value.authKey) : 0)
          + extraParams.encodedSizeWithTag(10, value.extraParams)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, BatchGetGrayPolicyRequest value) throws IOException {
      // Fields are written in tag order and null strings are skipped. Raw unknown-field bytes
      // follow the known fields.
      if (value.appid != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.appid);
      if (value.guid != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.guid);
      ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 3, value.layerCodes);
      if (value.expName != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.expName);
      ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 5, value.sceneIds);
      profiles.encodeWithTag(writer, 6, value.profiles);
      if (value.authKey != null) ProtoAdapter.STRING.encodeWithTag(writer, 7, value.authKey);
      extraParams.encodeWithTag(writer, 10, value.extraParams);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public BatchGetGrayPolicyRequest decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage must be handed to endMessage once the loop stops on -1, which
      // marks the end of this message.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // If a singular tag appears more than once, the setter overwrites the value, so the last
          // one wins.
          case 1: builder.appid(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.guid(ProtoAdapter.STRING.decode(reader)); break;
          // Each occurrence adds one element, so a list split across the stream is rebuilt in wire
          // order.
          case 3: builder.layerCodes.add(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.expName(ProtoAdapter.STRING.decode(reader)); break;
          case 5: builder.sceneIds.add(ProtoAdapter.STRING.decode(reader)); break;
          // Every tag-6 record decodes to a one-entry map that is merged in; a key seen again
          // replaces its earlier value.
          case 6: builder.profiles.putAll(profiles.decode(reader)); break;
          case 7: builder.authKey(ProtoAdapter.STRING.decode(reader)); break;
          case 10: builder.extraParams.putAll(extraParams.decode(reader)); break;
          default: {
            // The wire type picks a raw adapter, so the value can be stored and later re-encoded
            // without knowing its schema.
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
    public BatchGetGrayPolicyRequest redact(BatchGetGrayPolicyRequest value) {
      // Only the unknown fields are dropped; every declared field, authKey included, is kept
      // unchanged.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
