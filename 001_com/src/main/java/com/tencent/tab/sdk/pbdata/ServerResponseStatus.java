/*
 * Defines a second status scheme in which 0 means unspecified and the outcomes use 100 to 104,
 * each 100 above its ResponseStatus counterpart (SUCCESS 0, RES_STATUS_SUCCESS 100). fromValue
 * maps exactly these six numbers back and returns null for anything else, such as 5 or 99.
 */
package com.tencent.tab.sdk.pbdata;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum ServerResponseStatus implements WireEnum {
  RES_STATUS_UNSPECIFIED(0),

  RES_STATUS_SUCCESS(100),

  RES_STATUS_NO_PERMISSION(101),

  RES_STATUS_TRAFFIC_LIMIT(102),

  RES_STATUS_APP_ID_ERR(103),

  RES_STATUS_SERVER_ERR(104);

  public static final ProtoAdapter<ServerResponseStatus> ADAPTER = ProtoAdapter.newEnumAdapter(ServerResponseStatus.class);

  private final int value;

  ServerResponseStatus(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }

  public static ServerResponseStatus fromValue(int value) {
    switch (value) {
      case 0: return RES_STATUS_UNSPECIFIED;
      case 100: return RES_STATUS_SUCCESS;
      case 101: return RES_STATUS_NO_PERMISSION;
      case 102: return RES_STATUS_TRAFFIC_LIMIT;
      case 103: return RES_STATUS_APP_ID_ERR;
      case 104: return RES_STATUS_SERVER_ERR;
      default: return null;
    }
  }
}
