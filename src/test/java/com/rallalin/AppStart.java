/*
 * Runs the launcher intent's activity and lets the portal answer, then idles the main looper three
 * seconds so the splash's timer starts the next screen, which is shown the same way. show resolves
 * the activity class from the intent, starts it through AppTest, and prints a text outline of its
 * window. It also saves a PNG of that window.
 */
package com.rallalin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as a phone does, from its launcher activity, with the portal stand-in answering;
 * prints what each screen that it reaches shows and saves a picture of it under target/screens.
 * Not a test: the README's start command runs it.
 */
public class AppStart extends AppTest {

	@Test
	public void startTheApp() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.rallalin");
		Activity splash = show(launch);
		// Three seconds covers the splash delay, which LaunchTest pins at 3000 ms; next(splash) is
		// the screen the splash started.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		show(next(splash));
	}

	private static Activity show(Intent intent) throws Exception {
		// Only the component's class name is used, so the intent must name a component.
		Activity screen = start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		respond();
		String name = screen.getClass().getSimpleName();
		System.out.println("== " + name);
		print(screen.getWindow().getDecorView());
		View root = screen.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		File file = new File("target/screens/" + name + ".png");
		// FileOutputStream creates no directories, so the folder is made first.
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   picture: " + file.getPath());
		return screen;
	}

	private static void print(View view) {
		// A hidden view is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// EditText is itself a TextView, so it is tested first; for it the hint is printed in
		// brackets instead of the typed text.
		if (view instanceof EditText) {
			System.out.println("   [" + ((EditText) view).getHint() + "]");
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
