/** Stand-in for the ShareSDK error "client too old for moments". */
package cn.sharesdk.wechat.utils;

public class WechatTimelineNotSupportedException extends Exception {

	private static final long serialVersionUID = 1L;
}
