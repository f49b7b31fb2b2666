/*
 * Plain stand-in for the WeChat open SDK (its old com.tencent.mm.sdk package is not served by
 * any registry): only the members this app calls.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	/** True when the WeChat app is installed on this device. */
	boolean isWXAppInstalled();

	/** Hands a request to WeChat; the stand-in can reach no WeChat and answers false. */
	boolean sendReq(SendMessageToWX.Req req);
}
