/*
 * Wire enum for a toggle's state. ADAPTER converts between wire numbers and constants through
 * getValue and fromValue.
 */
package com.tencent.tab.sdk.pbdata;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * 开关状态. The numbers are wire values.
 */
public enum ToggleStatus implements WireEnum {
  TOGGLE_STATUS_OFF(0),

  TOGGLE_STATUS_ON(1);

  public static final ProtoAdapter<ToggleStatus> ADAPTER = ProtoAdapter.newEnumAdapter(ToggleStatus.class);

  private final int value;

  ToggleStatus(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }

  /**
   * Any number other than 0 or 1 gives null, which the Wire enum adapter reports as
   * EnumConstantNotFoundException; ToggleInfo's decode catches that.
   */
  public static ToggleStatus fromValue(int value) {
    switch (value) {
      case 0: return TOGGLE_STATUS_OFF;
      case 1: return TOGGLE_STATUS_ON;
      default: return null;
    }
  }
}
