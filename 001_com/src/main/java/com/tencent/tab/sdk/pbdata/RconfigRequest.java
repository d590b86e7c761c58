/*
 * Defines a Wire protobuf message that carries a configuration request: app credentials, a device
 * identifier, the config keys and scene ids being asked for, the known config version, client
 * details, and a string map of profiles. Instances are immutable and are made either through the
 * Builder or by the nested adapter while it decodes bytes. The adapter's encodedSize and encode
 * walk the same tags 1 to 11 in the same order, then append any unknown fields kept from decoding.
 * Decoding fills a Builder tag by tag and calls build once at the end, so unrecognised tags and
 * enum values still round-trip.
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

public final class RconfigRequest extends Message<RconfigRequest, RconfigRequest.Builder> {
  /**
   * Single shared codec for this type; the constructor hands it to Message so that serialisation
   * of any instance goes through ProtoAdapter_RconfigRequest.
   */
  public static final ProtoAdapter<RconfigRequest> ADAPTER = new ProtoAdapter_RconfigRequest();

  private static final long serialVersionUID = 0L;

  /**
   * Decoding leaves an absent field null, not set to this value, so a null field and a field equal
   * to its default are both possible.
   */
  public static final String DEFAULT_APP_ID = "";

  public static final String DEFAULT_APP_KEY = "";

  public static final String DEFAULT_GUID = "";

  public static final Long DEFAULT_CONFIG_VERSION = 0L;

  public static final String DEFAULT_SDK_VERSION = "";

  public static final PlatformType DEFAULT_PLATFORM = PlatformType.ANDROID;

  public static final String DEFAULT_LANGUAGE = "";

  public static final String DEFAULT_COMPRESS_TYPE = "";

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String app_id;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String app_key;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String guid;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REPEATED
  )
  public final List<String> config_keys;

  /**
   * Encoded as UINT64 but held in a signed Long, so values above Long.MAX_VALUE appear as negative
   * numbers in Java.
   */
  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long config_version;

  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String sdk_version;

  @WireField(
      tag = 7,
      adapter = "com.tencent.tab.sdk.pbdata.PlatformType#ADAPTER"
  )
  public final PlatformType platform;

  @WireField(
      tag = 8,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String language;

  @WireField(
      tag = 9,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String compress_type;

  /**
   * Keys and values are both strings; on the wire each entry travels as its own tag-10 record.
   */
  @WireField(
      tag = 10,
      keyAdapter = "com.squareup.wire.ProtoAdapter#STRING",
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final Map<String, String> profiles;

  @WireField(
      tag = 11,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REPEATED
  )
  public final List<String> scene_ids;

  public RconfigRequest(String app_id, String app_key, String guid, List<String> config_keys, Long config_version,
      String sdk_version, PlatformType platform, String language, String compress_type,
      Map<String, String> profiles, List<String> scene_ids) {
    // Convenience form for messages built in code, with no preserved unknown bytes.
    this(app_id, app_key, guid, config_keys, config_version, sdk_version, platform, language, compress_type, profiles, scene_ids, ByteString.EMPTY);
  }

  public RconfigRequest(String app_id, String app_key, String guid, List<String> config_keys, Long config_version,
      String sdk_version, PlatformType platform, String language, String compress_type,
      Map<String, String> profiles, List<String> scene_ids, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.app_id = app_id;
    this.app_key = app_key;
    this.guid = guid;
    // Each collection is replaced by an immutable copy, so later changes to the caller's list or
    // map do not reach the message and the message cannot be modified.
    this.config_keys = Internal.immutableCopyOf("config_keys", config_keys);
    this.config_version = config_version;
    this.sdk_version = sdk_version;
    this.platform = platform;
    this.language = language;
    this.compress_type = compress_type;
    this.profiles = Internal.immutableCopyOf("profiles", profiles);
    this.scene_ids = Internal.immutableCopyOf("scene_ids", scene_ids);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.app_id = app_id;
    builder.app_key = app_key;
    builder.guid = guid;
    // Mutable copies let the builder be edited without touching this immutable message; unknown
    // fields are carried over so a rebuilt message keeps them.
    builder.config_keys = Internal.copyOf("config_keys", config_keys);
    builder.config_version = config_version;
    builder.sdk_version = sdk_version;
    builder.platform = platform;
    builder.language = language;
    builder.compress_type = compress_type;
    builder.profiles = Internal.copyOf("profiles", profiles);
    builder.scene_ids = Internal.copyOf("scene_ids", scene_ids);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof RconfigRequest)) return false;
    RconfigRequest o = (RconfigRequest) other;
    // Collections are compared without null checks because the constructor always stores a copy
    // made by Internal.immutableCopyOf; unknown fields take part, so two messages that differ only
    // in unknown bytes are not equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(app_id, o.app_id)
        && Internal.equals(app_key, o.app_key)
        && Internal.equals(guid, o.guid)
        && config_keys.equals(o.config_keys)
        && Internal.equals(config_version, o.config_version)
        && Internal.equals(sdk_version, o.sdk_version)
        && Internal.equals(platform, o.platform)
        && Internal.equals(language, o.language)
        && Internal.equals(compress_type, o.compress_type)
        && profiles.equals(o.profiles)
        && scene_ids.equals(o.scene_ids);
  }

  @Override
  public int hashCode() {
    // The hash is cached in Message's field, and 0 marks it as not yet computed, so a message
    // whose hash really is 0 recomputes it on each call.
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Fold each field in with multiplier 37, null counting as 0; for example a start of 0 and an
      // app_id hashing to 5 gives 0 * 37 + 5 = 5 before app_key is folded in.
      result = result * 37 + (app_id != null ? app_id.hashCode() : 0);
      result = result * 37 + (app_key != null ? app_key.hashCode() : 0);
      result = result * 37 + (guid != null ? guid.hashCode() : 0);
      result = result * 37 + config_keys.hashCode();
      result = result * 37 + (config_version != null ? config_version.hashCode() : 0);
      result = result * 37 + (sdk_version != null ? sdk_version.hashCode() : 0);
      result = result * 37 + (platform != null ? platform.hashCode() : 0);
      result = result * 37 + (language != null ? language.hashCode() : 0);
      result = result * 37 + (compress_type != null ? compress_type.hashCode() : 0);
      result = result * 37 + profiles.hashCode();
      result = result * 37 + scene_ids.hashCode();
      super.hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    // Each present field is written with a leading ", " and null scalars and empty collections are
    // skipped.
    StringBuilder builder = new StringBuilder();
    if (app_id != null) builder.append(", app_id=").append(app_id);
    if (app_key != null) builder.append(", app_key=").append(app_key);
    if (guid != null) builder.append(", guid=").append(guid);
    if (!config_keys.isEmpty()) builder.append(", config_keys=").append(config_keys);
    if (config_version != null) builder.append(", config_version=").append(config_version);
    if (sdk_version != null) builder.append(", sdk_version=").append(sdk_version);
    if (platform != null) builder.append(", platform=").append(platform);
    if (language != null) builder.append(", language=").append(language);
    if (compress_type != null) builder.append(", compress_type=").append(compress_type);
    if (!profiles.isEmpty()) builder.append(", profiles=").append(profiles);
    if (!scene_ids.isEmpty()) builder.append(", scene_ids=").append(scene_ids);
    // The first two characters, the leading ", ", are replaced by the type name, so app_id "a"
    // alone gives "RconfigRequest{app_id=a}"; with nothing present the builder is empty, replace
    // clamps to its length, and the result is "RconfigRequest{}".
    return builder.replace(0, 2, "RconfigRequest{").append('}').toString();
  }

  /**
   * Mutable staging object; fields are public so decode can append to the collections directly.
   */
  public static final class Builder extends Message.Builder<RconfigRequest, Builder> {
    public String app_id;

    public String app_key;

    public String guid;

    public List<String> config_keys;

    public Long config_version;

    public String sdk_version;

    public PlatformType platform;

    public String language;

    public String compress_type;

    public Map<String, String> profiles;

    public List<String> scene_ids;

    /**
     * Collections start empty and non-null so decode can add repeated and map entries without a
     * null check.
     */
    public Builder() {
      config_keys = Internal.newMutableList();
      profiles = Internal.newMutableMap();
      scene_ids = Internal.newMutableList();
    }

    public Builder app_id(String app_id) {
      this.app_id = app_id;
      return this;
    }

    public Builder app_key(String app_key) {
      this.app_key = app_key;
      return this;
    }

    public Builder guid(String guid) {
      this.guid = guid;
      return this;
    }

    public Builder config_keys(List<String> config_keys) {
      // Rejects a collection holding null elements, then keeps the caller's own list by reference;
      // build makes the immutable copy.
      Internal.checkElementsNotNull(config_keys);
      this.config_keys = config_keys;
      return this;
    }

    public Builder config_version(Long config_version) {
      this.config_version = config_version;
      return this;
    }

    public Builder sdk_version(String sdk_version) {
      this.sdk_version = sdk_version;
      return this;
    }

    public Builder platform(PlatformType platform) {
      this.platform = platform;
      return this;
    }

    public Builder language(String language) {
      this.language = language;
      return this;
    }

    public Builder compress_type(String compress_type) {
      this.compress_type = compress_type;
      return this;
    }

    public Builder profiles(Map<String, String> profiles) {
      // Same element check as config_keys; the map itself is stored as given until build copies
      // it.
      Internal.checkElementsNotNull(profiles);
      this.profiles = profiles;
      return this;
    }

    public Builder scene_ids(List<String> scene_ids) {
      Internal.checkElementsNotNull(scene_ids);
      this.scene_ids = scene_ids;
      return this;
    }

    @Override
    public RconfigRequest build() {
      // Unknown fields gathered by addUnknownField during decode are passed on here so they are
      // re-encoded later.
      return new RconfigRequest(app_id, app_key, guid, config_keys, config_version, sdk_version, platform, language, compress_type, profiles, scene_ids, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_RconfigRequest extends ProtoAdapter<RconfigRequest> {
    /**
     * Built once per adapter; it writes and reads each map entry as a key/value pair under one
     * tag.
     */
    private final ProtoAdapter<Map<String, String>> profiles = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING);

    ProtoAdapter_RconfigRequest() {
      // A message is length-delimited when nested inside another message.
      super(FieldEncoding.LENGTH_DELIMITED, RconfigRequest.class);
    }

    @Override
    public int encodedSize(RconfigRequest value) {
      // Must add up exactly the bytes encode writes: null scalars add nothing, and empty repeated
      // fields or an empty map add nothing as well.
      return (value.app_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.app_id) : 0)
          + (value.app_key != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.app_key) : 0)
          + (value.guid != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.guid) : 0)
          + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(4, value.config_keys)
          + (value.config_version != null ? ProtoAdapter.UINT64.encodedSizeWithTag(5, value.config_version) : 0)
          + (value.sdk_version != null ? ProtoAdapter.STRING.encodedSizeWithTag(6, value.sdk_version) : 0)
          + (value.platform != null ? PlatformType.ADAPTER.encodedSizeWithTag(7, value.platform) : 0)
          + (value.language != null ? ProtoAdapter.STRING.encodedSizeWithTag(8, value.language) : 0)
          + (value.compress_type != null ? ProtoAdapter.STRING.encodedSizeWithTag(9, value.compress_type) : 0)
          + profiles.encodedSizeWithTag(10, value.profiles)
          + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(11, value.scene_ids)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, RconfigRequest value) throws IOException {
      // Fields are written in tag order; a null scalar is omitted entirely rather than written as
      // a default.
      if (value.app_id != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.app_id);
      if (value.app_key != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.app_key);
      if (value.guid != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.guid);
      ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 4, value.config_keys);
      if (value.config_version != null) ProtoAdapter.UINT64.encodeWithTag(writer, 5, value.config_version);
      if (value.sdk_version != null) ProtoAdapter.STRING.encodeWithTag(writer, 6, value.sdk_version);
      if (value.platform != null) PlatformType.ADAPTER.encodeWithTag(writer, 7, value.platform);
      if (value.language != null) ProtoAdapter.STRING.encodeWithTag(writer, 8, value.language);
      if (value.compress_type != null) ProtoAdapter.STRING.encodeWithTag(writer, 9, value.compress_type);
      profiles.encodeWithTag(writer, 10, value.profiles);
      ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 11, value.scene_ids);
      // Unknown bytes go last, unchanged from the decoded input.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public RconfigRequest decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage must be passed back to endMessage once all tags are read,
      // which closes this message's length-delimited region.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // For a scalar tag seen more than once the setter runs again, so the last value read
          // wins.
          case 1: builder.app_id(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.app_key(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.guid(ProtoAdapter.STRING.decode(reader)); break;
          // Repeated tags append one element per occurrence, keeping wire order.
          case 4: builder.config_keys.add(ProtoAdapter.STRING.decode(reader)); break;
          case 5: builder.config_version(ProtoAdapter.UINT64.decode(reader)); break;
          case 6: builder.sdk_version(ProtoAdapter.STRING.decode(reader)); break;
          case 7: {
            try {
              builder.platform(PlatformType.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              // An enum number this build does not know is stored as a VARINT unknown field under
              // tag 7, so platform stays null but the number is still written back on encode.
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          case 8: builder.language(ProtoAdapter.STRING.decode(reader)); break;
          case 9: builder.compress_type(ProtoAdapter.STRING.decode(reader)); break;
          // Each tag-10 record decodes to a single entry that is merged in; a repeated key keeps
          // the value read last.
          case 10: builder.profiles.putAll(profiles.decode(reader)); break;
          case 11: builder.scene_ids.add(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // Tags outside 1 to 11 are read using their own wire encoding and kept as unknown
            // fields rather than dropped.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // Builds only after the full message is read, so the immutable copies are taken once.
      return builder.build();
    }

    @Override
    public RconfigRequest redact(RconfigRequest value) {
      // Only the unknown fields are cleared; every declared field, including app_key, is kept as
      // is in the redacted copy.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
