/*
 * Holds the fields of a GetTabRemoteConfig request as an immutable Wire protobuf message: app
 * credentials, a guid, requested config keys, a config version, SDK and platform details,
 * language, compression type, scene ids, an auth key and three string-to-string maps. New values
 * come from Builder.build, and the nested ProtoAdapter also fills a Builder while decoding.
 * ADAPTER is the single codec: encodedSize and encode walk the fields in tag order, and decode
 * reads tags until the message ends. Tags it does not recognise are kept as unknown fields, and
 * encode writes them back after the known ones, so a round trip through this class does not lose
 * them.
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

public final class GetTabRemoteConfigRequest extends Message<GetTabRemoteConfigRequest, GetTabRemoteConfigRequest.Builder> {
    /**
     * The codec passed to the Message superclass in every constructor call, so encoding an
     * instance always goes through the nested adapter below.
     */
    public static final ProtoAdapter<GetTabRemoteConfigRequest> ADAPTER = new ProtoAdapter_GetTabRemoteConfigRequest();
    private static final long serialVersionUID = 0L;
    /**
     * These proto defaults are never applied by the constructor or the Builder. An unset scalar
     * field stays null, and null fields are skipped on encode rather than written as these values.
     */
    public static final String DEFAULT_APP_ID = "";
    public static final String DEFAULT_APP_KEY = "";
    public static final String DEFAULT_GUID = "";
    public static final Long DEFAULT_CONFIG_VERSION = 0L;
    public static final String DEFAULT_SDK_VERSION = "";
    public static final DeviceType DEFAULT_PLATFORM = DeviceType.DEVICE_TYPE_UNSPECIFIED;
    public static final String DEFAULT_LANGUAGE = "";
    public static final String DEFAULT_COMPRESS_TYPE = "";
    public static final String DEFAULT_AUTH_KEY = "";

    /**
     * Each WireField tag is the field's identity on the wire. encodedSize, encode and decode
     * repeat these numbers by hand, so a changed or added tag must be updated in all of them
     * consistently.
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
     * A repeated field becomes one tag-4 entry per list element on the wire, and decode appends
     * each entry in arrival order.
     */
    @WireField(
        tag = 4,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.REPEATED
    )
    public final List<String> config_keys;

    /**
     * This is encoded as unsigned 64-bit but held in a signed Long, so values above Long.MAX_VALUE
     * read back as negative numbers.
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

    /**
     * This enum is decoded through DeviceType.ADAPTER, the only enum adapter in this message, so
     * it is the field whose unrecognised numbers reach the EnumConstantNotFoundException handler
     * in decode.
     */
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
     * Map fields are sent as repeated key/value entry messages under one tag, using the map
     * adapters built in the adapter's constructor.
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

    /**
     * Convenience form for callers that have no unknown fields; it passes ByteString.EMPTY so
     * unknownFields() is never null.
     */
    public GetTabRemoteConfigRequest(String app_id, String app_key, String guid, List<String> config_keys, Long config_version, String sdk_version, DeviceType platform, String language, String compress_type, Map<String, String> profiles, List<String> scene_ids, Map<String, String> model_server_params, String auth_key, Map<String, String> extra_params) {
        this(app_id, app_key, guid, config_keys, config_version, sdk_version, platform, language, compress_type, profiles, scene_ids, model_server_params, auth_key, extra_params, ByteString.EMPTY);
    }

    /**
     * Scalars are stored exactly as given, including null. Only the five collections are
     * normalised, which is why equals, hashCode and toString can call methods on them without null
     * checks.
     */
    public GetTabRemoteConfigRequest(String app_id, String app_key, String guid, List<String> config_keys, Long config_version, String sdk_version, DeviceType platform, String language, String compress_type, Map<String, String> profiles, List<String> scene_ids, Map<String, String> model_server_params, String auth_key, Map<String, String> extra_params, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.app_id = app_id;
        this.app_key = app_key;
        this.guid = guid;
        // Wrapping each collection with Internal.immutableCopyOf means later edits to the caller's
        // list or map, or to a Builder's, do not show up in this message.
        this.config_keys = Internal.immutableCopyOf("config_keys", config_keys);
        this.config_version = config_version;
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

    /**
     * Makes an editable copy of this message. The collections go through Internal.copyOf, so
     * adding to the builder's lists or maps leaves this instance unchanged.
     */
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.app_id = this.app_id;
        builder.app_key = this.app_key;
        builder.guid = this.guid;
        builder.config_keys = Internal.copyOf("config_keys", this.config_keys);
        builder.config_version = this.config_version;
        builder.sdk_version = this.sdk_version;
        builder.platform = this.platform;
        builder.language = this.language;
        builder.compress_type = this.compress_type;
        builder.profiles = Internal.copyOf("profiles", this.profiles);
        builder.scene_ids = Internal.copyOf("scene_ids", this.scene_ids);
        builder.model_server_params = Internal.copyOf("model_server_params", this.model_server_params);
        builder.auth_key = this.auth_key;
        builder.extra_params = Internal.copyOf("extra_params", this.extra_params);
        // Unknown fields carried over here are kept by build(), unless clearUnknownFields is
        // called first, as redact does.
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    /**
     * Equality covers every field plus the raw unknown-field bytes. Two requests with identical
     * known fields but different unrecognised data are therefore not equal.
     */
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof GetTabRemoteConfigRequest)) {
            return false;
        } else {
            GetTabRemoteConfigRequest o = (GetTabRemoteConfigRequest)other;
            // Internal.equals is used for nullable scalars. Collections are compared with plain
            // equals because the constructor always sets them.
            return this.unknownFields().equals(o.unknownFields()) && Internal.equals(this.app_id, o.app_id) && Internal.equals(this.app_key, o.app_key) && Internal.equals(this.guid, o.guid) && this.config_keys.equals(o.config_keys) && Internal.equals(this.config_version, o.config_version) && Internal.equals(this.sdk_version, o.sdk_version) && Internal.equals(this.platform, o.platform) && Internal.equals(this.language, o.language) && Internal.equals(this.compress_type, o.compress_type) && this.profiles.equals(o.profiles) && this.scene_ids.equals(o.scene_ids) && this.model_server_params.equals(o.model_server_params) && Internal.equals(this.auth_key, o.auth_key) && this.extra_params.equals(o.extra_params);
        }
    }

    /**
     * The result is cached in the inherited hashCode field, which starts at 0. Zero means "not yet
     * computed", so a message whose hash really comes out as 0 is recomputed on every call; the
     * result is still correct, just slower.
     */
    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            // Each step is result * 37 plus the field's hash, with null counted as 0. For example,
            // with empty unknown fields (hash h0) and app_id null, the running value after this
            // line is h0 * 37 + 0.
            result = result * 37 + (this.app_id != null ? this.app_id.hashCode() : 0);
            result = result * 37 + (this.app_key != null ? this.app_key.hashCode() : 0);
            result = result * 37 + (this.guid != null ? this.guid.hashCode() : 0);
            result = result * 37 + this.config_keys.hashCode();
            result = result * 37 + (this.config_version != null ? this.config_version.hashCode() : 0);
            result = result * 37 + (this.sdk_version != null ? this.sdk_version.hashCode() : 0);
            result = result * 37 + (this.platform != null ? this.platform.hashCode() : 0);
            result = result * 37 + (this.language != null ? this.language.hashCode() : 0);
            result = result * 37 + (this.compress_type != null ? this.compress_type.hashCode() : 0);
            result = result * 37 + this.profiles.hashCode();
            result = result * 37 + this.scene_ids.hashCode();
            result = result * 37 + this.model_server_params.hashCode();
            result = result * 37 + (this.auth_key != null ? this.auth_key.hashCode() : 0);
            result = result * 37 + this.extra_params.hashCode();
            this.hashCode = result;
        }

        return result;
    }

    /**
     * Every present field is appended with a leading ", " separator. Null scalars and empty
     * collections are skipped, so the text shows only populated fields.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.app_id != null) {
            builder.append(", app_id=").append(this.app_id);
        }

        if (this.app_key != null) {
            builder.append(", app_key=").append(this.app_key);
        }

        if (this.guid != null) {
            builder.append(", guid=").append(this.guid);
        }

        // Collections are tested for emptiness rather than null, since the constructor guarantees
        // they exist.
        if (!this.config_keys.isEmpty()) {
            builder.append(", config_keys=").append(this.config_keys);
        }

        if (this.config_version != null) {
            builder.append(", config_version=").append(this.config_version);
        }

        if (this.sdk_version != null) {
            builder.append(", sdk_version=").append(this.sdk_version);
        }

        if (this.platform != null) {
            builder.append(", platform=").append(this.platform);
        }

        if (this.language != null) {
            builder.append(", language=").append(this.language);
        }

        if (this.compress_type != null) {
            builder.append(", compress_type=").append(this.compress_type);
        }

        if (!this.profiles.isEmpty()) {
            builder.append(", profiles=").append(this.profiles);
        }

        if (!this.scene_ids.isEmpty()) {
            builder.append(", scene_ids=").append(this.scene_ids);
        }

        if (!this.model_server_params.isEmpty()) {
            builder.append(", model_server_params=").append(this.model_server_params);
        }

        if (this.auth_key != null) {
            builder.append(", auth_key=").append(this.auth_key);
        }

        if (!this.extra_params.isEmpty()) {
            builder.append(", extra_params=").append(this.extra_params);
        }

        // Replaces the first two characters, the leading ", ", with the class name and brace. With
        // only app_id "a" set, ", app_id=a" becomes "GetTabRemoteConfigRequest{app_id=a}". With
        // nothing set, StringBuilder.replace clamps the end to length 0, giving
        // "GetTabRemoteConfigRequest{}".
        return builder.replace(0, 2, "GetTabRemoteConfigRequest{").append('}').toString();
    }

    /**
     * Converts between GetTabRemoteConfigRequest and protobuf bytes. It is a length-delimited
     * message codec with no mutable state beyond its three map adapters.
     */
    private static final class ProtoAdapter_GetTabRemoteConfigRequest extends ProtoAdapter<GetTabRemoteConfigRequest> {
        /**
         * Built once in the constructor and reused for every encode and decode call, rather than
         * creating a map adapter per call.
         */
        private final ProtoAdapter<Map<String, String>> profiles;
        private final ProtoAdapter<Map<String, String>> model_server_params;
        private final ProtoAdapter<Map<String, String>> extra_params;

        ProtoAdapter_GetTabRemoteConfigRequest() {
            // LENGTH_DELIMITED is how an embedded message of this type is framed when it appears
            // as a field inside another message.
            super(FieldEncoding.LENGTH_DELIMITED, GetTabRemoteConfigRequest.class);
            this.profiles = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING);
            this.model_server_params = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING);
            this.extra_params = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING);
        }

        /**
         * Must total exactly the bytes encode writes, field for field, including the unknown-field
         * bytes. A mismatch would corrupt the length prefix when this message is nested inside
         * another. Null scalars add 0, and the repeated and map adapters size each element with
         * its own tag.
         */
        public int encodedSize(GetTabRemoteConfigRequest value) {
            return (value.app_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.app_id) : 0) + (value.app_key != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.app_key) : 0) + (value.guid != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.guid) : 0) + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(4, value.config_keys) + (value.config_version != null ? ProtoAdapter.UINT64.encodedSizeWithTag(5, value.config_version) : 0) + (value.sdk_version != null ? ProtoAdapter.STRING.encodedSizeWithTag(6, value.sdk_version) : 0) + (value.platform != null ? DeviceType.ADAPTER.encodedSizeWithTag(7, value.platform) : 0) + (value.language != null ? ProtoAdapter.STRING.encodedSizeWithTag(8, value.language) : 0) + (value.compress_type != null ? ProtoAdapter.STRING.encodedSizeWithTag(9, value.compress_type) : 0) + this.profiles.encodedSizeWithTag(10, value.profiles) + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(11, value.scene_ids) + this.model_server_params.encodedSizeWithTag(12, value.model_server_params) + (value.auth_key != null ? ProtoAdapter.STRING.encodedSizeWithTag(13, value.auth_key) : 0) + this.extra_params.encodedSizeWithTag(14, value.extra_params) + value.unknownFields().size();
        }

        /**
         * Fields are written in ascending tag order, and a scalar is written only when non-null.
         * Each string also counts toward encodedSize above, so any conditional added here needs a
         * matching one there.
         */
        public void encode(ProtoWriter writer, GetTabRemoteConfigRequest value) throws IOException {
            if (value.app_id != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.app_id);
            }

            if (value.app_key != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.app_key);
            }

            if (value.guid != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 3, value.guid);
            }

            // Empty lists and maps are passed in without a guard; their adapters write one tagged
            // entry per element, so an empty collection writes none.
            ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 4, value.config_keys);
            if (value.config_version != null) {
                ProtoAdapter.UINT64.encodeWithTag(writer, 5, value.config_version);
            }

            if (value.sdk_version != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 6, value.sdk_version);
            }

            if (value.platform != null) {
                DeviceType.ADAPTER.encodeWithTag(writer, 7, value.platform);
            }

            if (value.language != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 8, value.language);
            }

            if (value.compress_type != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 9, value.compress_type);
            }

            this.profiles.encodeWithTag(writer, 10, value.profiles);
            ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 11, value.scene_ids);
            this.model_server_params.encodeWithTag(writer, 12, value.model_server_params);
            if (value.auth_key != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 13, value.auth_key);
            }

            this.extra_params.encodeWithTag(writer, 14, value.extra_params);
            // Unknown fields kept from decoding are appended verbatim after all known fields.
            writer.writeBytes(value.unknownFields());
        }

        /**
         * Builds the message incrementally in a fresh Builder, whose collections start empty and
         * mutable so repeated and map tags can be added in place. For a scalar tag seen twice, the
         * later value wins.
         */
        public GetTabRemoteConfigRequest decode(ProtoReader reader) throws IOException {
            GetTabRemoteConfigRequest.Builder builder = new GetTabRemoteConfigRequest.Builder();
            // The token from beginMessage must be handed back to endMessage once nextTag reports
            // the end. This is the only return path from the loop.
            long token = reader.beginMessage();

            while(true) {
                while(true) {
                    int tag;
                    // nextTag returns -1 at the end of this message's bytes, whether the message
                    // is top-level or nested.
                    if ((tag = reader.nextTag()) == -1) {
                        reader.endMessage(token);
                        return builder.build();
                    }

                    try {
                        switch (tag) {
                            case 1:
                                builder.app_id(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 2:
                                builder.app_key(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 3:
                                builder.guid(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 4:
                                // Each occurrence of tag 4 appends one string, so a list of three
                                // keys arrives as three separate tag-4 entries.
                                builder.config_keys.add(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 5:
                                builder.config_version(ProtoAdapter.UINT64.decode(reader));
                                break;
                            case 6:
                                builder.sdk_version(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 7:
                                builder.platform(DeviceType.ADAPTER.decode(reader));
                                break;
                            case 8:
                                builder.language(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 9:
                                builder.compress_type(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 10:
                                // Each map entry arrives as its own tag-10 record decoded into a
                                // small map and merged with putAll. A duplicate key in a later
                                // entry overwrites the earlier value.
                                builder.profiles.putAll(this.profiles.decode(reader));
                                break;
                            case 11:
                                builder.scene_ids.add(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 12:
                                builder.model_server_params.putAll(this.model_server_params.decode(reader));
                                break;
                            case 13:
                                builder.auth_key(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 14:
                                builder.extra_params.putAll(this.extra_params.decode(reader));
                                break;
                            // An unrecognised tag is read with the raw adapter for its wire
                            // encoding and stored as an unknown field, so newer senders' fields
                            // survive a decode and re-encode.
                            default:
                                FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                                Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                                builder.addUnknownField(tag, fieldEncoding, value);
                        }
                    } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                        builder.addUnknownField(tag, FieldEncoding.VARINT, (long)e.value);
                    }
                }
            }
        }

        /**
         * Only the unknown fields are dropped. No field here is marked redacted, so every known
         * field, auth_key included, is kept in the result.
         */
        public GetTabRemoteConfigRequest redact(GetTabRemoteConfigRequest value) {
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * Mutable staging object for a request. Its fields are public and unchecked until build(), and
     * build() passes the collections to the constructor, which makes the stored message immutable.
     */
    public static final class Builder extends Message.Builder<GetTabRemoteConfigRequest, Builder> {
        public String app_id;
        public String app_key;
        public String guid;
        public List<String> config_keys;
        public Long config_version;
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
         * Starts with empty mutable collections, so decode can call add and putAll on them
         * directly and an untouched Builder builds a message with empty, not null, collections.
         */
        public Builder() {
            this.config_keys = Internal.newMutableList();
            this.profiles = Internal.newMutableMap();
            this.scene_ids = Internal.newMutableList();
            this.model_server_params = Internal.newMutableMap();
            this.extra_params = Internal.newMutableMap();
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

        /**
         * Rejects a list holding null elements, but then keeps the caller's list itself, so
         * changes the caller makes before build() still reach this builder.
         */
        public Builder config_keys(List<String> config_keys) {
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

        /**
         * Same rule as the list setters: the map is checked with checkElementsNotNull and then
         * stored by reference until build().
         */
        public Builder profiles(Map<String, String> profiles) {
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

        /**
         * Passes the unknown fields gathered by addUnknownField or addUnknownFields. Calling
         * build() again after more changes produces a new independent message.
         */
        public GetTabRemoteConfigRequest build() {
            return new GetTabRemoteConfigRequest(this.app_id, this.app_key, this.guid, this.config_keys, this.config_version, this.sdk_version, this.platform, this.language, this.compress_type, this.profiles, this.scene_ids, this.model_server_params, this.auth_key, this.extra_params, super.buildUnknownFields());
        }
    }
}
