/*
 * A Wire protobuf message holding three optional control fields. ADAPTER encodes and decodes it,
 * Builder assembles instances, and newBuilder copies one back into a builder for edits. Fields
 * absent on the wire stay null instead of taking the DEFAULT_ constants, so readers must
 * null-check or fall back themselves. Tags this schema does not know are kept in unknownFields
 * during decode and written back on encode, so a round trip keeps them.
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

/**
 * 控制信息: whether reporting is on, the refresh (poll) duration and the report interval, both in
 * seconds. Absent fields decode as null.
 */
public final class ControlData extends Message<ControlData, ControlData.Builder> {
  public static final ProtoAdapter<ControlData> ADAPTER = new ProtoAdapter_ControlData();

  private static final long serialVersionUID = 0L;

  /**
   * These defaults are not applied by the constructors, the Builder or decode; a missing
   * enable_report stays null, not false.
   */
  public static final Boolean DEFAULT_ENABLE_REPORT = false;

  public static final Integer DEFAULT_REFRESH_DURATION = 0;

  public static final Integer DEFAULT_REPORT_TIME_INTERVAL = 0;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean enable_report;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer refresh_duration;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer report_time_interval;

  public ControlData(Boolean enable_report, Integer refresh_duration, Integer report_time_interval) {
    // Shorthand for a message with no unknown fields.
    this(enable_report, refresh_duration, report_time_interval, ByteString.EMPTY);
  }

  public ControlData(Boolean enable_report, Integer refresh_duration, Integer report_time_interval,
      ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.enable_report = enable_report;
    this.refresh_duration = refresh_duration;
    this.report_time_interval = report_time_interval;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.enable_report = enable_report;
    builder.refresh_duration = refresh_duration;
    builder.report_time_interval = report_time_interval;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ControlData)) return false;
    ControlData o = (ControlData) other;
    // Unknown fields count toward equality, so two messages with the same three values but
    // different extra tags are not equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(enable_report, o.enable_report)
        && Internal.equals(refresh_duration, o.refresh_duration)
        && Internal.equals(report_time_interval, o.report_time_interval);
  }

  @Override
  public int hashCode() {
    // super.hashCode caches the result, and 0 means not yet computed; a hash that really comes out
    // as 0 is simply recomputed on each call, with the same result.
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (enable_report != null ? enable_report.hashCode() : 0);
      result = result * 37 + (refresh_duration != null ? refresh_duration.hashCode() : 0);
      result = result * 37 + (report_time_interval != null ? report_time_interval.hashCode() : 0);
      super.hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (enable_report != null) builder.append(", enable_report=").append(enable_report);
    if (refresh_duration != null) builder.append(", refresh_duration=").append(refresh_duration);
    if (report_time_interval != null) builder.append(", report_time_interval=").append(report_time_interval);
    // The replace swaps the leading ", " of the first appended field for the class prefix. With
    // only refresh_duration = 30 set, the result is "ControlData{refresh_duration=30}". With every
    // field null, StringBuilder clamps the end index on the empty buffer and the result is
    // "ControlData{}".
    return builder.replace(0, 2, "ControlData{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<ControlData, Builder> {
    public Boolean enable_report;

    public Integer refresh_duration;

    public Integer report_time_interval;

    public Builder() {
    }

    public Builder enable_report(Boolean enable_report) {
      this.enable_report = enable_report;
      return this;
    }

    public Builder refresh_duration(Integer refresh_duration) {
      this.refresh_duration = refresh_duration;
      return this;
    }

    public Builder report_time_interval(Integer report_time_interval) {
      this.report_time_interval = report_time_interval;
      return this;
    }

    @Override
    public ControlData build() {
      // buildUnknownFields gathers whatever unknown fields were added to this builder, such as
      // those copied in by newBuilder or collected by decode.
      return new ControlData(enable_report, refresh_duration, report_time_interval, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_ControlData extends ProtoAdapter<ControlData> {
    ProtoAdapter_ControlData() {
      // LENGTH_DELIMITED is the wire encoding for embedded messages, so a ControlData nested in
      // another message is written with a length prefix.
      super(FieldEncoding.LENGTH_DELIMITED, ControlData.class);
    }

    @Override
    public int encodedSize(ControlData value) {
      // The size must match exactly what encode writes, because an enclosing message uses it as
      // this message's length prefix; each null field adds 0 bytes.
      return (value.enable_report != null ? ProtoAdapter.BOOL.encodedSizeWithTag(1, value.enable_report) : 0)
          + (value.refresh_duration != null ? ProtoAdapter.INT32.encodedSizeWithTag(2, value.refresh_duration) : 0)
          + (value.report_time_interval != null ? ProtoAdapter.INT32.encodedSizeWithTag(3, value.report_time_interval) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, ControlData value) throws IOException {
      if (value.enable_report != null) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.enable_report);
      if (value.refresh_duration != null) ProtoAdapter.INT32.encodeWithTag(writer, 2, value.refresh_duration);
      if (value.report_time_interval != null) ProtoAdapter.INT32.encodeWithTag(writer, 3, value.report_time_interval);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public ControlData decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 once the bytes of this message, bounded by beginMessage, are used up.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.enable_report(ProtoAdapter.BOOL.decode(reader)); break;
          case 2: builder.refresh_duration(ProtoAdapter.INT32.decode(reader)); break;
          case 3: builder.report_time_interval(ProtoAdapter.INT32.decode(reader)); break;
          // For an unknown tag, the encoding is peeked first so the raw adapter reads exactly one
          // value of the right wire type; that value is then stored for re-encoding.
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // endMessage must get the token returned by the matching beginMessage to close this
      // message's region of the stream.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public ControlData redact(ControlData value) {
      // Redaction here only drops unknown fields; the three known fields are kept as they are.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
