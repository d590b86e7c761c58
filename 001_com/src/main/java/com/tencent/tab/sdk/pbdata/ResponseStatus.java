/*
 * Maps status numbers 0 to 4 to named constants and back. fromValue returns null for any other
 * number, and the Wire enum adapter reports that during decoding as EnumConstantNotFoundException,
 * which RconfigResponse catches.
 */
package com.tencent.tab.sdk.pbdata;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum ResponseStatus implements WireEnum {
  SUCCESS(0),

  NO_PERMISSION(1),

  TRAFFIC_LIMIT(2),

  APP_ID_ERR(3),

  SERVER_ERR(4);

  public static final ProtoAdapter<ResponseStatus> ADAPTER = ProtoAdapter.newEnumAdapter(ResponseStatus.class);

  private final int value;

  ResponseStatus(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }

  public static ResponseStatus fromValue(int value) {
    switch (value) {
      case 0: return SUCCESS;
      case 1: return NO_PERMISSION;
      case 2: return TRAFFIC_LIMIT;
      case 3: return APP_ID_ERR;
      case 4: return SERVER_ERR;
      default: return null;
    }
  }
}
