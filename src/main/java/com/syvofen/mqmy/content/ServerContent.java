/*
 * Holds server addresses and endpoint URLs as compile-time string constants. Endpoints are
 * IP_SERVER plus a relative path; IP_SERVER ends in a slash, so each path starts without one.
 * URL_HOME, URL_CUST, URL_LM and URL_ACCOUNT mark the main pages. WebPageJumpStrategy.isMain and
 * MQMYApplication compare URLs against them ignoring case, and MQMYApplication maps CUST, LM and
 * ACCOUNT to MainActivity tabs 1 to 3. Because these are constants, Java copies the values into
 * the classes that use them, so a change requires those classes to be rebuilt as well.
 */
package com.syvofen.mqmy.content;

/**
 * IP_IMAGE has no trailing slash, so ServiceSetProjectAdapter's image paths must carry their own
 * leading slash. LOG is an absolute address on a separate host and does not change with IP_SERVER.
 * LOGIN_IN is compared as a whole string, ignoring case, by WebPageJumpStrategy.LoInStrategy, so
 * the same address with a query string added does not match.
 */
public class ServerContent {

    //正式IP
    public static final String IP_IMAGE = "http://img.company.example";
    /**
     * Holds only the bare host, with no scheme, port or path, unlike IP_SERVER.
     */
    public static final String IP = "company.example";
    /**
     * Base for every endpoint below except LOG and URL_ERROR. Changing it moves all of them
     * together.
     */
    public static final String IP_SERVER = "https://app.company.example:446/";  //正式地址
    /**
     * backToMain tests CUST, then LM, then ACCOUNT and takes the first match, so these three must
     * stay distinct for each to reach its tab.
     */
    public static final String URL_CUST = "https://app.company.example:446/CK";
    /**
     * backToMain never tests URL_HOME, so it lands on tab 0 like any unmatched URL. It still
     * counts as a main page in isMain and openWebActivity.
     */
    public static final String URL_HOME = "https://app.company.example:446/Home";
    /**
     * Maps to tab 2. Matching uses the whole string, so this URL with a trailing slash or a query
     * added is not treated as a main page.
     */
    public static final String URL_LM = "https://app.company.example:446/cust/billreceipt";
    /**
     * Maps to tab 3, and counts as a main page for isMain and openWebActivity.
     */
    public static final String URL_ACCOUNT = "https://app.company.example:446/account";

    /**
     * Points to a page bundled in the app's assets rather than on the server.
     */
    public static final String URL_ERROR = "file:///android_asset/error_page.html";

    //用户登录
    public static final String LOGIN_IN = IP_SERVER + "Account/Login";

    //加密
    public final static String SALT_VALUE = "YOUR_SALT_VALUE";

    //获取部门信息
    public static final String GETDEPARTMENT = IP_SERVER + "PC/UserMgt/GetDepartMent";

    //添加或更新部门
    public static final String ADDORUPDATEDEP = IP_SERVER + "PC/UserMgt/AddOrUpdateDep";

    //删除部门
    public static final String DELDEPARTBYID = IP_SERVER + "PC/UserMgt/DelDepartById";

    //加载服务项目信息
    public static final String LOADSERELEMENT = IP_SERVER + "PC/SerElement/LoadSerElement";

    //加载服务大类信息
    public static final String LOADSERCATEGORY = IP_SERVER + "PC/SerElement/LoadSerCategory";

    //根据大类查询服务项目
    public static final String LOADHANDCATEGORY = IP_SERVER + "PC/HandInfo/LoadHandCategory";

    //新增或更新服务大分类
    public static final String ADDORUPDATESERCATEGORY = IP_SERVER + "PC/SerElement/AddOrUpdateSerCategory";

    //新增或更新服务项目
    public static final String ADDORUPDATESERELEMENT = IP_SERVER + "PC/SerElement/AddOrUpdateSerElement";

    //删除服务大类
    public static final String DELETESERCATEGORY = IP_SERVER + "PC/SerElement/DeleteSerCategory";

    //启用服务项目
    public static final String SERELEMENTENABLE = IP_SERVER + "PC/SerElement/Enable";

    //停用服务项目
    public static final String SERELEMENTSTOP = IP_SERVER + "PC/SerElement/Stop";

    //删除服务项目
    public static final String DELETESERELEMENT = IP_SERVER + "PC/SerElement/DeleteSerElement";

    //强制取消返利
    public static final String SERELEMENTCANCELREBATE = IP_SERVER + "PC/SerElement/CancelRebate";

    //员工信息
    public static final String LOADSTAFF = IP_SERVER + "PC/UserMgt/LoadStaff";

    //上传员工图片
    public static final String UPLOADPHOTO = IP_SERVER + "PC/UserMgt/UploadPhoto";

