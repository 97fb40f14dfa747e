/*
 * Shows one article category either as a pull-to-refresh list with an auto-playing header gallery
 * or as a waterfall grid, chosen by the composeType extra, inside a sliding side menu with an ad
 * banner that refreshes itself. Every load goes through loadArticleData, which shows a blocking
 * progress dialog and sends a paged GET. The reply goes to a MyRequestListener tagged with the
 * action that started it: first load, pull-to-refresh or load-more. On success the listener splits
 * the batch into header and ordinary articles via updateDisplayView, sets the footer and the
 * isLoad gate, and writes the batch to the local database; on failure it redraws from that
 * database instead. Both layouts and all three actions share the fields page, data, topArticles
 * and isLoad.
 */
package jalratec.clientReader;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MASTAdView.MASTAdView;
import com.MASTAdView.core.MraidInterface;
import com.google.gson.reflect.TypeToken;
import com.branetia.adapter.ArticleCateAdapter;
import com.branetia.autoplayview.AutoPlayGallery;
import com.branetia.autoplayview.ImageAdapter;
import com.branetia.bean.ArticleBean;
import com.branetia.constants.Intents;
import com.branetia.constants.Servers;
import com.branetia.listview.RTPullListView;
import com.branetia.slidingview.LifStyleMenuView;
import com.branetia.slidingview.SlidingView;
import com.branetia.util.AdUtil;
import com.branetia.util.DBUtil;
import com.branetia.util.SharedPreferencesUtil;
import com.branetia.waterview.LazyScrollView;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 生活类 活动
 */
