/*
 * Immutable key/value pair tagged with one of the three type constants; the value is always held
 * as a String, even for the I32 and I64 types.
 */
package com.tencent.httpproxy.api;

public class UserDataClass {
    public static final int TypeString = 0;
    public static final int TypeI32 = 1;
    public static final int TypeI64 = 2;

    private int Data_Type;
    private String UserDataKey;
    private String UserDataValue;

    public UserDataClass(int type,String datakey, String datavalue)
    {
        Data_Type = type;
        UserDataKey = datakey;
        UserDataValue = datavalue;
    }

    public int getDataType()
    {
        return Data_Type;
    }

    public String getDatakey()
    {
        return UserDataKey;
    }

    public String getDataValue()
    {
        return UserDataValue;
    }

}
