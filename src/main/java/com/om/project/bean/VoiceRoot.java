/*
 * Plain holder for a speech service reply: rc, error and text, the string fields history, service,
 * operation and semantic, and the optional data, webPage, answer, tips and moreResults, each with
 * a getter and setter and no checks.
 */
package com.om.project.bean;

/**
 * <p>标题: 讯飞语音返回根目录</p>
 * 
 */
public class VoiceRoot {

	//状态码
	private int rc;
	
	//错误信息
	private Object error;
	
	//原文
	private String text;
	
	private String history;
	
	private String service;
	
	private String operation;
	
	/**
	 * semantic is kept as one string, so reading its slots out is left to whoever uses this
	 * object.
	 */
	private String semantic;
	
	//上面是必有的参数 下面是根据不同的 服务有可能出现的参数
	private Object data;
	
	/**
	 * These parts are typed Object, so any value is stored as given and a reader must check its
	 * type before use.
	 */
	private Object webPage;
	
	private Object answer;
	
	private Object tips;
	
	private Object moreResults;

	
	public void setRc(int rc) {
		this.rc = rc;
	}

	public void setError(Object error) {
		this.error = error;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setHistory(String history) {
		this.history = history;
	}

	public void setService(String service) {
		this.service = service;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public void setSemantic(String semantic) {
		this.semantic = semantic;
	}

	public int getRc() {
		return rc;
	}

	public Object getError() {
		return error;
	}

	public String getText() {
		return text;
	}

	public String getHistory() {
		return history;
	}

	public String getService() {
		return service;
	}

	public String getOperation() {
		return operation;
	}

	public String getSemantic() {
		return semantic;
	}

	public Object getData() {
		return data;
	}

	public Object getWebPage() {
		return webPage;
	}

	public Object getAnswer() {
		return answer;
	}

	public Object getTips() {
		return tips;
	}

	public Object getMoreResults() {
		return moreResults;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public void setWebPage(Object webPage) {
		this.webPage = webPage;
	}

	public void setAnswer(Object answer) {
		this.answer = answer;
	}

	public void setTips(Object tips) {
		this.tips = tips;
	}

	public void setMoreResults(Object moreResults) {
		this.moreResults = moreResults;
	}
}
