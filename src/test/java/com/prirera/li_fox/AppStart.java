/*
 * Starts the local PortalServer, then starts the app's launcher activity through the package
 * manager and Robolectric's full lifecycle. It waits for background replies, then prints the
 * visible texts and renders the window to a PNG.
 */
package com.prirera.li_fox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import portal.PortalServer;

/**
 * The start (README): the server, then the launcher activity as Android would start it; prints
 * what the screen shows and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		PortalServer server = PortalServer.start();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The class name comes from the launch intent at run time, so the cast to an Activity
		// class cannot be checked when compiling.
		@SuppressWarnings("unchecked")
		Class<? extends Activity> start = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		// setup() runs create, start, resume and the other launch steps, the way a real launch
		// would.
		Activity activity = Robolectric.buildActivity(start, launch).setup().get();
		// Twenty rounds of a 100 ms real sleep and a looper idle, about 2 s, give the network
		// threads time to reply and run the handler messages they post.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		View screen = activity.getWindow().getDecorView();
		System.out.println("== " + start.getSimpleName());
		print(screen);
		// The bitmap takes the decor view's laid-out size, so the activity must have been measured
		// by setup first.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The target directory must already exist, or this throws FileNotFoundException.
		FileOutputStream out = new FileOutputStream("target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== saved target/screen.png");
		server.stop();
	}

	private static void print(View v) {
		// A view that is not VISIBLE is skipped together with its whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Text views with empty text are not printed; the walk is depth-first, in child order.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
