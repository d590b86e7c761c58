/*
 * Maps the device kinds in protobuf messages to fixed wire numbers, with a Wire adapter for
 * encoding and decoding and a lookup from number back to constant.
 */
package com.tencent.tab.sdk.pbdata;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum DeviceType implements WireEnum {
  DEVICE_TYPE_UNSPECIFIED(0),

  DEVICE_TYPE_ANDROID(100),

  DEVICE_TYPE_IOS(101),

  DEVICE_TYPE_WEB(102),

  DEVICE_TYPE_IPAD(103),

  DEVICE_TYPE_APAD(104),

  DEVICE_TYPE_WINDOWS(105),

  DEVICE_TYPE_MAC(106);

  public static final ProtoAdapter<DeviceType> ADAPTER = ProtoAdapter.newEnumAdapter(DeviceType.class);

  private final int value;

  DeviceType(int value) {
    this.value = value;
  }

  /**
   * Reverse of getValue: 104 gives DEVICE_TYPE_APAD, but a number with no case, such as 1, gives
   * null, so callers must check.
   */
  public static DeviceType fromValue(int value) {
    switch (value) {
    case 0: return DEVICE_TYPE_UNSPECIFIED;
    case 100: return DEVICE_TYPE_ANDROID;
    case 101: return DEVICE_TYPE_IOS;
    case 102: return DEVICE_TYPE_WEB;
    case 103: return DEVICE_TYPE_IPAD;
    case 104: return DEVICE_TYPE_APAD;
    case 105: return DEVICE_TYPE_WINDOWS;
    case 106: return DEVICE_TYPE_MAC;
    default: return null;
    }
  }

  @Override
  public int getValue() {
    return value;
  }
}
