package com.om.project.constant;

/**
 * <p>标题: 地址常量</p>
 * 
 */
public class UrlConstant {

	//远程服务器
	public static final String HOST = System.getProperty("om.host", "http://api.example/appserver");
	
	//获取验证码
	public static final String GETVCODE_URL = HOST+"/register/regPhone.do";
	
	//注册 验证
	public static final String REGISTER_URL = HOST+"/register/validate.do";
	
	//注册  输入用户信息
	public static final String USER_DETAIL_URL = HOST+"/register/submit.do";
	
	//登录
	public static final String LOGIN_URL = HOST+"/user/login.do";
	
	//消息中心
	public static final String MESSAGE_SERVER_URL = HOST+"/message/list.do";
	
	//获取消息中心
	public static final String GET_MESSAGE_CENTER_URL = HOST+"/message/list.do";
	
	//常去地点
	public static final String AWLAYS_ADDRESS_URL = HOST+"/location/add.do";
	
	//获取常去地点
	public static final String GET_AWLAYS_ADDRESS_URL = HOST+"/location/list.do";
	
	//订单列表
	public static final String GET_ORDER_URL = HOST+"/orderInfo/list.do";
	
	//支付成功状态提交
	public static final String PAY_ORDER = HOST+"/order/payment.do";
		
	//反馈意见
	public static final String FEEDBACK_URL = HOST+"/feedback/submit.do";
	
	//地图去过的地点
	public static final String GET_FOOTMARK_URL = HOST+"/map/navigation/list.do";
	
	//pad的坐标发送 后台
	public static final String SEND_COORDINATRES_URL = HOST+"/map/position.do";
	
	//检测升级
	public static final String UPDATE_URL = HOST+"/version/check.do";
	
	//检测是否过了有效期
	public static final String CHECK_TOKEN = HOST+"/user/checkToken.do";
	
	//下单 
	public static final String HOTEL_URL = HOST+"/ctrip/hotel.do";
	
	//餐馆
	public static final String RESTAURANT_URL = HOST+"/dp/search.do";
}
