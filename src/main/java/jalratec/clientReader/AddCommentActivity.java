/*
 * Screen for writing a comment on an article and sending it. onCreate loads the layout, sets the
 * back button to finish and the text send button to submit, and reads the extras. Sending rejects
 * empty text, then comment shows the progress dialog through handler message 0. It builds GET
 * parameters and calls BaseActivity's sendGetRequest. The listener dismisses the dialog and
 * finishes the screen only when rescode is 0. The handler also maps message codes 1 to 3 to
 * share-result notifications shown through showNotification.
 */
package jalratec.clientReader;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.sharesdk.wechat.utils.WechatTimelineNotSupportedException;

import com.branetia.constants.Servers;
import com.branetia.util.SharedPreferencesUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加评论界面
 */
public class AddCommentActivity extends BaseActivity implements View.OnClickListener {
	private EditText contentEditText;
	private String userId;
	private String articleId;
	private ProgressDialog progressDlg;
	private CheckBox chk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_comment);
		initNavView();
		initViews();
	}

	private void initNavView() {
		TextView tv = (TextView) findViewById(R.id.nav_panel_title);
		tv.setText("发表评论");

		ImageButton backBtn = (ImageButton) findViewById(R.id.nav_panel_left_btn);
		backBtn.setOnClickListener(this);
		
		ImageButton ib = (ImageButton) findViewById(R.id.nav_panel_right_btn);
		// The image right button is hidden because the text button below takes its place in the
		// nav bar.
		ib.setVisibility(View.GONE);

		Button btn = (Button) findViewById(R.id.nav_panel_right_btn_normal);
		btn.setOnClickListener(this);
		btn.setVisibility(View.VISIBLE);
		btn.setText("发送");
		btn.setBackgroundResource(R.drawable.send);
	}

	private void initViews() {
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage("处理中...");
		// Back cannot dismiss the dialog mid-request, so only onSuccess or onFail close it.
		progressDlg.setCancelable(false);

		contentEditText = (EditText) findViewById(R.id.edittext_add_comment_content);
		// getStringExtra yields null if the caller did not put these extras.
		this.userId = getIntent().getStringExtra("userId");
		this.articleId = getIntent().getStringExtra("articleId");
		chk = (CheckBox) findViewById(R.id.checkbox_add_comment);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_panel_left_btn: // 左侧返回按钮
			finish();
			break;

		case R.id.nav_panel_right_btn_normal: // 发表评论内容，成功后关闭当前界面
			String content = contentEditText.getText().toString();
			// Empty text shows a toast and sends nothing.
			if(content.equals("") || content == null)
				toastMsg("评论内容不能为空");
			else {
				comment(userId, articleId, content, false);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 异步调用评论接口，并根据返回结果提示用户
	 */
	private void comment(String userId, String articleId, String content,
			boolean ifShare) {
		handler.sendEmptyMessage(0);

		Map<String, String> params = new HashMap<String, String>();
		// The server userId is read from the "WBauthorId" key of the "lifestyle_config.cfg"
		// preferences.
		params.put("userId", SharedPreferencesUtil.read(this,
				"lifestyle_config.cfg", "WBauthorId"));
		params.put("articleId", articleId);
		try {
			// Encodes as UTF-8, so a space becomes "+" and "好" becomes "%E5%A5%BD". If encoding
			// throws, the content key is left out.
			params.put("content", URLEncoder.encode(content, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		sendGetRequest(Servers.comment, params, null,
				new OnRequestListener() {

					@Override
					public void onSuccess(Object obj) {
						// result stays false for a null response, unparsable JSON, a missing
						// rescode (getInt throws) or a non-zero code. For example, {"rescode":1}
						// gives the failure toast.
						boolean result = false;
						if (obj != null) {
							try {
								JSONObject rootJson = new JSONObject(obj.toString());
								int rescode = rootJson.getInt("rescode");
								if (rescode == 0) {
									result = true;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						progressDlg.dismiss();
						if (result) {
							toastMsg("评论已发表，待审核...");
							// The screen closes only on success, so the typed text survives a
							// failure.
							finish();
						} else
							toastMsg("评论失败...");
					}

					@Override
					public void onFail() {
						toastMsg("评论失败...");
						progressDlg.dismiss();
					}
				});
	}

	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// 0 shows the progress dialog; 1 to 3 turn a share outcome into a two-second
			// notification.
			switch (msg.what) {
			case 0:
				progressDlg.show();
				break;
			case 1: // 分享成功
				showNotification(2000, "分享成功");
				break;
			case 2: // 如果分享错误，将错误信息以通知的形式展示出来
				Object throwable = msg.obj;
				// The specific WeChat exceptions are checked first; any other error object gets
				// the generic failure text.
				if (throwable instanceof WechatClientNotExistException) {
					showNotification(2000, "未安装微信客户端");
				}
				else if (throwable instanceof WechatTimelineNotSupportedException) {
					showNotification(2000, "您的微信版本过低，不支持朋友圈功能");
				}
				else {
					showNotification(2000, "分享失败");
				}
				break;
			case 3: // 取消分享
				showNotification(2000, "取消分享");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 显示提示通知，同时设置消失时间
	 */
	private void showNotification(long cancelTime, String text) {
		try {
			Context app = getApplicationContext();
			NotificationManager nm = (NotificationManager) app
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Clears all of this app's notifications so only the new message is visible.
			nm.cancelAll();
			int icon = R.drawable.ic_launcher;
			String title = getResources().getString(R.string.app_name);
			long when = System.currentTimeMillis();
			final Notification notification = new Notification(icon, text,
					when);
			PendingIntent pi = PendingIntent.getActivity(app, 0, new Intent(),
					0);
			notification.setLatestEventInfo(app, title, text, pi);
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			// A fixed id makes each new notify replace the previous one and lets the delayed
			// cancel target it.
			nm.notify(195225787, notification);

			// With the handler's 2000, the notification is removed after two seconds. A value of
			// zero or less leaves it until tapped, which FLAG_AUTO_CANCEL clears.
			if (cancelTime > 0) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (nm != null) {
							nm.cancel(195225787);
						}
					}
				}, cancelTime);
			}
		} catch (Exception e) {
			// Any failure while building or posting the notification is only logged, and nothing
			// is shown.
			e.printStackTrace();
		}
	}
}
