/*
 * Covers three list screens fed by the test server: collections, search and other articles. Each
 * test builds its screen and waits for a set adapter count. It then loads more through the footer
 * and refreshes, either by a pull or by onRefresh followed by touch. Collections also filters by
 * tag through a popup. Search checks its empty-text toast, that results are replaced on a new
 * search, and the stored history.
 */
package com.prirera.li_fox.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.prirera.li_fox.R;
import com.prirera.li_fox.ServerTestBase;
import com.prirera.li_fox.utils.URLUtil;
import com.prirera.li_fox.view.xlistview.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Collections, search and the other articles. */
public class ListJobTest extends ServerTestBase {

	@Test
	public void collectionsListFilterByTagRefreshMoreAndOpen() throws Exception {
		String userId = loggedIn("reader@example.com", "secret");
		// Collects seven articles for the user on the server before the screen opens, so the first
		// load has rows to show.
		for (String id : new String[] { "101", "102", "103", "104", "105", "106", "131" }) {
			get(URLUtil.getCollectUrl(userId, id));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectActivity.class).putExtra("userId", userId);
		CollectActivity activity = Robolectric.buildActivity(CollectActivity.class, intent).setup().get();
		XListView list = (XListView) activity.findViewById(R.id.xListView1);
		// 7 is the count after the first load. The footer click must then bring in 银行业净息差.
		waitFor(() -> list.getAdapter().getCount() == 7);
		list.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> rows(list).contains("银行业净息差"));
		// Both refresh paths, a long pull and a direct onRefresh with touch, must leave the count
		// at 7 again.
		FeedJobTest.pull(list, 400);
		waitFor(() -> list.getAdapter().getCount() == 7);
		activity.onRefresh(list);
		touch(list);
		waitFor(() -> list.getAdapter().getCount() == 7);

		// The 全部 (all) button opens a popup listing "all" and then five tags, so position 2 is 金融.
		click(activity, "全部");
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		ListView tags = (ListView) pop.getContentView().findViewById(R.id.listView1);
		assertEquals("全部|宏观|金融|科技|能源|消费|", rows(tags));
		tags.performItemClick(null, 2, 0);
		touch(list);
		// Filtering to 金融 leaves three rows and puts the tag name on the button.
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("金融", ((Button) activity.findViewById(R.id.button)).getText().toString());
		assertTrue(rows(list).contains("银行业净息差"));

		// Row 1 of the filtered list is article 131, and the opened article also receives the
		// userId.
		list.performItemClick(null, 1, 0);
		Intent article = nextStarted(activity);
		assertEquals("131", article.getStringExtra("id"));
		assertEquals(userId, article.getStringExtra("userId"));
	}

	@Test
	public void searchStoresItsTextOnceListsMoreAndHistorySearchesAgain() {
		SerachActivity activity = Robolectric.buildActivity(SerachActivity.class).setup().get();
		EditText text = (EditText) activity.findViewById(R.id.serach_et);
		shadowOf(activity).setCurrentFocus(text);
		// With the field empty, the search stops at a toast asking for text.
		click(activity, "搜索");
		assertEquals("请输入要搜索内容！", ShadowToast.getTextOfLatestToast());

		text.setText("的");
		click(activity, "搜索");
		XListView results = (XListView) activity.findViewById(R.id.xlv);
		// Searching 的 gives 7 rows on the first page and 8 after load-more. Row 1 opens article
		// 101.
		waitFor(() -> results.getAdapter().getCount() == 7);
		assertTrue(results.isShown());
		results.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> results.getAdapter().getCount() == 8);
		results.performItemClick(null, 1, 0);
		assertEquals("101", nextStarted(activity).getStringExtra("id"));

		// A second screen searches 油价 and then 的. The results must be replaced, not appended, so
		// the 油价 title is gone.
		SerachActivity again = Robolectric.buildActivity(SerachActivity.class).setup().get();
		EditText againText = (EditText) again.findViewById(R.id.serach_et);
		shadowOf(again).setCurrentFocus(againText);
		againText.setText("油价");
		click(again, "搜索");
		XListView againResults = (XListView) again.findViewById(R.id.xlv);
		waitFor(() -> rows(againResults).contains("国际油价走势"));
		againText.setText("的");
		click(again, "搜索");
		waitFor(() -> againResults.getAdapter().getCount() == 7);
		assertFalse(rows(againResults).contains("国际油价走势"));

		// A third screen shows the history. 的 was searched twice but is listed once. Tapping row 1
		// (油价) searches again, fills the field and hides the history list.
		SerachActivity history = Robolectric.buildActivity(SerachActivity.class).setup().get();
		ListView words = (ListView) history.findViewById(R.id.content_lv);
		assertEquals("的|油价|", rows(words));
		words.performItemClick(null, 1, 0);
		XListView found = (XListView) history.findViewById(R.id.xlv);
		waitFor(() -> rows(found).contains("国际油价走势"));
		assertEquals("油价", ((EditText) history.findViewById(R.id.serach_et)).getText().toString());
		assertFalse(words.isShown());
	}

	@Test
	public void otherArticlesListNewsAndOriginalsWithMore() {
		Intent news = new Intent(RuntimeEnvironment.getApplication(), OtherArticleActivity.class).putExtra("key", "k");
		OtherArticleActivity activity = Robolectric.buildActivity(OtherArticleActivity.class, news).setup().get();
		XListView list = (XListView) activity.findViewById(R.id.article_xlv);
		// Key "k" loads 7 rows, then 9 after load-more, including 假日消费报告 but not the feed title
		// 利率走势分析. A refresh returns the count to 7.
		waitFor(() -> list.getAdapter().getCount() == 7);
		list.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> list.getAdapter().getCount() == 9);
		assertTrue(rows(list).contains("假日消费报告") && !rows(list).contains("利率走势分析"));
		activity.onRefresh(list);
		touch(list);
		waitFor(() -> list.getAdapter().getCount() == 7);

		// Key "y" gives 4 rows, and row 2 opens article 182.
		Intent originals = new Intent(RuntimeEnvironment.getApplication(), OtherArticleActivity.class).putExtra("key", "y");
		OtherArticleActivity original = Robolectric.buildActivity(OtherArticleActivity.class, originals).setup().get();
		XListView originalList = (XListView) original.findViewById(R.id.article_xlv);
		waitFor(() -> originalList.getAdapter().getCount() == 4);
		originalList.performItemClick(null, 2, 0);
		assertEquals("182", nextStarted(original).getStringExtra("id"));
	}
}
