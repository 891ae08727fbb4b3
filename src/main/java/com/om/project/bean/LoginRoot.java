/*
 * Holds the fields of a login reply: a status code, with 1 meaning success, a token, and a user id
 * held as a String rather than a number.
 */
package com.om.project.bean;

/**
 * <p>标题: 登录返回根目录</p>
 * 
 */
public class LoginRoot {

	// 状态码 1成功
	private int statusCode;

	// 登录令牌
	private String token;

	// 用户id
	private String id;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
