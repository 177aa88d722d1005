/*
 * Three int fields; i defaults to 10, c and d to 0.
 */
package com.syvofen.mqmy.json;

public class RedDot {
	public  int i = 10;
	public  int c;
	public int d;
}
