/*
 * Holds six string values that describe one service stage row. They are filled either by the
 * six-argument constructor or by the setters after the empty constructor, and the getters return
 * them unchanged. No value is parsed, so times and order stay text.
 */
package com.syvofen.mqmy.json;

public class UpServiceSetSortJson {

	
	
	private String SerCategoryCode;
	private String SerCode;
	private String WorkStagesCode;
	private String WorkStagesTimeSpan;
	/**
	 * Held as text, so a text comparison puts "10" before "9"; parse it first if rows are ordered
	 * by number.
	 */
	private String ShowOrder;
	private String DeleFlag;
	

	public UpServiceSetSortJson() {

	}

	/**
	 * All six parameters are Strings, so swapping two of them, for example WorkStagesCode and
	 * WorkStagesTimeSpan, still compiles but stores each value in the other's field.
	 */
	public UpServiceSetSortJson(String SerCategoryCode,
			String SerCode, String WorkStagesCode,
			String WorkStagesTimeSpan, String ShowOrder,String DeleFlag) {

		this.SerCategoryCode = SerCategoryCode;
		this.SerCode = SerCode;
		this.WorkStagesCode = WorkStagesCode;
		this.WorkStagesTimeSpan = WorkStagesTimeSpan;
		this.ShowOrder = ShowOrder;
		this.DeleFlag = DeleFlag;

	}
	

	public String getSerCategoryCode() {
		return SerCategoryCode;
	}

	public void setSerCategoryCode(String SerCategoryCode) {
		this.SerCategoryCode = SerCategoryCode;
	}
	
	
	public String getSerCode() {
		return SerCode;
	}

	
	public void setSerCode(String SerCode) {
		this.SerCode = SerCode;
	}
	
	
	public String getWorkStagesCode() {
		return WorkStagesCode;
	}

	
	public void setWorkStagesCode(String WorkStagesCode) {
		this.WorkStagesCode = WorkStagesCode;
	}
	
	public String getWorkStagesTimeSpan() {
		return WorkStagesTimeSpan;
	}

	
	public void setWorkStagesTimeSpan(String WorkStagesTimeSpan) {
		this.WorkStagesTimeSpan = WorkStagesTimeSpan;
	}
	
	public String getShowOrder() {
		return ShowOrder;
	}

	
	public void setShowOrder(String ShowOrder) {
		this.ShowOrder = ShowOrder;
	}
	
	public String getDeleFlag() {
		return DeleFlag;
	}

	
	public void setDeleFlag(String DeleFlag) {
		this.DeleFlag = DeleFlag;
	}

	@Override
	public String toString() {
		// Prints the six fields in one labelled bracket line that ends with two newlines.
		return "Account [SerCategoryCode=" + SerCategoryCode
				+ ", SerCode=" + SerCode + ", WorkStagesCode=" + WorkStagesCode
				+ ", WorkStagesTimeSpan=" + WorkStagesTimeSpan +",ShowOrder=" + ShowOrder
				+ " , DeleFlag=" + DeleFlag + "  ]\n\n";
	}

}
