/*
 * Defines an immutable protobuf request message built on the Wire library. It carries an app's
 * identity and auth strings, a device type, a version number, lists of toggle keys and scene ids,
 * and three free-form string maps, and converts them to and from bytes. Callers fill a Builder,
 * and its build() hands every field to the full constructor, which freezes the lists and maps into
 * immutable copies. ADAPTER does the byte work: encodedSize and encode walk the fields in tag
 * order and skip null scalars. decode reads tags into a fresh Builder and keeps any tag it does
 * not recognise as an unknown field, so re-encoding writes it back out.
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

public final class GetTabToggleRequest extends Message<GetTabToggleRequest, GetTabToggleRequest.Builder> {
  /**
   * Single shared adapter, passed to the Message superclass in the constructor, so encode, decode
   * and size calls on any instance all go through ProtoAdapter_GetTabToggleRequest.
   */
  public static final ProtoAdapter<GetTabToggleRequest> ADAPTER = new ProtoAdapter_GetTabToggleRequest();

  private static final long serialVersionUID = 0L;

  /**
   * build() never substitutes these defaults: a string field left unset stays null in the message
   * and is left out of the encoded bytes, instead of being written as this value.
   */
  public static final String DEFAULT_APP_ID = "";

  public static final String DEFAULT_APP_KEY = "";

  public static final String DEFAULT_GUID = "";

  public static final Long DEFAULT_TOGGLE_VERSION = 0L;

  public static final String DEFAULT_SDK_VERSION = "";

  public static final DeviceType DEFAULT_PLATFORM = DeviceType.DEVICE_TYPE_UNSPECIFIED;

  public static final String DEFAULT_LANGUAGE = "";

  public static final String DEFAULT_COMPRESS_TYPE = "";

  public static final String DEFAULT_AUTH_KEY = "";

  /**
   * Each tag number is the field's identity on the wire, so changing one means bytes written
   * before the change decode into the wrong field or become unknown fields.
   */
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

  /**
   * Repeated field: each element is written as its own tag-4 entry, and decode appends one element
   * per entry it reads.
   */
  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REPEATED
  )
  public final List<String> toggle_keys;

  /**
   * Encoded as an unsigned 64-bit varint but held in a signed Long, so a value above
   * Long.MAX_VALUE shows up here as a negative number.
   */
  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long toggle_version;

  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String sdk_version;

  @WireField(
      tag = 7,
      adapter = "com.tencent.tab.sdk.pbdata.DeviceType#ADAPTER"
  )
  public final DeviceType platform;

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
   * Map field: on the wire each key/value pair is a separate tag-10 entry, which is why the
   * adapter builds a dedicated map adapter for it.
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

  @WireField(
      tag = 12,
      keyAdapter = "com.squareup.wire.ProtoAdapter#STRING",
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final Map<String, String> model_server_params;

  @WireField(
      tag = 13,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String auth_key;

  @WireField(
      tag = 14,
      keyAdapter = "com.squareup.wire.ProtoAdapter#STRING",
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final Map<String, String> extra_params;

  public GetTabToggleRequest(String app_id, String app_key, String guid, List<String> toggle_keys,
      Long toggle_version, String sdk_version, DeviceType platform, String language,
      String compress_type, Map<String, String> profiles, List<String> scene_ids,
      Map<String, String> model_server_params, String auth_key, Map<String, String> extra_params) {
    // Delegates with ByteString.EMPTY, so a message made directly from fields carries no unknown
    // fields.
    this(app_id, app_key, guid, toggle_keys, toggle_version, sdk_version, platform, language, compress_type, profiles, scene_ids, model_server_params, auth_key, extra_params, ByteString.EMPTY);
  }

  public GetTabToggleRequest(String app_id, String app_key, String guid, List<String> toggle_keys,
      Long toggle_version, String sdk_version, DeviceType platform, String language,
      String compress_type, Map<String, String> profiles, List<String> scene_ids,
      Map<String, String> model_server_params, String auth_key, Map<String, String> extra_params,
      ByteString unknownFields) {
    // The superclass stores the adapter and the unknown fields, which later come back through
    // unknownFields() in equals, hashCode and encode.
    super(ADAPTER, unknownFields);
    this.app_id = app_id;
    this.app_key = app_key;
    this.guid = guid;
    // Internal.immutableCopyOf rejects a null list, so the collection fields are never null. That
    // lets equals, hashCode and toString call methods on them without the null checks the scalar
    // fields need.
    this.toggle_keys = Internal.immutableCopyOf("toggle_keys", toggle_keys);
    this.toggle_version = toggle_version;
    this.sdk_version = sdk_version;
    this.platform = platform;
    this.language = language;
    this.compress_type = compress_type;
    this.profiles = Internal.immutableCopyOf("profiles", profiles);
    this.scene_ids = Internal.immutableCopyOf("scene_ids", scene_ids);
    this.model_server_params = Internal.immutableCopyOf("model_server_params", model_server_params);
    this.auth_key = auth_key;
    this.extra_params = Internal.immutableCopyOf("extra_params", extra_params);
  }

  @Override
  public Builder newBuilder() {
    // Gives back a Builder filled from this message. The collections go in as mutable copies, so
    // editing the builder can't reach this message's frozen lists and maps.
    Builder builder = new Builder();
    builder.app_id = app_id;
    builder.app_key = app_key;
    builder.guid = guid;
    builder.toggle_keys = Internal.copyOf("toggle_keys", toggle_keys);
    builder.toggle_version = toggle_version;
    builder.sdk_version = sdk_version;
    builder.platform = platform;
    builder.language = language;
    builder.compress_type = compress_type;
    builder.profiles = Internal.copyOf("profiles", profiles);
    builder.scene_ids = Internal.copyOf("scene_ids", scene_ids);
    builder.model_server_params = Internal.copyOf("model_server_params", model_server_params);
    builder.auth_key = auth_key;
    builder.extra_params = Internal.copyOf("extra_params", extra_params);
    // Carries unknown fields over, so a message that was decoded, edited through the builder and
    // rebuilt still encodes the tags this class doesn't know.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof GetTabToggleRequest)) return false;
    GetTabToggleRequest o = (GetTabToggleRequest) other;
    // Unknown fields take part in equality, so two messages with the same known fields are unequal
    // if one was decoded with extra tags. Scalars go through the null-safe Internal.equals, while
    // the collections are never null and use equals directly.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(app_id, o.app_id)
        && Internal.equals(app_key, o.app_key)
        && Internal.equals(guid, o.guid)
        && toggle_keys.equals(o.toggle_keys)
        && Internal.equals(toggle_version, o.toggle_version)
        && Internal.equals(sdk_version, o.sdk_version)
        && Internal.equals(platform, o.platform)
        && Internal.equals(language, o.language)
        && Internal.equals(compress_type, o.compress_type)
        && profiles.equals(o.profiles)
        && scene_ids.equals(o.scene_ids)
        && model_server_params.equals(o.model_server_params)
        && Internal.equals(auth_key, o.auth_key)
        && extra_params.equals(o.extra_params);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the superclass field, and 0 means not yet computed. A message whose
    // hash really comes out as 0 is recomputed on every call, but the result is the same each
    // time.
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Each step multiplies the running value by 37 and adds the next field's hash, with 0
      // standing in for null. If the unknown-field hash is 1 and app_id is null, the value after
      // this line is 1*37+0 = 37.
      result = result * 37 + (app_id != null ? app_id.hashCode() : 0);
      result = result * 37 + (app_key != null ? app_key.hashCode() : 0);
      result = result * 37 + (guid != null ? guid.hashCode() : 0);
      result = result * 37 + toggle_keys.hashCode();
      result = result * 37 + (toggle_version != null ? toggle_version.hashCode() : 0);
      result = result * 37 + (sdk_version != null ? sdk_version.hashCode() : 0);
      result = result * 37 + (platform != null ? platform.hashCode() : 0);
      result = result * 37 + (language != null ? language.hashCode() : 0);
      result = result * 37 + (compress_type != null ? compress_type.hashCode() : 0);
      result = result * 37 + profiles.hashCode();
      result = result * 37 + scene_ids.hashCode();
      result = result * 37 + model_server_params.hashCode();
      result = result * 37 + (auth_key != null ? auth_key.hashCode() : 0);
      result = result * 37 + extra_params.hashCode();
      super.hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    // Each present field is prefixed with ", ", and the final replace swaps the first two
    // characters for the class name. A message with only guid "g" becomes ", guid=g" and then
    // "GetTabToggleRequest{guid=g}". With every field empty, replace on the empty buffer yields
    // "GetTabToggleRequest{}".
    StringBuilder builder = new StringBuilder();
    if (app_id != null) builder.append(", app_id=").append(app_id);
    if (app_key != null) builder.append(", app_key=").append(app_key);
    if (guid != null) builder.append(", guid=").append(guid);
    // An empty list is skipped just like a null scalar, since the list itself can never be null.
    if (!toggle_keys.isEmpty()) builder.append(", toggle_keys=").append(toggle_keys);
    if (toggle_version != null) builder.append(", toggle_version=").append(toggle_version);
    if (sdk_version != null) builder.append(", sdk_version=").append(sdk_version);
    if (platform != null) builder.append(", platform=").append(platform);
    if (language != null) builder.append(", language=").append(language);
    if (compress_type != null) builder.append(", compress_type=").append(compress_type);
    if (!profiles.isEmpty()) builder.append(", profiles=").append(profiles);
    if (!scene_ids.isEmpty()) builder.append(", scene_ids=").append(scene_ids);
    if (!model_server_params.isEmpty()) builder.append(", model_server_params=").append(model_server_params);
    if (auth_key != null) builder.append(", auth_key=").append(auth_key);
    if (!extra_params.isEmpty()) builder.append(", extra_params=").append(extra_params);
    return builder.replace(0, 2, "GetTabToggleRequest{").append('}').toString();
  }

  private static final class ProtoAdapter_GetTabToggleRequest extends ProtoAdapter<GetTabToggleRequest> {
    /**
     * Each map field gets its own string-to-string map adapter, created once per adapter instance
     * and reused by encodedSize, encode and decode.
     */
    private final ProtoAdapter<Map<String, String>> profiles = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING);
    private final ProtoAdapter<Map<String, String>> model_server_params = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING);
    private final ProtoAdapter<Map<String, String>> extra_params = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING);

    ProtoAdapter_GetTabToggleRequest() {
      // LENGTH_DELIMITED because an embedded message of this type is written as a length prefix
      // followed by its bytes.
      super(FieldEncoding.LENGTH_DELIMITED, GetTabToggleRequest.class);
    }

    @Override
    public int encodedSize(GetTabToggleRequest value) {
      // Must count exactly the bytes encode writes, because Wire uses this size to write length
      // prefixes. Any field added to encode has to be added here under the same null check.
      return (value.app_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.app_id) : 0)
          + (value.app_key != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.app_key) : 0)
          + (value.guid != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.guid) : 0)
          + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(4, value.toggle_keys)
          + (value.toggle_version != null ? ProtoAdapter.UINT64.encodedSizeWithTag(5, value.toggle_version) : 0)
          + (value.sdk_version != null ? ProtoAdapter.STRING.encodedSizeWithTag(6, value.sdk_version) : 0)
          + (value.platform != null ? DeviceType.ADAPTER.encodedSizeWithTag(7, value.platform) : 0)
          + (value.language != null ? ProtoAdapter.STRING.encodedSizeWithTag(8, value.language) : 0)
          + (value.compress_type != null ? ProtoAdapter.STRING.encodedSizeWithTag(9, value.compress_type) : 0)
          + profiles.encodedSizeWithTag(10, value.profiles)
          + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(11, value.scene_ids)
          + model_server_params.encodedSizeWithTag(12, value.model_server_params)
          + (value.auth_key != null ? ProtoAdapter.STRING.encodedSizeWithTag(13, value.auth_key) : 0)
          + extra_params.encodedSizeWithTag(14, value.extra_params)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, GetTabToggleRequest value) throws IOException {
      // Fields are written in ascending tag order, and a null scalar writes nothing at all.
      if (value.app_id != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.app_id);
      if (value.app_key != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.app_key);
      if (value.guid != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.guid);
      ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 4, value.toggle_keys);
      if (value.toggle_version != null) ProtoAdapter.UINT64.encodeWithTag(writer, 5, value.toggle_version);
      if (value.sdk_version != null) ProtoAdapter.STRING.encodeWithTag(writer, 6, value.sdk_version);
      if (value.platform != null) DeviceType.ADAPTER.encodeWithTag(writer, 7, value.platform);
      if (value.language != null) ProtoAdapter.STRING.encodeWithTag(writer, 8, value.language);
      if (value.compress_type != null) ProtoAdapter.STRING.encodeWithTag(writer, 9, value.compress_type);
      profiles.encodeWithTag(writer, 10, value.profiles);
      ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 11, value.scene_ids);
      model_server_params.encodeWithTag(writer, 12, value.model_server_params);
      if (value.auth_key != null) ProtoAdapter.STRING.encodeWithTag(writer, 13, value.auth_key);
      extra_params.encodeWithTag(writer, 14, value.extra_params);
      // Unknown fields go last, as the raw bytes kept from decoding, so tags this class doesn't
      // know survive a decode-then-encode round trip.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public GetTabToggleRequest decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage must be passed to endMessage after the tag loop. Skipping that
      // pairing would leave the reader's state wrong for whatever it reads next.
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message. If a scalar tag appears more than once, the
      // builder setter runs again and the last value read wins.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.app_id(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.app_key(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.guid(ProtoAdapter.STRING.decode(reader)); break;
          // Appends rather than replaces, so every tag-4 entry in the input adds one more key to
          // the list.
          case 4: builder.toggle_keys.add(ProtoAdapter.STRING.decode(reader)); break;
          case 5: builder.toggle_version(ProtoAdapter.UINT64.decode(reader)); break;
          case 6: builder.sdk_version(ProtoAdapter.STRING.decode(reader)); break;
          case 7: {
            try {
              // If the device type number is not a constant of DeviceType, the catch keeps the raw
              // number as an unknown varint on tag 7, and platform is left as it was. Re-encoding
              // therefore writes the original number back instead of dropping it.
              builder.platform(DeviceType.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          case 8: builder.language(ProtoAdapter.STRING.decode(reader)); break;
          case 9: builder.compress_type(ProtoAdapter.STRING.decode(reader)); break;
          // Each tag-10 entry decodes to a one-pair map that putAll merges in. A key that appears
          // twice ends up with the value read last.
          case 10: builder.profiles.putAll(profiles.decode(reader)); break;
          case 11: builder.scene_ids.add(ProtoAdapter.STRING.decode(reader)); break;
          case 12: builder.model_server_params.putAll(model_server_params.decode(reader)); break;
          case 13: builder.auth_key(ProtoAdapter.STRING.decode(reader)); break;
          case 14: builder.extra_params.putAll(extra_params.decode(reader)); break;
          default: {
            // For a tag this class does not define, the wire type is read from the stream and the
            // value is decoded raw, so it can be stored and written back unchanged.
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
    public GetTabToggleRequest redact(GetTabToggleRequest value) {
      // Keeps every known field as it is, including auth_key, because no field here is marked for
      // redaction. The only change is dropping the unknown fields.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  /**
   * Mutable counterpart of the message. Its fields are public and can be set directly or through
   * the chained setters, and nothing is checked until build() copies them.
   */
  public static final class Builder extends Message.Builder<GetTabToggleRequest, Builder> {
    public String app_id;

    public String app_key;

    public String guid;

    public List<String> toggle_keys;

    public Long toggle_version;

    public String sdk_version;

    public DeviceType platform;

    public String language;

    public String compress_type;

    public Map<String, String> profiles;

    public List<String> scene_ids;

    public Map<String, String> model_server_params;

    public String auth_key;

    public Map<String, String> extra_params;

    /**
     * Starts every collection as an empty mutable container, so decode can add to them directly.
     * Without this, a message built without touching them would fail in the constructor's null
     * check.
     */
    public Builder() {
      toggle_keys = Internal.newMutableList();
      profiles = Internal.newMutableMap();
      scene_ids = Internal.newMutableList();
      model_server_params = Internal.newMutableMap();
      extra_params = Internal.newMutableMap();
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

    public Builder toggle_keys(List<String> toggle_keys) {
      // Fails at once if the list holds a null element, instead of failing later during encoding.
      // The list itself is stored, not copied, so the caller can still change it until build()
      // makes its copy.
      Internal.checkElementsNotNull(toggle_keys);
      this.toggle_keys = toggle_keys;
      return this;
    }

    public Builder toggle_version(Long toggle_version) {
      this.toggle_version = toggle_version;
      return this;
    }

    public Builder sdk_version(String sdk_version) {
      this.sdk_version = sdk_version;
      return this;
    }

    public Builder platform(DeviceType platform) {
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
      // For a map, both keys and values are checked for null before it is stored.
      Internal.checkElementsNotNull(profiles);
      this.profiles = profiles;
      return this;
    }

    public Builder scene_ids(List<String> scene_ids) {
      Internal.checkElementsNotNull(scene_ids);
      this.scene_ids = scene_ids;
      return this;
    }

    public Builder model_server_params(Map<String, String> model_server_params) {
      Internal.checkElementsNotNull(model_server_params);
      this.model_server_params = model_server_params;
      return this;
    }

    public Builder auth_key(String auth_key) {
      this.auth_key = auth_key;
      return this;
    }

    public Builder extra_params(Map<String, String> extra_params) {
      Internal.checkElementsNotNull(extra_params);
      this.extra_params = extra_params;
      return this;
    }

    @Override
    public GetTabToggleRequest build() {
      // Hands every field, plus the unknown fields collected through addUnknownField, to the full
      // constructor. Calling build() again gives a separate message with its own copied
      // collections.
      return new GetTabToggleRequest(app_id, app_key, guid, toggle_keys, toggle_version, sdk_version, platform, language, compress_type, profiles, scene_ids, model_server_params, auth_key, extra_params, super.buildUnknownFields());
    }
  }
}
