/*
 * Tests the login and registration screens against the test server. type fills the name and
 * password fields. logInFrom plays a full login on the screen that another activity started for a
 * result, then hands the outcome back to that activity. The tests check the result extras and the
 * stored login after a success, and that login finishes even when the tag fetch fails. They also
 * check the toasts for an unknown user, a wrong password and no network, and that registration
 * leads to the person center.
 */
package com.prirera.li_fox.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.prirera.li_fox.R;
import com.prirera.li_fox.ServerTestBase;
import com.prirera.li_fox.connect.ConnectHTTPClientThread;
import com.prirera.li_fox.dbhelper.HelperUtil;
import com.prirera.li_fox.utils.URLUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

/** Login and register. */
public class LoginJobTest extends ServerTestBase {

	static void type(Activity activity, String name, String password) {
		((EditText) activity.findViewById(R.id.username_et)).setText(name);
		((EditText) activity.findViewById(R.id.password_et)).setText(password);
	}

	/** Logs in on the login screen that this screen started for a result, and hands the login back to it. */
	static void logInFrom(Activity from, String name, String password) {
		// The next activity this screen started for a result is taken as the login request. Its
		// intent builds the LoginActivity, so the result answers that same request.
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
		type(login, name, password);
		click(login, "登录");
		waitFor(login::isFinishing);
		// The login screen's own result code and intent are delivered to the starting screen, as
		// the system would deliver them.
		shadowOf(from).receiveResult(started.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
	}

	@Test
	public void loginStoresTheUserAndTagsAndHandsThemBack() throws Exception {
		// The new user is then subscribed to tags 1 and 5 on the server, so login also fetches and
		// stores them, and index 1 is 消费.
		String userId = signUp("reader@example.com", "secret");
		get(URLUtil.addPreReadIp("1,5,", userId));
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(activity, "reader@example.com", "secret");
		click(activity, "登录");
		waitFor(activity::isFinishing);
		// A success shows 登陆成功！ and returns RESULT_OK with userId, userName and the default avatar
		// URL. It also stores the userId and password for automatic login.
		assertEquals("登陆成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(userId, result.getStringExtra("userId"));
		assertEquals("reader@example.com", result.getStringExtra("userName"));
		assertEquals("http://media.example/upload/avatar/default.png", result.getStringExtra("imagePath"));
		assertEquals(userId, HelperUtil.autoLoginData(activity).getUserId());
		assertEquals("secret", HelperUtil.autoLoginData(activity).getPassword());
		assertEquals("消费", HelperUtil.getloginPreRead(activity).get(1).getName());
	}

	@Test
	public void loginFinishesWhenTheTagsCannotBeFetched() throws Exception {
		String userId = signUp("reader@example.com", "secret");
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(activity, "reader@example.com", "secret");
		click(activity, "登录");
		// the login reply waits in the main looper; with the server gone, the tag request then fails
		while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof ConnectHTTPClientThread)) {
			Thread.sleep(10);
		}
		server.stop();
		// The loop above ends only when no ConnectHTTPClientThread is running. The login must
		// still finish with RESULT_OK and the userId although the tag request fails.
		waitFor(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(userId, shadowOf(activity).getResultIntent().getStringExtra("userId"));
	}

	@Test
	public void loginSaysWhatWentWrong() throws Exception {
		signUp("reader@example.com", "secret");
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(activity, "nobody@example.com", "secret");
		click(activity, "登录");
		// Three failures in turn: an unknown name gives 没有此用户！, a wrong password gives 密码错误！, and
		// a stopped server gives 网络不通！. The screen stays open, and no login is stored.
		waitForToast("没有此用户！");
		type(activity, "reader@example.com", "wrong");
		click(activity, "登录");
		waitForToast("密码错误！");
		server.stop();
		type(activity, "reader@example.com", "secret");
		click(activity, "登录");
		waitForToast("网络不通！");
		assertFalse(activity.isFinishing());
		assertFalse(HelperUtil.getLoginStatus(activity));
	}

	@Test
	public void registerLogsInStoresAndOpensThePersonCenter() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, "13912345678", "secret");
		// 注册 on the login screen starts the register screen with the typed name already filled in.
		click(login, "注册");
		Intent intent = nextStarted(login);
		RegestAcivity activity = Robolectric.buildActivity(RegestAcivity.class, intent).setup().get();
		assertEquals("13912345678", ((EditText) activity.findViewById(R.id.username_et)).getText().toString());
		click(activity, "注册");
		// Registration stores the login and opens the person center with the new userId and the
		// default avatar. The server then accepts the name with "secret" and replies with code
		// "0".
		Intent center = waitForStarted(activity);
		assertEquals(PersonCenterActivity.class.getName(), center.getComponent().getClassName());
		String userId = HelperUtil.autoLoginData(activity).getUserId();
		assertEquals(userId, center.getStringExtra("userId"));
		assertEquals("http://app-server.example/upload/avatar/default.png", center.getStringExtra("imagePath"));
		assertTrue(get(URLUtil.getLoginUrl("13912345678", "secret", "")).contains("\"code\":\"0\""));
	}

	@Test
	public void aPasswordWithAmpersandAndPlusRegistersAndLogsIn() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegestAcivity.class).putExtra("username", "13912345678")
				.putExtra("password", "a&b+c");
		RegestAcivity activity = Robolectric.buildActivity(RegestAcivity.class, intent).setup().get();
		click(activity, "注册");
		waitForStarted(activity);
		// The password holds & and +, which have special meaning in a URL query. A server login
		// with the URL-encoded password succeeding shows that registration sent the password
		// intact.
		assertTrue(get("http://portal.example/app/login.jspx?username=13912345678&password=" + URLEncoder.encode("a&b+c", "utf-8"))
				.contains("\"code\":\"0\""));
	}

	@Test
	public void registerRefusesABadNameBeforeAskingAndATakenName() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegestAcivity.class).putExtra("username", "reader")
				.putExtra("password", "secret");
		RegestAcivity activity = Robolectric.buildActivity(RegestAcivity.class, intent).setup().get();
		// "reader" is neither an email nor a phone number, so the toast shows at once, without a
		// wait. Afterwards the server still has no such user.
		click(activity, "注册");
		assertEquals("请输入正确邮箱或电话！", ShadowToast.getTextOfLatestToast());
		assertTrue(get(URLUtil.getLoginUrl("reader", "secret", "")).contains("user not found"));

		// The name is then taken on the server with another password. Registering it fails with
		// 注册失败！ and leaves nothing logged in.
		signUp("reader@example.com", "other");
		type(activity, "reader@example.com", "secret");
		click(activity, "注册");
		waitForToast("注册失败！");
		assertFalse(HelperUtil.getLoginStatus(activity));
	}
}
