package com.syvofen.mqmy.json;

// 一般接口 通讯协议 一些类型参数

public class MyJson {

    public String uid; // 帐号ID

    public boolean IsSuccess; // 服务器返回运行错误码或正确码

    public String Tips; // 语言错误码对应的语言

    public String t; // token令牌

    public String oid; // 订单号

	/**
	 * The serial number starts at 10, not 0, so an instance that is never assigned sends 10.
	 */
	public int i = 10; // 流水号

	public String rt;// 订单号

	public String ot; // 旧的订单号

	public int l; // [0 查询所有在维修    1 查询所有在派工，2  查询所有待派工，3  查询所有维修完]

	public String c; // 手机号码

	public int act; // [1 添加   0 删除]

	/**
	 * Expected to be a multiple of 10, for example 10, 20 or 30.
	 */
	public int h; // 数量 10 的整数倍

	public boolean Data; // 激活状态 (true允许进行手机号激活，false拒绝进行手机号激活)

    public int r; // 消息返回码

	public int count; // 未处理消息数

	public int ExtensionItem1;

}
