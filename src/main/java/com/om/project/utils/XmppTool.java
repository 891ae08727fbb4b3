/*
 * Keeps one static XMPP connection for the app, guarded by the class lock. getConnection builds it
 * on first use against the host part of UrlConstant.HOST on port 5222 and reconnects it whenever
 * it is down. closeConnection disconnects and drops it, so the next call builds a new one.
 */
package com.om.project.utils;

import com.om.project.constant.UrlConstant;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

import java.net.URL;

/**
 * <p>标题: XMPP 连接工具类</p>
 * 
 * 全应用共用一个连接, 连到应用服务器所在主机上的 XMPP 服务器.
 */
public class XmppTool {

	// XMPP 端口
	private static final int PORT = 5222;

	private static XMPPConnection con;

	/**
	 * 取得共用连接, 第一次使用时建立并连接; 连接断开时重新连接.
	 * 连接失败时记下日志, 仍返回该连接对象 (isConnected() 为 false).
	 */
	public static synchronized XMPPConnection getConnection() {
		if (con == null) {
			String host = getHost();
			ConnectionConfiguration config = new ConnectionConfiguration(host, PORT);
			config.setSASLAuthenticationEnabled(true);
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			config.setReconnectionAllowed(true);
			con = new XMPPConnection(config);
		}
		if (!con.isConnected()) {
			try {
				con.connect();
			} catch (XMPPException e) {
				LogUtils.e(e);
			}
		}
		return con;
	}

	/**
	 * 断开并丢弃共用连接
	 */
	public static synchronized void closeConnection() {
		if (con != null) {
			con.disconnect();
			con = null;
		}
	}

	private static String getHost() {
		try {
			return new URL(UrlConstant.HOST).getHost();
		} catch (Exception e) {
			LogUtils.e(e);
			// A HOST value that cannot be parsed as a URL falls back to localhost.
			return "localhost";
		}
	}
}
