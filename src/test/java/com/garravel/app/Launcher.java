/*
 * Runs the app in Robolectric as a walk-through rather than a check. It starts WelcomeActivity
 * with a MAIN intent and passes each screen to Driver.awaitNext until no further activity appears.
 * Each screen is printed on the way, and the final one is rendered to an image. Nothing is
 * asserted, so the run passes whenever no call throws.
 */
package com.garravel.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's host here: launches the manifest's launcher activity in Robolectric against the stub server that the
 * start command runs, follows each activity that gets started, prints each screen's class and texts, and writes a PNG
 * of the last screen to target/last-screen.png. Run by the README's start command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {
	@Test
	public void launch() throws Exception {
		Activity screen = Driver.start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
		// A null from awaitNext ends the walk, and screen still holds the last activity reached,
		// which is the one drawn below.
		while (screen != null) {
			System.out.println("== " + screen.getClass().getName() + "\n" + Driver.texts(screen));
			Activity next = Driver.awaitNext(screen);
			if (next == null) {
				break;
			}
			screen = next;
		}
		View root = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// FileOutputStream throws if the target directory does not exist, and PNG ignores the
		// quality argument of 100.
		FileOutputStream out = new FileOutputStream("target/last-screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("last screen: target/last-screen.png");
	}
}
