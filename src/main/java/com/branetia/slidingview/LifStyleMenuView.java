/*
 * Builds a scrollable settings menu for a SlidingView out of a panel of grouped rows: favorites,
 * font size, comment authorization, push notifications, cache size, about, feedback and the
 * beginner guide. Tapping a row records its index in which and sets flag; most rows then dismiss
 * the menu, and the dismiss callback launches the matching activity. The show callback refreshes
 * the cache size and authorization toggle through myHandler and makes rows clickable again. The
 * weibo listener callbacks pack their outcome into a Message whose arg1 is 1 for success, 2 for
 * error or 3 for cancel, and send it to handler. This class's handleMessage then stores the
 * account id, shows a toast and sets the toggle.
 */
package com.branetia.slidingview;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.AbstractWeibo;
import cn.sharesdk.framework.WeiboActionListener;

import com.branetia.constants.FontSizes;
import com.branetia.constants.Intents;
import com.branetia.jpush.JpushUtil;
import com.branetia.net.AsyncImageLoader;
import com.branetia.slidingview.group.GroupView;
import com.branetia.slidingview.group.PanelView;
import com.branetia.slidingview.group.RowIconValueArrow;
import com.branetia.slidingview.group.RowNameValue;
import com.branetia.slidingview.group.RowValueIcon;
import com.branetia.util.ShareUtil;
import com.branetia.util.SharedPreferencesUtil;

import jalratec.clientReader.BaseActivity;
import jalratec.clientReader.R;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

@SuppressLint("HandlerLeak")
public class LifStyleMenuView extends ScrollView implements WeiboActionListener, Handler.Callback {
	
	private Context context;
	/**
	 * Built around this view as its Handler.Callback, so messages from the weibo callbacks end up
	 * in handleMessage below.
	 */
	private Handler handler;
	/**
	 * Fetched again on every tap of the authorization toggle.
	 */
	private AbstractWeibo weibo;
	
