package com.garravel.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Plays the host's part for the tests and the launcher: runs the main looper, waits for the app's HTTP threads, follows started activities. */
public final class Driver {
	private Driver() {
	}

	/** Runs the main looper (its clock moves on too) until the condition holds; false after about 15 seconds. */
	public static boolean until(Callable<Boolean> condition) {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				if (condition.call()) {
					return true;
				}
				Thread.sleep(50);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return false;
	}

	private static final java.util.List<ActivityController<?>> shown = new java.util.ArrayList<ActivityController<?>>();

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		shown.add(controller);
		return controller.setup().get();
	}

	/** Closes the test's activities and takes their windows down, so that the app's late answers and countdowns draw nothing in the next test. */
	public static void closeAll() {
		for (ActivityController<?> controller : shown) {
			Activity activity = controller.get();
			try {
				activity.getWindowManager().removeViewImmediate(activity.getWindow().getDecorView());
			} catch (RuntimeException e) {
				// its window was taken down already
			}
		}
		shown.clear();
	}

	/** The next activity that the given one started, created and shown, or null when it started none. */
	@SuppressWarnings("unchecked")
	public static Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			return null;
		}
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			return start(type, next);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Waits until the given activity starts another one, then shows that one. */
	public static Activity awaitNext(final Activity from) {
		final Intent[] next = new Intent[1];
		until(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(from).peekNextStartedActivity();
				return next[0] != null;
			}
		});
		return follow(from);
	}

	/** The texts that the activity shows, one a line. */
	public static String texts(Activity activity) {
		StringBuilder out = new StringBuilder();
		collect(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	/** The texts that a view (e.g. one page of a pager) shows, one a line. */
	public static String texts(View root) {
		StringBuilder out = new StringBuilder();
		collect(root, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** The stub server, started in this process on first use. */
	public static StubServer server() {
		return StubServer.startOnce();
	}

	/** Waits for a toast with that text. */
	public static boolean toast(final String text) {
		return until(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** The view of the fragment that a support FragmentPagerAdapter shows at that position of the pager. */
	public static View page(android.support.v4.app.FragmentActivity activity, int pagerId, int position) {
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + position).getView();
	}

	public static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	public static void tap(View root, int id) {
		root.findViewById(id).performClick();
	}

	public static android.content.SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("abc", Activity.MODE_PRIVATE);
	}
}
