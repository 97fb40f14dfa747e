/*
 * Shows a swipeable series of articles passed in the intent, each rendered in its own WebView from
 * HTML assembled here, with bottom buttons to save, comment on, share and resize the text of the
 * article on screen. initData must run before initViews, because it loads the articles, the start
 * index and the font size that the page HTML and the save icon depend on. Afterwards the pager's
 * selection is kept in currentPage, and every button, the share grid, the image-tap bridge and
 * handleMessage act on the article at that index. Share-SDK callbacks are turned into Message
 * objects with codes 1, 2 and 3 and handled through handler. The ad view is built in onCreate or
 * onResume and torn down in onStop.
 */
package jalratec.clientReader;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.AbstractWeibo;
import cn.sharesdk.framework.WeiboActionListener;

import com.MASTAdView.MASTAdView;
import com.MASTAdView.core.MraidInterface;
import com.branetia.adapter.ArticleDetailAdapter;
import com.branetia.bean.ArticleBean;
import com.branetia.constants.FontSizes;
import com.branetia.constants.Intents;
import com.branetia.constants.Servers;
import com.branetia.popwindow.GridViewAdapter;
import com.branetia.popwindow.MenuItemData;
import com.branetia.util.AdUtil;
import com.branetia.util.DBUtil;
import com.branetia.util.ShareUtil;
import com.branetia.util.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 稿件显示Activity
 */
public class ArticleDetailActivity extends BaseActivity implements View.OnClickListener, WeiboActionListener, Handler.Callback {
	private ClipboardManager cmb;
	/**
	 * One WebView per article, in the same order as articles, so a pager position indexes both
	 * lists.
	 */
	private List<View> views; // 存放WebView的集合
	private int fontsize; // 字体大小
	/**
	 * Index into FontSizes.FONT_SIZES and FONT_TYPES while the font dialog is open; it becomes
	 * fontsize only when the positive button is pressed.
	 */
	private int choiceFontSize; //正在选择的字体大小索引
	private ViewPager detailViewPager; // 上下稿件的Pager
	private ArticleDetailAdapter adapter;
	/**
	 * Start index from the intent; currentPage starts at it and then follows the pager.
	 */
	private int which; // 点击的是第几条稿件
	private int currentPage;// 当前显示第几页稿件
	private List<ArticleBean> articles; // 待显示稿件的列表
	private int categoryId; //稿件所属栏目id
	/**
	 * Lets onPageScrolled check for a first or last page only once after each scroll-state change,
	 * so a single drag shows at most one toast.
	 */
	private boolean flag = true;
	private ImageButton saveBtn; //收藏按钮
	private DBUtil dbUtil;
	/**
	 * Created with this as its Callback, so every message posted by the share callbacks ends up in
	 * handleMessage.
	 */
	private Handler handler;
	/**
	 * Shared by the save and share actions; each shows it before its request and dismisses it on
	 * success or failure.
	 */
	private ProgressDialog progressDlg;
	
	// 分享菜单变量
	private MenuItemData mMenuItemData;
	private GridViewAdapter mGridViewAdapter;
	private GridView mMenuGrid;
	private View mMenuView;
	private PopupWindow mPopupWindow;
	
	private AbstractWeibo weibo;
	
