package com.velronor.new_v4.common.app;

/**
 * 服务器地址与端口类
 * 
 */
public class IPPort {

	/**
	 * 服务器地址。
	 */
	public static final String BASE_SERVER = "http://203.0.113.10:8080";

	/**
	 * xmpp 服务器地址
	 */
	public static final String XMPP_HOST = "203.0.113.10";

	/**
	 * xmpp 服务器端口
	 */
	public static final int XMPP_PORT = 5222;

}
