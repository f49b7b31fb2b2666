/*
 * Plain stand-in for the WeChat open SDK's text content (not served by any registry).
 */
package com.tencent.mm.sdk.openapi;

public class WXTextObject {
	public String text;

	public WXTextObject(String text) {
		this.text = text;
	}
}
