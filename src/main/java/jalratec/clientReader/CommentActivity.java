/*
 * Shows the comments of one article, whose id comes from the launching intent, and lets the user
 * add a comment. Comments are fetched once in onCreate through sendGetRequest with a list type,
 * appended to data and redrawn by the adapter while a progress dialog blocks input. The add button
 * opens the add-comment screen directly when an author id is stored in preferences; otherwise it
 * starts authorization. The authorization listener callbacks are forwarded as messages to
 * handleMessage.
 */
package jalratec.clientReader;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.AbstractWeibo;
import cn.sharesdk.framework.WeiboActionListener;

import com.google.gson.reflect.TypeToken;
import com.branetia.adapter.CommentAdapter;
import com.branetia.bean.CommentBean;
import com.branetia.constants.Intents;
import com.branetia.constants.Servers;
import com.branetia.util.ShareUtil;
import com.branetia.util.SharedPreferencesUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentActivity extends BaseActivity implements WeiboActionListener,Handler.Callback,View.OnClickListener
{
	/**
	 * 评论内容
	 */
	private ListView listView;
	/**
	 * 评论内容Adapter
	 */
	private CommentAdapter adapter;
	/**
	 * 评论信息
	 */
	private List<CommentBean> data;
	/**
	 * 加载进度对话框
	 */
	private ProgressDialog progressDlg;
	/**
	 * 文章ID
	 */
	private String articleId;
	
	private AbstractWeibo weibo;
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		
		// Handler(this) routes messages to handleMessage below, so the authorization callbacks
		// post codes instead of updating the UI themselves.
		handler = new Handler(this);
		
		initViews();
		initNavView();
		// articleId must be read before getComment and before any click, since both pass it on; a
		// missing extra gives null.
		articleId = getIntent().getStringExtra("articleId");
		getComment(articleId);
	}

	/**
	 * 初始化控件
	 */
	private void initViews()
	{
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage("数据加载中...");
		// Not cancelable, so the screen stays blocked until onSuccess or onFail dismisses it.
		progressDlg.setCancelable(false);
		
		data = new ArrayList<CommentBean>();
		listView = (ListView) findViewById(R.id.listview_comment);
		// data is the list handed to the adapter, and getComment appends to it rather than
		// replacing it before calling notifyDataSetChanged.
		adapter = new CommentAdapter(this, data, listView);
		listView.setAdapter(adapter);
	}
	
	/**
	 * 初始化导航条
	 */
	private void initNavView()
	{
		TextView titleTxt = (TextView) findViewById(R.id.nav_panel_title);
		titleTxt.setText("评论");
		
		ImageButton backBtn = (ImageButton) findViewById(R.id.nav_panel_left_btn);
		backBtn.setOnClickListener(this);
		
		ImageButton commentBtn = (ImageButton) findViewById(R.id.nav_panel_right_btn);
		commentBtn.setImageResource(R.drawable.add_comment);
		commentBtn.setOnClickListener(this);
	}
	
	
	/**
	 * 获取评论内容
	 * @param articleId
	 */
	private void getComment(String articleId) 
	{
		progressDlg.show();
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("articleId", articleId);
		
		// The anonymous TypeToken subclass keeps the generic argument, so Gson yields a List of
		// CommentBean rather than generic maps.
		Type typeOfT = new TypeToken<List<CommentBean>>(){}.getType();
		
		sendGetRequest(Servers.getComment, params, typeOfT, new OnRequestListener() 
		{	
			@Override
			public void onSuccess(Object obj)
			{
				// The cast holds because typeOfT above is a list type; results are appended, so
				// another call would add to the comments already shown.
				List<CommentBean> newData = (List<CommentBean>)obj;
				data.addAll(newData);
				adapter.notifyDataSetChanged();
				progressDlg.dismiss();
			}
			
			@Override
			public void onFail() 
			{
				progressDlg.dismiss();
			}
		});
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{
		case R.id.nav_panel_left_btn:
			finish();
			break;
			
		case R.id.nav_panel_right_btn:
			Intent intent;
			String aId = "-1";
			
			// aId stays -1 when the stored author id is null or empty, and that sentinel selects
			// the authorization branch below.
			String authorId = SharedPreferencesUtil.read(this, "lifestyle_config.cfg", "WBauthorId");
			if(authorId != null && !authorId.equals("")) aId = authorId;
			
			if(!aId.equals("-1"))
			{
				weibo = AbstractWeibo.getWeibo(this, "SinaWeibo");
				//有授权信息
				intent = Intents.getAddCommentActivity(this);
				intent.putExtra("articleId", articleId);
				// The user id comes from the authorized account's record, not from the stored
				// author id.
				intent.putExtra("userId", weibo.getDb().getWeiboId());
				startActivity(intent);
			}
			//否者授权后进入
			else
			{
				weibo = AbstractWeibo.getWeibo(this, "SinaWeibo");
				weibo.setWeiboActionListener(this);
				weibo.authorize();
			}
			break;
		}
	}

	@Override
	public void onCancel(AbstractWeibo weibo, int action)
	{
		Message msg = new Message();
		// arg1 codes shared with handleMessage: 1 success, 2 error, 3 cancel; arg2 carries the
		// action.
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = weibo;
		handler.sendMessage(msg);
	}

	@Override
	public void onComplete(AbstractWeibo weibo, int action, HashMap<String, Object> userInfo)
	{
		Message msg = new Message();
		// Code 1, which stores the author id and opens the add-comment screen, is posted only when
		// userInfo is null; with user info the profile goes to login instead.
		if(userInfo != null)
		{
			login(weibo.getDb().getWeiboId(),weibo.getDb().get("nickname"),userInfo.get("gender").toString(),userInfo.get("province").toString(),
					userInfo.get("city").toString(),userInfo.get("location").toString(),userInfo.get("profile_image_url").toString());
		}
		else
		{
			msg.arg1 = 1;
			msg.arg2 = action;
			msg.obj = weibo;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onError(AbstractWeibo weibo, int action, Throwable arg2)
	{
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = weibo;
		handler.sendMessage(msg);
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		AbstractWeibo weibo = (AbstractWeibo) msg.obj;
		// The text from ShareUtil is overwritten in each of the three cases, so it matters only
		// for other codes, where nothing is shown.
		String text = ShareUtil.actionToString(msg.arg2);
		switch (msg.arg1)
		{
		case 1:
			// 成功
			Intent intent;
			// Storing the id makes the next click take the direct branch in onClick without
			// authorizing again.
			SharedPreferencesUtil.write(this, "lifestyle_config.cfg", "WBauthorId",weibo.getDb().getWeiboId());
			System.out.println(weibo.getDb().getWeiboId());
			text = "微博授权成功";
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
			weibo.showUser(weibo.getDb().getWeiboId());
			intent = Intents.getAddCommentActivity(this);
			intent.putExtra("articleId", articleId);
			intent.putExtra("userId", weibo.getDb().getWeiboId());
			startActivity(intent);
			break;
		case 2:
			// 失败
			text = "微博授权出错";
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
			break;
		case 3:
			// 取消
			text = "微博授权取消";
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well; that default does
		// nothing here.
		return false;
	}
}
