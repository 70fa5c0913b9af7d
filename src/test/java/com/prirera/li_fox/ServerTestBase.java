package com.prirera.li_fox;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prirera.li_fox.bean.LoginAndRegestBean;
import com.prirera.li_fox.dbhelper.HelperUtil;
import com.prirera.li_fox.utils.URLUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import portal.PortalServer;

/** Each test gets a fresh stubs/ server, reached through the http proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
	protected PortalServer server;

	@Before
	public void startServer() throws Exception {
		server = PortalServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Idles the main looper until the condition holds; fails after 10 s. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Waits for the activity to start another screen and returns its intent. */
	protected static Intent waitForStarted(Activity activity) {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = nextStarted(activity)) != null);
		return started[0];
	}

	/** Clicks the visible clickable view that shows this text, as a tap on it would. */
	protected static void click(Activity activity, String text) {
		View v = find(activity.getWindow().getDecorView(), text);
		assertTrue("no view shows " + text, v != null && v.performClick());
	}

	private static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && v.isClickable() && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	protected static String get(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		return out.toString("utf-8");
	}

	/** Registers on the server and returns the new user's id. */
	protected static String signUp(String name, String password) throws Exception {
		get(URLUtil.getRegestUrl(name, password, ""));
		return new Gson().fromJson(get(URLUtil.getLoginUrl(name, password, "")), LoginAndRegestBean.class).getUser()
				.getUserId();
	}

	/** Registers on the server and stores the login on the phone, as a past login did. */
	protected static String loggedIn(String name, String password) throws Exception {
		String userId = signUp(name, password);
		HelperUtil.Login(RuntimeEnvironment.getApplication(), userId, name, password);
		return userId;
	}

	/** A finger put on the list's lowest rows and taken off, as a user does while a reply is awaited. */
	protected static void touch(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, list.getHeight() - 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 100, list.getHeight() - 10, 0));
	}

	/** The texts of an adapter view's rows, as they are bound. */
	protected static String rows(AdapterView<?> list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			sb.append(texts(list.getAdapter().getView(i, null, list))).append("|");
		}
		return sb.toString();
	}

	protected static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i))).append(" ");
			}
		}
		return sb.toString().trim();
	}
}
