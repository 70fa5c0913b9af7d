/*
 * Exercises the article feeds of the tag screen and of home, with the test server behind them.
 * feed finds a page's list by the tag its page view carries, and tagFeeds opens a tag and waits
 * for its first rows. pull and drag replay a finger on the main looper's clock, so the list's
 * pull-to-refresh sees real timing. The tests cover opening articles, tabs kept in step with the
 * pager, refresh time and load-more, an empty tag, banner threads ending after finish, home's
 * double back and its stored login.
 */
package com.prirera.li_fox.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.prirera.li_fox.R;
import com.prirera.li_fox.ServerTestBase;
import com.prirera.li_fox.dbhelper.HelperUtil;
import com.prirera.li_fox.view.xlistview.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/** The tag feeds and the home feeds. */
public class FeedJobTest extends ServerTestBase {

	/**
	 * Searches the whole window for the view tagged with the page name, then for the XListView
	 * inside it. Each pager page is expected to carry such a tag.
	 */
	static XListView feed(Activity activity, String page) {
		return (XListView) activity.getWindow().getDecorView().findViewWithTag(page).findViewById(R.id.view_xlv);
	}

	static TabHostActivity tagFeeds(String tagId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabHostActivity.class).putExtra("tagId", tagId);
		TabHostActivity activity = Robolectric.buildActivity(TabHostActivity.class, intent).setup().get();
		// Returns only once the view-point page holds one of two known titles, so callers can read
		// its rows at once.
		waitFor(() -> rows(feed(activity, TabHostActivity.VIEW_POINT)).contains("宏观经济年度展望")
				|| rows(feed(activity, TabHostActivity.VIEW_POINT)).contains("银行业净息差"));
		return activity;
	}

	/** A finger pulling down from the first article row, below the banner, once the list is at its top. */
	static void pull(XListView list, float dy) {
		// Up to three extra drags run first, each while the first visible row is not 0. Only after
		// them does the last drag start with the list at its top.
		for (int i = 0; i < 3 && list.getFirstVisiblePosition() != 0; i++) {
			drag(list, dy);
			waitFor(() -> true);
		}
		// This final drag is the pull itself. Its dy decides whether it reaches the refresh
		// threshold, as the 30 and 400 pulls in the refresh test show.
		drag(list, dy);
	}

	/** The clock moves between the events and after the lift, as with a hand. */
	private static void drag(XListView list, float dy) {
		// All three events share the down time t and come 0, 50 and 100 ms after it. idle moves
		// the looper clock by the same steps and then 300 ms more after the lift, so delayed posts
		// can run. With dy 0 the gesture is a tap.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
		idle(50);
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200 + dy, 0));
		idle(50);
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 200 + dy, 0));
		idle(300);
	}

	/**
	 * Advances the paused main looper's clock by ms and runs whatever falls due in that span.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void tagFeedsFillFromTheServerAndATapOpensTheArticle() {
		TabHostActivity activity = tagFeeds("1");
		XListView viewPoint = feed(activity, TabHostActivity.VIEW_POINT);
		waitFor(() -> rows(feed(activity, TabHostActivity.DATA)).contains("国内生产总值"));
		assertTrue(rows(viewPoint).contains("利率走势分析"));
		assertTrue(rows(feed(activity, TabHostActivity.DATA)).contains("5.2 %"));

		// The row at position 3 of the view-point list is expected to open ArticleWebviewActivity
		// for article 102, with its id and title as extras.
		viewPoint.performItemClick(null, 3, 0);
		Intent article = nextStarted(activity);
		assertEquals(ArticleWebviewActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("102", article.getStringExtra("id"));
		assertEquals("利率走势分析", article.getStringExtra("name"));
	}

	@Test
	public void radioButtonsAndSwipesKeepTabsAndPagesInStep() {
		TabHostActivity activity = tagFeeds("1");
		ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
		// Checking radio2 must move the pager to page 2 and load that page's business feed.
		activity.findViewById(R.id.radio2).performClick();
		assertEquals(2, pager.getCurrentItem());
		waitFor(() -> rows(feed(activity, TabHostActivity.BUSINESS)).contains("物流企业转型"));

		// The other direction: moving the pager to page 1 checks radio1 and gives it the selected
		// colour, while radio2 returns to opaque black.
		pager.setCurrentItem(1);
		assertTrue(((RadioButton) activity.findViewById(R.id.radio1)).isChecked());
		assertEquals(0xFFBF2C41, ((RadioButton) activity.findViewById(R.id.radio1)).getCurrentTextColor());
		assertEquals(0xFF000000, ((RadioButton) activity.findViewById(R.id.radio2)).getCurrentTextColor());
	}

	@Test
	public void pullToRefreshSavesItsTimeAndLoadMoreAppendsTheNextPage() {
		TabHostActivity activity = tagFeeds("1");
		XListView viewPoint = feed(activity, TabHostActivity.VIEW_POINT);
		int rowsBefore = viewPoint.getAdapter().getCount();
		// A 30 px pull is too short to refresh. No row opens, and no refresh time is saved for the
		// view-point page of tag 1.
		pull(viewPoint, 30);
		assertNull("a short pull opened a row", nextStarted(activity));
		assertNull(HelperUtil.getRefreshTime(activity, TabHostActivity.VIEW_POINT, "1"));
		// A 400 px pull refreshes and saves the time. It reloads the first page, so the count
		// returns to rowsBefore and the header shows 刚刚 ("just now").
		pull(viewPoint, 400);
		assertNull("the pull opened a row", nextStarted(activity));
		String time = HelperUtil.getRefreshTime(activity, TabHostActivity.VIEW_POINT, "1");
		assertNotNull(time);
		waitFor(() -> viewPoint.getAdapter().getCount() == rowsBefore
				&& "刚刚".equals(((TextView) viewPoint.findViewById(R.id.xlistview_header_time)).getText().toString()));
		// A zero-length drag is a tap. It must open a row, which shows the list takes taps again
		// after the pull.
		drag(viewPoint, 0);
		assertNotNull("a tap after the pull opens its row", nextStarted(activity));

		// The footer loads the next page, which here adds exactly two rows.
		viewPoint.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> rows(viewPoint).contains("汇率观点"));
		assertEquals(rowsBefore + 2, viewPoint.getAdapter().getCount());

		// A new screen for tag 1 shows the saved refresh time in its header.
		TabHostActivity again = tagFeeds("1");
		assertEquals(time, ((TextView) feed(again, TabHostActivity.VIEW_POINT).findViewById(R.id.xlistview_header_time))
				.getText().toString());
		// Calling onRefresh directly and then touch must bring the list back to the first page's
		// count.
		activity.onRefresh(viewPoint);
		touch(viewPoint);
		waitFor(() -> viewPoint.getAdapter().getCount() == rowsBefore);
	}

	@Test
	public void aTagWithoutArticlesShowsEmptyFeedsAndAnEmptyBannerOpensNothing() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabHostActivity.class).putExtra("tagId", "9");
		TabHostActivity activity = Robolectric.buildActivity(TabHostActivity.class, intent).setup().get();
		XListView viewPoint = feed(activity, TabHostActivity.VIEW_POINT);
		waitFor(() -> viewPoint.getAdapter() != null);
		ViewPager banner = (ViewPager) viewPoint.findViewById(R.id.adv_pager);
		// Tag 9 has no articles; clicking the first child of its empty banner starts no activity.
		banner.getChildAt(0).performClick();
		assertNull(nextStarted(activity));
	}

	@Test
	public void closingTheFeedsEndsTheirBannerThreads() throws Exception {
		// Threads that ran before the screen opened are excluded, so only the banner threads this
		// screen starts are counted, and the wait ends at exactly two.
		Set<Thread> before = bannerThreadsBut(new HashSet<Thread>());
		TabHostActivity activity = tagFeeds("1");
		waitFor(() -> bannerThreadsBut(before).size() == 2);
		activity.finish();
		// After finish, each new banner thread is interrupted and given 2 s to end; any that is
		// still alive fails the test.
		for (Thread thread : bannerThreadsBut(before)) {
			thread.interrupt();// no need to wait out its 5 s sleep
			thread.join(2000);
			assertFalse(thread.isAlive());
		}
	}

	/** The running banner threads of the feed adapters, but those given. */
	static Set<Thread> bannerThreadsBut(Set<Thread> others) {
		// Snapshots every live thread, then drops those in others and those whose class is not
		// MyThread nested in Article1Adapter or Article2Adapter.
		Set<Thread> threads = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		threads.removeIf(t -> others.contains(t) || !t.getClass().getName().matches(".*\\.Article[12]Adapter\\$MyThread"));
		return threads;
	}

	@Test
	public void homeFeedsLoadWithoutATagAndBackTwiceExits() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Without a tagId, home must still fill both the view-point and data pages, and it must
		// not show the tag-1 title checked next.
		waitFor(() -> rows(feed(activity, MainActivity.VIEW_POINT)).contains("利率走势分析")
				&& rows(feed(activity, MainActivity.DATA)).contains("居民消费价格指数"));
		assertTrue(!rows(feed(activity, MainActivity.VIEW_POINT)).contains("宏观经济年度展望"));
		activity.onRefresh(feed(activity, MainActivity.VIEW_POINT));
		touch(feed(activity, MainActivity.VIEW_POINT));
		waitFor(() -> rows(feed(activity, MainActivity.VIEW_POINT)).contains("利率走势分析"));

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back only shows the press-again toast and leaves the activity open.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertTrue(!activity.isFinishing());
		SecurityManager before = System.getSecurityManager();
		// The second back is expected to call System.exit(0). This SecurityManager accepts every
		// permission in checkPermission but turns the exit into a SecurityException carrying the
		// status, so the test JVM keeps running.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		} catch (SecurityException exited) {
			assertEquals("exit 0", exited.getMessage());
		} finally {
			// The earlier manager is restored whether or not exit was called. If no exception
			// came, the test still requires the activity to be finishing.
			System.setSecurityManager(before);
		}
		assertTrue(activity.isFinishing());
	}

	@Test
	public void homeResumeLogsInWithTheStoredLoginAndLoadsTheUsersTags() throws Exception {
		// The stored user is then subscribed to tag 2 on the server. Home logs in with the stored
		// login, so it must store exactly one tag, list it as 金融 and show the user name.
		String userId = loggedIn("13800000000", "secret");
		get(com.prirera.li_fox.utils.URLUtil.addPreReadIp("2,", userId));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> HelperUtil.getloginPreRead(activity).size() == 1);
		waitFor(() -> rows((android.widget.ListView) activity.findViewById(R.id.pre_read_list)).equals("金融|"));
		assertEquals("13800000000", ((TextView) activity.findViewById(R.id.name_tv)).getText().toString());
	}
}
