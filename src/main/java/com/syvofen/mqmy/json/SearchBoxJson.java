/*
 * Pairs int i, default 0, with String p, default null.
 */
package com.syvofen.mqmy.json;

public class SearchBoxJson {

	public int i;
	
	public String p;

}
