/*
 * Models one Wire protobuf message with four optional fields: a string value, an int32 condition
 * id, a nested GrayPolicyInfo and a string key. Instances are immutable; Builder collects field
 * values, build() creates an item, and newBuilder() copies an item back into a fresh Builder. The
 * private adapter converts items to and from bytes: encodedSize and encode write each non-null
 * field by tag and then the kept unknown bytes, decode fills a Builder tag by tag, and redact
 * drops unknown bytes and redacts the nested message.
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

public final class RconfigItem extends Message<RconfigItem, RconfigItem.Builder> {
    private static final long serialVersionUID = 0L;

    /**
     * The constructor passes this shared adapter to Message, so every instance serializes through
     * it.
     */
    public static final ProtoAdapter<RconfigItem> ADAPTER = new ProtoAdapter_RconfigItem();

    public static final Integer DEFAULT_CONDITION_ID = 0;

    public static final String DEFAULT_VALUE = "";

    public static final String DEFAULT_KEY = "";

    /**
     * The wire form depends on the tag numbers, not on field order here: value is tag 1,
     * condition_id is 2, exp_data is 3 and key is 4.
     */
    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer condition_id;

    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String value;

    @WireField(
            tag = 3,
            adapter = "com.tencent.tab.sdk.pbdata.GrayPolicyInfo#ADAPTER"
    )
    public final GrayPolicyInfo exp_data;

    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String key;

    public RconfigItem(String value, Integer condition_id, GrayPolicyInfo exp_data, String key) {
        // An item built in code starts with no unknown bytes; only decoding or the Builder can add
        // them.
        this(value, condition_id, exp_data, key, ByteString.EMPTY);
    }

    public RconfigItem(String value, Integer condition_id, GrayPolicyInfo exp_data, String key, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.value = value;
        this.condition_id = condition_id;
        this.exp_data = exp_data;
        this.key = key;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.value = value;
        builder.condition_id = condition_id;
        builder.exp_data = exp_data;
        builder.key = key;
        // Copying the unknown fields lets a decode, edit and re-encode cycle keep fields whose
        // tags are not 1 to 4.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof RconfigItem)) return false;
        RconfigItem o = (RconfigItem) other;
        // Unknown bytes take part, so two items with equal fields but different unknown bytes are
        // not equal; Internal.equals treats two nulls as equal.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(value, o.value)
                && Internal.equals(condition_id, o.condition_id)
                && Internal.equals(exp_data, o.exp_data)
                && Internal.equals(key, o.key);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the superclass field, with 0 meaning not yet computed; a hash that
        // really is 0 is recomputed on each call, which gives the same result because every field
        // is final.
        int result = super.hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (value != null ? value.hashCode() : 0);
            result = result * 37 + (condition_id != null ? condition_id.hashCode() : 0);
            result = result * 37 + (exp_data != null ? exp_data.hashCode() : 0);
            result = result * 37 + (key != null ? key.hashCode() : 0);
            super.hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (value != null) builder.append(", value=").append(value);
        if (condition_id != null) builder.append(", condition_id=").append(condition_id);
        if (exp_data != null) builder.append(", exp_data=").append(exp_data);
        if (key != null) builder.append(", key=").append(key);
        // Each present field adds a leading ", ", so swapping the first two characters gives, for
        // only key="a", ", key=a" becoming "RconfigItem{key=a}"; with all fields null the builder
        // is empty, the replace just inserts the prefix, and the result is "RconfigItem{}".
        return builder.replace(0, 2, "RconfigItem{").append('}').toString();
    }

    /**
     * build() does no checks, so any field left null stays null in the item.
     */
    public static final class Builder extends Message.Builder<RconfigItem, Builder> {
        public String value;

        public Integer condition_id;

        public GrayPolicyInfo exp_data;

        public String key;

        public Builder() {
        }

        public Builder value(String value) {
            this.value = value;
            return this;
        }

        public Builder condition_id(Integer condition_id) {
            this.condition_id = condition_id;
            return this;
        }

        public Builder exp_data(GrayPolicyInfo exp_data) {
            this.exp_data = exp_data;
            return this;
        }

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        @Override
        public RconfigItem build() {
            return new RconfigItem(value, condition_id, exp_data, key, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_RconfigItem extends ProtoAdapter<RconfigItem> {
        ProtoAdapter_RconfigItem() {
            // LENGTH_DELIMITED marks this as a message type, written as a length prefix followed
            // by its bytes when embedded.
            super(FieldEncoding.LENGTH_DELIMITED, RconfigItem.class);
        }

        @Override
        public int encodedSize(RconfigItem value) {
            // The total must match what encode writes, because an enclosing writer uses it as the
            // length prefix.
            int size = 0;
            if (value.value != null) size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.value);
            if (value.condition_id != null) size += ProtoAdapter.INT32.encodedSizeWithTag(2, value.condition_id);
            if (value.exp_data != null) size += GrayPolicyInfo.ADAPTER.encodedSizeWithTag(3, value.exp_data);
            if (value.key != null) size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.key);
            size += value.unknownFields().size();
            return size;
        }

        @Override
        public void encode(ProtoWriter writer, RconfigItem value) throws IOException {
            // Null fields are skipped, so they are absent on the wire and decode back as null.
            if (value.value != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.value);
            if (value.condition_id != null) ProtoAdapter.INT32.encodeWithTag(writer, 2, value.condition_id);
            if (value.exp_data != null) GrayPolicyInfo.ADAPTER.encodeWithTag(writer, 3, value.exp_data);
            if (value.key != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.key);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public RconfigItem decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token limits reading to this message's bytes, and nextTag returns -1 once they
            // are used up.
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    // If a tag appears more than once, each later value replaces the earlier one.
                    case 1: builder.value(ProtoAdapter.STRING.decode(reader)); break;
                    case 2: builder.condition_id(ProtoAdapter.INT32.decode(reader)); break;
                    case 3: builder.exp_data(GrayPolicyInfo.ADAPTER.decode(reader)); break;
                    case 4: builder.key(ProtoAdapter.STRING.decode(reader)); break;
                    default: {
                        // An unrecognized tag is read raw by its wire encoding and kept, so encode
                        // writes it out again.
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
        public RconfigItem redact(RconfigItem value) {
            Builder builder = value.newBuilder();
            // Only exp_data can hold nested content to redact; the strings and condition_id are
            // kept as they are.
            if (builder.exp_data != null) builder.exp_data = GrayPolicyInfo.ADAPTER.redact(builder.exp_data);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
