/*
 * Lists every category from the database and flips its save flag on each tap. The new flag is
 * written to the database and to the in-memory bean, and then the list is redrawn. myHandler only
 * calls notifyDataSetChanged, whatever the message.
 */
package jalratec.clientReader;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.branetia.adapter.SetCategoryAdapter;
import com.branetia.bean.CategoryBean;
import com.branetia.util.DBUtil;

import java.util.ArrayList;
import java.util.List;

public class SetCategoryActivity extends BaseActivity{

	private Button backBtn;
	private ListView cateListView; // 展示区
	private SetCategoryAdapter adapter;
	private DBUtil dbUtil;
	private List<CategoryBean> data;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_category);
		dbUtil = new DBUtil(this);
		initViews();
	}
	
	private void initViews(){
		// data is filled once, in onCreate. Taps change the beans in place, so the list is never
		// reloaded from the database.
		data = new ArrayList<CategoryBean>();
		
		backBtn = (Button)findViewById(R.id.btn_set_category_return);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		cateListView = (ListView)findViewById(R.id.listview_set_category);
		 List<CategoryBean> cateList = dbUtil.getCategoryList();
		data.addAll(cateList);
		adapter = new SetCategoryAdapter(this, data);
		cateListView.setAdapter(adapter);
		cateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				CategoryBean c = data.get(position);
				int flag = c.getSaveFlag();
				int categoryId = c.getCategoryId();
				// 0 becomes 1 and any other value becomes 0, so repeated taps alternate 1, 0, 1.
				flag = flag == 0 ? 1 : 0;
				dbUtil.updateCategory(categoryId, flag);
				// Updating the bean as well as the database lets the redraw show the new flag
				// without a query.
				c.setSaveFlag(flag);
				myHandler.sendEmptyMessage(0);
			}
		});
		
	}
	
	private Handler myHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			adapter.notifyDataSetChanged();
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the helper created in onCreate.
		dbUtil.close();
	}
}
