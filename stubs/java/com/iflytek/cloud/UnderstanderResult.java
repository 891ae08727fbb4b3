// Stand-in for iFlytek's com.iflytek.cloud.UnderstanderResult: holds the understanding result text.
package com.iflytek.cloud;

public class UnderstanderResult {
	private final String text;

	public UnderstanderResult(String text) {
		this.text = text;
	}

	public String getResultString() {
		return text;
	}
}
