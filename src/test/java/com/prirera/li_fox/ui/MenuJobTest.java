/*
 * Tests the sliding left and right menus of the tag feeds screen and of home, plus the tag grid of
 * the start screen. Tags are stored either for the logged-out case through setUnloginPreRead or
 * for a user on the server through addPreReadIp. tap clicks a row of a ListView found by id, and
 * started reads the class of the next started activity. The tests check the tag lists, the screens
 * each menu entry opens, logout clearing the menu, and a collections request that asks for a login
 * first.
 */
package com.prirera.li_fox.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirera.li_fox.R;
import com.prirera.li_fox.ServerTestBase;
import com.prirera.li_fox.bean.PreReadBean;
import com.prirera.li_fox.dbhelper.HelperUtil;
import com.prirera.li_fox.fragment.SampleListFragment;
import com.prirera.li_fox.utils.URLUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** The left and right menus of both feed screens. */
public class MenuJobTest extends ServerTestBase {

	static void tap(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		list.performItemClick(null, position, 0);
	}

	static String started(Activity activity) {
		return nextStarted(activity).getComponent().getClassName();
	}

	@Test
	public void olderMenuFragmentShowsTagsSubscribedWhileItWasAway() {
		// Hosts SampleListFragment alone in a plain FragmentActivity. Its tag list must show tags
		// that were changed while the host was paused, so resume has to read them again.
		HelperUtil.setUnloginPreRead(RuntimeEnvironment.getApplication(), Arrays.asList(new PreReadBean("2", "金融", 0)));
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SampleListFragment()).commit();
		host.get().getSupportFragmentManager().executePendingTransactions();
		ListView tags = (ListView) host.get().findViewById(R.id.pre_read_list);
		assertEquals("金融|", rows(tags));
		host.pause();
		HelperUtil.setUnloginPreRead(RuntimeEnvironment.getApplication(),
				Arrays.asList(new PreReadBean("2", "金融", 0), new PreReadBean("5", "消费", 0)));
		host.resume();
		assertEquals("金融|消费|", rows(tags));
	}

	@Test
	public void leftMenuSwitchesTheTagAndOpensSubscribeAndHome() {
		HelperUtil.setUnloginPreRead(RuntimeEnvironment.getApplication(),
				Arrays.asList(new PreReadBean("1", "宏观", 0), new PreReadBean("2", "金融", 0)));
		TabHostActivity activity = FeedJobTest.tagFeeds("1");
		View menu = activity.findViewById(R.id.pre_read_list);
		// Opening the sliding menu shows it with both stored tags.
		activity.onOpenSlidingMenu(null);
		assertTrue(menu.isShown());
		assertEquals("宏观|金融|", rows((ListView) menu));

		// Tapping 金融 (tag 2) closes the menu and reloads the feed for that tag, so the tag-1 title
		// disappears.
		tap(activity, R.id.pre_read_list, 1);
		assertFalse(menu.isShown());
		waitFor(() -> rows(FeedJobTest.feed(activity, TabHostActivity.VIEW_POINT)).contains("银行业净息差"));
		assertFalse(rows(FeedJobTest.feed(activity, TabHostActivity.VIEW_POINT)).contains("利率走势分析"));

		// The first menu_list row opens the subscribe screen with the stored tag ids joined by
		// commas, with no trailing comma.
		tap(activity, R.id.menu_list, 0);
		Intent subscribe = nextStarted(activity);
		assertEquals(AddPreReadActivity.class.getName(), subscribe.getComponent().getClassName());
		assertEquals("1,2", subscribe.getStringExtra("ids"));
		// main_list row 0 goes home, and menu_list row 1 makes the setting button visible.
		tap(activity, R.id.main_list, 0);
		assertEquals(MainActivity.class.getName(), started(activity));

		tap(activity, R.id.menu_list, 1);
		assertTrue(activity.findViewById(R.id.setting_btn).isShown());
	}

	@Test
	public void homeLeftMenuTagOpensItsFeeds() {
		HelperUtil.setUnloginPreRead(RuntimeEnvironment.getApplication(), Arrays.asList(new PreReadBean("3", "科技", 0)));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Tapping a tag in home's left menu opens the tag screen with that tag's id.
		tap(activity, R.id.pre_read_list, 0);
		Intent feeds = nextStarted(activity);
		assertEquals(TabHostActivity.class.getName(), feeds.getComponent().getClassName());
		assertEquals("3", feeds.getStringExtra("tagId"));
	}

	@Test
	public void exitAsksThenLogsOutAndClearsTheTags() throws Exception {
		String userId = loggedIn("reader@example.com", "secret");
		get(URLUtil.addPreReadIp("2,", userId));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> rows((ListView) activity.findViewById(R.id.pre_read_list)).equals("金融|"));

		// Row 2 first asks 是否退出？. Confirming logs out, clears the stored tags, shows 请登录, hides
		// the exit area and empties the tag list.
		tap(activity, R.id.menu_list, 2);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退出？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !HelperUtil.getLoginStatus(activity));
		assertEquals(0, HelperUtil.getloginPreRead(activity).size());
		assertEquals("请登录", ((TextView) activity.findViewById(R.id.name_tv)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.exit_ll).getVisibility());
		assertEquals("", rows((ListView) activity.findViewById(R.id.pre_read_list)));
	}

	@Test
	public void startScreenTagWithAStoredLoginOpensTheFeedsLoggedIn() throws Exception {
		String userId = loggedIn("reader@example.com", "secret");
		get(URLUtil.addPreReadIp("2,", userId));
		PreReadActivity start = Robolectric.buildActivity(PreReadActivity.class).setup().get();
		GridView grid = (GridView) start.findViewById(R.id.gridView1);
		// The start screen lists the user's server tags, found through the stored login.
		waitFor(() -> rows(grid).equals("金融|"));
		// getView builds a fresh cell for position 0. Clicking its name_tv starts the tag screen,
		// and the started intent is then used to build it.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.name_tv).performClick();
		TabHostActivity activity = Robolectric.buildActivity(TabHostActivity.class, nextStarted(start)).setup().get();
		// The tag screen shows the same tags and the logged-in name with the exit area visible.
		// Its collect button opens collections for that user.
		assertEquals("金融|", rows((ListView) activity.findViewById(R.id.pre_read_list)));
		assertEquals("reader@example.com", ((TextView) activity.findViewById(R.id.name_tv)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.exit_ll).getVisibility());

		activity.findViewById(R.id.collect_btn).performClick();
		Intent collect = nextStarted(activity);
		assertEquals(CollectActivity.class.getName(), collect.getComponent().getClassName());
		assertEquals(userId, collect.getStringExtra("userId"));
	}

	@Test
	public void rightMenuOpensItsScreensAndLoginFirstForCollections() throws Exception {
		TabHostActivity activity = FeedJobTest.tagFeeds("1");
		// onSerach with null opens the right menu, where the collect button becomes visible. The
		// setting, vip and search buttons each open their own screen.
		activity.onSerach(null);
		assertTrue(activity.findViewById(R.id.collect_btn).isShown());
		activity.findViewById(R.id.setting_btn).performClick();
		assertEquals(SettingActivity.class.getName(), started(activity));
		activity.findViewById(R.id.vip_btn).performClick();
		assertEquals(VipActivity.class.getName(), started(activity));
		activity.findViewById(R.id.serach_btn).performClick();
		assertEquals(SerachActivity.class.getName(), started(activity));

		// Without a login, collections first starts the login screen for a result. The test
		// answers that request with RESULT_OK and the user's extras.
		activity.findViewById(R.id.collect_btn).performClick();
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		String userId = loggedIn("reader@example.com", "secret");
		shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("userId", userId)
				.putExtra("userName", "reader@example.com").putExtra("imagePath", "http://media.example/upload/avatar/default.png"));
		// The result fills in the name and shows the exit area. The next collect click then opens
		// collections directly with the userId.
		assertEquals("reader@example.com", ((TextView) activity.findViewById(R.id.name_tv)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.exit_ll).getVisibility());

		activity.findViewById(R.id.collect_btn).performClick();
		Intent collect = nextStarted(activity);
		assertEquals(CollectActivity.class.getName(), collect.getComponent().getClassName());
		assertEquals(userId, collect.getStringExtra("userId"));
	}
}
