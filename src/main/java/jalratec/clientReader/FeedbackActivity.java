/*
 * Collects feedback text and a contact email and sends them in one GET request. The send button
 * checks the email, then the content, showing a toast and stopping at the first problem. feedback
 * then shows a progress dialog through a local handler and posts the request through BaseActivity.
 * When the request ends, whether it succeeds or fails, the dialog is dismissed and the screen
 * closes.
 */
package jalratec.clientReader;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.branetia.constants.Servers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener
{
	private ProgressDialog progressDlg;
	private EditText contentEditText, addressEditText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		
		initViews();
		initNavView();
	}

	/**
	 * 初始化控件
	 */
	private void initViews()
	{
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage("处理中...");
		progressDlg.setCancelable(false);
		
		contentEditText = (EditText) findViewById(R.id.edittext_feedback_content);
		addressEditText = (EditText) findViewById(R.id.edittext_feedback_address);
	}
	
	private void initNavView()
	{
		ImageButton backBtn = (ImageButton) findViewById(R.id.nav_panel_left_btn);
		backBtn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		
		ImageButton right = (ImageButton) findViewById(R.id.nav_panel_right_btn);
		right.setVisibility(View.GONE);
		
		// The nav bar's image button is hidden and its text button is used as the send button,
		// which is why onClick matches nav_panel_right_btn_normal.
		Button submit = (Button) findViewById(R.id.nav_panel_right_btn_normal);
		submit.setOnClickListener(this);
		submit.setVisibility(View.VISIBLE);
		submit.setText("发送");
		submit.setBackgroundResource(R.drawable.send);
		
		TextView titleView = (TextView) findViewById(R.id.nav_panel_title);
		titleView.setText("意见反馈");
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.nav_panel_left_btn:
			finish();
			break;
			
		case R.id.nav_panel_right_btn_normal:
			String content = contentEditText.getText().toString();
			String address = addressEditText.getText().toString();
			
			// Order matters: empty email, then format, then empty content, so with both fields
			// blank only the email message is shown.
			if(address == null || address.trim().equals(""))
			{
				toastMsg("Email不能为空...");
				return;
			}
			
			if(!checkEmail(address))
			{
				toastMsg("Email地址格式不正确...");
				return;
			}
			
			if(content == null || "".equals(content.trim()))
			{
				toastMsg("请输入反馈内容...");
				return;
			}
			
			feedback(content, address);
			break;
		}
	}
	
	/**
	 * 反馈
	 * @param content
	 * @param contact
	 */
	private void feedback(String content, String contact)
	{
		// The dialog is shown through a posted message, so it appears once the current click
		// handling has returned.
		handler.sendEmptyMessage(0);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("contact", contact);
		try
		{
			// Only the content is URL-encoded, e.g. a space becomes + and non-ASCII characters
			// become percent-escaped UTF-8 bytes; the contact is sent as typed.
			params.put("content", URLEncoder.encode(content, "UTF-8"));
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		
		sendGetRequest(Servers.feedback, params, null, new OnRequestListener()
		{
			@Override
			public void onSuccess(Object obj)
			{
				boolean result = false;
				if(obj != null)
				{
					try
					{
						JSONObject json = new JSONObject(obj.toString());
						int rescode = json.getInt("rescode");
						
						// Success only when the body parses as JSON with an integer rescode of 0;
						// a null body or a parse error falls through to the failure toast.
						if(rescode == 0) result = true;
						
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				
				if(result)
				{
					toastMsg("反馈成功...");
				
				}else
				{
					toastMsg("反馈失败...");
				}
				
				progressDlg.dismiss();
				// The screen closes whatever the server answered; in onFail the only message is
				// BaseActivity's network_fail toast.
				finish();
			}
			
			@Override
			public void onFail()
			{
				progressDlg.dismiss();
				finish();
			}
		});
	}
	
	private Handler handler = new Handler()
	{
		@Override
		public void dispatchMessage(Message msg)
		{
			super.dispatchMessage(msg);
			
			switch(msg.what)
			{
			case 0:
				progressDlg.show();
				break;
			}
		}
	};
	
	/**
	 * 验证邮箱正确性
	 * @param email
	 */
	private boolean checkEmail(String email)
	{
		String reg = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$"; 
		return email != null && email.matches(reg);
	}
}
