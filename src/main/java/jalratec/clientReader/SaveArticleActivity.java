/*
 * Shows the articles the database returns for save flag 1 and lets the user mark some or all of
 * them for removal. onResume reloads them into data and a fresh adapter each time. Item taps
 * either flip an article's mark and adjust count, or open the detail screen with the whole list
 * and the tapped position. The delete dialog writes 0 for each removed article id and drops it
 * from data. All redraws go through myHandler: message 0 relabels the button and message 1 leaves
 * delete mode.
 */
package jalratec.clientReader;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.branetia.adapter.SaveArticleAdapter;
import com.branetia.bean.ArticleBean;
import com.branetia.constants.Intents;
import com.branetia.util.DBUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SaveArticleActivity extends BaseActivity {
	private ListView articleListView; // 展示区
	private ImageButton backBtn, editBtn;
	private Button delBtn;
	private List<ArticleBean> data;
	private SaveArticleAdapter adapter;
	private DBUtil dbUtil;
	// 删除状态
	private boolean isDeleteState = false;
	/**
	 * Number of articles marked in delete mode. The delete button's label and the dialog wording
	 * follow it, and 0 means the whole list is removed.
	 */
	private int count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_save);
		// The helper must exist before onResume loads the list; onDestroy closes it.
		dbUtil = new DBUtil(this);
		initNavView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds data and adapter on every resume, so the list matches the database after
		// returning from other screens. The edit and delete handlers rely on data and adapter
		// having been set here first. The new adapter starts outside delete mode, so message 1
		// leaves it here too.
		initListView();
		myHandler.sendEmptyMessage(1);
	}

	private void initNavView() {
		backBtn = (ImageButton) findViewById(R.id.nav_panel_left_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		editBtn = (ImageButton) findViewById(R.id.nav_panel_right_btn);
		editBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Entering delete mode with a non-empty list clears every mark and resets count,
				// so the button starts as delete-all. Leaving delete mode, or entering it with an
				// empty list, hides the button.
				isDeleteState = !isDeleteState;
				if (isDeleteState&&data.size()>0) {
					delBtn.setVisibility(View.VISIBLE);
					delBtn.setText("全部删除");
					for (ArticleBean a : data) {
						a.setDel(false);
					}
					count = 0;
				} else {
					delBtn.setVisibility(View.GONE);
				}
				adapter.setDelState(adapter.isDelState() ? false : true);
				myHandler.sendEmptyMessage(0);
			}
		});
		delBtn = (Button) findViewById(R.id.btn_save_del_all);
		delBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String title = "您确定要删除这些收藏吗？";
				// The singular wording is used only when exactly one article is marked; with count
				// 0 the dialog covers the whole list.
				if (count == 1) {
					title = "您确定要删除这个收藏吗？";
				}
				new AlertDialog.Builder(SaveArticleActivity.this)
						.setMessage(title)
						.setNegativeButton("删除",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// With marks, the loop runs from the end so removing index
										// i does not shift entries not yet visited; for example,
										// marks at 1 and 3 in five items remove 3 first, then 1.
										// With count 0, every listed article gets value 0 and the
										// list is cleared.
										if (count > 0) {
											for (int i = data.size() - 1; i >= 0; i--) {
												if (data.get(i).isDel()) {
													int articleId = data.get(i)
															.getArticleId();
													dbUtil.upadateArticle(
															articleId, 0);
													data.remove(i);
												}
											}
										}else {
											for (int i = data.size() - 1; i >= 0; i--) {
												int articleId = data.get(i)
														.getArticleId();
												dbUtil.upadateArticle(
														articleId, 0);
											}
											data.clear();
										}
										// Message 1 leaves delete mode, resets count and redraws
										// the shortened list without reloading it from the
										// database.
										myHandler.sendEmptyMessage(1);
									}
								}).setPositiveButton("取消", null).show();
			}
		});

		TextView title = (TextView) findViewById(R.id.nav_panel_title);
		title.setText("我的收藏");
	}

	private void initListView() {
		articleListView = (ListView) findViewById(R.id.listview_save_category);
		// data and adapter are replaced here; the listeners read these fields at click time, so
		// they act on the current list.
		data = new ArrayList<ArticleBean>();
		List<ArticleBean> a = dbUtil.getArticleListBySaveFlag(1);
		data.addAll(a);
		adapter = new SaveArticleAdapter(this, data,articleListView);
		articleListView.setAdapter(adapter);
		articleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// In delete mode a tap toggles the article's mark and keeps count equal to the
				// number of marked items. Otherwise the whole list goes to the detail screen as
				// "articles", with the tapped index as "which".
				if (isDeleteState) {
					ArticleBean a = data.get(position);
					a.setDel(!a.isDel());
					if (a.isDel()) {
						count++;
					} else {
						count--;
					}
					myHandler.sendEmptyMessage(0);
				} else {
					Intent intent = Intents.getArticalDetailActivity(SaveArticleActivity.this);
					intent.putExtra("articles",
							(Serializable) data);
					intent.putExtra("which", position);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Message 0 relabels the delete button and redraws the list. Message 1 leaves delete mode and
	 * redraws the list.
	 */
	private Handler myHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 0:
				if (isDeleteState) {
					if (count > 0) {
						delBtn.setText("删除(" + count + ")");
					} else {
						delBtn.setText("全部删除");
					}
				}
				adapter.notifyDataSetChanged();
				break;
			case 1:
				adapter.setDelState(false);
				isDeleteState = false;
				count = 0;
				delBtn.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				break;
			}

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the helper created in onCreate.
		dbUtil.close();
	}
}