public class ArticleCateActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tags the first load started from onCreate; the same value 1 also means list layout in
     * composeType, and initViews compares composeType against this constant.
     */
    private final static int ACTION_NORMAL = 1;
    /** 下拉刷新 **/
    private final static int LOAD_NEW_INFO = 5;
    /** 加载更多成功 **/
    private final static int LOAD_MORE_SUCCESS = 3;

    /** 当前一次获取的记录数 **/
    private final int count = 10;

    /**
     * Last page shown successfully; the first load and pull-to-refresh reset it to 1, and it grows
     * only when a load-more returns at least one article, so load-more always asks for page + 1
     * and a failed request leaves it unchanged.
     */
    private int page = 1; // 当前页

    private SlidingView slidingView;
    private View topView;
    /** 导航栏 **/
    private View navPanel;

    private int categoryId; // 生活类型id
    private LifStyleMenuView menuView; // 侧边栏

    private int slidingWidth;// 侧边栏宽度
    private ProgressDialog progressDlg;// 等待框

    private View panelList;
    private RTPullListView articleListView; // 文章列表
    private RelativeLayout footerView;
    private ProgressBar moreProgressBar;
    private TextView moreTextView;
    /**
     * Gate for load-more: true lets the next onLoad start a request. It is cleared when a request
     * starts, and again when a short batch, an empty batch or a failure shows the end. Each
     * successful reply reopens it first.
     */
    private boolean isLoad = true;

    private LazyScrollView waterView;
    /**
     * Ordinary articles in display order; list rows and waterfall clicks index into it, and it
     * follows any headers in the list sent to the detail screen.
     */
    private List<ArticleBean> data;
    /**
     * In list mode holds the articles of type 1 or 2 shown in the gallery; in waterfall mode it is
     * also reused as the buffer for the current batch.
     */
    private List<ArticleBean> topArticles;// 头条文章
    private ArticleCateAdapter adapter;
    private ImageAdapter imageAdapter;
    private AutoPlayGallery autoPlayGallery;
    private DBUtil dbUtil;

    /**
     * Defaults to 1 when the extra is absent; any value other than 1 is treated as waterfall.
     */
    private int composeType; // 2 为瀑布流 1为列表

    // 广告布局
    private RelativeLayout layout_adview;
    /**
     * Null whenever no banner is attached; onStop clears it and onCreate/onResume build one only
     * while it is null, so layout_adview holds at most one banner.
     */
    private MASTAdView adserverView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra leaves -1, which is still sent as the request parameter and used as the
        // cache and preference key.
        categoryId = getIntent().getIntExtra("categoryId", -1);
        composeType = getIntent().getIntExtra("composeType", ACTION_NORMAL);
        dbUtil = new DBUtil(this);
        // The views, including layout_adview and the footers, must exist before addADs inserts the
        // banner and before the first reply touches them.
        initViews();
        // Always null on a fresh create, so the banner is built here and the onResume that follows
        // finds it set and skips.
        if (adserverView == null) {
            addADs();
        }
        // Requests page 1; the ACTION_NORMAL handler replaces whatever data shows.
        loadArticleData(categoryId, page, count, new MyRequestListener(
                ACTION_NORMAL));
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // 侧边栏
        slidingView = new SlidingView(this);
        slidingView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        // The sliding container becomes the whole content view. The findViewById calls below
        // search this content view, so they rely on setViews having placed topView inside it.
        setContentView(slidingView);

        topView = LayoutInflater.from(this).inflate(R.layout.activity_article,
                null);
        topView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));

        menuView = new LifStyleMenuView(this, slidingView);

        // The menu is 70% of the screen width, e.g. 504 px on a 720 px wide screen; screenWidth
        // comes from the base activity.
        slidingWidth = (int) (screenWidth * 0.7);
        slidingView.setViews(topView, menuView, slidingWidth);

        // 广告布局
        layout_adview = (RelativeLayout) topView
                .findViewById(R.id.layout_adview);

        // One dialog serves every load; the user cannot cancel it, and it closes only at the end
        // of onSuccess or onFail.
        progressDlg = new ProgressDialog(this);
        progressDlg.setMessage(getResources().getString(R.string.data_loding));
        progressDlg.setCancelable(false);

        navPanel = findViewById(R.id.nav_panel);
        initNavView();
        // 初始化列表
        initListView();
        // 初始化瀑布流
        initWaterFallView();
        // 显示视图布局
        if (composeType == ACTION_NORMAL) {
            // Only one layout is visible, but both are set up so their listeners exist whatever
            // the mode.
            panelList.setVisibility(View.VISIBLE);
            waterView.setVisibility(View.GONE);
        } else {
            panelList.setVisibility(View.GONE);
            waterView.setVisibility(View.VISIBLE);
        }
    }

    private void addADs() {
        // The ad zone is derived from the category, so each category asks for its own banner.
        adserverView = new MASTAdView(this, AdUtil.AdSite,
                AdUtil.Get_LieBie_Zone(categoryId));
        adserverView.setId(1);
        setAdLayoutParams(); // 设置高
        layout_adview.addView(adserverView);

        adserverView.showCloseButton(true, 3);
        adserverView.getAdLog().setLogLevel(2);
        adserverView.updateWithInterval(MraidInterface.REFRESHTIME.THIRTY_SECONDS);
    }

    private void setAdLayoutParams() {
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;// 获取宽度
        // Chooses the banner size from the screen width in pixels: 320x50 below 480 (widths under
        // 320 keep these defaults), then 480x75, 540x84, 720x113 and 1080x150 for each higher
        // bucket; e.g. a 600 px screen falls in 540..719 and gets 540x84.
        int x = 320;
        int y = 50;
        if (width >= 320 && width < 480) {
            x = 320;
            y = 50;
        } else if (width >= 480 && width < 540) {
            x = 480;
            y = 75;
        } else if (width >= 540 && width < 720) {
            x = 540;
            y = 84;
        } else if (width >= 720 && width < 1080) {
            x = 720;
            y = 113;
        } else if (width >= 1080) {
            x = 1080;
            y = 150;
        }
        // Layout params are created only when the view has none, filling the width with a height
        // of y pixels; existing params keep their height, while the requested size_x/size_y are
        // always set.
        ViewGroup.LayoutParams params = adserverView.getLayoutParams();
        if (params == null) {
            ViewGroup.LayoutParams randomdlp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, y);
            adserverView.setLayoutParams(randomdlp);
        }
        adserverView.getAdRequest().setProperty("size_x", x);
        adserverView.getAdRequest().setProperty("size_y", y);
        adserverView.requestLayout();
    }

    /**
     * 初始化导航布局
     */
    private void initNavView() {
        TextView title = (TextView) findViewById(R.id.nav_panel_title);
        String categoryName = getIntent().getStringExtra("categoryName");
        title.setText(categoryName);

        ImageButton backBtn = (ImageButton) findViewById(R.id.nav_panel_left_btn);
        backBtn.setOnClickListener(this);
        // The right button toggles the side menu in onClick; the left one closes the screen.
        ImageButton rightBtn = (ImageButton) findViewById(R.id.nav_panel_right_btn);
        rightBtn.setImageResource(R.drawable.set);
        rightBtn.setOnClickListener(this);
    }

    /**
     * 初始化列表
     */
    private void initListView() {
        panelList = findViewById(R.id.panel_article_cate_listview);
        articleListView = (RTPullListView) findViewById(R.id.listview_article_category);
        data = new ArrayList<ArticleBean>();
        // The adapter shares the data list, so appending to data and calling notifyDataSetChanged
        // refreshes the rows without a new adapter.
        adapter = new ArticleCateAdapter(this, data, articleListView);
        articleListView.setAdapter(adapter);

        // 为列表添加尾部视图
        View view = LayoutInflater.from(this).inflate(R.layout.list_footview,
                null);
        footerView = (RelativeLayout) view.findViewById(R.id.list_footview);
        // The footer starts hidden; it appears while more is loading and to say the end has been
        // reached.
        footerView.setVisibility(View.GONE);
        moreTextView = (TextView) view.findViewById(R.id.text_view);
        moreProgressBar = (ProgressBar) view.findViewById(R.id.footer_progress);
        moreProgressBar.setVisibility(View.VISIBLE);
        articleListView.addFooterView(footerView);

        articleListView
                .setonRefreshListener(new RTPullListView.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Refresh restarts at page 1; in list mode the LOAD_NEW_INFO handler
                        // clears the old rows only if the new batch is not empty.
                        page = 1;
                        loadArticleData(categoryId, page, count,
                                new MyRequestListener(LOAD_NEW_INFO));
                    }
                });

        articleListView.setOnLoadListener(new RTPullListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Skips while a load-more is in flight or after the end was reached, so repeated
                // scrolling cannot stack duplicate requests.
                if (isLoad) {
                    isLoad = false;
                    footerView.setVisibility(View.VISIBLE);
                    moreTextView.setText("获取更多");
                    moreProgressBar.setVisibility(View.VISIBLE);
                    loadArticleData(categoryId, page + 1, count,
                            new MyRequestListener(LOAD_MORE_SUCCESS));
                }
            }
        });

        articleListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View v,
                            int position, long id) {
                        // A negative id ignores the click; otherwise id is used as an index into
                        // data.
                        if (id >= 0) {
                            Intent intent = Intents
                                    .getArticalDetailActivity(ArticleCateActivity.this);
                            List<ArticleBean> tempData = new ArrayList<ArticleBean>();
                            List<ArticleBean> temp = new ArrayList<ArticleBean>();
                            // The detail screen gets the non-link headers followed by all of data.
                            // With three headers of which one is type 2, temp has two entries, and
                            // clicking id 4 sends which = 6, the position of data[4].
                            for (ArticleBean a : topArticles) {
                                if (a.getArticleType() != 2)
                                    temp.add(a);
                            }
                            tempData.addAll(temp);
                            tempData.addAll(data);
                            intent.putExtra("categoryId", categoryId);
                            intent.putExtra("articles", (Serializable) tempData);
                            intent.putExtra("which", temp.size() + (int) id);
                            startActivity(intent);
                        }
                    }
                });

        topArticles = new ArrayList<ArticleBean>();
        autoPlayGallery = (AutoPlayGallery) findViewById(R.id.autoplaygallery_header);
        imageAdapter = new ImageAdapter(ArticleCateActivity.this, topArticles);
        autoPlayGallery.setAdapter(imageAdapter);
        // The gallery height is 33/64 of the width with integer division, e.g. 371 px on a 720 px
        // screen.
        autoPlayGallery.setLayoutParams(new LinearLayout.LayoutParams(
                screenWidth, screenWidth * 33 / 64));
        autoPlayGallery
                .setOnAutoPlayGalleryListener(new AutoPlayGallery.OnAutoPlayGalleryListener() {

                    @Override
                    public void OnSeleted(int position) {
                        // Shows the title of the header that has scrolled into view.
                        autoPlayGallery.setTitle(topArticles.get(position)
                                .getTitle());
                    }

                    @Override
                    public void OnItemClick(int position) {
                        ArticleBean topA = topArticles.get(position);
                        // Type 2 headers are treated as external links and left out of the detail
                        // list; other headers open the detail screen.
                        if (topA.getArticleType() != 2) {
                            Intent intent = Intents
                                    .getArticalDetailActivity(ArticleCateActivity.this);
                            List<ArticleBean> tempData = new ArrayList<ArticleBean>();
                            List<ArticleBean> temp = new ArrayList<ArticleBean>();
                            // which starts at the gallery position and drops by one for each link
                            // header before it, so it points at the same article inside temp: for
                            // types [1, 2, 1] and position 2, temp holds two items and which
                            // becomes 1.
                            int which = position;
                            for (int i = 0; i < topArticles.size(); i++) {
                                ArticleBean a = topArticles.get(i);
                                if (a.getArticleType() != 2)
                                    temp.add(a);
                                else {
                                    if (i < position) {
                                        which--;
                                    }
                                }
                            }
                            tempData.addAll(temp);
                            tempData.addAll(data);
                            intent.putExtra("articles", (Serializable) tempData);
                            intent.putExtra("which", which);
                            intent.putExtra("categoryId", categoryId);
                            startActivity(intent);
                        } else {
                            String url = topA.getAuthor();
                            if (!url.contains("http://") && !url.contains("https://")) {
                                url = "http://" + url;
                            }
                            Uri uri = Uri.parse(url);
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(it);
                        }
                    }
                });
    }

    /**
     * 初始化瀑布流
     */
    private void initWaterFallView() {
        waterView = (LazyScrollView) findViewById(R.id.waterfall_scroll);

        waterView
                .setonRefreshListener(new LazyScrollView.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        page = 1;
                        loadArticleData(categoryId, page, count,
                                new MyRequestListener(LOAD_NEW_INFO));
                    }

                    @Override
                    public void onLoad() {
                        if (isLoad) {
                            isLoad = false;
                            waterView.setFootViewVisibility(View.VISIBLE);
                            waterView.getMoreProgressBar().setVisibility(
                                    View.VISIBLE);
                            waterView.getMoreTextView().setText("获取更多数据");
                            loadArticleData(categoryId, page + 1, count,
                                    new MyRequestListener(LOAD_MORE_SUCCESS));
                        }
                    }
                });

        waterView
                .setOnItemClickListener(new LazyScrollView.OnItemClickListener() {

                    @Override
                    public void onClick(int which) {
                        Intent intent = Intents
                                .getArticalDetailActivity(ArticleCateActivity.this);
                        // which indexes data directly, since in waterfall mode data holds headers
                        // and ordinary articles in the order they were drawn.
                        intent.putExtra("articles", (Serializable) data);
                        intent.putExtra("which", which);
                        intent.putExtra("categoryId", categoryId);
                        startActivity(intent);
                    }
                });
        // Hidden until a load-more starts or the end is reached.
        waterView.setFootViewVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the banner that onStop removed; skipped right after onCreate, which has just
        // made one.
        if (adserverView == null)
            addADs();
    }

    @Override
    protected void onStop() {
        super.onStop();
        dbUtil.close();
        // The ad is reset, taken out of its slot and set to null on stop so that onResume builds a
        // new one.
        if (adserverView != null) {
            adserverView.reset();
            layout_adview.removeView(adserverView);
            adserverView = null;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the gallery's auto-play thread, which would otherwise keep this screen alive.
        autoPlayGallery.stop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.nav_panel_left_btn:
            finish();
            break;
        case R.id.nav_panel_right_btn:
            // The same button both opens and closes the side menu depending on its current state.
            if (slidingView.isShow()) {
                slidingView.dismiss();
            } else {
                slidingView.show();
            }
            break;
        default:
            break;
        }
    }

    /**
     * 加载当前生活分类文章
     * @param categoryId
     *            生活分类id
     * @param page
     *            页数
     * @param count
     *            每页多少条
     * @param listener
     */
    private void loadArticleData(int categoryId, int page, int count,
            OnRequestListener listener) {
        // Shown for refresh and load-more as well as the first load; the listener dismisses it.
        progressDlg.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("categoryId", String.valueOf(categoryId));
        params.put("count", String.valueOf(count));
        params.put("page", String.valueOf(page));

        // The anonymous TypeToken subclass keeps the generic element type at runtime, so the reply
        // can be parsed into a List<ArticleBean>.
        Type type = new TypeToken<List<ArticleBean>>() {
        }.getType();
        // The listener passed here decides, by its action, how the reply is shown.
        sendGetRequest(Servers.getArticle,
                params, type, listener);
    }

    /**
     * 更新显示视图
     * @param articleBeabns
     *            文章对象集
     */
    private void updateDisplayView(List<ArticleBean> articleBeabns) {
        // Types 1 and 2 go to the header list and everything else to the ordinary batch. Headers
        // are appended rather than replaced, so callers clear topArticles first when they want a
        // fresh set.
        List<ArticleBean> tempData = new ArrayList<ArticleBean>();
        for (ArticleBean a : articleBeabns) {
            if (a.getArticleType() == 1 || a.getArticleType() == 2) {
                topArticles.add(a);
            } else
                tempData.add(a);
        }
        if (composeType == 1) {
            if (topArticles.size() != 0) {
                autoPlayGallery.setVisibility(View.VISIBLE);
                // The no-touch band runs from the nav bar's bottom to the gallery's bottom. Its
                // height uses the same width * 33 / 64 formula as the gallery in initListView, so the
                // two must change together.
                slidingView.setCannotTouch(navPanel.getHeight(),
                        navPanel.getHeight() + screenWidth * 33 / 64);
                autoPlayGallery.update();
            }
            // Ordinary articles are appended, so load-more extends the list, and a reload depends
            // on the caller clearing data first.
            data.addAll(tempData);
            adapter.notifyDataSetChanged();
        } else {
            // In waterfall mode topArticles is reused as the batch buffer, holding both header and
            // ordinary articles. Only this batch is drawn, and it is then appended to data in the
            // same order, so the index the waterfall's item click hands on points into data.
            topArticles.addAll(tempData);
            waterView.addDrawables(topArticles);
            data.addAll(topArticles);
        }
    }

    /**
     * 更新当前最新更新id
     * @param aBeabns
     *            文章对象集
     */
    private void updateSortId(List<ArticleBean> aBeabns) {
        // Keeps the highest sortId seen for this category under sortId_<categoryId> in
        // lifestyle_config.cfg and never lowers it: a batch with sortIds 12, 17 and 15 writes 17
        // only if the stored value, default -1, is below 17. An empty batch gives -1 and writes
        // nothing.
        String key = "sortId_" + categoryId;
        int sortId = -1;
        for (ArticleBean a : aBeabns) {
            if (a.getSortId() > sortId)
                sortId = a.getSortId();
        }
        int defId = SharedPreferencesUtil.readInt(this, "lifestyle_config.cfg",
                key, -1);
        if (defId < sortId)
            SharedPreferencesUtil.writeInt(this, "lifestyle_config.cfg", key,
                    sortId);
    }

    /**
     * Remembers which action started the request, so one callback type handles first load, refresh
     * and load-more differently.
     */
    class MyRequestListener implements OnRequestListener {
        private int actionId;

        public MyRequestListener(int actionId) {
            super();
            this.actionId = actionId;
        }

        @Override
        public void onSuccess(Object obj) {
            // The response is parsed with the List<ArticleBean> type built in loadArticleData, so
            // this cast matches it.
            List<ArticleBean> articleBeabns = (List<ArticleBean>) obj;
            switch (actionId) {
            case ACTION_NORMAL:
                // isLoad is reopened first and closed again below if this batch shows the end.
                isLoad = true;
                if (articleBeabns.size() > 0) {
                    data.clear();
                    updateDisplayView(articleBeabns);
                    // A batch shorter than count is taken as the last page: e.g. 7 of 10 articles
                    // shows the "no more data" footer and blocks further load-more.
                    if (articleBeabns.size() < count) {
                        if (composeType == 1) {
                            moreTextView.setText("没有更多数据");
                            footerView.setVisibility(View.VISIBLE);
                            moreProgressBar.setVisibility(View.GONE);
                        } else {
                            waterView.setFootViewVisibility(View.VISIBLE);
                            waterView.getMoreTextView().setText("没有更多数据");
                            waterView.getMoreProgressBar().setVisibility(
                                    View.GONE);
                        }
                        isLoad = false;
                    } else {
                        if (composeType == 1)
                            footerView.setVisibility(View.GONE);
                        else
                            waterView.setFootViewVisibility(View.GONE);
                    }
                    // 更新sortId
                    updateSortId(articleBeabns);
                } else {
                    // An empty first load keeps whatever was shown, marks the end and blocks
                    // load-more.
                    if (composeType == 1) {
                        moreTextView.setText("没有更多数据");
                        footerView.setVisibility(View.VISIBLE);
                        moreProgressBar.setVisibility(View.GONE);
                    } else {
                        waterView.getMoreTextView().setText("没有更多数据");
                        waterView.getMoreProgressBar().setVisibility(View.GONE);
                    }
                    isLoad = false;
                }
                // The category's cache is wiped and then refilled after the switch with this batch only.
                // Load-more does not wipe it, so later pages are added to the cache.
                dbUtil.deletAticleByCategory(categoryId);
                break;
            case LOAD_MORE_SUCCESS:
                isLoad = true;
                // In waterfall mode the buffer is emptied before the batch is split, so only the
                // new articles are drawn and appended to data.
                if (composeType == 1) {
                    footerView.setVisibility(View.GONE);
                    articleListView.setSelectionfoot();
                } else {
                    topArticles.clear();
                    waterView.loadComplete();
                }
                if (articleBeabns.size() > 0) {
                    // page advances only on a non-empty load-more, so the next request asks for
                    // the following page.
                    page++;
                    updateDisplayView(articleBeabns);
                    if (articleBeabns.size() < count) {
                        if (composeType == 1) {
                            moreTextView.setText("没有更多数据");
                            footerView.setVisibility(View.VISIBLE);
                            moreProgressBar.setVisibility(View.GONE);
                        } else {
                            waterView.setFootViewVisibility(View.VISIBLE);
                            waterView.getMoreTextView().setText("没有更多数据");
                            waterView.getMoreProgressBar().setVisibility(
                                    View.GONE);
                        }
                        isLoad = false;
                    } else {
                        if (composeType == 1)
                            footerView.setVisibility(View.GONE);
                        else
                            waterView.setFootViewVisibility(View.GONE);
                    }
                } else {
                    if (composeType == 1) {
                        moreTextView.setText("没有更多数据");
                        footerView.setVisibility(View.VISIBLE);
                        moreProgressBar.setVisibility(View.GONE);
                    } else {
                        waterView.setFootViewVisibility(View.VISIBLE);
                        waterView.getMoreTextView().setText("没有更多数据");
                        waterView.getMoreProgressBar().setVisibility(View.GONE);
                    }
                    isLoad = false;
                }
                break;

            case LOAD_NEW_INFO:
                isLoad = true;
                if (composeType == 1)
                    articleListView.onRefreshComplete();
                else {
                    // Waterfall refresh drops all drawn images and data before the result is
                    // checked, while list mode clears data only when the new batch has articles.
                    waterView.onRefreshComplete();
                    waterView.removeAllImages();
                    data.clear();
                }
                if (articleBeabns.size() > 0) {
                    // Both lists are cleared so headers and rows come only from the refreshed page
                    // 1.
                    topArticles.clear();
                    data.clear();
                    updateDisplayView(articleBeabns);
                    if (articleBeabns.size() < count) {
                        if (composeType == 1) {
                            moreTextView.setText("没有更多数据");
                            footerView.setVisibility(View.VISIBLE);
                            moreProgressBar.setVisibility(View.GONE);
                        } else {
                            waterView.setFootViewVisibility(View.VISIBLE);
                            waterView.getMoreTextView().setText("没有更多数据");
                            waterView.getMoreProgressBar().setVisibility(
                                    View.GONE);
                        }
                        isLoad = false;
                    } else {
                        if (composeType == 1)
                            footerView.setVisibility(View.GONE);
                        else
                            waterView.setFootViewVisibility(View.GONE);
                    }
                } else {
                    if (composeType == 1) {
                        moreTextView.setText("没有更多数据");
                        footerView.setVisibility(View.VISIBLE);
                        moreProgressBar.setVisibility(View.GONE);
                    } else {
                        waterView.setFootViewVisibility(View.VISIBLE);
                        waterView.getMoreTextView().setText("没有更多数据");
                        waterView.getMoreProgressBar().setVisibility(View.GONE);
                    }
                    isLoad = false;
                }
                // Refresh replaces the category cache just as the first load does.
                dbUtil.deletAticleByCategory(categoryId);
                break;
            }
            // Every successful batch, load-more pages included, is written to the cache after any
            // wipe above.
            dbUtil.addArticleList(categoryId, articleBeabns);
            progressDlg.dismiss();
        }

        @Override
        public void onFail() {
            // On failure the screen is rebuilt from this category's cached articles: both lists,
            // and the waterfall images, are cleared, and the cache goes through updateDisplayView
            // as one batch.
            List<ArticleBean> articleBeabns = dbUtil
                    .getArticleListByCategory(categoryId);
            if (composeType == 1) {
                data.clear();
                topArticles.clear();
            } else {
                waterView.removeAllImages();
                topArticles.clear();
                data.clear();
            }

            updateDisplayView(articleBeabns);
            // First load and load-more fall through to the end footer below; refresh only finishes
            // its pull animation and returns. The three actions this class creates never reach
            // default.
            switch (actionId) {
            case ACTION_NORMAL:
                break;
            case LOAD_MORE_SUCCESS:
                if (composeType == 1) {
                    moreTextView.setText("没有更多数据");
                    footerView.setVisibility(View.VISIBLE);
                    moreProgressBar.setVisibility(View.GONE);
                } else {
                    waterView.loadComplete();
                    waterView.setFootViewVisibility(View.VISIBLE);
                    waterView.getMoreTextView().setText("没有更多数据");
                    waterView.getMoreProgressBar().setVisibility(View.GONE);
                }
                break;
            case LOAD_NEW_INFO:
                if (composeType == 1) {
                    articleListView.onRefreshComplete();
                } else {
                    waterView.onRefreshComplete();
                }
                progressDlg.dismiss();
                // isLoad stays false after any failure, so load-more stays blocked until a later
                // refresh succeeds.
                isLoad = false;
                return;
            default:
                progressDlg.dismiss();
                isLoad = false;
                return;
            }
            // Reached for first-load and load-more failures; the cached content is then shown as
            // complete.
            if (composeType == 1) {
                moreTextView.setText("没有更多数据");
                footerView.setVisibility(View.VISIBLE);
                moreProgressBar.setVisibility(View.GONE);
            } else {
                waterView.setFootViewVisibility(View.VISIBLE);
                waterView.getMoreTextView().setText("没有更多数据");
                waterView.getMoreProgressBar().setVisibility(View.GONE);
            }
            progressDlg.dismiss();
            isLoad = false;
        }

    }
}
