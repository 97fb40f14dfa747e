/*
 * Sends share requests to social platforms through the ShareSDK classes and shows the result as a
 * toast. allShare fills in a default title and text when they are empty, then picks a path by
 * platform name. For Wechat and WechatMoments it builds ShareParams and calls share directly, with
 * a fresh ShareUtil as listener. For any other platform it packs the data into Intent extras and
 * shows the ShareAllGird dialog. The listener keeps the Context it was given, and its callbacks
 * cast that Context to BaseActivity to show toasts.
 */
package com.branetia.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.sharesdk.framework.AbstractWeibo;
import cn.sharesdk.framework.WeiboActionListener;
import cn.sharesdk.onekeyshare.ShareAllGird;
import cn.sharesdk.onekeyshare.SharePage;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.branetia.constants.Servers;

import jalratec.clientReader.BaseActivity;
import jalratec.clientReader.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class ShareUtil implements WeiboActionListener {

	/**
	 * Set through setmContext before sharing; onComplete and onError cast it to BaseActivity, so
	 * it must be one.
	 */
	private Context mContext;
	
	public void setmContext(Context context) {
		mContext = context;
	}
	
	/**
	 * URL-encodes as UTF-8, then escapes the result again. For "a b/c", encoding gives "a+b%2Fc",
	 * "%" becomes "%25" giving "a+b%252Fc", and "+" becomes "%2B" giving "a%2Bb%252Fc". If UTF-8
	 * is unsupported, the raw string goes on to the replacements.
	 */
	public static String updateString(String str){
		try {
			str = URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String result = str.replaceAll("%", "%25").replaceAll("\\+", "%2B")
                .replaceAll("/", "%2F").replaceAll("\\?", "%3F")
                .replaceAll("#", "%23").replaceAll("&", "%26")
                .replaceAll("=", "%3D").replaceAll("\\\\", "%5C")
                .replaceAll(":","%3A");
		return result;
	}

	/** 操作类型转换为字符串 */
	public static String actionToString(int action) {
		// Codes 3 and 4, and any value not listed, fall through to "UNKNOWN".
		switch (action) {
			case 1: { return "ACTION_AUTHORIZING"; }
			case 2: { return "ACTION_GETTING_FRIEND_LIST"; }
			case 6: { return "ACTION_FOLLOWING_USER"; }
			case 5: { return "ACTION_SENDING_DIRECT_MESSAGE"; }
			case 7: { return "ACTION_TIMELINE"; }
			case 8: { return "ACTION_USER_INFOR"; }
			case 9: { return "ACTION_SHARE"; }
		}
		return "UNKNOWN";
	}
	
	/******************分享*************************/
	public static void allShare(Context context,String platform,String title,String content,String iconUrl,boolean isTxt,long id){
		
		ShareUtil myListener=new ShareUtil();
		myListener.setmContext(context);
		String url =null;
		// An iconUrl ending in "80" is dropped. iconUrl must be non-null and at least two
		// characters long, or this line throws.
		if(iconUrl.substring(iconUrl.length()-2, iconUrl.length()).equals("80"))
			iconUrl=null;
		if (content==null||content==""||content.equals("")) {
			content="来自精品购物的分享";
		}
		if (title==null||title==""||title.equals("")) {
			title="来自精品购物的分享";
		}
		// In text mode shareType starts at 1. It changes only when iconUrl names an existing local
		// file.
		if ("Wechat".equals(platform)) {//微信好友
			if(isTxt){
				AbstractWeibo weibo=AbstractWeibo.getWeibo(context, platform);
				weibo.setWeiboActionListener(myListener);
				Wechat.ShareParams sp=new Wechat.ShareParams();
				sp.title=title;
				sp.text=content;
				sp.shareType=1;
				if (iconUrl!=null&&new File(iconUrl).exists()) {
					// The file is decoded into imageData and is also passed as the thumbnail path.
					sp.shareType=3;
					sp.imageData = BitmapFactory.decodeFile(iconUrl);
					sp.thumbPath = iconUrl;
				}
				weibo.share(sp);
				
			}else {
				AbstractWeibo weibo=AbstractWeibo.getWeibo(context, platform);
				weibo.setWeiboActionListener(myListener);
				Wechat.ShareParams sp = new Wechat.ShareParams();
				sp.title = title;
	     		sp.text = content;
	     		// Link mode: the URL is Servers.share with the id appended, so id 42 gives
	     		// Servers.share + "42".
	     		sp.shareType = 4;
	     		url=Servers.share+id;
	     		sp.url = url;
				if (iconUrl!=null&&new File(iconUrl).exists()) {
					sp.thumbPath = iconUrl;
				}else{
					// With no usable local file, the bundled default_list drawable is decoded as
					// the thumbnail.
					Bitmap	bitmap = BitmapFactory.decodeResource(context.getResources(),
	                		R.drawable.default_list);
	     			sp.thumbData = bitmap;
				}
				weibo.share(sp);
			}
		}else if ("WechatMoments".equals(platform)) {
			if(isTxt){
				AbstractWeibo weibo=AbstractWeibo.getWeibo(context, platform);
				weibo.setWeiboActionListener(myListener);
				WechatMoments.ShareParams sp=new WechatMoments.ShareParams();
				sp.title=title;
				sp.text=content;
				sp.shareType=1;
				if (iconUrl!=null&&new File(iconUrl).exists()) {
					// Unlike the Wechat branch, only imageData is set here; thumbPath is left
					// empty.
					sp.shareType=2;
					sp.imageData = BitmapFactory.decodeFile(iconUrl);
				}
				weibo.share(sp);
			}else {
				AbstractWeibo weibo=AbstractWeibo.getWeibo(context, platform);
				weibo.setWeiboActionListener(myListener);
				WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
				sp.title = title;
	     		sp.text = content;
	     		sp.shareType = 4;
	     		url=Servers.share+id;
	     		sp.url = url;
	     		if (iconUrl!=null&&new File(iconUrl).exists()) {
					sp.thumbPath = iconUrl;
				}else{
					Bitmap	bitmap = BitmapFactory.decodeResource(context.getResources(),
	                		R.drawable.default_list);
	     			sp.thumbData = bitmap;
				}
				weibo.share(sp);
			}
		}else{
			// Only SinaWeibo and TencentWeibo get a "text" extra (content, share link and a
			// mention). Other platforms reach the dialog with no text. iconUrl, possibly null
			// after the check above, is used as both image and thumbnail path.
			Intent intent=new Intent();
			intent.putExtra("notif_icon",R.drawable.ic_launcher);
			intent.putExtra("notif_title", context.getString(R.string.app_name));
			intent.putExtra("title","来自精品购物的分享");
			if ("SinaWeibo".equals(platform)) {
				intent.putExtra("text",content+Servers.share+id+" @示例应用客户端 ");
			}else if("TencentWeibo".equals(platform)) {
				intent.putExtra("text",content+Servers.share+id+" @Example_App ");
			}
			intent.putExtra("imagePath",iconUrl);
			intent.putExtra("thumbPath",iconUrl);
			intent.putExtra("platform", platform);
			new ShareAllGird(context).show(intent);
		}
	}
	
	/**
	 * Uses the same extras as the dialog path but starts SharePage as an activity, and passes
	 * content unchanged as the text.
	 */
	private static void showShare(Context context,String platform,String content,String iconUrl){
		Intent intent=new Intent(context,SharePage.class);
		intent.putExtra("notif_icon",R.drawable.ic_launcher);
		intent.putExtra("notif_title", context.getString(R.string.app_name));
		intent.putExtra("title","来自精品购物的分享");
		intent.putExtra("text",content);
		intent.putExtra("imagePath",iconUrl);
		intent.putExtra("thumbPath",iconUrl);
		intent.putExtra("platform", platform);
		context.startActivity(intent);
	}
	
	/**
	 * Cancelling shows nothing to the user.
	 */
	public void onCancel(AbstractWeibo arg0, int arg1) {
		
	}

	/**
	 * Shows a success toast whatever the platform or action code.
	 */
	public void onComplete(AbstractWeibo arg0, int arg1,
			HashMap<String, Object> arg2) {
		((BaseActivity) mContext).toastMsg("分享成功");
	}

	/**
	 * Shows the same error toast for every platform, and the message points to the WeChat client.
	 */
	public void onError(AbstractWeibo arg0, int arg1, Throwable arg2) {
		((BaseActivity) mContext).toastMsg("分享出错，请检查您的微信客户端。");

	}

}
