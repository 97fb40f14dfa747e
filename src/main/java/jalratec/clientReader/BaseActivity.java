/*
 * Serves as the base for the app's screens: it records screen width and density when created,
 * reports resume and pause to MobclickAgent, re-initializes the sharing framework on each resume,
 * and offers asynchronous GET requests and toasts. Each request checks connectivity, fetches
 * through HttpHandler on a worker thread, and either turns the body into an object with Gson or
 * leaves it as a string. It then posts the outcome to mHandler. Because mHandler runs on the
 * thread that built the activity, OnRequestListener callbacks and toasts arrive there and may
 * touch views.
 */
package jalratec.clientReader;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.Toast;

import cn.sharesdk.framework.AbstractWeibo;

import com.google.gson.Gson;
import com.branetia.constants.Servers;
import com.branetia.net.HttpHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * activity的基类，提供一些简单集成的接口
 */
public class BaseActivity extends Activity
{
	/**屏幕宽度*/
	protected int screenWidth;
	/**屏幕密度*/
	protected float density;
	
	/**
	 * Message codes for mHandler's what field; request threads pick one of the first three, and
	 * TOAST_MSG is posted only by toastMsg(String).
	 */
	private final int NET_DISCONNECTED = -1;//网络未连接
	private final int REQUEST_SUCCESS = 0;//请求成功
	private final int REQUEST_FAIL = 1;//请求失败
	private final int TOAST_MSG = 2;//显示提示语
	
	/**
	 * 请求回调
	 */
	public interface OnRequestListener
	{
		/**
		 * Called on mHandler's thread after a request ends; onSuccess gets the Gson-built object,
		 * or the raw response string when the request passed a null type.
		 */
		public void onSuccess(Object obj);
		public void onFail();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// This has to run before a subclass calls setContentView, which is why it comes ahead of
		// super.onCreate; it removes the title bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		
		// Kept for subclasses; density converts dp to pixels, e.g. 48 dp at density 2.0 is 96 px.
		density = metric.density;
		screenWidth = metric.widthPixels;
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on every resume, not just the first, so the sharing framework is initialized again
		// each time the screen comes back to the front.
		AbstractWeibo.initSDK(this);
		// Balanced by MobclickAgent.onPause below, so every subclass is reported on both edges of
		// being in the foreground.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 发送get请求
	 * @param url 地址
	 * @param params 参数
	 * @param typeOfT 解析类型
	 * @param listener 请求回调
	 */
	public void sendGetRequest(final String url, final Map<String, String> params, final Type typeOfT, final OnRequestListener listener)
	{
		// Same request with delayTime 0.
		sendGetRequest(url, params, typeOfT, 0, listener);
	}
	
