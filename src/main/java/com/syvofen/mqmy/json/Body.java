package com.syvofen.mqmy.json;

/**
 * Message body model. ir and hs default to 1, so a body built without setting them asks for a
 * reply and keeps history.
 */
public class Body {

	public int ir = 1; // 回复发送短讯，1=回复 2=不需要回复
	
	public int hs = 1; // 历史信息 1=要  2=不要
	
	public String bc; // 倒计时时间 秒为单位

	public String c; // 倒计时内容

	public String ta; // 倒数计时完跳转网址
	
	public B b;

	static public class B {
		public int type; // 跳转页面类型

		public String d; // 跳转页面参数命令

		public String n; // 页面名称

		public String p; // 跳转页面参数
	}

	public B2 b2;

	static public class B2 {
		public int type; // 跳转页面类型

		public String d; // 跳转页面参数命令

		public String p; // 跳转页面参数
	}
	
	public B3 b3;

	static public class B3 {
		public int type; // 跳转页面类型

		public String d; // 跳转页面参数命令

		public String p; // 跳转页面参数
	}
	
	static public class Share {
		public String t; // 标题
		public String u; // 图标
		public String d; // 描述
		public String p; // 链接
	}
}
