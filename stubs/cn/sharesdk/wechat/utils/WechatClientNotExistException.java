/** Stand-in for the ShareSDK error "chat client not installed". */
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Exception {

	private static final long serialVersionUID = 1L;
}
