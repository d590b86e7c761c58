/*
 * Mutable message record passed around inside the player: a kind code, a text payload, five
 * integer arguments and a sub value, all at Java defaults (null text, zero ints) until set.
 */
package com.tencent.qqlive.mediaplayer.logic;

/*
 * 播放器内部消息对象
 */
public class PlayerEventInfo {
	/**
	 * These are static but not final, so code comparing against them sees whatever value was last
	 * assigned.
	 */
	public static int EVENT_TYPE_1 = 10001;
	public static int EVENT_TYPE_2 = 10002;
	public static int EVENT_TYPE_3 = 10003;

	private String text;
	private int kind;
	private int arg1;
	private int arg2;
	private int arg3;
	private int arg4;
	private int arg5;
	private int sub;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public int getArg1() {
		return arg1;
	}

	public void setArg1(int arg1) {
		this.arg1 = arg1;
	}
	
	public void setSub(int sub) {
		this.sub = sub;
	}

	public int getArg2() {
		return arg2;
	}

	public void setArg2(int arg2) {
		this.arg2 = arg2;
	}

	public int getArg3() {
		return arg3;
	}

	public void setArg3(int arg3) {
		this.arg3 = arg3;
	}

	public int getArg4() {
		return arg4;
	}

	public void setArg4(int arg4) {
		this.arg4 = arg4;
	}

	public int getArg5() {
		return arg5;
	}

	public void setArg5(int arg5) {
		this.arg5 = arg5;
	}
	

}