	/**
	 * 发送get请求
	 * @param url 地址
	 * @param params 参数
	 * @param typeOfT 解析类型
	 * @param listener 请求回调
	 */
	public void sendGetRequest(final String url, final Map<String, String> params, final Type typeOfT, final long delayTime, final OnRequestListener listener)
	{	
		// The connectivity check and the fetch both run on a new thread per call, so this method
		// returns at once and results come back only as mHandler messages.
		new Thread()
		{
			public void run()
			{
				boolean isNetConnected = false;//网络是否连接
				
				// A null service is treated the same as having no connection.
				ConnectivityManager cwjManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
				
				//检查网络连接状态
				if (cwjManager != null)
				{
					NetworkInfo info = cwjManager.getActiveNetworkInfo();
					// Connected only if there is an active network, it reports isConnected, and
					// its state is CONNECTED; any other case posts NET_DISCONNECTED, which leads
					// to onFail.
					if (info != null && info.isConnected())
					{
						if (info.getState() == NetworkInfo.State.CONNECTED)
						{
							isNetConnected = true;
						}
					}
				}
				
				if (!isNetConnected)
				{
					mHandler.obtainMessage(NET_DISCONNECTED, listener).sendToTarget();
				
				}else
				{
					//开始请求数据
					boolean result = false;			
					HttpEntity entity = null;
					try
					{
						// A null entity, or a ClientProtocolException or IOException from the
						// fetch, leaves result false and ends in REQUEST_FAIL.
						entity = HttpHandler.get(url, params);	
						if (entity != null) result = true;
						
					}catch (ClientProtocolException e)
					{						
						e.printStackTrace();
					}catch (IOException e)
					{						
						e.printStackTrace();
					}
					
					if (result)
					{
						try
						{
							String json = EntityUtils.toString(entity);
							
							Object obj = null;
							// With a type, Gson builds the object, e.g. a TypeToken of
							// List<CommentBean> yields a list; with null the raw body string is
							// passed on, which login and feedback parse as JSON themselves.
							if(typeOfT != null)
							{
								//非字符串
								obj = new Gson().fromJson(json, typeOfT);
								
							}else
							{
								//字符串
								obj = json;
							}
							
							Message msg = new Message();
							msg.what = REQUEST_SUCCESS;
							// The listener travels inside the message with the result as a
							// two-element array, so concurrent requests each reach their own
							// callback without any shared field.
							msg.obj = new Object[] {listener, obj};
							mHandler.sendMessage(msg);
							
						} catch (ParseException e)
						{
							mHandler.obtainMessage(REQUEST_FAIL, listener).sendToTarget();
							e.printStackTrace();
						} catch (IOException e)
						{
							mHandler.obtainMessage(REQUEST_FAIL, listener).sendToTarget();
							e.printStackTrace();
						} catch(Exception e)
						{
							// Also catches unchecked errors such as a Gson syntax failure, so
							// malformed JSON still reaches onFail instead of ending the thread
							// silently.
							mHandler.obtainMessage(REQUEST_FAIL, listener).sendToTarget();
						}
						
					}else
					{
						mHandler.obtainMessage(REQUEST_FAIL, listener).sendToTarget();
					}			
				}
			}
			
		}.start();	
	}
	
	/**
	 * 发送get请求
	 * @param url 地址
	 * @param params 参数
	 * @param typeOfT 解析类型
	 * @param listener 请求回调
	 * @param processListener 处理回调
	 */
	public void sendGetRequest(final String url, final Map<String, String> params, final Type typeOfT, final OnProcessListener processListener, final OnRequestListener listener)
	{
		// Unlike the other overloads, the connectivity check runs on the calling thread and only
		// the fetch moves to a worker thread; a missing connection is still posted to mHandler, so
		// onFail runs later, not inside this call.
		boolean isNetConnected = false;//网络是否连接
		
		ConnectivityManager cwjManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		//检查网络连接状态
		if (cwjManager != null)
		{
			NetworkInfo info = cwjManager.getActiveNetworkInfo();
			if (info != null && info.isConnected())
			{
				if (info.getState() == NetworkInfo.State.CONNECTED)
				{
					isNetConnected = true;
				}
			}
		}
		
		if (!isNetConnected)
		{
			mHandler.obtainMessage(NET_DISCONNECTED, listener).sendToTarget();
		
		}else
		{
			new Thread()
			{
				public void run()
				{
					boolean result = false;			
					HttpEntity entity = null;
					try
					{
						entity = HttpHandler.get(url, params);
						if(processListener != null)
						{
							// Called on the worker thread right after HttpHandler.get returns,
							// whether or not the entity is null, and before the body is read; it
							// is skipped if get throws.
							processListener.onProcess();
						}
						
						if(entity != null) result = true;
						
					}catch (ClientProtocolException e)
					{						
						e.printStackTrace();
					}catch (IOException e)
					{						
						e.printStackTrace();
					}
					
					if (result)
					{
						try
						{
							String json = EntityUtils.toString(entity);
							
							Object obj = null;
							if(typeOfT != null)
							{
								//非字符串
								obj = new Gson().fromJson(json, typeOfT);
							}
							else
							{
								//字符串
								obj = json;
							}
							
							Message msg = new Message();
							msg.what = REQUEST_SUCCESS;
							msg.obj = new Object[] {listener, obj};
							mHandler.sendMessage(msg);
							
						} catch (ParseException e)
						{
							mHandler.obtainMessage(REQUEST_FAIL, listener).sendToTarget();
							e.printStackTrace();
						} catch (IOException e)
						{
							mHandler.obtainMessage(REQUEST_FAIL, listener).sendToTarget();
							e.printStackTrace();
						}catch(Exception e)
						{
							mHandler.obtainMessage(REQUEST_FAIL, listener).sendToTarget();
						}
						
					}else
					{
						mHandler.obtainMessage(REQUEST_FAIL, listener).sendToTarget();
					}			
				}
				
			}.start();
		}
	}
	
