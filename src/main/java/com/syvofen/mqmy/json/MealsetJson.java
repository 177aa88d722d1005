/*
 * Holds five string values, filled all at once by the five-argument constructor or one at a time
 * by the setters; the no-argument constructor leaves every field null until set. Getters return
 * the stored value unchanged, and no value is checked or converted, so empty or null strings are
 * kept as given.
 */
package com.syvofen.mqmy.json;

public class MealsetJson {
	private String ProjectCode;
	private String ProjectName;
	private String ProjectType;
	private String TotalTimes;
	private String DeleFlag;
	
	public MealsetJson() {

	}
	
	public MealsetJson(String projectCode,String projectName,
			String projectType, String totolTimes,
			String deleFlag) {
		this.ProjectCode = projectCode;
		this.ProjectName = projectName;
		this.ProjectType = projectType;
		this.TotalTimes = totolTimes;
		this.DeleFlag = deleFlag;
	}
	
	
	public String getProjectCode()
	{
		return ProjectCode;
	}

	public void setProjectCode(String projectCode)
	{
		this.ProjectCode = projectCode;
	}

	public String getProjectName()
	{
		return ProjectName;
	}

	public void setProjectName(String projectName)
	{
		this.ProjectName = projectName;
	}

	public String getProjectType()
	{
		return ProjectType;
	}

	public void setProjectType(String projectType)
	{
		this.ProjectType = projectType;
	}

	public String getTotalTimes()
	{
		return TotalTimes;
	}

	public void setTotalTimes(String totalTimes)
	{
		this.TotalTimes = totalTimes;
	}
	
	
	public String getDeleFlag()
	{
		return DeleFlag;
	}

	public void setDeleFlag(String deleFlag)
	{
		this.DeleFlag = deleFlag;
	}

	@Override
	public String toString()
	{
		// Joins all five fields into one labelled bracket line and ends it with two newlines, so
		// consecutive entries print with a blank line between them.
		return "Account [ProjectCode=" + ProjectCode + ", ProjectName=" + ProjectName + ", ProjectType=" + ProjectType
				+ ", TotalTimes=" + TotalTimes+",DeleFlag="+DeleFlag + " ]\n\n";
	}
}
