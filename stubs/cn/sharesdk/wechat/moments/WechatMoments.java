/** Stand-in for the ShareSDK moments platform: only its share parameters. */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.AbstractWeibo;

public class WechatMoments {

	public static class ShareParams extends AbstractWeibo.ShareParams {
	}
}
