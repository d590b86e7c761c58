/*
 * Holds a key/value pair whose value is always a String, tagged with an int that says how to read
 * it; the fields are set only by the constructor.
 */
package com.tencent.httpproxy.api;

public class UserDataClass {
	public static final int TypeString = 0;
	public static final int TypeI32 = 1;
	public static final int TypeI64 = 2;
	
	/**
	 * Any int is accepted; nothing checks it against TypeString, TypeI32 or TypeI64.
	 */
	private int Data_Type;	//0:string, 1:i32, 2:i64
	private String UserDataKey;
	private String UserDataValue;
	
	public UserDataClass(int type, String key, String value){
		Data_Type = type;
		UserDataKey = key;
		UserDataValue = value;
	}
	
	public int getDataType(){
		return Data_Type;
	} 
	
	public String getDatakey(){
		return UserDataKey;
	}
	
	public String getDataValue(){
		return UserDataValue;
	}
}
