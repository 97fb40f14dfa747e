package jalratec.clientReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.branetia.adapter.CategoryAdapter;
import com.branetia.bean.CategoryBean;
import com.branetia.listview.RTPullListView;
import com.branetia.slidingview.SlidingView;
import com.branetia.util.SharedPreferencesUtil;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends CmsTestCase {
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private RTPullListView list;
	private CategoryAdapter adapter;

	@Before
	public void openHome() {
		// 1 is always shown (status 2), 3 is saved and already read, 4 is neither.
		db().addCategoryList(Arrays.asList(category(1, 2, 0, 22), category(3, 1, 1, 3),
				category(4, 1, 0, 5)));
		// sortId_3 is set to 3, which equals category 3's articleMax. Category 1 has nothing
		// stored, and the test expects the NEW mark on its row only.
		SharedPreferencesUtil.writeInt(RuntimeEnvironment.getApplication(), CFG, "sortId_3", 3);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		list = (RTPullListView) main.findViewById(R.id.listview_main_category);
		// The list adds a header and a footer, so the CategoryAdapter is unwrapped. Its positions
		// are one less than the list's positions.
		adapter = (CategoryAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private CategoryBean shown(int position) {
		return (CategoryBean) adapter.getItem(position);
	}

	private String newMark(int position) {
		View row = adapter.getView(position, null, list);
		return ((TextView) row.findViewById(R.id.textview_category_item_newSum)).getText().toString();
	}

	private void tap(int position) {
		// The pull header takes list position 0, so adapter row n is list position n + 1.
		list.performItemClick(null, position + 1, position);
	}

	@Test
	public void showsSavedAndFixedCategoriesAndOpensOne() {
		// Only categories 1 (status 2) and 3 (saveFlag 1) show; category 4 has neither.
		assertEquals(2, adapter.getCount());
		assertEquals(1, shown(0).getCategoryId());
		assertEquals(3, shown(1).getCategoryId());
		assertEquals("NEW", newMark(0));
		assertEquals("", newMark(1));

		tap(0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ArticleCateActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("categoryId", -1));
		assertEquals(1, intent.getIntExtra("composeType", -1));
		assertEquals("c1", intent.getStringExtra("categoryName"));

		// The footer row around the add button opens nothing.
		int footer = list.getAdapter().getCount() - 1;
		// The footer is the last list position, and clicking it must start nothing.
		list.performItemClick(null, footer, list.getAdapter().getItemId(footer));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void longPressShowsDeleteAndDeleteDropsTheCategory() {
		// A long press on list position 1, which is adapter row 0, turns on delete mode for the
		// whole adapter. The fixed category 1 still hides its delete button, while saved category
		// 3 shows one.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		assertTrue(adapter.isShowDel());
		assertEquals(View.GONE, adapter.getView(0, null, list)
				.findViewById(R.id.imagebtn_cate_item_del).getVisibility());
		View del = adapter.getView(1, null, list).findViewById(R.id.imagebtn_cate_item_del);
		assertEquals(View.VISIBLE, del.getVisibility());

		// Deleting clears the saved flag in the database, leaving none saved, and removes the row.
		del.performClick();
		assertEquals(0, db().getCategoryListBySaveFlag(1).size());
		assertEquals(1, adapter.getCount());

		// While the buttons show, a tap only hides them.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		tap(0);
		assertFalse(adapter.isShowDel());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void pullingDownReloadsCategoriesFromServer() throws Exception {
		db().addCategory(category(99, 1, 1, 0));
		// A category added to the database appears only after pause and resume rebuild the list,
		// giving 3 rows.
		controller.pause().resume();
		assertEquals(3, adapter.getCount());

		long t = SystemClock.uptimeMillis();
		// A single 590-pixel downward move between down and up is the pull that starts the server
		// reload.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 600, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
		// The reload runs on its own thread, and the wait ends once the server's first category
		// name is stored.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return db().getCategoryList().get(0).getCategoryName().equals("要闻");
			}
		});
		// After the reload the database holds 4 categories and the home screen shows 2. Category 3
		// is still the first saved one.
		assertEquals(2, adapter.getCount());
		assertEquals("要闻", shown(0).getCategoryName());
		assertEquals(4, db().getCategoryList().size());
		assertEquals(3, db().getCategoryListBySaveFlag(1).get(0).getCategoryId());
	}

	@Test
	public void addButtonOpensChoiceWhoseTapsToggleTheFlag() {
		ListAdapter rows = list.getAdapter();
		// The add button lives in the footer row, which is built here through getView for the last
		// position.
		rows.getView(rows.getCount() - 1, null, list)
				.findViewById(R.id.imagebtn_category_add_category).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SetCategoryActivity.class.getName(), intent.getComponent().getClassName());

		SetCategoryActivity choice = Robolectric.buildActivity(SetCategoryActivity.class, intent)
				.setup().get();
		ListView choices = (ListView) choice.findViewById(R.id.listview_set_category);
		// The choice screen lists all three seeded categories. Tapping the third row saves it, so
		// two categories are saved and the row shows the select mark.
		assertEquals(3, choices.getAdapter().getCount());
		choices.performItemClick(null, 2, 2);
		assertEquals(2, db().getCategoryListBySaveFlag(1).size());
		View mark = choices.getAdapter().getView(2, null, choices)
				.findViewById(R.id.imageview_set_cate_item_select);
		assertEquals(R.drawable.set_cate_select, shadowOf(mark.getBackground()).getCreatedFromResId());

		// The home list picks up the change only after pause and resume.
		controller.pause().resume();
		assertEquals(3, adapter.getCount());

		// A second tap on the same row clears the flag again and switches the mark back.
		choices.performItemClick(null, 2, 2);
		mark = choices.getAdapter().getView(2, null, choices)
				.findViewById(R.id.imageview_set_cate_item_select);
		assertEquals(R.drawable.set_cate_add, shadowOf(mark.getBackground()).getCreatedFromResId());
		assertEquals(1, db().getCategoryListBySaveFlag(1).size());
	}

	private SlidingView sliding() {
		return (SlidingView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** A finger moved along y from fromX to toX, in five steps, through the window. */
	private void drag(float fromX, float toX, float y) {
		long t = SystemClock.uptimeMillis();
		main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		for (int i = 1; i <= 5; i++) {
			// x moves in equal steps, 20 ms apart. For example, 70 to 0 gives 56, 42, 28, 14 and
			// 0, and the up event comes at 120 ms.
			float x = fromX + (toX - fromX) * i / 5;
			main.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, toX, y, 0));
	}

	@Test
	public void draggingTheTitleAsideOpensTheMenuAndATapKeepsIt() {
		// A leftward drag from x 70 to 0 near the top, at y 30, opens the menu.
		drag(70, 0, 30);
		assertTrue(sliding().isShow());

		// The left-hand menu too stays open when the page is only tapped.
		sliding().dismiss();
		sliding().setOrientation(SlidingView.SlidingOrientation.LEFT);
		sliding().show();
		// From x 300 to x 300 there is no movement, so this is a tap; the left-hand menu must stay
		// shown.
		drag(300, 300, 10);
		assertTrue(sliding().isShow());
	}

	@Test
	public void firstBackPressOnlyWarns() {
		// onKeyDown returns true because it consumes the first back press. idle lets the toast be
		// posted.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		idle();
		assertEquals("再次按返回键退出精品购物指南", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}
}
