/*
 * Carries an integer error code together with a message, and defines numeric code constants, each
 * paired with a message constant and grouped by hundreds. The default constructor leaves the code
 * at 0. toString joins code and message with a hyphen, so new ErrorCode(201, "x") prints "201-x".
 * isNoAdForStrategy classifies the held code by switching on it against a fixed subset of the
 * constants.
 */
package com.tencent.ads.view;

public class ErrorCode {
    /**
     * The default 0 matches none of the constants, so an instance built with the no-argument
     * constructor returns true from isNoAdForStrategy.
     */
    private int code = 0;
    private String msg = "";

    public ErrorCode() {

    }

    /**
     * Stores the pair as given. A null message is kept, and toString then prints "null" after the
     * hyphen.
     */
    public ErrorCode(int newCode, String newMsg) {
        this.code = newCode;
        this.msg = newMsg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * String concatenation turns the int into decimal text; for example, code 502 with message "m"
     * gives "502-m".
     */
    public String toString() {
        return this.code + "-" + this.msg;
    }

    /**
     * Codes are plain ints compared by value; each has a companion *_MSG constant of the same
     * number.
     */
    public static final int EC100 = 100;
    public static final String EC100_MSG = "";

    public static final int EC101 = 101;
    public static final String EC101_MSG = "";

    public static final int EC102 = 102;
    public static final String EC102_MSG = "";

    public static final int EC110 = 110;
    public static final String EC110_MSG = "";

    public static final int EC111 = 111;
    public static final String EC111_MSG = "";

    public static final int EC112 = 112;
    public static final String EC112_MSG = "";

    public static final int EC113 = 113;
    public static final String EC113_MSG = "";

    public static final int EC115 = 115;
    public static final String EC115_MSG = "";

    public static final int EC116 = 116;
    public static final String EC116_MSG = "";

    public static final int EC119 = 119;
    public static final String EC119_MSG = "";

    public static final int EC120 = 120;
    public static final String EC120_MSG = "";

    public static final int EC121 = 121;
    public static final String EC121_MSG = "";

    public static final int EC122 = 122;
    public static final String EC122_MSG = "";

    public static final int EC130 = 130;
    public static final String EC130_MSG = "";
    
    public static final int EC131 = 131;
    public static final String EC131_MSG = "";

    public static final int EC132 = 132;
    public static final String EC132_MSG = "";

    public static final int EC133 = 133;
    public static final String EC133_MSG = "";

    public static final int EC200 = 200;
    public static final String EC200_MSG = "";

    public static final int EC201 = 201;
    public static final String EC201_MSG = "";

    public static final int EC202 = 202;
    public static final String EC202_MSG = "";

    public static final int EC203 = 203;
    public static final String EC203_MSG = "";

    public static final int EC204 = 204;
    public static final String EC204_MSG = "";

    public static final int EC205 = 205;
    public static final String EC205_MSG = "";

    public static final int EC206 = 206;
    public static final String EC206_MSG = "";

    public static final int EC207 = 207;
    public static final String EC207_MSG = "";

    public static final int EC208 = 208;
    public static final String EC208_MSG = "";
    
    public static final int EC220 = 220;
    public static final String EC220_MSG = "";

    public static final int EC221 = 221;
    public static final String EC221_MSG = "";

    public static final int EC230 = 230;
    public static final String EC230_MSG = "";

    public static final int EC240 = 240;
    public static final String EC240_MSG = "";

    public static final int EC300 = 300;
    public static final String EC300_MSG = "";

    public static final int EC301 = 301;
    public static final String EC301_MSG = "";

    public static final int EC401 = 401;
    public static final String EC401_MSG = "";

    public static final int EC402 = 402;
    public static final String EC402_MSG = "";

    public static final int EC403 = 403;
    public static final String EC403_MSG = "";

    public static final int EC502 = 502;
    public static final String EC502_MSG = "";

    public static final int EC504 = 504;
    public static final String EC504_MSG = "";

    public static final int EC505 = 505;
    public static final String EC505_MSG = "";

    public static final int EC601 = 601;
    public static final String EC601_MSG = "";

    public static final int EC602 = 602;
    public static final String EC602_MSG = "";

    public static final int EC603 = 603;
    public static final String EC603_MSG = "";

    public static final int EC604 = 604;
    public static final String EC604_MSG = "";

    public static final int EC605 = 605;
    public static final String EC605_MSG = "";

    /**
     * Returns false for the codes listed in the switch and true for every other value, including
     * codes not defined here and the default 0. For example, EC200 returns true while EC201
     * returns false.
     */
    public boolean isNoAdForStrategy() {
        switch (getCode()) {
            // Blank lines between cases only group them; every case falls through to the single
            // return false.
            case EC113:
    
            case EC201:
            case EC202:
            case EC203:
            case EC204:
            case EC205:
    
            case EC300:
    
            case EC401:
            case EC402:
            case EC403:
    
            case EC505:    
            case EC502:
            case EC504:
            case EC220:
            case EC221:
            return false;
            default:
            return true;
        }
    }

}