	/**处理接口*/
	public interface OnProcessListener
	{
		/**
		 * Runs on the request's worker thread, not on mHandler's thread, so an implementation
		 * cannot touch views directly.
		 */
		public void onProcess();
	}
	
	/**
	 * Built during field initialization, so it is bound to the looper of the thread that
	 * constructs the activity; this is what moves every callback and toast off the worker threads.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			
			//每个请求的消息带着自己的回调
			switch(msg.what)
			{
			case REQUEST_SUCCESS:
				//成功
				Object[] result = (Object[]) msg.obj;
				// A null listener is allowed: the result is simply dropped.
				if(result[0] != null) ((OnRequestListener) result[0]).onSuccess(result[1]);
				
				break;
				
			case REQUEST_FAIL:
				//失败
				toastMsg(R.string.network_fail);
				if(msg.obj != null) ((OnRequestListener) msg.obj).onFail();
				
				break;
				
			case NET_DISCONNECTED:
				toastMsg(R.string.network_fail);
				if(msg.obj != null) ((OnRequestListener) msg.obj).onFail();
				
				break;
				
			case TOAST_MSG:
				// String.valueOf turns a null text into the word null instead of throwing.
				Toast.makeText(BaseActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	/**
	 * 提示
	 * @param text
	 */
	public void toastMsg(String text)
	{
		// Posting through mHandler lets this be called from worker threads, such as inside
		// onProcess; the Toast itself is built on mHandler's thread.
		Message msg = Message.obtain();
		msg.what = TOAST_MSG;
		msg.obj = text;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * 提示
	 * @param strId
	 */
	public void toastMsg(int strId)
	{
		// The string is resolved on the calling thread, and an unknown id throws there.
		toastMsg(getResources().getString(strId));
	}
	
	/**
	 * 登录文摘
	 * @param userId
	 * @param userName
	 * @param gender
	 * @param province
	 * @param city
	 * @param location
	 * @param imageURL
	 */
	public void login(String userId, String userName, String gender, String province, String city, String location, String imageURL)
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("userName", userName);
		params.put("gender", gender);
		params.put("province", province);
		params.put("city", city);
		params.put("location", location);
		params.put("imageURL", imageURL);
		
		// A null type makes the response arrive as a string; onSuccess parses it only to print
		// rescode and status.
		sendGetRequest(Servers.login, params, null, new OnRequestListener()
		{
			@Override
			public void onSuccess(Object obj)
			{
				if(obj != null)
				{
					try
					{
						// A body without integer rescode or status throws JSONException, which is
						// only printed.
						JSONObject json = new JSONObject(obj.toString());
						int rescode = json.getInt("rescode");
						int status = json.getInt("status");
						System.out.println(rescode+"-----"+status);
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFail()
			{
				System.out.println("网络错误");
			}
		});
	}
	
	/**
	 * 获取图片缓存路径
	 * @param imageUrl 图片地址
	 * @return String 本地文件路径
	 */
	public String getBitmapFile(String imageUrl)
	{
		String fileName = "";
		
		if (imageUrl != null && imageUrl.length() != 0)
		{
			fileName = imageUrl.replaceAll("/", "_");
		}
		
		String imagePath = getCacheDir() + "/" + fileName;
		
		return imagePath;
	}
}