	// 更新缓存视图Handler
	private Handler myHandler = new Handler() {
		// Runs on the looper of the thread that created the view. It is reached from showCallBack,
		// updateclearCacheRow and the clear-cache click, and redraws the cache label and the
		// authorization toggle.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			clearCacheRow.set("清理缓存", (getCacheSize()) + "MB");
			
			if(getAuthorState()){
				wbRow.set(R.drawable.btn_toggle_on);
			}else{
				wbRow.set(R.drawable.btn_toggle_off);
			}
		};
	};
	private SlidingView view;
	// 布局容器
	private GroupView familyOne;
	private PanelView panel;
	private RowValueIcon wbRow;
	private RowValueIcon noticeRow;
	private RowNameValue clearCacheRow;
	/**
	 * Rows in insertion order. A row's index here is both its listener id and the value stored in
	 * which: 0 favorites, 1 font size, 2 authorization, 3 push, 4 cache, 5 about, 6 feedback, 7
	 * guide.
	 */
	private List<View> allrows;
	
	// 判断是否单击了Menu选项
	private boolean flag;
	// 选中第几项
	private int which;
	// 字体大小
	private int fontsize;
	// 选中字体大小类型
	private int choiceFontSize = 1;

	//极光相关
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    private MessageReceiver mMessageReceiver;
    
	
	/**
	 * initData runs first so that handler exists before any weibo callback can arrive.
	 */
	public LifStyleMenuView(Context context, SlidingView view) {
		super(context);
		this.context = context;
		this.view = view;

		initData();
		initViews();
	}

	/**
	 * 用于判断当前是否授权
	 */
	private boolean getAuthorState() {
		// "-1" is the stored marker for no authorization, and a missing or empty preference is
		// treated the same way.
		String weiboId = "-1";
		String result = SharedPreferencesUtil.read(context, "lifestyle_config.cfg",
				"WBauthorId");
		if (result != null && !result.equals("")) {
			weiboId = result;
		}
		
		// Besides returning the state, the method sets the toggle icon, so every call also redraws
		// wbRow.
		if (!weiboId.equals("-1")) {
			wbRow.set(R.drawable.btn_toggle_on);
		}else{
			wbRow.set(R.drawable.btn_toggle_off);
		}
		return !weiboId.equals("-1");
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		handler = new Handler(this);
	}

	/**
	 * 初始化Menu视图
	 */
	private void initViews() {
		// 1.初始化整个布局
		this.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// menu选项的每一项视图
		View row = null;
		allrows = new ArrayList<View>();

		// 把各个视图实例化到总的布局中
		panel = new PanelView(context);
		familyOne = new GroupView(context);
		// The first group holds only the favorites row, at index 0.
		row = new RowIconValueArrow(context);
		((RowIconValueArrow) row).set("我的收藏", R.drawable.detail_save);
		familyOne.addRow(row);
		allrows.add(row);
		panel.addGroup(familyOne);

		familyOne = new GroupView(context);
		row = new RowValueIcon(context);
		((RowValueIcon) row).set("正文字号");
		familyOne.addRow(row);
		allrows.add(row);

		wbRow = new RowValueIcon(context);
		wbRow.set("评论授权");
		// When not authorized, the tap starts authorization, and the result arrives later through
		// onComplete, onError or onCancel. When authorized, the tap stores "-1", removes the
		// account and turns the toggle off at once.
		wbRow.setOnIconClickListener(new RowValueIcon.OnIconClickLisener() {
			@Override
			public void onClick() {
				if(!getAuthorState()){
					weibo = AbstractWeibo.getWeibo(context, "SinaWeibo");
					weibo.setWeiboActionListener(LifStyleMenuView.this);
					weibo.authorize();
				}else{
					SharedPreferencesUtil.write(context, "lifestyle_config.cfg", "WBauthorId", "-1");
					wbRow.set(R.drawable.btn_toggle_off);
					weibo = AbstractWeibo.getWeibo(context, "SinaWeibo");
					weibo.removeAccount();
					Toast.makeText(context, "授权已取消", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		familyOne.addRow(wbRow);
		allrows.add(wbRow);
		
		noticeRow = new RowValueIcon(context);
		noticeRow.set("推送通知");
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"noteiceSetting", Context.MODE_PRIVATE);
		// The setting defaults to true when it was never written, so a fresh install starts JPush
		// and registers the receiver.
		boolean setting = sharedPreferences.getBoolean("setting", true);
		
		if (setting) {
			JPushInterface.setDebugMode(true); 
			JPushInterface.init(context.getApplicationContext());   
			registerMessageReceiver();
			noticeRow.set(R.drawable.btn_toggle_on);
		} else {
			noticeRow.set(R.drawable.btn_toggle_off);
		}
		
		noticeRow.setOnIconClickListener(new RowValueIcon.OnIconClickLisener() {
			@Override
			public void onClick() {
				SharedPreferences sharedPreferences = context
						.getSharedPreferences("noteiceSetting",
								Context.MODE_PRIVATE);
				// Reads the stored preference rather than the icon, then flips it and the icon
				// together.
				boolean flag = sharedPreferences.getBoolean("setting", true);
				if (flag) {
					JPushInterface.stopPush(context.getApplicationContext());
					noticeRow.set(R.drawable.btn_toggle_off);
					sharedPreferences.edit().putBoolean("setting", false)
							.commit();
					
					
				} else {
					JPushInterface.init(context.getApplicationContext());
					JPushInterface.resumePush(context.getApplicationContext());
					noticeRow.set(R.drawable.btn_toggle_on);
					sharedPreferences.edit().putBoolean("setting", true)
							.commit();
				}
			}
		});
		familyOne.addRow(noticeRow);
		allrows.add(noticeRow);

		clearCacheRow = new RowNameValue(context);
		// Uses the MB value from getCacheSize(), for example "1.5MB".
		clearCacheRow.set("清理缓存", (getCacheSize()) + "MB");
		familyOne.addRow(clearCacheRow);
		allrows.add(clearCacheRow);

		panel.addGroup(familyOne);
		familyOne = new GroupView(context);

		row = new RowValueIcon(context);
		((RowValueIcon) row).set("关于");
		familyOne.addRow(row);
		allrows.add(row);

		row = new RowValueIcon(context);
		((RowValueIcon) row).set("意见反馈");
		familyOne.addRow(row);
		allrows.add(row);
		
		row = new RowValueIcon(context);
		((RowValueIcon) row).set("新手引导");
		familyOne.addRow(row);
		allrows.add(row);

		panel.addGroup(familyOne);
		addView(panel);

		// 6.给所有选项视图添加点击事件
		int i = 0;
		// i follows the order of allrows, so each listener gets the same index that
		// dismissCallBack switches on.
		for (View v : allrows) {
			v.setOnClickListener(new MyMenuOnClickListener(i));
			// Rows stay inert until showCallBack enables them, so taps while the menu is hidden
			// are ignored.
			v.setClickable(false);// 一开始设置为不可点状态
			i++;
		}

		// Menu选项点击回调监听，在回调方法中完成对点击的处理
		view.setOnMenuCallBackListener(new SlidingView.OnMenuCallBackListener() {

			// Menu隐藏时回调
			@Override
			public void dismissCallBack() {
				// 隐藏后把所有点击设置为不可点击状态
				for (View v : allrows) {
					v.setClickable(false);
				}

				// 判断是否有链接， 有链接将链接到相关的界面，否则不进行操作
				if (flag) {
					// Cleared first so that a later dismiss with no row tapped launches nothing.
					flag = false;

					// Rows 1 to 4 have no case here; for them the work happens in the click
					// listener itself.
					switch (which) {
					case 0:
						context.startActivity(Intents
								.getSaveArticleActivity(context));
						break;
					case 5:
						context.startActivity(Intents
								.getAboutActivity(context));
						break;
					case 6:
						context.startActivity(Intents
								.getFeedbackActivity(context));
						break;
					case 7:
						Intent intent = Intents.getLeadActivity(context);
						intent.putExtra("intentFlag", true);
						context.startActivity(intent);
					default:
						break;
					}
				}
			}

			/**
			 * Menu显示时回调
			 */
			@Override
			public void showCallBack() {
				// Refreshes the cache size and the authorization toggle each time the menu opens.
				myHandler.sendEmptyMessage(0);
				// 显示后再把所有点击设置为可点击状态
				for (View v : allrows) {
					v.setClickable(true);
				}
			}

		});
	}

	/**
	 * Lets outside code request the same refresh that showCallBack does.
	 */
	public void updateclearCacheRow() {
		myHandler.sendEmptyMessage(0);
	}

	// 返回缓存大小，单位MB，保留两位小数
	public float getCacheSize() {
		// Example: 1572864 bytes / 1024 / 1024 = 1.5. ".00" formats this as "1.50", which parses
		// back to 1.5f and shows as "1.5MB". An empty cache formats as ".00" and becomes 0.0. The
		// format always uses a decimal point, whatever the locale, so that Float.valueOf reads it.
		long fileSizes = getCacheSize(context.getCacheDir());
		float fileSize = (float) fileSizes / 1024 / 1024;
		DecimalFormat df = new DecimalFormat(".00", DecimalFormatSymbols.getInstance(Locale.US));
		return Float.valueOf(df.format(fileSize));
	}

	/**
	 * 取得缓存文件总大小
	 */
	public long getCacheSize(File dir) {
		// Adds file lengths in bytes, recursing into subdirectories, so nested cache folders count
		// toward the total.
		long size = 0;
		File[] flist = dir.listFiles();
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getCacheSize(flist[i]);
			} else {
				size = size + flist[i].length();
			}
		}
		return size;
	}

	/**
	 * Holds one row's index. Clicking records the index in the outer fields and then acts on it.
	 */
	class MyMenuOnClickListener implements OnClickListener {
		private int id;

		public MyMenuOnClickListener(int id) {
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			// Set before the switch, so dismissCallBack knows which row was chosen even when the
			// menu closes later.
			flag = true;
			which = id;

			switch (id) {
			// 选择字体大小
			case 1:
				// FONT_SIZES[1] is the size used when no font size has been stored.
				fontsize = FontSizes.FONT_SIZES[1];
				String fontSize = SharedPreferencesUtil.read(context,
						"lifestyle_config.cfg", "fontsize");
				if (fontSize != null) {
					fontsize = Integer.valueOf(fontSize);
				}
				// Finds the stored size's index in FONT_SIZES to preselect the dialog item. For
				// example, a stored value equal to FONT_SIZES[2] preselects item 2. If nothing
				// matches, choiceFontSize keeps its previous value, initially 1.
				int m = 0;
				for (int i : FontSizes.FONT_SIZES) {
					if (i == fontsize) {
						choiceFontSize = m;
						break;
					}
					m++;
				}

				new AlertDialog.Builder(context)
						.setSingleChoiceItems(FontSizes.FONT_TYPES,
								choiceFontSize, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The selection is only kept in choiceFontSize here.
										// Nothing is stored unless the positive button is pressed.
										choiceFontSize = which;
									}
								}).setCancelable(true)
						.setNegativeButton("取消", null)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Stored as a decimal string, which Integer.valueOf parses
										// back when the dialog next opens.
										fontsize = FontSizes.FONT_SIZES[choiceFontSize];
										SharedPreferencesUtil.write(context,
												"lifestyle_config.cfg",
												"fontsize", String.valueOf(fontsize));
									}
								}).show();
				break;

			case 2:
				break;

			// Deletes the image cache and then posts a refresh so the row shows the new size.
			case 4:
				AsyncImageLoader.getInstance().deleteCacheFile(context);
				myHandler.sendEmptyMessage(0);
				break;
				
			// Rows 0, 3, 5, 6 and 7 close the menu here, and the launch for rows 0, 5, 6 and 7
			// then happens in dismissCallBack.
			default:
				view.dismiss();
				break;
			}
		}
	}

	@Override
	public void onCancel(AbstractWeibo weibo, int action) {
		Message msg = new Message();
		// Code 3 makes handleMessage show the cancel toast and turn the toggle off.
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = weibo;
		handler.sendMessage(msg);
	}

	@Override
	public void onComplete(AbstractWeibo weibo, int action,
			HashMap<String, Object> res) {
		Message msg = new Message();
		// With a non-null result the user data goes to the activity's login and no message is
		// sent. arg1 becomes 1, the success code, only when res is null.
		if (res != null) {
			((BaseActivity) context).login(weibo.getDb().getWeiboId(), 
					weibo.getDb().get("nickname"), 
					res.get("gender").toString(), 
					res.get("province").toString(), 
					res.get("city").toString(), 
					res.get("location").toString(),
					res.get("profile_image_url").toString());
			return;
		} else {
			msg.arg1 = 1;
		}
		msg.arg2 = action;
		msg.obj = weibo;
		handler.sendMessage(msg);
	}

	@Override
	public void onError(AbstractWeibo weibo, int action, Throwable t) {
		Message msg = new Message();
		// Code 2 makes handleMessage show the error toast and turn the toggle off.
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = weibo;
		handler.sendMessage(msg);
	}

	@Override
	public boolean handleMessage(Message msg) {
		AbstractWeibo weibo = (AbstractWeibo) msg.obj;
		// The action name is computed from arg2, but each case below replaces text with its own
		// message.
		String text = ShareUtil.actionToString(msg.arg2);
		switch (msg.arg1) {
		// Success stores the weibo id, so getAuthorState then reports authorized, and requests the
		// user's profile.
		case 1: {
			// 成功
			SharedPreferencesUtil.write(context,
					"lifestyle_config.cfg", "WBauthorId", weibo.getDb()
							.getWeiboId());
			text = "微博授权成功";
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			
			weibo.showUser(weibo.getDb().getWeiboId());
			wbRow.set(R.drawable.btn_toggle_on);
		}
			break;
		case 2: {
			// 失败
			text = "微博授权出错";
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			wbRow.set(R.drawable.btn_toggle_off);
		}
			break;
		case 3: {
			// 取消
			text = "微博授权取消";
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			wbRow.set(R.drawable.btn_toggle_off);
		}
			break;
		}
		// Returning false lets the Handler go on to its own handleMessage, which a plain Handler
		// leaves empty.
		return false;
	}
	
	private SharedPreferences getSharedPreferences(String string, int modePrivate) {
		return null;
	}
	
	/**
     * 自定义开启推送通知是监听函数，用于接受消息
     */
	public void registerMessageReceiver() {
	    // Registered on the supplied context with the highest system priority and only for
	    // MESSAGE_RECEIVED_ACTION. initViews calls this only when push notifications are enabled.
	    mMessageReceiver = new MessageReceiver();
	    IntentFilter filter = new IntentFilter();
	    filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
	    filter.addAction(MESSAGE_RECEIVED_ACTION);
	    context.registerReceiver(mMessageReceiver, filter);
	}
	
	/**
	 * 消息内部一个类实现，用于接受消息
	 */
	public class MessageReceiver extends BroadcastReceiver {

	    @Override
	    public void onReceive(Context context, Intent intent) {
	        // Builds a text from the message, and adds the extras only when JpushUtil.isEmpty says
	        // they are not empty.
	        if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
	        	String messge = intent.getStringExtra(KEY_MESSAGE);
	            String extras = intent.getStringExtra(KEY_EXTRAS);
	            StringBuilder showMsg = new StringBuilder();
	            showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
	            if (!JpushUtil.isEmpty(extras)) {
	            	showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
	            }
	        }
	    }
	}
}
