/*
 * URL pieces and fixed strings. DWPX, STRY and STRTYPE are joined with coordinates and a type to
 * build a list query.
 */
package com.dalvarix.specialtonight.util;

public interface Const {

	//本地json数据拼接url。
	public static final String DWPX = "http://m2.lodging.example/list.asp?landmark_x=";
	/**
	 * Used as DWPX + x + STRY + y + STRTYPE + type, e.g. x 1.5 and y 2.5 give
	 * "...landmark_x=1.5&landmark_y=2.5&type=...".
	 */
	public static final String STRY = "&landmark_y=";
	public static final String STRTYPE="&type=";
	public static final String JYTJ = " JinyetejiaA 1.0";
	public static final String ERROR = "file:///android_asset/error_tip.html";
	public static final String RHOME = "http://m3.lodging.example";
	
	/**
	 * Same JSON shape as Bean, so parsing it yields status 886 and the message.
	 */
	public static final String JSONNULL = "{\"status\":886,\"message\":\"服务器走丢了，请稍候再试！\"}";
	
	public static final String ST_TIME_URL = "http://appapi.lodging.example/server/jinyetejia/datetime.asp"; 
	public static final String ST_UPDATE_URL = "http://appapi.lodging.example/server/jinyetejia/checkupdate.asp"; 
	
	//H5订单列表地址
	public static final String RORDER = "http://m3.lodging.example/order_list.asp";
	public static final String YORDER = "http://m2.lodging.example/order_list.asp";
	
}