    //修改员工信息
    public static final String ADDORUPDATEUSER = IP_SERVER + "PC/UserMgt/AddOrUpdateUser";

    //换部门
    public static final String TRANSFERUSER = IP_SERVER + "PC/UserMgt/TransferUser";

    //转部日志
    public static final String LOADTRANSFERRECORD = IP_SERVER + "PC/UserMgt/LoadTransferRecord";

    //离职员工
    public static final String LOADSTAFFDETAIL = IP_SERVER + "PC/UserMgt/LoadStaffDetail";

    //加载等级
    public static final String LOADUSERLEVEL = IP_SERVER + "PC/UserMgt/LoadUserLevel";

    //删除等级
    public static final String DELETELEVEL = IP_SERVER + "PC/UserMgt/DeleteLevel";

    //新增或更新等级
    public static final String ADDORUPDATELEVEL = IP_SERVER + "PC/UserMgt/AddOrUpdateLevel";

    //根据部门加载分支
    public static final String LOADBRANCHLIST = IP_SERVER + "PC/UserMgt/LoadBranchList";

    //同一员工做两个分支
    public static final String DELIVERYBRANCHEVENT = IP_SERVER + "PC/Homes/DeliveryBranchEvent";

    //参数设置
    public static final String LOADPARAMETER = IP_SERVER + "PC/System/LoadParameter";

    //参数设置新增或更新
    public static final String ADDORUPDATE = IP_SERVER + "PC/System/AddOrUpdate";

    //加载会员分类
    public static final String LOADHAND = IP_SERVER + "PC/HandInfo/LoadHand";

    //添加或编辑会员卡
    public static final String HANDINFOADDORUPDATE = IP_SERVER + "PC/HandInfo/AddOrUpdate";

    /**
     * Uses the same HandInfo controller as DELETEHAND below but a different action path, so the
     * two reach different server actions.
     */
    public static final String HANDINFODELETE = IP_SERVER + "PC/HandInfo/Delete";

    //删除会员卡
    public static final String DELETEHAND = IP_SERVER + "PC/HandInfo/DeleteHand";

    //新增或更新会员大分类
    public static final String ADDORUPDATEHAND = IP_SERVER + "PC/HandInfo/AddOrUpdateHand";

    //加载轮胎品牌列表
    public static final String LOADWHEELBRAND = IP_SERVER + "PC/WheelBrandManager/LoadWheelBrand";

    //删除轮胎大类品牌
    public static final String WHEELBRANDMANAGERDELETE = IP_SERVER + "PC/WheelBrandManager/Delete";

    //新增或更新轮胎品牌
    public static final String WHEELBRANDMANAGERADD = IP_SERVER + "PC/WheelBrandManager/AddOrUpdate";

    //积分数加载
    public static final String LOADTCARDCATEGORY = IP_SERVER + "PC/CardCategory/LoadTCardCategory";

    //积分删除
    public static final String CARDCATEGORYDELETE = IP_SERVER + "PC/CardCategory/Delete";

    //积分新增或更新
    public static final String CARDCATEGORYADDORUPDATE = IP_SERVER + "PC/CardCategory/AddOrUpdate";

    //启用或停用积分
    public static final String ENABLEORSTOP = IP_SERVER + "PC/CardCategory/EnableOrStop";

    //新增或更新班级事物
    public static final String ADDORUPDATEWORKSTAGES = IP_SERVER + "PC/SerElement/AddOrUpdateWorkStages";

    //加载班级事物列表
    public static final String LOADWORKSTAGES = IP_SERVER + "PC/SerElement/LoadWorkStages";

    //删除班级事物
    public static final String DELETEWORKSTAGES = IP_SERVER + "PC/SerElement/DeleteWorkStages";

    //日志暴露地址
    public static final String LOG = "http://logs.example/home/log";

    //课程模板加载
    public static final String SERPLANMANAGERLOADPLAN = IP_SERVER + "PC/SerPlanManager/LoadPlan";

    //课程模板删除
    public static final String SERPLANMANAGERDELETE = IP_SERVER + "PC/SerPlanManager/Delete";

    //课程模板新增或更新
    public static final String SERPLANMANAGERADDORUPDATE = IP_SERVER + "PC/SerPlanManager/AddOrUpdate";

    //返利品项
    public static final String SERPLANMANAGERISREBATEEVENT = IP_SERVER + "PC/SerPlanManager/IsRebateEvent";

    //课程模板暂停
    public static final String SERPLANMANAGERPAUSE = IP_SERVER + "PC/SerPlanManager/Pause";

    //返利品项-产品列表
    public static final String SERPLANMANAGERPRODUCTLIST = IP_SERVER + "PC/SerPlanManager/ProductList";

    //返利品项-加载服务项目信息
    public static final String SERPLANMANAGERSERELEMENTLIST = IP_SERVER + "PC/SerPlanManager/SerElementList";
}
