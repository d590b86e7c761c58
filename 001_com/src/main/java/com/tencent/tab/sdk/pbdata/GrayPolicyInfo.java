/*
 * Holds one gray policy record as an immutable Wire protobuf message: a policy id, a bucket, a
 * float percentage, a string-to-string params map, an assignment string, an exp name and a module
 * buckets integer. The nested Builder gathers these, and build() hands them with collected unknown
 * fields to the full constructor, which freezes the params map; newBuilder() reverses that step.
 * The private adapter sizes and writes the set fields in tag order 1 to 7, then the unknown bytes.
 * Its decode accepts tags in any order into a builder and keeps unrecognised ones, so they survive
 * a later encode.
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

public final class GrayPolicyInfo extends Message<GrayPolicyInfo, GrayPolicyInfo.Builder> {
  /**
   * Single codec for this type, passed to the base Message by every constructor and used for
   * encode, decode and redact.
   */
  public static final ProtoAdapter<GrayPolicyInfo> ADAPTER = new ProtoAdapter_GrayPolicyInfo();

  private static final long serialVersionUID = 0L;

  /**
   * These defaults are not applied by the constructor or by decode; a field missing from the bytes
   * stays null.
   */
  public static final Integer DEFAULT_SGRAYPOLICYID = 0;

  public static final Integer DEFAULT_BUCKET = 0;

  public static final Float DEFAULT_PERCENTAGE = 0F;

  public static final String DEFAULT_ASSIGNMENT = "";

  public static final String DEFAULT_EXPNAME = "";

  public static final Integer DEFAULT_MODULEBUCKETS = 0;

  /**
   * 灰度组别
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer sGrayPolicyId;

  /**
   * 用户被分配到的灰度桶
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer bucket;

  /**
   * 命中灰度的比例
   */
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#FLOAT"
  )
  public final Float percentage;

  /**
   * Sent as repeated tag-4 entries, each holding one string key and one string value.
   */
  @WireField(
      tag = 4,
      keyAdapter = "com.squareup.wire.ProtoAdapter#STRING",
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final Map<String, String> params;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String assignment;

  /**
   * exp名字
   */
  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String expName;

  /**
   * 各个业务模块灰度位
   */
  @WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer moduleBuckets;

  public GrayPolicyInfo(Integer sGrayPolicyId, Integer bucket, Float percentage,
      Map<String, String> params, String assignment, String expName, Integer moduleBuckets) {
    // Convenience form for messages built in code, with no unknown fields.
    this(sGrayPolicyId, bucket, percentage, params, assignment, expName, moduleBuckets, ByteString.EMPTY);
  }

  public GrayPolicyInfo(Integer sGrayPolicyId, Integer bucket, Float percentage,
      Map<String, String> params, String assignment, String expName, Integer moduleBuckets,
      ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.sGrayPolicyId = sGrayPolicyId;
    this.bucket = bucket;
    this.percentage = percentage;
    // immutableCopyOf throws on a null map and keeps a frozen copy, so params is never null and
    // cannot be changed through the map that was passed in.
    this.params = Internal.immutableCopyOf("params", params);
    this.assignment = assignment;
    this.expName = expName;
    this.moduleBuckets = moduleBuckets;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.sGrayPolicyId = sGrayPolicyId;
    builder.bucket = bucket;
    builder.percentage = percentage;
    // Mutable copy so the builder can be edited without affecting this instance.
    builder.params = Internal.copyOf("params", params);
    builder.assignment = assignment;
    builder.expName = expName;
    builder.moduleBuckets = moduleBuckets;
    // Keeps unrecognised bytes so a message rebuilt from this builder encodes them again.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof GrayPolicyInfo)) return false;
    GrayPolicyInfo o = (GrayPolicyInfo) other;
    // Float equality goes through Float.equals, which compares bit patterns: two NaN percentages
    // count as equal, while 0.0 and -0.0 do not.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(sGrayPolicyId, o.sGrayPolicyId)
        && Internal.equals(bucket, o.bucket)
        && Internal.equals(percentage, o.percentage)
        && params.equals(o.params)
        && Internal.equals(assignment, o.assignment)
        && Internal.equals(expName, o.expName)
        && Internal.equals(moduleBuckets, o.moduleBuckets);
  }

  @Override
  public int hashCode() {
    // Zero in the cached field means not yet computed; a message whose hash is really zero is
    // recomputed on each call.
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (sGrayPolicyId != null ? sGrayPolicyId.hashCode() : 0);
      result = result * 37 + (bucket != null ? bucket.hashCode() : 0);
      result = result * 37 + (percentage != null ? percentage.hashCode() : 0);
      // params has no null check because the constructor guarantees a map, possibly empty.
      result = result * 37 + params.hashCode();
      result = result * 37 + (assignment != null ? assignment.hashCode() : 0);
      result = result * 37 + (expName != null ? expName.hashCode() : 0);
      result = result * 37 + (moduleBuckets != null ? moduleBuckets.hashCode() : 0);
      super.hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (sGrayPolicyId != null) builder.append(", sGrayPolicyId=").append(sGrayPolicyId);
    if (bucket != null) builder.append(", bucket=").append(bucket);
    if (percentage != null) builder.append(", percentage=").append(percentage);
    if (!params.isEmpty()) builder.append(", params=").append(params);
    if (assignment != null) builder.append(", assignment=").append(assignment);
    if (expName != null) builder.append(", expName=").append(expName);
    if (moduleBuckets != null) builder.append(", moduleBuckets=").append(moduleBuckets);
    // Every present field adds a ", " prefix, and the first two characters are swapped for the
    // class name. Example: bucket 3 and expName "a" give ", bucket=3, expName=a", which becomes
    // "GrayPolicyInfo{bucket=3, expName=a}"; with no fields set the result is "GrayPolicyInfo{}".
    return builder.replace(0, 2, "GrayPolicyInfo{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<GrayPolicyInfo, Builder> {
    public Integer sGrayPolicyId;

    public Integer bucket;

    public Float percentage;

    public Map<String, String> params;

    public String assignment;

    public String expName;

    public Integer moduleBuckets;

    public Builder() {
      // Starts with an empty mutable map so decode can merge entries into it directly.
      params = Internal.newMutableMap();
    }

    /**
     * 灰度组别
     */
    public Builder sGrayPolicyId(Integer sGrayPolicyId) {
      this.sGrayPolicyId = sGrayPolicyId;
      return this;
    }

    /**
     * 用户被分配到的灰度桶
     */
    public Builder bucket(Integer bucket) {
      this.bucket = bucket;
      return this;
    }

    /**
     * 命中灰度的比例
     */
    public Builder percentage(Float percentage) {
      this.percentage = percentage;
      return this;
    }

    public Builder params(Map<String, String> params) {
      // Throws if any key or value is null; the map is kept as given, not copied, until build()
      // runs.
      Internal.checkElementsNotNull(params);
      this.params = params;
      return this;
    }

    public Builder assignment(String assignment) {
      this.assignment = assignment;
      return this;
    }

    /**
     * exp名字
     */
    public Builder expName(String expName) {
      this.expName = expName;
      return this;
    }

    /**
     * 各个业务模块灰度位
     */
    public Builder moduleBuckets(Integer moduleBuckets) {
      this.moduleBuckets = moduleBuckets;
      return this;
    }

    @Override
    public GrayPolicyInfo build() {
      // The constructor copies params here, so further changes to this builder do not alter the
      // built message.
      return new GrayPolicyInfo(sGrayPolicyId, bucket, percentage, params, assignment, expName, moduleBuckets, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_GrayPolicyInfo extends ProtoAdapter<GrayPolicyInfo> {
    /**
     * Map codec created once per adapter and reused for sizing, encoding and decoding tag 4.
     */
    private final ProtoAdapter<Map<String, String>> params = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING);

    ProtoAdapter_GrayPolicyInfo() {
      super(FieldEncoding.LENGTH_DELIMITED, GrayPolicyInfo.class);
    }

    @Override
    public int encodedSize(GrayPolicyInfo value) {
      // Must match encode byte for byte: null fields add nothing and unknown bytes are added as
      // is. INT32 uses plain varints, so a negative id or bucket costs a tag byte plus 10 bytes.
      // FLOAT is fixed32, so percentage 0.5 costs a tag byte plus 4 bytes, 5 in all.
      return (value.sGrayPolicyId != null ? ProtoAdapter.INT32.encodedSizeWithTag(1, value.sGrayPolicyId) : 0)
          + (value.bucket != null ? ProtoAdapter.INT32.encodedSizeWithTag(2, value.bucket) : 0)
          + (value.percentage != null ? ProtoAdapter.FLOAT.encodedSizeWithTag(3, value.percentage) : 0)
          + params.encodedSizeWithTag(4, value.params)
          + (value.assignment != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.assignment) : 0)
          + (value.expName != null ? ProtoAdapter.STRING.encodedSizeWithTag(6, value.expName) : 0)
          + (value.moduleBuckets != null ? ProtoAdapter.INT32.encodedSizeWithTag(7, value.moduleBuckets) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, GrayPolicyInfo value) throws IOException {
      if (value.sGrayPolicyId != null) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.sGrayPolicyId);
      if (value.bucket != null) ProtoAdapter.INT32.encodeWithTag(writer, 2, value.bucket);
      if (value.percentage != null) ProtoAdapter.FLOAT.encodeWithTag(writer, 3, value.percentage);
      // The map adapter writes one tagged record for each entry, so an empty map adds nothing to
      // the output.
      params.encodeWithTag(writer, 4, value.params);
      if (value.assignment != null) ProtoAdapter.STRING.encodeWithTag(writer, 5, value.assignment);
      if (value.expName != null) ProtoAdapter.STRING.encodeWithTag(writer, 6, value.expName);
      if (value.moduleBuckets != null) ProtoAdapter.INT32.encodeWithTag(writer, 7, value.moduleBuckets);
      // Unknown fields go last, copied as the raw bytes they were read as.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public GrayPolicyInfo decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage must be handed to endMessage after nextTag returns -1, the end
      // of this message.
      long token = reader.beginMessage();
      // Fields may arrive in any order; a scalar tag seen twice keeps the last value read.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.sGrayPolicyId(ProtoAdapter.INT32.decode(reader)); break;
          case 2: builder.bucket(ProtoAdapter.INT32.decode(reader)); break;
          case 3: builder.percentage(ProtoAdapter.FLOAT.decode(reader)); break;
          // Each tag-4 record holds one entry, and putAll merges it; a repeated key keeps the
          // later value.
          case 4: builder.params.putAll(params.decode(reader)); break;
          case 5: builder.assignment(ProtoAdapter.STRING.decode(reader)); break;
          case 6: builder.expName(ProtoAdapter.STRING.decode(reader)); break;
          case 7: builder.moduleBuckets(ProtoAdapter.INT32.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            // Reads an unrecognised tag by its raw wire type so the value can be kept and
            // re-encoded.
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public GrayPolicyInfo redact(GrayPolicyInfo value) {
      // Only unknown fields are dropped; every declared field, params included, is copied
      // unchanged, as none is annotated as redacted.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
