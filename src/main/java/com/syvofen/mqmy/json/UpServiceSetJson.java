/*
 * Carries four string values that are read together as one parameter row. The four-argument
 * constructor fills them all, and the empty constructor leaves them null for the setters to fill
 * later. Each value is kept exactly as passed, so a ParaType outside the listed codes is stored as
 * given. toString prints the four fields in a labelled bracket line that ends with two newlines.
 */
package com.syvofen.mqmy.json;

public class UpServiceSetJson {

	/**
	 * ParaType 
	 1     车系
	 2     美容机构
	 3     美容服务
	 5     预约时间要求
	 6     美容数量
	 9     车辆监管
	 11    特色服务
	 12    车辆品牌车型
	 . ParaCode 
	 分别为车系编码，美容机构编码，美容服务编码，预约时间要求编码
	 
		ParaName 
	    分别为车系名称，美容机构名称，美容服务名称，预约时间要求名称
	   
	 
	    Value 
	   分别为车系对应的美容类型，美容机构对应的类型，美容服务对应的美容时间，预约时间要求的可要求几天前预约
	 */

	private String ParaType;
	private String ParaCode;
	private String ParaName;
	private String Value;
	

	public UpServiceSetJson() {

	}

	public UpServiceSetJson(String ParaType, String ParaCode,
			String ParaName, String Value) {

		this.ParaType = ParaType;
		this.ParaCode = ParaCode;
		this.ParaName = ParaName;
		this.Value = Value;

	}
	

	public String getParaType() {
		return ParaType;
	}

	public void setParaType(String ParaType) {
		this.ParaType = ParaType;
	}
	
	
	public String getParaCode() {
		return ParaCode;
	}

	
	public void setParaCode(String ParaCode) {
		this.ParaCode = ParaCode;
	}
	
	
	public String getParaName() {
		return ParaName;
	}

	
	public void setParaName(String ParaName) {
		this.ParaName = ParaName;
	}
	
	public String getValue() {
		return Value;
	}

	
	public void setValue(String Value) {
		this.Value = Value;
	}

	@Override
	public String toString() {
		return "Account [ParaType=" + ParaType
				+ ", ParaCode=" + ParaCode + ", ParaName=" + ParaName
				+ ", Value=" + Value 
				+ "]\n\n";
	}


}
