/*
 * Lists client platforms as a Wire protobuf enum, each constant carrying its wire number 0 to 4,
 * with an adapter for encoding and decoding.
 */
package com.tencent.tab.sdk.pbdata;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * 客户端类型
 */
public enum PlatformType implements WireEnum {
  ANDROID(0),

  IOS(1),

  WEB(2),

  IPAD(3),

  APAD(4);

  public static final ProtoAdapter<PlatformType> ADAPTER = ProtoAdapter.newEnumAdapter(PlatformType.class);

  private final int value;

  PlatformType(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }

  /**
   * Maps a wire number back to its constant; any number outside 0 to 4 gives null.
   */
  public static PlatformType fromValue(int value) {
    switch (value) {
      case 0: return ANDROID;
      case 1: return IOS;
      case 2: return WEB;
      case 3: return IPAD;
      case 4: return APAD;
      default: return null;
    }
  }
}
