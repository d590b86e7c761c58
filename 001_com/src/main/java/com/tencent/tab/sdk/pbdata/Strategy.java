/*
 * Holds a protobuf message made of a refresh duration, a reporting on/off flag, a report type
 * string and a string-to-string report configuration map, and serialises it through the Wire
 * runtime. The private adapter decodes each tag into a mutable Builder, and build() fixes the
 * result as an immutable message. encode writes the present fields in tag order and then the
 * preserved unknown bytes. Absent scalars stay null and never take the DEFAULT_ constants, so
 * readers must substitute those themselves.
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

public final class Strategy extends Message<Strategy, Strategy.Builder> {
  public static final ProtoAdapter<Strategy> ADAPTER = new ProtoAdapter_Strategy();

  private static final long serialVersionUID = 0L;

  /**
   * The message never applies this value; it is only for callers to use when refreshDuration is
   * null.
   */
  public static final Integer DEFAULT_REFRESHDURATION = 0;

  public static final Boolean DEFAULT_ENABLEREPORT = false;

  public static final String DEFAULT_REPORTTYPE = "";

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer refreshDuration;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean enableReport;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String reportType;

  @WireField(
      tag = 4,
      keyAdapter = "com.squareup.wire.ProtoAdapter#STRING",
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final Map<String, String> reportConfig;

  public Strategy(Integer refreshDuration, Boolean enableReport, String reportType,
      Map<String, String> reportConfig) {
    this(refreshDuration, enableReport, reportType, reportConfig, ByteString.EMPTY);
  }

  public Strategy(Integer refreshDuration, Boolean enableReport, String reportType,
      Map<String, String> reportConfig, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.refreshDuration = refreshDuration;
    this.enableReport = enableReport;
    this.reportType = reportType;
    // Stores an unmodifiable copy so the Builder's map can be reused without changing this
    // message; a null map is rejected.
    this.reportConfig = Internal.immutableCopyOf("reportConfig", reportConfig);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.refreshDuration = refreshDuration;
    builder.enableReport = enableReport;
    builder.reportType = reportType;
    // Gives the Builder a mutable copy, so edits made through the Builder leave this message
    // unchanged.
    builder.reportConfig = Internal.copyOf("reportConfig", reportConfig);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Strategy)) return false;
    Strategy o = (Strategy) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(refreshDuration, o.refreshDuration)
        && Internal.equals(enableReport, o.enableReport)
        && Internal.equals(reportType, o.reportType)
        && reportConfig.equals(o.reportConfig);
  }

  @Override
  public int hashCode() {
    // Computes the hash once and caches it in the base class, with zero meaning not yet computed.
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (refreshDuration != null ? refreshDuration.hashCode() : 0);
      result = result * 37 + (enableReport != null ? enableReport.hashCode() : 0);
      result = result * 37 + (reportType != null ? reportType.hashCode() : 0);
      result = result * 37 + reportConfig.hashCode();
      super.hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (refreshDuration != null) builder.append(", refreshDuration=").append(refreshDuration);
    if (enableReport != null) builder.append(", enableReport=").append(enableReport);
    if (reportType != null) builder.append(", reportType=").append(reportType);
    if (!reportConfig.isEmpty()) builder.append(", reportConfig=").append(reportConfig);
    // Drops the leading ", " of the first field: ", refreshDuration=30, enableReport=true" becomes
    // "Strategy{refreshDuration=30, enableReport=true}", and with no fields set the result is
    // "Strategy{}".
    return builder.replace(0, 2, "Strategy{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<Strategy, Builder> {
    public Integer refreshDuration;

    public Boolean enableReport;

    public String reportType;

    public Map<String, String> reportConfig;

    public Builder() {
      // Starts empty and mutable so that decode can merge tag-4 entries straight into it.
      reportConfig = Internal.newMutableMap();
    }

    public Builder refreshDuration(Integer refreshDuration) {
      this.refreshDuration = refreshDuration;
      return this;
    }

    public Builder enableReport(Boolean enableReport) {
      this.enableReport = enableReport;
      return this;
    }

    public Builder reportType(String reportType) {
      this.reportType = reportType;
      return this;
    }

    public Builder reportConfig(Map<String, String> reportConfig) {
      // Rejects null keys or values; the map is kept by reference until build() copies it.
      Internal.checkElementsNotNull(reportConfig);
      this.reportConfig = reportConfig;
      return this;
    }

    @Override
    public Strategy build() {
      return new Strategy(refreshDuration, enableReport, reportType, reportConfig, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_Strategy extends ProtoAdapter<Strategy> {
    /**
     * Writes each reportConfig entry as a separate nested key/value record under tag 4.
     */
    private final ProtoAdapter<Map<String, String>> reportConfigAdapter = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING);

    ProtoAdapter_Strategy() {
      super(FieldEncoding.LENGTH_DELIMITED, Strategy.class);
    }

    @Override
    public int encodedSize(Strategy value) {
      // Must match encode byte for byte. For example, refreshDuration 30 takes a tag byte plus one
      // varint byte, enableReport true takes two more, so with nothing else set the total is 4
      // bytes. A negative refreshDuration takes ten varint bytes because INT32 is sign-extended.
      return (value.refreshDuration != null ? ProtoAdapter.INT32.encodedSizeWithTag(1, value.refreshDuration) : 0)
          + (value.enableReport != null ? ProtoAdapter.BOOL.encodedSizeWithTag(2, value.enableReport) : 0)
          + (value.reportType != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.reportType) : 0)
          + reportConfigAdapter.encodedSizeWithTag(4, value.reportConfig)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Strategy value) throws IOException {
      if (value.refreshDuration != null) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.refreshDuration);
      if (value.enableReport != null) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.enableReport);
      if (value.reportType != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.reportType);
      reportConfigAdapter.encodeWithTag(writer, 4, value.reportConfig);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Strategy decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.refreshDuration(ProtoAdapter.INT32.decode(reader)); break;
          case 2: builder.enableReport(ProtoAdapter.BOOL.decode(reader)); break;
          case 3: builder.reportType(ProtoAdapter.STRING.decode(reader)); break;
          // Entries from repeated tag-4 records are merged, and a later duplicate key overwrites
          // the earlier value.
          case 4: builder.reportConfig.putAll(reportConfigAdapter.decode(reader)); break;
          default: {
            // Keeps unrecognised tags as raw values of their wire type so they round-trip
            // unchanged.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // Closes the bounds opened by beginMessage, using the same token.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public Strategy redact(Strategy value) {
      // Redaction leaves every declared field as it is and only removes unknown fields.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
