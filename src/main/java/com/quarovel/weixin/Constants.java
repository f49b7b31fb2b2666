/*
 * Holds the WeChat application identifier as one shared constant for callers.
 */
package com.quarovel.weixin;

public class Constants {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    
}
