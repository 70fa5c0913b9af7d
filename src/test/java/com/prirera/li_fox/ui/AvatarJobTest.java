/*
 * Drives the avatar change on four screens against the test server: the person center, the tag
 * feeds (TabHostActivity), Main2Activity and home. Each test builds a screen, then pickAndCrop
 * clicks the avatar, chooses camera or album in the dialog and answers the pick with a content
 * URI. crop then answers the crop request that follows with a small bitmap. After the upload
 * toast, assertServedAsAvatar compares the newest cached file with the bytes the server returns
 * for the avatar path that avatarUrl reads from a fresh login. Two tests cover a stopped server
 * and a cancelled camera.
 */
package com.prirera.li_fox.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prirera.li_fox.R;
import com.prirera.li_fox.ServerTestBase;
import com.prirera.li_fox.bean.LoginAndRegestBean;
import com.prirera.li_fox.utils.URLUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** The avatar, picked, cropped, saved and uploaded. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarJobTest extends ServerTestBase {

	/** Picks a photo in the avatar dialog and hands back the crop's bitmap. */
	static void pickAndCrop(Activity activity, int choice) {
		// The click on the avatar view opens the chooser dialog. Its list must hold exactly the
		// camera row and then the album row, so position 0 means camera and 1 means album.
		activity.findViewById(R.id.head_iv).performClick();
		ListView choices = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listView1);
		assertEquals("拍照|从相册选择|", rows(choices));
		choices.performItemClick(null, choice, 0);
		// The choice must have started an activity for a result. Position 0 is expected to ask for
		// an image capture, and any other position for a pick.
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(choice == 0 ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_PICK, pick.intent.getAction());
		Uri photo = Uri.parse("content://media/external/images/media/7");
		// Both choices are answered the same way, with RESULT_OK and a content URI as data, so the
		// screen's next step has to be the crop request that crop reads.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
		crop(activity, photo);
	}

	static void crop(Activity activity, Uri picked) {
		// Called right after a pick result. The next activity started for a result must be the
		// crop, or the action check fails.
		ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop's "output" extra must point somewhere other than the picked photo's URI. If the
		// two were equal the crop would write over the source, and the message names that case.
		assertNotEquals("the crop writes over the picked photo", picked, crop.intent.getParcelableExtra("output"));
		// A 30 by 30 bitmap filled blue stands in for the cropped image and comes back in the
		// "data" extra, which the screen then saves and uploads.
		Bitmap photo = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
	}

	static String avatarUrl(String name) throws Exception {
		// Logs in again through the server with "secret" and an empty third argument, parses the
		// JSON reply into LoginAndRegestBean and returns the user's avatar URL. Callers put a
		// scheme and host in front of it, so it is a path.
		return new Gson().fromJson(get(URLUtil.getLoginUrl(name, "secret", "")), LoginAndRegestBean.class).getUser()
				.getAvatarUrl();
	}

	static void assertServedAsAvatar(String name) throws Exception {
		File[] saved = new File(Environment.getExternalStorageDirectory(), "li_fox_cache").listFiles();
		// Takes the last entry listFiles returns for li_fox_cache as the saved avatar. An empty
		// folder makes this line throw rather than fail an assertion.
		File png = saved[saved.length - 1];
		assertTrue(png.getName().endsWith(".png"));
		InputStream in = new URL("http://media.example" + avatarUrl(name)).openStream();
		// The buffer is sized from the local file, so readFully throws if the server sends fewer
		// bytes. The array comparison then requires every byte to match.
		byte[] served = new byte[(int) png.length()];
		new java.io.DataInputStream(in).readFully(served);
		assertArrayEquals(Files.readAllBytes(png.toPath()), served);
	}

	@Test
	public void personCenterAvatarIsSavedUploadedAndServed() throws Exception {
		String userId = loggedIn("reader@example.com", "secret");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonCenterActivity.class).putExtra("userId", userId)
				.putExtra("imagePath", "http://app-server.example" + avatarUrl("reader@example.com"));
		// The intent carries the logged-in userId and the current avatar URL, the two extras the
		// person center reads.
		PersonCenterActivity activity = Robolectric.buildActivity(PersonCenterActivity.class, intent).setup().get();
		pickAndCrop(activity, 1);
		waitForToast("上传成功！");
		assertServedAsAvatar("reader@example.com");
	}

	@Test
	public void personCenterUploadFailureIsToldWhenTheServerIsGone() throws Exception {
		String userId = loggedIn("reader@example.com", "secret");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonCenterActivity.class).putExtra("userId", userId)
				.putExtra("imagePath", "http://app-server.example/upload/avatar/default.png");
		PersonCenterActivity activity = Robolectric.buildActivity(PersonCenterActivity.class, intent).setup().get();
		// Stopping the server before the pick makes the upload fail, so the failure toast must
		// appear. Position 0 runs the same flow through the camera.
		server.stop();
		pickAndCrop(activity, 0);
		waitForToast("上传失败！");
	}

	@Test
	public void personCenterCameraCancelledCropsNothing() throws Exception {
		String userId = loggedIn("reader@example.com", "secret");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonCenterActivity.class).putExtra("userId", userId)
				.putExtra("imagePath", "http://app-server.example/upload/avatar/default.png");
		PersonCenterActivity activity = Robolectric.buildActivity(PersonCenterActivity.class, intent).setup().get();
		activity.findViewById(R.id.head_iv).performClick();
		((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listView1)).performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		// A cancelled camera result with null data must start nothing further, so no crop request
		// is waiting.
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void tagFeedsRightMenuAvatarIsUploadedAndServed() throws Exception {
		String userId = loggedIn("13800000000", "secret");
		TabHostActivity activity = Robolectric.buildActivity(TabHostActivity.class, new Intent(
				RuntimeEnvironment.getApplication(), TabHostActivity.class).putExtra("tagId", "1").putExtra("userId", userId))
				.setup().get();
		pickAndCrop(activity, 0);
		waitForToast("上传成功！");
		assertServedAsAvatar("13800000000");
		// Two uploads run on one screen. waitForToast alone would be met by the first success
		// toast, so the second wait needs the toast count to pass the saved count and the latest
		// text to be the success message again.
		int toasts = ShadowToast.shownToastCount();
		pickAndCrop(activity, 1);
		waitFor(() -> ShadowToast.shownToastCount() > toasts && "上传成功！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void sameFeedsUnderTheirOtherNameUploadAGalleryAvatarOnATagWithoutRecommendations() throws Exception {
		String userId = loggedIn("13800000000", "secret");
		Main2Activity activity = Robolectric.buildActivity(Main2Activity.class, new Intent(RuntimeEnvironment.getApplication(),
				Main2Activity.class).putExtra("tagId", "9").putExtra("userId", userId)).setup().get();
		// Waiting until the view-point feed of tag 9 has an adapter lets the screen finish loading
		// before the avatar is clicked.
		waitFor(() -> FeedJobTest.feed(activity, Main2Activity.VIEW_POINT).getAdapter() != null);
		pickAndCrop(activity, 1);
		waitForToast("上传成功！");
		assertServedAsAvatar("13800000000");
	}

	@Test
	public void homeRightMenuAvatarUploadsThenLogsInAgainWithTheNewAvatar() throws Exception {
		loggedIn("13800000000", "secret");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Home gets no userId extra, so the name field showing the phone number proves that the
		// stored login from loggedIn has been applied.
		waitFor(() -> "13800000000".equals(((TextView) activity.findViewById(R.id.name_tv)).getText().toString()));
		String before = activity.getImagePath();
		pickAndCrop(activity, 1);
		waitForToast("上传成功！");
		// After the upload, home must take the new avatar, so its image path changes. The final
		// URL is the images host plus the path the server now reports.
		waitFor(() -> !before.equals(activity.getImagePath()));
		assertEquals("http://images.example" + avatarUrl("13800000000"), activity.getImagePath());
		assertServedAsAvatar("13800000000");
	}
}
