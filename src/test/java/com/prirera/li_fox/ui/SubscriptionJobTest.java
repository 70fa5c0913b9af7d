package com.prirera.li_fox.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.prirera.li_fox.R;
import com.prirera.li_fox.ServerTestBase;
import com.prirera.li_fox.bean.PreReadBean;
import com.prirera.li_fox.dbhelper.HelperUtil;
import com.prirera.li_fox.utils.URLUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** The subscriptions screen and the subscribe screen. */
public class SubscriptionJobTest extends ServerTestBase {

	@Test
	public void loggedOutShowsTheSavedTagsAndATapOpensItsFeeds() {
		HelperUtil.setUnloginPreRead(RuntimeEnvironment.getApplication(),
				Arrays.asList(new PreReadBean("2", "金融", 0), new PreReadBean("4", "能源", 0)));
		PreReadActivity activity = Robolectric.buildActivity(PreReadActivity.class).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.gridView1);
		assertEquals("金融|能源|", rows(grid));

		grid.getAdapter().getView(1, null, grid).findViewById(R.id.name_tv).performClick();
		Intent feeds = nextStarted(activity);
		assertEquals(TabHostActivity.class.getName(), feeds.getComponent().getClassName());
		assertEquals("4", feeds.getStringExtra("tagId"));
	}

	@Test
	public void storedLoginLogsInAndShowsTheUsersTagsFromTheServer() throws Exception {
		String userId = loggedIn("reader@example.com", "secret");
		get(URLUtil.addPreReadIp("1,3,", userId));
		PreReadActivity activity = Robolectric.buildActivity(PreReadActivity.class).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.gridView1);
		waitFor(() -> grid.getAdapter().getCount() == 2);
		assertEquals("宏观|科技|", rows(grid));
		assertTrue(activity.findViewById(R.id.user_btn).isEnabled());

		activity.findViewById(R.id.user_btn).performClick();
		assertEquals(userId, nextStarted(activity).getStringExtra("userId"));
	}

	@Test
	public void storedLoginTheServerRefusesLeavesTheButtonsUsable() {
		HelperUtil.Login(RuntimeEnvironment.getApplication(), "1001", "gone@example.com", "secret");
		PreReadActivity activity = Robolectric.buildActivity(PreReadActivity.class).setup().get();
		waitFor(() -> activity.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
		assertTrue(activity.findViewById(R.id.user_btn).isEnabled());
		assertTrue(activity.findViewById(R.id.add_pre_read_btn).isEnabled());
	}

	@Test
	public void loginMadeInPersonCenterGivesTheStartScreenTheUsersTagsAndSubscriptions() throws Exception {
		String userId = signUp("reader@example.com", "secret");
		get(URLUtil.addPreReadIp("1,3,", userId));
		ActivityController<PreReadActivity> start = Robolectric.buildActivity(PreReadActivity.class).setup();
		PreReadActivity activity = start.get();
		PersonCenterActivity person = openPersonCenter(start);
		click(person, "登陆");
		LoginJobTest.logInFrom(person, "reader@example.com", "secret");
		start.restart().start().resume();
		GridView grid = (GridView) activity.findViewById(R.id.gridView1);
		waitFor(() -> grid.getAdapter().getCount() == 2);
		assertEquals("宏观|科技|", rows(grid));
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.name_tv).performClick();
		assertEquals(userId, nextStarted(activity).getStringExtra("userId"));

		click(activity, "添加订阅");
		AddPreReadActivity add = Robolectric.buildActivity(AddPreReadActivity.class, nextStarted(activity)).setup().get();
		GridView more = (GridView) add.findViewById(R.id.gridView2);
		waitFor(() -> more.getAdapter().getCount() == 3);
		more.performItemClick(null, 2, 0);
		click(add, "保存");
		waitForToast("订阅成功！");
		assertTrue(get(URLUtil.getPreReadIp(userId)).contains("消费"));
	}

	@Test
	public void logoutDropsTheUserAndAnotherLoginShowsThatUsersTags() throws Exception {
		get(URLUtil.addPreReadIp("1,3,", signUp("first@example.com", "secret")));
		String userId = signUp("second@example.com", "secret");
		get(URLUtil.addPreReadIp("2,4,", userId));
		ActivityController<PreReadActivity> start = Robolectric.buildActivity(PreReadActivity.class).setup();
		PreReadActivity activity = start.get();
		GridView grid = (GridView) activity.findViewById(R.id.gridView1);
		PersonCenterActivity person = openPersonCenter(start);
		click(person, "登陆");
		LoginJobTest.logInFrom(person, "first@example.com", "secret");
		start.restart().start().resume();
		waitFor(() -> "宏观|科技|".equals(rows(grid)));

		click(openPersonCenter(start), "退出");
		start.restart().start().resume();
		click(activity, "添加订阅");
		assertNull(nextStarted(activity).getStringExtra("userId"));
		person = openPersonCenter(start);
		assertEquals(View.INVISIBLE, person.findViewById(R.id.yuan_chuang_ll).getVisibility());
		assertEquals(View.INVISIBLE, person.findViewById(R.id.zhi_ku_ll).getVisibility());
		click(person, "登陆");
		LoginJobTest.logInFrom(person, "second@example.com", "secret");
		start.restart().start().resume();
		waitFor(() -> "金融|能源|".equals(rows(grid)));
		click(activity, "添加订阅");
		assertEquals(userId, nextStarted(activity).getStringExtra("userId"));
	}

	/** 个人中心 from the start screen, which stops behind it. */
	private static PersonCenterActivity openPersonCenter(ActivityController<PreReadActivity> start) {
		click(start.get(), "个人中心");
		PersonCenterActivity person = Robolectric.buildActivity(PersonCenterActivity.class, nextStarted(start.get())).setup().get();
		start.pause().stop();
		return person;
	}

	@Test
	public void subscribeLoggedOutMovesTagsAndSavesThemOnThePhone() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddPreReadActivity.class).putExtra("ids", "1,3");
		AddPreReadActivity activity = Robolectric.buildActivity(AddPreReadActivity.class, intent).setup().get();
		GridView chosen = (GridView) activity.findViewById(R.id.gridView1);
		GridView more = (GridView) activity.findViewById(R.id.gridView2);
		waitFor(() -> more.getAdapter().getCount() == 3);
		assertEquals("宏观|科技|", rows(chosen));

		more.performItemClick(null, 0, 0);
		chosen.performItemClick(null, 0, 0);
		assertEquals("科技|金融|", rows(chosen));
		assertEquals("能源|消费|宏观|", rows(more));

		click(activity, "保存");
		waitForToast("订阅成功！");
		assertTrue(activity.isFinishing());
		assertEquals("3", HelperUtil.getUnloginPreRead(activity).get(0).getId());
		assertEquals(2, HelperUtil.getUnloginPreRead(activity).size());
	}

	@Test
	public void subscribeLoggedInSendsTheTagsToTheServer() throws Exception {
		String userId = loggedIn("reader@example.com", "secret");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddPreReadActivity.class).putExtra("userId", userId);
		AddPreReadActivity activity = Robolectric.buildActivity(AddPreReadActivity.class, intent).setup().get();
		GridView more = (GridView) activity.findViewById(R.id.gridView2);
		waitFor(() -> more.getAdapter().getCount() == 5);
		assertEquals(5, more.getCount());
		more.performItemClick(null, 4, 0);
		click(activity, "保存");
		waitForToast("订阅成功！");
		assertTrue(activity.isFinishing());
		assertEquals("消费", HelperUtil.getloginPreRead(activity).get(0).getName());
		assertTrue(get(URLUtil.getPreReadIp(userId)).contains("消费"));
	}

	@Test
	public void cancelClosesWithoutSaving() {
		AddPreReadActivity activity = Robolectric.buildActivity(AddPreReadActivity.class).setup().get();
		click(activity, "取消");
		assertTrue(activity.isFinishing());
		assertEquals(0, HelperUtil.getUnloginPreRead(activity).size());
	}
}
