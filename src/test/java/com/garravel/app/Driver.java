package com.garravel.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubserver.StubServer;

/** Plays the host's part for the tests and the launcher: runs the main looper, waits for the app's HTTP threads, follows started activities. */
public final class Driver {
	/**
	 * No instances; every member is static.
	 */
	private Driver() {
	}

	/** Runs the main looper (its clock moves on too) until the condition holds; false after about 15 seconds. */
	public static boolean until(Callable<Boolean> condition) {
		// Each round idles the looper clock 100 ms and sleeps 50 ms in real time: 300 rounds give
		// about 15 s of sleep and 30 s of looper time. until(() -> true) therefore idles exactly
		// once.
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				if (condition.call()) {
					return true;
				}
				// Idling the looper does not run the HTTP threads; the real sleep gives them time.
				Thread.sleep(50);
			} catch (Exception e) {
				// Only checked exceptions are wrapped; AssertionErrors thrown by a condition pass
				// through unchanged.
				throw new RuntimeException(e);
			}
		}
		return false;
	}

	/**
	 * Shared across tests until closeAll() clears it.
	 */
	private static final java.util.List<ActivityController<?>> shown = new java.util.ArrayList<ActivityController<?>>();

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		// Recorded before setup(), so closeAll() still sees the activity if its creation throws.
		shown.add(controller);
		return controller.setup().get();
	}

	/**
	 * Lets the app's requests in flight come back and be handled within the test, then closes the test's activities
	 * and takes their windows down, so that no late answer or countdown reaches the next test. Fails when a request
	 * thread stays in its message loop after its answer came.
	 */
	public static void closeAll() {
		// The cast throws ClassCastException if the client's pool is not a ThreadPoolExecutor.
		java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) new com.garravel.app.utils.HttpUtil(
				RuntimeEnvironment.getApplication()).getAsyncClient().getThreadPool();
		// Stops after three quiet rounds in a row or after 100 rounds (about 5 s of sleep); one
		// busy round resets the count to zero.
		for (int i = 0, quiet = 0; i < 100 && quiet < 3; i++) {
			// Busy is sampled before the sleep and idle, so work that arrives during the round is
			// caught on the next one.
			boolean busy = pool.getActiveCount() > 0 || !shadowOf(Looper.getMainLooper()).isIdle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			// idle() runs the tasks due now without moving the looper clock.
			shadowOf(Looper.getMainLooper()).idle();
			quiet = busy ? 0 : quiet + 1;
		}
		for (ActivityController<?> controller : shown) {
			Activity activity = controller.get();
			try {
				// Only the window is removed; no lifecycle callback such as onDestroy is driven
				// here.
				activity.getWindowManager().removeViewImmediate(activity.getWindow().getDecorView());
			} catch (RuntimeException e) {
				// its window was taken down already
			}
		}
		shown.clear();
		if (!until(() -> requestThreadsLooping() == 0)) {
			throw new AssertionError(requestThreadsLooping() + " request threads are still in their message loop");
		}
	}

	/** The threads besides this one that are in a message loop: the app's request threads, each until its answer is handed on. */
	public static int requestThreadsLooping() {
		int n = 0;
		// Scans every live thread's stack for a Looper.loop frame; break counts each thread once.
		for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : thread.getValue()) {
				if (thread.getKey() != Thread.currentThread() && frame.getClassName().equals("android.os.Looper") && frame.getMethodName().equals("loop")) {
					n++;
					break;
				}
			}
		}
		return n;
	}

	/** The next activity that the given one started, created and shown, or null when it started none. */
	@SuppressWarnings("unchecked")
	public static Activity follow(Activity from) {
		// getNextStartedActivity consumes the intent, so the same start is never followed twice;
		// awaitNext only peeks.
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			return null;
		}
		try {
			// Needs an explicit component in the intent; an implicit one has no component, and
			// getClassName then fails on null.
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			return start(type, next);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Waits until the given activity starts another one, then shows that one. */
	public static Activity awaitNext(final Activity from) {
		// A one-element array, because the anonymous class can only capture final locals yet must
		// hand the intent out.
		final Intent[] next = new Intent[1];
		until(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(from).peekNextStartedActivity();
				return next[0] != null;
			}
		});
		// When until timed out, nothing was started and follow returns null.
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
		// isShown also fails for views that are detached or have a hidden ancestor, so their whole
		// subtree is skipped.
		if (!view.isShown()) {
			return;
		}
		// Empty texts add no blank lines.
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
				// Only the latest toast is compared; a matching toast replaced by a later one is
				// not seen.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** The view of the fragment that a support FragmentPagerAdapter shows at that position of the pager. */
	public static View page(android.support.v4.app.FragmentActivity activity, int pagerId, int position) {
		// FragmentPagerAdapter tags its fragments this way; a page not yet created has no
		// fragment, and getView then throws NullPointerException.
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + position).getView();
	}

	/** The list's own adapter, without the wrapper that a list with header or footer views puts around it; null when none. */
	public static ListAdapter ownAdapter(ListView list) {
		ListAdapter a = list.getAdapter();
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		return a;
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

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	/** Lets the app's HTTP threads answer for about a second. */
	public static void settle() {
		final long end = System.currentTimeMillis() + 1000;
		// Compares wall-clock time; 1 s ends well before until's own limit of about 15 s.
		until(() -> System.currentTimeMillis() > end);
	}

	/** A finger drag on the view from its middle by dy pixels, in steps. */
	public static void drag(View v, float dy) {
		// Lets pending layout run first, since the touch point comes from the view's current size.
		until(() -> true);
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		float y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Twenty moves 10 ms apart, each dy/20 further; for dy = 200 each step moves 10 px, and
		// the up event comes at t+210, 10 ms after the last move.
		for (int i = 1; i <= 20; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 20, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 210, MotionEvent.ACTION_UP, x, y + dy, 0));
		until(() -> true);
	}

	// ---- the way in ----

	/** The login screen, reached from the splash screen after the guide was seen once. */
	public static LoginRegisterActivity loginScreen() {
		// Written before the splash screen starts, so it reads the flag on its first run.
		prefs().edit().putString("first", "done").commit();
		return (LoginRegisterActivity) awaitNext(start(WelcomeActivity.class, new Intent()));
	}

	/** Types the phone and password into the login screen's first page and taps its button. */
	public static void logIn(LoginRegisterActivity screen, String phone, String password) {
		View login = page(screen, R.id.viewpager, 0);
		type(login, R.id.etPhone, phone);
		type(login, R.id.etPwd, password);
		tap(login, R.id.btnLogin);
	}

	/** The main screen, switched to a tab by a tap on that tab (R.id.rlYueYue, R.id.rlMsg, R.id.rlWoDe, ...). */
	public static HouseMainActivity mainOnTab(int tabId) {
		HouseMainActivity main = start(HouseMainActivity.class, new Intent());
		tap(root(main), tabId);
		return main;
	}

	// ---- the stub server, read and written through its API (test set-up) ----

	/** A call to the stub server, with a form of key/value pairs when given; the parsed JSON answer (error answers too). */
	public static JsonElement api(String method, String pathAndQuery, String... form) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("https://127.0.0.1:" + StubServer.PORT + pathAndQuery).openConnection();
			c.setRequestMethod(method);
			if (form.length > 0) {
				StringBuilder body = new StringBuilder();
				// Takes keys and values in pairs and ignores a trailing odd key; only values are
				// URL-encoded, e.g. ("a", "x y", "b", "1") gives "a=x+y&b=1".
				for (int i = 0; i + 1 < form.length; i += 2) {
					body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
				}
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream out = c.getOutputStream()) {
					out.write(body.toString().getBytes(StandardCharsets.UTF_8));
				}
			}
			// Error statuses (400 and up) are read from the error stream, so their JSON is
			// returned too; a body that is not JSON makes the parser throw.
			try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
				return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** The Ids of the records in a JSON list. */
	public static List<Integer> ids(JsonElement list) {
		List<Integer> ids = new ArrayList<Integer>();
		for (JsonElement e : list.getAsJsonArray()) {
			// Each element must be an object with an Id field.
			ids.add(e.getAsJsonObject().get("Id").getAsInt());
		}
		return ids;
	}

	/** A new session of that user (password 123456); its Guid, not kept by the app. */
	public static String guidOf(String mobile) {
		// Nothing is written to the preferences, so the app's own session stays as it was.
		return api("POST", "/api/Login", "UserName", mobile, "Password", "123456").getAsJsonObject().get("Guid").getAsString();
	}

	/** Logs in through the API and keeps the Guid and Id where the app keeps them (as the login screen does); returns the Guid. */
	public static String logIn(String mobile) {
		JsonObject r = api("POST", "/api/Login", "UserName", mobile, "Password", "123456").getAsJsonObject();
		// commit() writes synchronously, so the app sees the new Guid and Id as soon as this
		// returns.
		prefs().edit().putString("Guid", r.get("Guid").getAsString()).putString("Id", r.get("Id").getAsString()).commit();
		return r.get("Guid").getAsString();
	}

	/** Registers a user of a test with the texted code (password 123456) and logs it in as logIn does; returns the Guid. */
	public static String registered(String mobile, String name, String userName) {
		// Asks the server to text a code first, so that smsCode() has one to read for this number.
		api("POST", "/api/SMS", "Category", "1", "Mobile", mobile);
		api("POST", "/api/REG", "Name", name, "UserName", userName, "Mobile", mobile,
				"Password", "123456", "DynamicCode", server().smsCode(mobile));
		return logIn(mobile);
	}

	/** The bitmap that an image view shows; null while it shows none. */
	public static android.graphics.Bitmap shown(View imageView) {
		android.graphics.drawable.Drawable d = ((android.widget.ImageView) imageView).getDrawable();
		// Only a BitmapDrawable yields a bitmap; any other drawable counts as none.
		return d instanceof android.graphics.drawable.BitmapDrawable ? ((android.graphics.drawable.BitmapDrawable) d).getBitmap() : null;
	}

	/** The width of the picture that an image view shows; 0 when it shows none. */
	public static int width(View imageView) {
		return shown(imageView) == null ? 0 : shown(imageView).getWidth();
	}
}
