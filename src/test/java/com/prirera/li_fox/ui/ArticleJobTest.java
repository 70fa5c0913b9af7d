/*
 * Drives the article screen and the comment screen against a fresh PortalServer, checking results
 * both in the views and by querying the server directly. The article screen's collect button holds
 * its state in its tag: "1" for not collected and "0" for collected, set once the check reply
 * arrives. The tests cover collecting and uncollecting, logging in when no user is known, carrying
 * that login back through the feed, the share, comment and image screens, and the comment list's
 * submit, load more and refresh.
 */
package com.prirera.li_fox.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.prirera.li_fox.R;
import com.prirera.li_fox.ServerTestBase;
import com.prirera.li_fox.utils.URLUtil;
import com.prirera.li_fox.view.xlistview.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

/** The article and its comments. */
public class ArticleJobTest extends ServerTestBase {

	/**
	 * The helper waits until the tag is non-null, meaning the collected check reply has arrived
	 * and a click will act on a known state.
	 */
	static ArticleWebviewActivity article(String id, String userId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleWebviewActivity.class).putExtra("id", id)
				.putExtra("name", "利率走势分析").putExtra("userId", userId);
		ArticleWebviewActivity activity = Robolectric.buildActivity(ArticleWebviewActivity.class, intent).setup().get();
		waitFor(() -> activity.findViewById(R.id.collect_btn).getTag() != null);
		return activity;
	}

	@Test
	public void articleLoadsItsPageAndCollectsThenUncollects() throws Exception {
		// A new account was registered and stored on the phone, so it starts with nothing
		// collected.
		String userId = loggedIn("reader@example.com", "secret");
		ArticleWebviewActivity activity = article("102", userId);
		String page = shadowOf((WebView) activity.findViewById(R.id.article_wv)).getLastLoadedUrl();
		assertEquals(URLUtil.getHTMLUrl("102"), page);
		// The page URL is fetched straight from the server to confirm it serves this article's
		// heading.
		assertTrue(get(page).contains("<h1>利率走势分析</h1>"));
		View collect = activity.findViewById(R.id.collect_btn);
		assertEquals("1", collect.getTag());

		collect.performClick();
		waitForToast("收藏成功！");
		assertEquals("0", collect.getTag());
		// The server's own check must agree with the button after each toggle.
		assertTrue(get(URLUtil.getCheckIsCollectedUrl(userId, "102")).contains("\"0\""));
		collect.performClick();
		waitForToast("取消收藏成功！");
		assertEquals("1", collect.getTag());
		assertTrue(get(URLUtil.getCheckIsCollectedUrl(userId, "102")).contains("\"1\""));
	}

	@Test
	public void loggedOutCollectLogsInFirstAndUsesTheLogin() throws Exception {
		ArticleWebviewActivity activity = article("102", null);
		View collect = activity.findViewById(R.id.collect_btn);
		// With no userId, a click starts LoginActivity for a result instead of sending a request.
		collect.performClick();
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());

		String userId = signUp("reader@example.com", "secret");
		// Clearing the tag makes the wait below pass only after a new check has run under the
		// returned user.
		collect.setTag(null);
		shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("userId", userId));
		waitFor(() -> "1".equals(collect.getTag()));
		collect.performClick();
		waitForToast("收藏成功！");
		assertTrue(get(URLUtil.getCheckIsCollectedUrl(userId, "102")).contains("\"0\""));
		// The article passes the userId back as its own result, so the screen that opened it
		// learns of the login.
		assertEquals(userId, shadowOf(activity).getResultIntent().getStringExtra("userId"));
	}

	@Test
	public void loginMadeInAnArticleComesBackToTheFeedAndTheNextArticleCollectsUnderIt() throws Exception {
		TabHostActivity feeds = FeedJobTest.tagFeeds("1");
		XListView list = FeedJobTest.feed(feeds, TabHostActivity.VIEW_POINT);
		// Position 3 counts the header row at position 0.
		list.performItemClick(null, 3, 0);
		ShadowActivity.IntentForResult opened = shadowOf(feeds).getNextStartedActivityForResult();
		ArticleWebviewActivity first = Robolectric.buildActivity(ArticleWebviewActivity.class, opened.intent).setup().get();
		first.findViewById(R.id.collect_btn).performClick();
		ShadowActivity.IntentForResult login = shadowOf(first).getNextStartedActivityForResult();
		String userId = loggedIn("reader@example.com", "secret");
		shadowOf(first).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("userId", userId)
				.putExtra("userName", "reader@example.com").putExtra("imagePath", "http://media.example/upload/avatar/default.png"));
		// Handing the first article's result back to the feed makes it show the user's name in
		// name_tv.
		shadowOf(feeds).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(first).getResultIntent());
		assertEquals("reader@example.com", ((TextView) feeds.findViewById(R.id.name_tv)).getText().toString());

		list.performItemClick(null, 4, 0);
		Intent next = shadowOf(feeds).getNextStartedActivityForResult().intent;
		ArticleWebviewActivity second = Robolectric.buildActivity(ArticleWebviewActivity.class, next).setup().get();
		// The second article is opened from the feed with the user already known, so its check
		// reaches "1" without a login screen.
		waitFor(() -> "1".equals(second.findViewById(R.id.collect_btn).getTag()));
		second.findViewById(R.id.collect_btn).performClick();
		waitForToast("收藏成功！");
		assertTrue(get(URLUtil.getCheckIsCollectedUrl(userId, next.getStringExtra("id"))).contains("\"0\""));
	}

	@Test
	public void shareCommentAndATappedImageOpenTheirScreens() throws Exception {
		ArticleWebviewActivity activity = article("102", null);
		click(activity, "分享");
		Intent chooser = nextStarted(activity);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The shared text is inside the chooser's EXTRA_INTENT; it must quote the title and end
		// with the share URL.
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.contains("“利率走势分析”") && text.endsWith(URLUtil.getHTMLShareUrl("102")));

		click(activity, "评论");
		assertEquals("102", nextStarted(activity).getStringExtra("id"));

		// JsPromptResult's constructor takes a ResultReceiver type that apps cannot reach, so a
		// proxy that answers null to every call stands in for it.
		Class<?> receiverType = Class.forName("android.webkit.JsResult$ResultReceiver");
		Object receiver = Proxy.newProxyInstance(receiverType.getClassLoader(), new Class<?>[] { receiverType },
				(proxy, method, args) -> null);
		JsPromptResult result = ReflectionHelpers.callConstructor(JsPromptResult.class,
				ReflectionHelpers.ClassParameter.from(receiverType, receiver));
		WebView page = (WebView) activity.findViewById(R.id.article_wv);
		// The page's chrome client treats an openImage prompt whose default value is the image URL
		// as handled, returns true, and starts the image screen.
		assertTrue(shadowOf(page).getWebChromeClient().onJsPrompt(page, URLUtil.getHTMLUrl("102"), "openImage",
				"http://images.example/upload/img/102.jpg", result));
		Intent image = nextStarted(activity);
		assertEquals(ShowWebviewImageActivity.class.getName(), image.getComponent().getClassName());
		assertEquals("http://images.example/upload/img/102.jpg", image.getStringExtra("image"));
		// Building the image screen with that intent checks that it starts cleanly with the image
		// extra.
		Robolectric.buildActivity(ShowWebviewImageActivity.class, image).setup();
	}

	@Test
	public void commentsListSubmitRefreshAndMore() throws Exception {
		String userId = loggedIn("reader@example.com", "secret");
		// Ten comments c1 to c10 are posted straight to the server with an empty userId.
		for (int i = 1; i <= 10; i++) {
			get(URLUtil.submitCommendUrl() + "?contentId=102&userId=&text=c" + i);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommendActivity.class).putExtra("id", "102")
				.putExtra("userId", userId);
		CommendActivity activity = Robolectric.buildActivity(CommendActivity.class, intent).setup().get();
		XListView list = (XListView) activity.findViewById(R.id.xListView1);
		// 12 adapter rows means the 10 comments plus the header and footer rows.
		waitFor(() -> list.getAdapter().getCount() == 12);

		EditText text = (EditText) activity.findViewById(R.id.editText1);
		// Gives the activity a focused view, as a user typing in the box would.
		shadowOf(activity).setCurrentFocus(text);
		text.setText("写得好");
		click(activity, "提交");
		waitForToast("评论成功！");
		waitFor(() -> rows(list).contains("reader@example.com"));
		// Row 0 is the header, so index 1 is the newest comment, which must be the text just
		// submitted.
		assertTrue(rows(list).split("\\|")[1].contains("写得好"));
		assertEquals("", text.getText().toString());

		// A footer tap loads one more comment, 11 in all, so the count goes from 12 to 13.
		list.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> list.getAdapter().getCount() == 13);
		// A 400 px pull refreshes the list back to 10 comments, so the count returns to 12.
		FeedJobTest.pull(list, 400);
		waitFor(() -> list.getAdapter().getCount() == 12);

		// The box was cleared after the first submit, so this one sends empty text and must show
		// the failure toast.
		click(activity, "提交");
		waitForToast("评论失败，请重新提交！");
	}
}
