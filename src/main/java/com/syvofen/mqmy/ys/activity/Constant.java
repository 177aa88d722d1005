/*
 * Static fields shared process-wide; nothing is set here, so each starts null or zero.
 */
package com.syvofen.mqmy.ys.activity;

public class Constant {
	public static String getMyBase;
	public static String ShopCode;
	public static String IsDisplay;
	public static int getOtRt;
}