	//adserver广告相关
	private MASTAdView adserverView;
	private RelativeLayout layout_adview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//使用android的剪切板
		cmb = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
		setContentView(R.layout.activity_article_detail);
		layout_adview = (RelativeLayout) this.findViewById(R.id.layout_adview);
		// The handler has to exist before any share callback can post to it.
		handler = new Handler(this);
		// Order matters: initViews reads articles and fontsize from initData, and its
		// initBottomBtns reads currentPage.
		initData();
		initViews();
		initPopMenu();
		// onResume runs right after onCreate and finds the view already set, so only one ad view
		// gets added.
		if (adserverView == null) {
			AddAds();
		}
	}
	
	/**
	 * 添加广告
	 */
	private void AddAds() {
		//实例化adserverView
		adserverView = new MASTAdView(this, AdUtil.AdSite, AdUtil.Get_NeiRong_Zone(categoryId));
		// Layout params and request size are set before addView, so the view is attached with its
		// computed height.
		setAdLayoutParams();
		layout_adview.addView(adserverView);
		// 打开关闭按钮
		adserverView.showCloseButton(true, 3);
		//自动刷新广告
		adserverView.updateWithInterval(MraidInterface.REFRESHTIME.THIRTY_SECONDS);
	}
	
	/**
	 *adserver 设置自定义广告宽度和高度
	 */
	private void setAdLayoutParams() {
		//计算自定义广告宽度、高度
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displaymetrics);
		int ScreenWight = displaymetrics.widthPixels;
		int ScreenHeight = 0;
		// Screen widths are snapped down to fixed buckets; for example, 600 px falls in 540–720
		// and asks for a 540x84 ad. A width under 320 keeps its real value and a height of 0.
		if (ScreenWight >= 320.0 && ScreenWight < 480.0) {
			ScreenHeight = 50;
			ScreenWight = 320;
		} else if (ScreenWight >= 480.0 && ScreenWight < 540.0) {
			ScreenHeight = 75;
			ScreenWight = 480;
		} else if (ScreenWight >= 540.0 && ScreenWight < 720.0) {
			ScreenHeight = 84;
			ScreenWight = 540;
		} else if (ScreenWight >= 720.0 && ScreenWight < 1080.0) {
			ScreenHeight = 113;
			ScreenWight = 720;
		} else if (ScreenWight >= 1080.0) {
			ScreenHeight = 150;
			ScreenWight = 1080;
		}
		// Params are created only when the view has none, so the bucket height applies only to a
		// new view, while its width always fills the parent.
		ViewGroup.LayoutParams adparams = adserverView.getLayoutParams();
		if (adparams == null) {
			adparams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ScreenHeight);
			adserverView.setLayoutParams(adparams);
		}
		// The minimum and exact sizes are both set to the bucket, so the request asks for exactly
		// that size.
		adserverView.getAdRequest().setProperty("min_size_x", ScreenWight);
		adserverView.getAdRequest().setProperty("min_size_y", ScreenHeight);
		adserverView.getAdRequest().setProperty("size_x", ScreenWight);
		adserverView.getAdRequest().setProperty("size_y", ScreenHeight);
		adserverView.requestLayout();
	}

	private void initData() {
		dbUtil = new DBUtil(this);
		// A serialized list from the extra "articles"; its order decides the pager pages.
		articles = (List<ArticleBean>) getIntent().getSerializableExtra("articles");
		which = getIntent().getIntExtra("which", 0);
		currentPage = which;
		categoryId = getIntent().getIntExtra("categoryId", 0);
		String fontsizeStr = SharedPreferencesUtil.read(this, 
				"lifestyle_config.cfg", 
				"fontsize");
		// FONT_SIZES[1] is the default until the font dialog has stored a pixel size in the
		// preference, which Integer.valueOf parses back.
		fontsize = FontSizes.FONT_SIZES[1];
		if(fontsizeStr != null)
			fontsize = Integer.valueOf(fontsizeStr);
	}
	
	private void initViews() {
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage("收藏处理中...");
		detailViewPager = (ViewPager) findViewById(R.id.viewpager_article_detail);
		views = new ArrayList<View>();
		// Each article becomes one WebView loaded with HTML built locally.
		if(articles != null) {
			for (ArticleBean article : articles) {
				WebView webView = new WebView(this);
				webView.setBackgroundResource(R.drawable.common_background);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				webView.setLayoutParams(params);
				WebSettings webSettings = webView.getSettings();
				webSettings.setDefaultTextEncodingName("utf-8");// 设置字符编码
				// JavaScript is needed for initStyle, setFontSize and the image-tap bridge in the
				// generated page.
				webSettings.setJavaScriptEnabled(true);
				String title = article.getTitle();
				String content = article.getContent();
				String author = article.getAuthor();
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// createTime is in seconds; multiplying by 1000L does the math in long, so
				// 1,400,000,000 s becomes 1,400,000,000,000 ms without int overflow.
				String time = format.format(
						new Date(article.getCreateTime() * 1000L));
				String result = createHtml(title, author, time, fontsize, content);
				// The HTML string is loaded directly with a null base URL, not fetched.
				webView.loadDataWithBaseURL(null, result, "text/html", "utf-8", null);
				// Exposes the "imagelistner" object that the page script calls when an image is
				// tapped.
				addImageClickListner(webView);
				// Set after the background resource, so this solid color replaces it.
				webView.setBackgroundColor(Color.parseColor("#F0F0EA"));
				views.add(webView);
			}
		}
		adapter = new ArticleDetailAdapter(views);
		detailViewPager.setAdapter(adapter);
		detailViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Pushes the current fontsize into the newly selected page through the page's own
				// setFontSize function.
				currentPage = position;
				((WebView) views.get(currentPage)).loadUrl(
						"javascript:setFontSize('" + fontsize + "px')");
				//更新显示收藏或未收藏按钮
				if (dbUtil.isArticleSaved(
						articles.get(currentPage).getArticleId()))
					saveBtn.setImageResource(R.drawable.detail_saved);
				else
					saveBtn.setImageResource(R.drawable.detail_save);
				//更新阅读数
				int aId = articles.get(currentPage).getArticleId();
				// Reports a read each time a page is selected, revisits included; the result is
				// ignored.
				readArticle(aId, null);
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (flag) {
					flag = false;
					// With the pager already on page 0 and no offset, the drag went past the first
					// page; the same check on the last index handles the other end.
					if (currentPage == 0 && position == 0 && positionOffset == 0 && positionOffsetPixels == 0)
						toastMsg("已经是第一篇文章");
					else if (currentPage == views.size() - 1 && position == views
							.size() - 1 && positionOffset == 0 && positionOffsetPixels == 0)
						toastMsg("已经是最后一篇文章");
				}
			}
			@Override
			public void onPageScrollStateChanged(int state) {
				flag = true;
			}
		});
		initBottomBtns();
		// initBottomBtns has run by now, so saveBtn is set if onPageSelected fires for this jump.
		detailViewPager.setCurrentItem(which);
	}
	
	/**
	 * 初始化底部按钮
	 */
	private void initBottomBtns() {
		ImageButton backBtn = (ImageButton) findViewById(R.id.imagebtn_article_detail_back);
		saveBtn = (ImageButton) findViewById(R.id.imagebtn_article_detail_save);
		ImageButton commentBtn = (ImageButton) findViewById(R.id.imagebtn_article_detail_comment);
		ImageButton shareBtn = (ImageButton) findViewById(R.id.imagebtn_article_detail_share);
		ImageButton setBtn = (ImageButton) findViewById(R.id.imagebtn_article_detail_set);
		backBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		commentBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		setBtn.setOnClickListener(this);
		//初始化收藏按钮
		if (dbUtil.isArticleSaved(
				articles.get(currentPage).getArticleId()))
			saveBtn.setImageResource(R.drawable.detail_saved);
		else
			saveBtn.setImageResource(R.drawable.detail_save);
	}
	
	/**
	 * 初始化分享菜单
	 */
	private void initPopMenu(){
		String[] menu_name_array1 = getResources().getStringArray(R.array.menu_item_name_array1);
        LevelListDrawable menu_image_array1 = (LevelListDrawable) getResources().getDrawable(R.drawable.menu_image_list1);
        // The number of menu items is the length of the name array; the images come from the
        // levels of one level-list drawable.
        mMenuItemData = new MenuItemData(menu_image_array1, menu_name_array1, menu_name_array1.length);
        
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.menu, null);        
        mMenuGrid = (GridView) mMenuView.findViewById(R.id.menuGridChange);
        
        mGridViewAdapter = new GridViewAdapter(this, mMenuItemData);
        mMenuGrid.setAdapter(mGridViewAdapter);
        // The grid position decides both the shareType sent to the server (position + 1) and the
        // platform key picked below.
        mMenuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg2) {
				//获取对应稿件信息
				final ArticleBean article = articles.get(currentPage);
				final String summary = article.getSummary();
				final String title = article.getTitle();
				// Everything needed for the share is captured now from the article on screen at
				// tap time.
				final String imgFile = getBitmapFile(article.getImageURL());
				final int articleId = article.getArticleId();
				//计数后进行分享
				Map<String, String> params = new HashMap<String, String>();
				params.put("articleId", String.valueOf(articleId));
				params.put("shareType", String.valueOf(position + 1));
				progressDlg.setMessage("分享中...");
				progressDlg.show();
				// The share is counted on the server first; the platform share runs only if that
				// request succeeds, and a failure just closes the dialog.
				sendGetRequest(Servers.shareArticle, params, null, new OnRequestListener() {
					@Override
					public void onSuccess(Object obj) {
						switch (position) {
						case 0://微信好友
							ShareUtil.allShare(ArticleDetailActivity.this, "Wechat", title, summary, imgFile, false, articleId);
							// showMenuWindow toggles, and since the grid was tapped the popup is
							// showing, so this call closes it.
							showMenuWindow();
							break;
						case 1://微信朋友圈
							ShareUtil.allShare(ArticleDetailActivity.this, "WechatMoments", title, summary, imgFile, false, articleId);
							showMenuWindow();
							break;
						case 2://新浪微博
							ShareUtil.allShare(ArticleDetailActivity.this, "SinaWeibo", title, summary, imgFile, false, articleId);
							showMenuWindow();
							break;
						case 3://腾讯微博
							ShareUtil.allShare(ArticleDetailActivity.this, "TencentWeibo", title, summary, imgFile, false, articleId);
							showMenuWindow();
							break;
						// Positions past 3 are still counted on the server but share nothing.
						default:
							break;
						}
						progressDlg.dismiss();
					}
					@Override
					public void onFail() {
						progressDlg.dismiss();
					}
				});
			}
		});
        
        mPopupWindow = new PopupWindow(mMenuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.AnimationFade);
	}
	
	/**
	 * 显示分享菜单
	 */
	private void showMenuWindow() {
        // Acts as a toggle, so the share button both opens and closes the menu.
        if(mPopupWindow.isShowing()) {
        	mPopupWindow.dismiss();
        } else {
        	// Anchored to the bottom of the R.id.linearLayout view.
        	mPopupWindow.showAtLocation((View) findViewById(R.id.linearLayout), Gravity.BOTTOM, 0, 0);
        }
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebtn_article_detail_back:
			finish();
			break;
		case R.id.imagebtn_article_detail_save:
			final ArticleBean article = articles.get(currentPage);
			final int articleId = article.getArticleId();
			// Inverts the saved state: a saved article gives saveFlag 0 and cnt -1, an unsaved one
			// gives saveFlag 1 and cnt +1.
			final int savedState = dbUtil.isArticleSaved(articleId) ? 1 : 0;
			final int saveFlag = savedState == 0 ? 1 : 0;
			final int cnt = saveFlag == 1 ? 1 :-1;
			progressDlg.show();
			likeArticle(articleId, cnt, new OnRequestListener() {
				@Override
				public void onSuccess(Object obj) {
					// The local database and icon change only after the server accepts the like
					// count, so a failed request leaves both as they were.
					dbUtil.upadateArticle(articleId, saveFlag);
					if (saveFlag == 1) {
						saveBtn.setImageResource(R.drawable.detail_saved);
						toastMsg("收藏成功");
					}					
					else {
						saveBtn.setImageResource(R.drawable.detail_save);
						toastMsg("取消收藏");
					}
					progressDlg.dismiss();
				}	
				@Override
				public void onFail() {
					progressDlg.dismiss();
				}
			});
			break;
		case R.id.imagebtn_article_detail_comment:
			Intent intent = Intents.getCommentActivity(this);
			// The comment screen gets the article id as a String.
			String aId = String.valueOf(articles.get(currentPage).getArticleId());
			intent.putExtra("articleId", aId);
			startActivity(intent);
			break;
		case R.id.imagebtn_article_detail_share:
			showMenuWindow();
			break;
		case R.id.imagebtn_article_detail_set:
			// Finds the dialog's preselected index from the current pixel size; if no size
			// matches, choiceFontSize keeps its last value, which starts at 0.
			int index = 0;//字体索引
			for(int size : FontSizes.FONT_SIZES) {
				if(size == fontsize) {
					choiceFontSize = index;
					break;
				}
				index++;
			}
			new AlertDialog.Builder(this)
				.setSingleChoiceItems(FontSizes.FONT_TYPES, choiceFontSize, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only records the choice; nothing changes until the positive button is
						// pressed.
						choiceFontSize = which;
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Saved as a string in the same preference that initData reads on the next
						// launch.
						fontsize = FontSizes.FONT_SIZES[choiceFontSize];
						SharedPreferencesUtil.write(ArticleDetailActivity.this, 
								"lifestyle_config.cfg", 
								"fontsize", 
								String.valueOf(fontsize)
								);
						// Applies the new size at once to every loaded page, not only the one
						// shown.
						changeArticleFontSize();
					}
				})
				.setCancelable(true)
				.setNegativeButton("取消", null)
				.show();
			break;
		}
	}
	
	/**
	 *立即生效当前字体设置
	 */
	private void changeArticleFontSize() {
		for(View v : views) {
			((WebView) v).loadUrl("javascript:setFontSize('" + fontsize + "px')");
		}
	}
	
	/**
	 * 创造html，页面声明UTF-8编码
	 * @param title
	 * @param author
	 * @param time
	 * @param fontsize
	 * @param content
	 */
	private String createHtml(String title, String author, String time, int fontsize, String content) {
		String HTML_TAG = "<html><meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\" /><head><title>" + title + "</title>" + createHtmlStyle() + createScript() + "</head>";
		// On load, initStyle receives a size such as '16px', wires up the image taps, then sets
		// the font size.
		String BODY_TAG = "<body onload=\"initStyle('" + fontsize + "px');\">";
		StringBuffer sb = new StringBuffer();
		sb.append(HTML_TAG);
		sb.append(BODY_TAG);
		sb.append(createTitleAndAuthorHtml(title, author, time));
		// Article content goes in raw inside android_content, the element that setFontSize
		// targets.
		sb.append("<div id=\"android_content\">" + content + "</div>");
		sb.append("</body>");
		sb.append("</html>");
		//将&#39;替换为单引号
		return String.valueOf(sb).replaceAll("&#39;", "'");
	}

	/**
	 * 创建JavaScript
	 * 注意：这里拼html标签的script时一定要注意双引号中不要用双引号
	 */
	private String createScript() {
		StringBuffer sb = new StringBuffer("<script type=\"text/javascript\">");
		//定义函数，使得点击图片时放大显示
		sb.append("function initStyle(fz){");
		// Stores every img src in imgUrls and each image's index in its value property, so a tap
		// passes that index and the full list to imagelistner.openImage.
		sb.append("var objs = document.getElementsByTagName(\"img\");var imgUrls = new Array(); "
				+ "function openImg(which, imgUrls) {"
				+ "window.imagelistner.openImage(which, imgUrls);"
				+ "}"
				+ "for(var i=0;i<objs.length;i++) " 
				+ " {"  
				+ "imgUrls[i] = objs[i].src;"
				+ "objs[i].value = i;   "
				+ " objs[i].onclick=function() "    
				+ "    {        "  
				+ " openImg(this.value, imgUrls)"     
				+ "     }  "
				+ "}");
		sb.append("setFontSize(fz)");
		sb.append("}");
		// Sets the size on the container and also on each p and span inside it directly, since
		// elements with their own font size would not take it from the container.
		sb.append("function setFontSize(fz){var acont = document.getElementById(\"android_content\"); acont.style.fontSize=\"\"+fz+\"\";");
		sb.append("var parr = acont.getElementsByTagName(\"p\");");
		sb.append("for(var i=0;i<parr.length; i++) {parr[i].style.fontSize= \"\"+fz+\"\";}");
		sb.append("var spanarr = acont.getElementsByTagName(\"span\");");
		sb.append("for(var i=0;i<spanarr.length; i++) {spanarr[i].style.fontSize= \"\"+fz+\"\";}");
		sb.append("}");
		sb.append("</script>");
		System.out.println(sb.toString());
		return sb.toString();
	}
	
	/**
	 * 创建样式
	 */
	private String createHtmlStyle() {
		StringBuffer sb = new StringBuffer();
		sb.append("<style>");
		// The nav block gets a left red bar, and the title and author rules below are scoped under
		// it.
		sb.append("#android_nav{border-left:solid red 8px;padding-left:10px;}");
		sb.append(createTitleStyle("25px", "#000000"));
		sb.append(createAuthorStyle("13px", "#666666"));
		sb.append("#android_content{padding-bottom:30px;}");
		//限制图片大小
		sb.append(createImageStyle());
		sb.append("</style>");
		return sb.toString();
	}
	
	/**
	 * 创建图片样式
	 */
	private String createImageStyle() {
		// Caps images, objects and links at 250px wide so they stay inside the page.
		return "object, img, a {max-width:250px;}";
	}
	
	/**
	 * 创建样式，可设置背景颜色
	 */
	private String createContentStyle() {
		StringBuffer sb = new StringBuffer();
		sb.append("#android_content{background-color:#F0F0EA;}");
		return sb.toString();
	}
	
	/**
	 * 创建标题的CSS
	 * @param fontSize
	 * @param color
	 */
	private String createTitleStyle(String fontSize, String color) {
		return "#android_nav p.android_title {font-size:" + fontSize + ";color:" + color + ";}";
	}
	
	/**
	 * 创建作者和时间的CSS
	 * @param fontSize
	 * @param color
	 */
	private String createAuthorStyle(String fontSize, String color) {
		return "#android_nav p.android_author {font-size:" + fontSize + ";color:" + color + ";}";
	}
	
	/**
	 * 创建标题、作者和时间的html
	 * @param title
	 * @param author
	 * @param time
	 */
	private String createTitleAndAuthorHtml(String title, String author, String time) {
		// Author and time share one line, separated by a space.
		return "<div id=\"android_nav\"><p class=\"android_title\">" + title + "</p><p class=\"android_author\">" + author + " " + time +"</p></div>";
	}

	/**
	 * 注册一个JavaScript辅助类，页面中点击图片时调用其方法
	 * @param web
	 */
	private void addImageClickListner(WebView web) {
		// Each WebView gets its own bridge instance under the name the generated script calls.
		web.addJavascriptInterface(new JavascriptInterface(this), "imagelistner");
	}

	/**
	 * WebView添加的接口类,点击图片处理方式
	 */
	public class JavascriptInterface {
		private Context context;
		public JavascriptInterface(Context context) {
			this.context = context;
		}

		/**
		 * Called from page script with the tapped image's index and every image URL in the page;
		 * the article id and summary come from currentPage, the article shown on screen.
		 */
		@android.webkit.JavascriptInterface
		public void openImage(int which, String[] imgUrls) {
			Intent intent = Intents.getImageDisplayActivity(context);
			intent.putExtra("imgUrls", imgUrls);
			intent.putExtra("articleId", articles.get(currentPage).getArticleId());
			intent.putExtra("summary", articles.get(currentPage).getSummary());
			intent.putExtra("which", which);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The database helper stays open for the whole life of the activity, because the pager and
		// the save button query it.
		dbUtil.close();
	}

	@Override
	public void onCancel(AbstractWeibo weibo, int action) {
		Message msg = new Message();
		// Code 3 means cancel; arg2 carries the share action and obj the platform, for
		// handleMessage.
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = weibo;
		handler.sendMessage(msg);
	}

	@Override
	public void onComplete(AbstractWeibo weibo, int action,
			HashMap<String, Object> userInfo) {
		Message msg = new Message();
		// With user info, a login is made from the profile fields, which needs each listed key
		// present since toString is called on each value; without it, a success message with code
		// 1 is posted.
		if (userInfo != null) {
			//去 验证授权登录
			login(weibo.getDb().getWeiboId(),
					weibo.getDb().get("nickname"), 
					userInfo.get("gender").toString(), 
					userInfo.get("province").toString(), 
					userInfo.get("city").toString(), 
					userInfo.get("location").toString(), 
					userInfo.get("profile_image_url").toString());
		} else {
			msg.arg1 = 1;
			msg.arg2 = action;
			msg.obj = weibo;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onError(AbstractWeibo weibo, int action, Throwable arg2) {
		// Code 2 means error and makes handleMessage show an authorization-error toast.
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = weibo;
		handler.sendMessage(msg);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// arg1 is the code set by the callbacks: 1 success, 2 error, 3 cancel.
		AbstractWeibo weibo = (AbstractWeibo) msg.obj;
		String text = ShareUtil.actionToString(msg.arg2);
		switch (msg.arg1) {
		case 1: { // 成功
			//记录选择的新浪微博或腾讯微博作者id，供是否始终使用判断
			SharedPreferencesUtil.write(this, "lifestyle_config.cfg", "WBauthorId", weibo.getDb().getWeiboId());
			//获取稿件信息
			ArticleBean article = articles.get(currentPage);
			String summary = article.getSummary();
			String title = article.getTitle();
			String imgFile = getBitmapFile(article.getImageURL());
			int articleId = article.getArticleId();
			
			//新浪微博
			if(weibo.getName().equals("SinaWeibo")) {
				weibo.showUser(weibo.getDb().getWeiboId());
				ShareUtil.allShare(ArticleDetailActivity.this, "SinaWeibo", title, summary, imgFile, false, articleId);
			} else { //腾讯微博
				ShareUtil.allShare(ArticleDetailActivity.this, "TencentWeibo", title, summary, imgFile, false, articleId);
			}
		}
			break;
		case 2: { // 失败
			text = "微博授权出错";
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		}
			break;
		case 3: { // 取消
			text = "微博授权取消";
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		}
			break;
            
		default:
			break;
		}
		// Returning false reports the message as not handled here.
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the ad after onStop released it.
		if (adserverView == null) {
			AddAds();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (adserverView != null) {
			// 停止时释放广告视图
			adserverView.reset();
			layout_adview.removeView(adserverView);
			adserverView = null;
		}
	}
	
	/**
	 * 稿件点赞
	 * @param articleId
	 * @param cnt
	 * @param listener
	 */
	private void likeArticle(int articleId, int cnt, OnRequestListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("articleId", String.valueOf(articleId));
		// likeCnt is +1 to save and -1 to unsave, as computed in onClick.
		params.put("likeCnt", String.valueOf(cnt));
		sendGetRequest(Servers.likeArticle, params, null, listener);
	}

	
	/**
	 * 稿件阅读数+1
	 * @param articleId
	 * @param listener
	 */
	private void readArticle(int articleId, OnRequestListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("articleId", String.valueOf(articleId));
		// Sends only the article id; the caller in onPageSelected passes a null listener.
		sendGetRequest(Servers.readArticle, params, null, listener);
	}
}
