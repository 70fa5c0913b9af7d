package com.prirera.li_fox.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirera.li_fox.R;
import com.prirera.li_fox.ServerTestBase;
import com.prirera.li_fox.bean.PreReadBean;
import com.prirera.li_fox.dbhelper.HelperUtil;
import com.prirera.li_fox.utils.URLUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** The person center and the settings. */
public class PersonCenterJobTest extends ServerTestBase {

	static File cache(int bytes) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "li_fox_cache");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, "a.png"));
		out.write(new byte[bytes]);
		out.close();
		return dir;
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void loggedOutShowsTheCacheHidesOwnScreensAndOffersLogin() throws Exception {
		File dir = cache(2048);
		PersonCenterActivity activity = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
		assertEquals("2KB", text(activity, R.id.cache_data_tv));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.yuan_chuang_ll).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.zhi_ku_ll).getVisibility());
		click(activity, "清除缓存");
		assertEquals("0KB", text(activity, R.id.cache_data_tv));
		assertEquals(0, dir.listFiles().length);

		click(activity, "文章");
		assertEquals("无定阅内容，请返回订阅页面！", ShadowToast.getTextOfLatestToast());
		HelperUtil.setUnloginPreRead(activity, Arrays.asList(new PreReadBean("3", "科技", 0)));
		click(activity, "文章");
		assertEquals("3", nextStarted(activity).getStringExtra("tagId"));
		click(activity, "快讯");
		assertEquals("k", nextStarted(activity).getStringExtra("key"));
		click(activity, "登陆");
		assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
		activity.findViewById(R.id.head_iv).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
	}

	@Test
	public void loggedInOpensOriginalsThinkTankFeedsAndLogsOut() throws Exception {
		String userId = loggedIn("reader@example.com", "secret");
		HelperUtil.setloginPreRead(RuntimeEnvironment.getApplication(), Arrays.asList(new PreReadBean("2", "金融", 0)));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonCenterActivity.class).putExtra("userId", userId)
				.putExtra("imagePath", "http://app-server.example/upload/avatar/default.png");
		PersonCenterActivity activity = Robolectric.buildActivity(PersonCenterActivity.class, intent).setup().get();
		click(activity, "文章");
		Intent feeds = nextStarted(activity);
		assertEquals("2", feeds.getStringExtra("tagId"));
		assertEquals(userId, feeds.getStringExtra("userId"));
		click(activity, "原创");
		assertEquals("y", nextStarted(activity).getStringExtra("key"));
		click(activity, "智库");
		Intent collect = nextStarted(activity);
		assertEquals(CollectActivity.class.getName(), collect.getComponent().getClassName());
		assertEquals(userId, collect.getStringExtra("userId"));

		click(activity, "退出");
		assertFalse(HelperUtil.getLoginStatus(activity));
		assertEquals(0, HelperUtil.getloginPreRead(activity).size());
		assertEquals("登陆", text(activity, R.id.login_or_exit_tv));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.yuan_chuang_ll).getVisibility());
	}

	@Test
	public void loginMadeHereShowsOwnScreensAndExitLogsOut() throws Exception {
		signUp("reader@example.com", "secret");
		PersonCenterActivity activity = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
		click(activity, "登陆");
		LoginJobTest.logInFrom(activity, "reader@example.com", "secret");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.head_iv).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.yuan_chuang_ll).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.zhi_ku_ll).getVisibility());
		click(activity, "退出");
		assertFalse(HelperUtil.getLoginStatus(activity));
		assertEquals("登陆", text(activity, R.id.login_or_exit_tv));
	}

	@Test
	public void settingsClearTheCacheCheckUpdatesAndOpenFeedbackCardAboutAndVip() throws Exception {
		String userId = loggedIn("reader@example.com", "secret");
		File dir = cache(2048);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("id", userId);
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
		ListView cacheList = (ListView) activity.findViewById(R.id.setting_lv);
		ListView other = (ListView) activity.findViewById(R.id.other_setting_lv);
		assertEquals("清理缓存 2KB|", rows(cacheList));
		cacheList.performItemClick(null, 0, 0);
		assertEquals(0, dir.listFiles().length);
		assertEquals("清理缓存 0KB|", rows(cacheList));

		other.performItemClick(null, 0, 0);
		assertEquals("当前已经是最新版本！", ShadowToast.getTextOfLatestToast());
		other.performItemClick(null, 1, 0);
		Talk2MeActivity feedback = Robolectric.buildActivity(Talk2MeActivity.class, nextStarted(activity)).setup().get();
		click(feedback, "提交");
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(true, feedback.isFinishing());

		other.performItemClick(null, 2, 0);
		ShowErWeiMaActivity card = Robolectric.buildActivity(ShowErWeiMaActivity.class, nextStarted(activity)).setup().get();
		String page = shadowOf((WebView) card.findViewById(R.id.webView)).getLastLoadedUrl();
		assertEquals(URLUtil.getAppErWeiMaURL(userId), page);
		assertEquals(true, get(page).contains("reader@example.com"));

		other.performItemClick(null, 3, 0);
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, nextStarted(activity)).setup().get();
		assertEquals("v1.0", text(about, R.id.version_tv));
		VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
		assertEquals("VIP会员", texts(vip.getWindow().getDecorView()).split(" ")[1]);
	}
}
