/*
 * Holds process-wide static strings: the server addresses the app calls and the signed-in user's
 * profile values. Many addresses end with a slash, so callers add a path segment such as a user
 * id, phone or page. None of the fields is final, so any class can overwrite them, and their
 * values last only while the process runs.
 */
package com.evrobex.utils;

public class Constant {
    
	public static String ShouYeUrl = "https://www.office-portal.example/index/index/index"; //首页
	public static String LoginUrl = "https://www.office-portal.example/index/login/verfiy";  //登录
	public static String RankUrl = "https://www.office-portal.example/index/index/ranking";  //排行榜
	/**
	 * The notice fragment appends "type/1/page/N" to this, so the trailing slash must stay.
	 */
	public static String GonggaoUrl = "https://www.office-portal.example/index/index/adver/";  //滚动通知
	public static String DepartmentUrl = "https://www.office-portal.example/index/index/sectors/uid/";  //部门
	public static String ComplainUrl = "https://www.office-portal.example/index/index/complain/uid/";   //部门投诉
	public static String Add_AddressUrl = "https://www.office-portal.example/index/user/add_address";   //添加地址
	public static String Change_AddressUrl = "https://www.office-portal.example/index/user/saveaddress";   //修改地址
	public static String Del_AddressUrl = "https://www.office-portal.example/index/user/deladdress";    //删除地址
	public static String User_AddressUrl = "https://www.office-portal.example/index/user/useraddress/id/";    //选择地址
	public static String Sign_AddressUrl = "https://www.office-portal.example/index/sign/index/uid/";        //签到地址
	public static String Sign_BtnUrl = "https://www.office-portal.example/index/sign/sign/uid/";              //签到按钮
	public static String ZhuanPan_GoodsUrl = "https://www.office-portal.example/index/sign/signgoods/uid/";   //转盘内奖品
	public static String Zj_RecordUrl = "https://www.office-portal.example/index/user/order/uid/";    //历史中奖纪录
	public static String Recent_Zj_RecordUrl = "https://www.office-portal.example/index/sign/lastprize/uid/"; //近期中奖纪录
	public static String Send_yzm_Url = "https://www.office-portal.example/index/login/sendTemplate/phone/"; //发送验证码
	public static String Reset_pwd_Url = "https://www.office-portal.example/index/login/savepwd/"; //修改密码
	public static String Choujiang_Url = "https://www.office-portal.example/index/sign/luck/uid/";    //抽奖
	public static String Duijiang_Url = "https://www.office-portal.example/index/Event/index/uid/"; //兑奖
	public static String Qianggou_Url = "https://www.office-portal.example/index/Event/start/uid/"; //抢购
	public static String SaveImg_Url = "https://www.office-portal.example/index/user/userimg"; //上传头像
	public static String Qiandao_Url = "https://www.office-portal.example/sign_rule.html"; //签到规则
	public static String vedio_play_Url = "https://www.office-portal.example/index/index/zhibo";
	public static String nianhui_Url = "https://www.office-portal.example/index/sign/nianhui/uid/";
	//以下为用户信息
	public static String IMG = "";
	/**
	 * These profile fields, like IMG above them, start empty and must be filled after sign-in
	 * before the code that reads them can rely on them.
	 */
	public static String UID = "";
	public static String PHONE = "";
	public static String PWD = "";
	public static String NAME = "";
	public static String SEX = "";
	public static String AREA = "";
	public static String LV = "";
	public static String WEICHAT = "";
	/**
	 * Unlike the string fields, this one is a boxed Long that starts null, so unboxing it before
	 * assignment throws NullPointerException.
	 */
	public static Long BIRTHDAY;

}
