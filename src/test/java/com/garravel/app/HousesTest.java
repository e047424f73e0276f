/*
 * Drives the house screens under Robolectric against the seeded fake server and checks each screen
 * against that server's records. A test compares what the views show with
 * `server().records(kind)`, and after an action it checks what the server stored. The helpers find
 * the houses list on the main pager's first page, pick a house's row by its "[AreaName]Name" text,
 * open the details from that row, and build drags and two-finger touches. Tests move from screen
 * to screen through the activity each tap starts. Some static fields of the activities outlive a
 * test, so every test starts by resetting them.
 */
package com.garravel.app;

import static com.garravel.app.Driver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.jpushdemo.MyReceiver;
import com.garravel.app.housemian.ChooseCityActivity;
import com.garravel.app.housemian.CommissionNextActivity;
import com.garravel.app.housemian.GeocoderActivity;
import com.garravel.app.housemian.HouseParameterActivity;
import com.garravel.app.housemian.HouseSellActivity;
import com.garravel.app.housemian.HouseTypeActivity;
import com.garravel.app.housemian.HouseTypePicActivity;
import com.garravel.app.housemian.HousesFragment;
import com.garravel.app.housemian.HousingDetailsActivity;
import com.garravel.app.housemian.MyCommissionActivity;
import com.garravel.app.housemian.SuccessfullyActivity;
import com.garravel.app.utils.LruCacheImg;
import com.garravel.app.utils.RangeSeekBar;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The main screen and the houses: list, city, details, types and pictures, selling points, reporting a customer. */
public class HousesTest extends ScreenTestBase {
	/** The seeded user. */
	private static final String USER = "13800138000";

	@Before
	public void setUp() {
		// Static fields keep their values between tests: cityId -1 is the setting under which the
		// list finds houses, while 99 gives none. CommissionNextActivity.state 1 is the baseline
		// that one report test changes to 2.
		HousesFragment.cityId = -1;
		HousesFragment.text = "";
		CommissionNextActivity.state = 1;
	}

	// ---- helpers ----

	private static int userId() {
		// The logged-in user's id comes from prefs; with nobody logged in the default "0" parses
		// to 0, so filters by UserId then match user 0.
		return Integer.parseInt(prefs().getString("Id", "0"));
	}

	/**
	 * A null field keeps every record of the kind and ignores value, as customer() does. Otherwise
	 * a record lacking the field makes get return null and getAsInt throws NullPointerException.
	 */
	private static List<JsonObject> records(String kind, String field, int value) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : server().records(kind)) {
			JsonObject o = e.getAsJsonObject();
			if (field == null || o.get(field).getAsInt() == value) {
				found.add(o);
			}
		}
		return found;
	}

	private static JsonObject house(int id) {
		// Ids are taken as unique, so the first match is the house; an unknown id throws
		// IndexOutOfBoundsException instead of returning null.
		return records("houses", "Id", id).get(0);
	}

	private static HouseMainActivity mainScreen() {
		final HouseMainActivity main = start(HouseMainActivity.class, new Intent());
		// Callers can read rows right away, because the screen is returned only after at least one
		// house row shows.
		assertTrue(until(() -> houses(main).size() > 0));
		return main;
	}

	private static ListView housesList(FragmentActivity main) {
		return (ListView) page(main, R.id.viewpager, 0).findViewById(R.id.listview);
	}

	/** The names shown in the houses list's rows ("[area]name"), built by the list's adapter. */
	private static List<String> houses(FragmentActivity main) {
		// Returns an empty list rather than failing when there is no adapter or the list is
		// hidden, as when a city without houses shows the retry view instead.
		List<String> names = new ArrayList<String>();
		ListView list = housesList(main);
		if (list.getAdapter() == null || list.getVisibility() != View.VISIBLE) {
			return names;
		}
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Positions with a null item are skipped, so the result holds only rows that bind a
			// house.
			if (list.getAdapter().getItem(i) != null) {
				names.add(((TextView) row(list, i).findViewById(R.id.HouseName)).getText().toString());
			}
		}
		return names;
	}

	private static View row(ListView list, int position) {
		// Passing null as convertView builds and binds a new row each call, so the returned view
		// is not the one on screen, though its listeners are the adapter's.
		return list.getAdapter().getView(position, null, list);
	}

	/** The row of the house with that id in the houses list. */
	private static View houseRow(FragmentActivity main, int houseId) {
		JsonObject h = house(houseId);
		ListView list = housesList(main);
		// The row's text joins area and name, e.g. AreaName "A" and Name "B" give "[A]B"; two
		// houses with the same text would resolve to the first.
		String name = "[" + h.get("AreaName").getAsString() + "]" + h.get("Name").getAsString();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) != null) {
				View r = row(list, i);
				if (((TextView) r.findViewById(R.id.HouseName)).getText().toString().equals(name)) {
					return r;
				}
			}
		}
		// Only rows already loaded are searched, so a house beyond the first page of results is
		// not found here.
		throw new AssertionError("no row for house " + houseId);
	}

	private static int drawableOf(View v) {
		// The Robolectric shadow reports the drawable resource the background was created from,
		// which tests compare with R.drawable ids.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** Opens the details of a house from its row in the houses list; returns them once loaded. */
	private static HousingDetailsActivity details(int houseId) {
		HouseMainActivity main = mainScreen();
		tap(houseRow(main, houseId), R.id.imgHouse);
		final HousingDetailsActivity d = (HousingDetailsActivity) follow(main);
		// The details count as loaded once their scroll view on the first page becomes visible.
		assertTrue(until(() -> detailsPage(d).findViewById(R.id.scrollView1).getVisibility() == View.VISIBLE));
		return d;
	}

	private static View detailsPage(HousingDetailsActivity d) {
		return page(d, R.id.viewpager, 0);
	}

	/** A finger drag over the view, in steps, from (x0,y0) to (x1,y1). */
	private static void drag(View v, float x0, float y0, float x1, float y1) {
		// One DOWN, twenty MOVEs 20 ms apart and an UP 20 ms after the last; e.g. from x 20 to 300
		// the tenth move is at 20 + 280·10/20 = 160, the last move at t+400 and the UP at t+420.
		// With equal start and end points it acts as a finger's tap with no movement.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		int steps = 20;
		for (int i = 1; i <= steps; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + steps * 20 + 20, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	private static void pressBack(Activity a) {
		// Only the key-down is sent, straight to onKeyDown, which is what the main screen's back
		// handling is checked through.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Stops System.exit (the main screen's way out) so that the test can see it was called. */
	private static class NoExit extends SecurityManager {
		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkPermission(Permission perm, Object context) {
		}

		@Override
		public void checkExit(int status) {
			throw new SecurityException("exit " + status);
		}
	}

	/**
	 * Each point is an {x, y} pair; pointer i gets id i. The remaining obtain arguments set meta
	 * state 0, button state 0, precision 1 and 1, device 0, edge flags 0, source 0 and flags 0.
	 */
	private static MotionEvent touch(long down, long at, int action, float[]... points) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[points.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
		for (int i = 0; i < points.length; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = points[i][0];
			coords[i].y = points[i][1];
		}
		return MotionEvent.obtain(down, at, action, points.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	// ---- jobs ----

	@Test
	public void mainScreenSwitchesTabsByTapAndSwipeAndLeavesOnASecondBackWithinTwoSeconds() {
		// Besides the tabs, the main screen must register MyReceiver for the push service's
		// MESSAGE_RECEIVED action; the loop ORs over every registered receiver.
		HouseMainActivity main = mainScreen();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		assertEquals(0, pager.getCurrentItem());
		boolean pushReceiver = false;
		for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			pushReceiver |= w.getBroadcastReceiver() instanceof MyReceiver && w.getIntentFilter().hasAction("cn.jpush.android.intent.MESSAGE_RECEIVED");
		}
		assertTrue(pushReceiver);
		// A selected tab shows its text in the btntext colour and its "selected" icon, while the
		// others keep their plain icons.
		int selected = main.getResources().getColor(R.color.btntext);

		tap(root(main), R.id.rlYueYue);
		until(() -> true);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(selected, ((TextView) main.findViewById(R.id.txtyy)).getCurrentTextColor());
		assertNotEquals(selected, ((TextView) main.findViewById(R.id.txthose)).getCurrentTextColor());
		assertEquals(R.drawable.yyxz, drawableOf(main.findViewById(R.id.imgyy)));
		assertEquals(R.drawable.lpwx, drawableOf(main.findViewById(R.id.imglp)));

		tap(root(main), R.id.rlWoDe);
		until(() -> true);
		assertEquals(3, pager.getCurrentItem());
		assertEquals(R.drawable.imx, drawableOf(main.findViewById(R.id.imgim)));

		// Dragging from the left edge to the right moves the pager one page back, here from 3 to
		// 2, and the tab bar follows the swipe as it follows a tap.
		drag(pager, 20, 200, pager.getWidth() - 20, 200);
		until(() -> true);
		assertEquals(2, pager.getCurrentItem());
		assertEquals(selected, ((TextView) main.findViewById(R.id.txtxx)).getCurrentTextColor());
		assertEquals(R.drawable.xzx, drawableOf(main.findViewById(R.id.imgxx)));
		assertEquals(R.drawable.imw, drawableOf(main.findViewById(R.id.imgim)));

		tap(root(main), R.id.rlLouPan);
		until(() -> true);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(R.drawable.lpxz1, drawableOf(main.findViewById(R.id.imglp)));

		// The current security manager is kept and put back in finally, so the NoExit stays in
		// place only for the back presses.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new NoExit());
		String exit = null;
		try {
			pressBack(main);
			assertTrue(toast("再按一次退出程序"));
			// Clearing the shown toasts means the next check can only pass on a toast shown by the
			// second press.
			org.robolectric.shadows.ShadowToast.reset();
			// 2100 ms is past the two-second window, so the second press counts as a first press
			// again and must not finish the screen.
			Thread.sleep(2100);
			pressBack(main);
			assertTrue(toast("再按一次退出程序"));
			assertFalse(main.isFinishing());
			// The third press falls within two seconds of the second, so System.exit(0) is
			// reached; NoExit turns it into the caught SecurityException. If no exit happens, exit
			// stays null and the check below fails.
			pressBack(main);
		} catch (SecurityException e) {
			exit = e.getMessage();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		} finally {
			System.setSecurityManager(before);
		}
		assertEquals("exit 0", exit);
		// Finishing is expected to have started before the exit call was stopped.
		assertTrue(main.isFinishing());
	}

	/** Sends a broadcast as the push service does, tagged with the app's package, and lets the receivers take it. */
	private static void push(Intent intent) {
		// The category is the app's package, as on the push service's broadcasts, and the
		// always-true until is called right after the send.
		RuntimeEnvironment.getApplication().sendBroadcast(intent.addCategory("com.garravel.app"));
		until(() -> true);
	}

	/**
	 * The registration id from the push broadcast is kept in prefs under "regid". The next start
	 * of the main screen, with a user logged in, must store it on the server as that user's
	 * Devicetoken.
	 */
	@Test
	public void pushRegistrationIsSentOnTheNextStartAndAnOpenedNotificationOpensTheMainScreen() {
		logIn(USER);
		mainScreen();
		push(new Intent("cn.jpush.android.intent.REGISTRATION").putExtra("cn.jpush.android.REGISTRATION_ID", "reg-0001"));
		assertEquals("reg-0001", prefs().getString("regid", ""));
		start(HouseMainActivity.class, new Intent());
		assertTrue(until(() -> server().userByMobile(USER).has("Devicetoken")
				&& server().userByMobile(USER).get("Devicetoken").getAsString().equals("reg-0001")));

		for (String category : new String[] { "1", "4" }) {
			// Earlier starts are cleared so the next started activity is the one the opened
			// notification launches.
			shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
			push(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtra("cn.jpush.android.EXTRA", "{\"Category\":\"" + category + "\"}"));
			Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(HouseMainActivity.class.getName(), opened.getComponent().getClassName());
			assertEquals(category, opened.getStringExtra("Category"));
			// onCreate alone: InviteMain and MineActivity clear the badges once their pages are set up
			Robolectric.buildActivity(HouseMainActivity.class, opened).create();
			// Category "1" shows the tvTwo badge and "4" shows tvFour, both read from static
			// fields of HouseMainActivity; the pager still opens on the houses page.
			assertEquals(View.VISIBLE, (category.equals("1") ? HouseMainActivity.tvTwo : HouseMainActivity.tvFour).getVisibility());
			assertEquals(0, HouseMainActivity.mPager.getCurrentItem());
		}
	}

	@Test
	public void housesListLoadsPullsDownToRefreshAndUpForMore() {
		// Emptying the image cache makes the row picture load again instead of coming straight
		// from memory.
		LruCacheImg.getInstance().clearCache();
		final HouseMainActivity main = mainScreen();
		final View r = houseRow(main, 101);
		assertTrue(until(() -> shown(r.findViewById(R.id.imgHouse)) != null));
		assertEquals(366, width(r.findViewById(R.id.imgHouse))); // 550 design px on the 320-px screen
		final int all = server().records("houses").size();
		JsonObject first = house(server().records("houses").get(0).getAsJsonObject().get("Id").getAsInt());
		// The first load shows at most five houses, starting with the server's first record; e.g.
		// with 7 houses it shows 5, then 7 after pulling up, then 5 again after pulling down.
		assertEquals(Math.min(5, all), houses(main).size());
		assertEquals("[" + first.get("AreaName").getAsString() + "]" + first.get("Name").getAsString(), houses(main).get(0));
		final ListView list = housesList(main);
		list.setSelection(list.getCount() - 2); // the last house: the list is at its bottom
		until(() -> true);
		// Pulling up from the bottom row loads the next page, up to ten houses in all.
		drag(list, 100, list.getHeight() - 10, 100, 10);
		assertTrue(until(() -> houses(main).size() == Math.min(10, all)));
		list.setSelection(0);
		until(() -> true);
		// Pulling down at the top refreshes the list, which drops back to the first five.
		drag(list, 100, 10, 100, list.getHeight() - 10);
		assertTrue(until(() -> houses(main).size() == Math.min(5, all)));
	}

	@Test
	public void aCityWithoutHousesShowsTheRetryViewWhoseTapLoadsAgain() {
		// City 99 has no houses, so the first page shows the no-message text and image instead of
		// the list.
		HousesFragment.cityId = 99;
		final HouseMainActivity main = start(HouseMainActivity.class, new Intent());
		final View page = page(main, R.id.viewpager, 0);
		assertTrue(until(() -> page.findViewById(R.id.tvNoMsg).getVisibility() == View.VISIBLE));
		assertEquals(View.VISIBLE, page.findViewById(R.id.ivNoMsg).getVisibility());
		assertTrue(houses(main).isEmpty());
		drag(page.findViewById(R.id.textView2), 5, 5, 5, 5); // a finger's tap: the city chooser waits for a loaded list
		drag(page.findViewById(R.id.ivLocation), 5, 5, 5, 5);
		until(() -> true);
		// Neither the city label nor the location icon opens anything while no list has loaded.
		assertNull(shadowOf(main).getNextStartedActivity());
		// Back to the default city, so the retry tap finds houses.
		HousesFragment.cityId = -1;
		tap(page, R.id.tvNoMsg);
		assertTrue(until(() -> houses(main).size() > 0));
		assertNotEquals(View.VISIBLE, page.findViewById(R.id.tvNoMsg).getVisibility());
		drag(page.findViewById(R.id.textView2), 5, 5, 5, 5);
		until(() -> true);
		// Once the list has loaded, the same touch on the city label opens the city chooser.
		assertTrue(follow(main) instanceof ChooseCityActivity);
	}

	@Test
	public void choosingACityReloadsTheListWithThatCitysHousesOnly() {
		final HouseMainActivity main = mainScreen();
		View page = page(main, R.id.viewpager, 0);
		tap(page, R.id.textView2);
		// The request intent is kept so that a result can be delivered for it after the chooser
		// closes.
		Intent sent = shadowOf(main).peekNextStartedActivityForResult().intent;
		ChooseCityActivity cities = (ChooseCityActivity) follow(main);
		ListView lv = (ListView) cities.findViewById(R.id.listView1);
		// Every row whose city text is 北京 gets clicked, and choosing a city finishes the chooser.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View r = row(lv, i);
			if (text(r, R.id.tvCity).equals("北京")) {
				r.performClick();
			}
		}
		assertTrue(cities.isFinishing());
		// Even a cancelled result with no data must reload the list: the expected rows are the
		// first five houses with CityId 2, in server order, and the city label reads 北京.
		shadowOf(main).receiveResult(sent, Activity.RESULT_CANCELED, null);
		final List<String> expected = new ArrayList<String>();
		for (JsonObject h : records("houses", "CityId", 2)) {
			expected.add("[" + h.get("AreaName").getAsString() + "]" + h.get("Name").getAsString());
		}
		assertTrue(until(() -> houses(main).equals(expected.subList(0, Math.min(5, expected.size())))));
		assertEquals("北京", text(page, R.id.textView2));
	}

	/**
	 * The favourite toggles: one tap adds the house and switches the icon, the next removes it,
	 * and each change is checked against the server's favourite records.
	 */
	@Test
	public void houseDetailsShowTheHouseAndItsFavouriteIsAddedAndRemoved() {
		logIn(USER);
		int houseId = 101;
		// Precondition of the seed data: house 101 must not already be one of the user's
		// favourites, or the counts below are off.
		for (JsonObject f : records("houseFavorites", "UserId", userId())) {
			assertNotEquals("the test's house is no favourite yet", houseId, f.get("HouseId").getAsInt());
		}
		JsonObject h = house(houseId);
		final HousingDetailsActivity d = details(houseId);
		final View p = detailsPage(d);
		assertEquals(h.get("Name").getAsString(), text(p, R.id.txtHouseName));
		// The price text is the int UnitPrice followed by UnitName as strings, e.g. 12000 and "X"
		// give "12000X".
		assertEquals(h.get("UnitPrice").getAsInt() + h.get("UnitName").getAsString(), text(p, R.id.txtPrice));
		assertEquals(h.get("Address").getAsString(), text(p, R.id.txtAddress));
		// The rl7 row holds one child per broker record of the house.
		assertEquals(records("houseBrokers", "HouseId", houseId).size(), ((ViewGroup) p.findViewById(R.id.rl7)).getChildCount());
		assertTrue(until(() -> ((ImageView) p.findViewById(R.id.imgPictures)).getDrawable() != null));
		final View collect = d.findViewById(R.id.iv_collect);
		assertEquals(R.drawable.collect_pic, drawableOf(collect));

		collect.performClick();
		assertTrue(toast("收藏成功"));
		assertEquals(R.drawable.collected_pic, drawableOf(collect));
		assertEquals(1, favourites(houseId));
		// The second tap waits until the button is clickable again after the first change.
		assertTrue(until(() -> collect.isClickable()));
		collect.performClick();
		assertTrue(toast("取消收藏"));
		assertEquals(R.drawable.collect_pic, drawableOf(collect));
		assertEquals(0, favourites(houseId));
	}

	/**
	 * Counts rather than tests for presence, so a duplicate favourite would show as 2 and fail the
	 * check for exactly one.
	 */
	private static int favourites(int houseId) {
		int n = 0;
		for (JsonObject f : records("houseFavorites", "UserId", userId())) {
			n += f.get("HouseId").getAsInt() == houseId ? 1 : 0;
		}
		return n;
	}

	@Test
	public void houseTypesAndPicturesOpenOnePictureThatZooms() {
		LruCacheImg.getInstance().clearCache();
		HousingDetailsActivity d = details(101);
		// RelativeLayout04 opens HouseTypeActivity with one row per apartment record of the house,
		// titled by UploadTitle.
		List<JsonObject> apartments = records("apartments", "HouseId", 101);
		tap(detailsPage(d), R.id.RelativeLayout04);
		HouseTypeActivity types = (HouseTypeActivity) follow(d);
		ListView lv = (ListView) types.findViewById(R.id.listView1);
		assertEquals(apartments.size(), lv.getAdapter().getCount());
		assertEquals(apartments.get(0).get("UploadTitle").getAsString(), text(row(lv, 0), R.id.tvType));
		final View typeRow = row(lv, 0);
		assertTrue(until(() -> shown(typeRow.findViewById(R.id.ivPic)) != null));
		assertEquals(360, width(typeRow.findViewById(R.id.ivPic))); // 540 design px on the 320-px screen

		tap(row(lv, 0), R.id.ivPic);
		LruCacheImg.getInstance().clearCache(); // the picture is fetched, not taken from what the rows cached
		HouseTypePicActivity pic = (HouseTypePicActivity) follow(types);
		final ImageView iv = (ImageView) pic.findViewById(R.id.imageView1);
		assertTrue(until(() -> iv.getDrawable() != null));
		assertEquals(366, width(iv)); // 550 of the 480-px design on the 320-px screen
		float[] m = new float[9];
		iv.getImageMatrix().getValues(m);
		float scale = m[android.graphics.Matrix.MSCALE_X];
		long t = SystemClock.uptimeMillis();
		// A pinch: the second finger lands 50 px from the first (pointer index 1 put into the
		// action's index bits) and moves to 100 px away, so the spacing doubles and the image's x
		// scale must be twice its loaded value.
		iv.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, new float[] { 100, 100 }));
		iv.dispatchTouchEvent(touch(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				new float[] { 100, 100 }, new float[] { 150, 100 }));
		iv.dispatchTouchEvent(touch(t, t + 20, MotionEvent.ACTION_MOVE, new float[] { 100, 100 }, new float[] { 200, 100 }));
		iv.getImageMatrix().getValues(m);
		assertEquals(2f * scale, m[android.graphics.Matrix.MSCALE_X], 0.01f);
		// two fingers that land almost together and then spread do not zoom
		iv.dispatchTouchEvent(touch(t, t + 30, MotionEvent.ACTION_DOWN, new float[] { 100, 100 }));
		// This gesture starts with the fingers 5 px apart; spreading them to 100 px would be a
		// twentyfold zoom, yet the scale must stay at the earlier 2×.
		iv.dispatchTouchEvent(touch(t, t + 40, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				new float[] { 100, 100 }, new float[] { 105, 100 }));
		iv.dispatchTouchEvent(touch(t, t + 50, MotionEvent.ACTION_MOVE, new float[] { 100, 100 }, new float[] { 200, 100 }));
		iv.getImageMatrix().getValues(m);
		assertEquals(2f * scale, m[android.graphics.Matrix.MSCALE_X], 0.01f);

		List<JsonObject> pictures = records("pictures", "HouseId", 101);
		// RelativeLayout01 opens the same HouseTypeActivity class, listing the house's picture
		// records with their titles in tvDescribe.
		tap(detailsPage(d), R.id.RelativeLayout01);
		HouseTypeActivity big = (HouseTypeActivity) follow(d);
		lv = (ListView) big.findViewById(R.id.listView1);
		assertEquals(pictures.size(), lv.getAdapter().getCount());
		assertEquals(pictures.get(0).get("UploadTitle").getAsString(), text(row(lv, 0), R.id.tvDescribe));
	}

	@Test
	public void eachSellingPointRowOpensItsTab() {
		HousingDetailsActivity d = details(101);
		// Rows and keys pair by index: row i opens HouseSellActivity on page i, whose first row
		// shows the Content of the hotProperties record with key i. When several records match,
		// the last one wins.
		int[] rows = { R.id.RelativeLayoutSalesPromotion, R.id.RelativeLayoutSellingPoint, R.id.RelativeLayout05, R.id.RelativeLayoutSupport };
		String[] keys = { "促销", "卖点", "目标", "支持" };
		for (int i = 0; i < 4; i++) {
			tap(detailsPage(d), rows[i]);
			HouseSellActivity sell = (HouseSellActivity) follow(d);
			assertEquals(i, ((ViewPager) sell.findViewById(R.id.viewpager)).getCurrentItem());
			ListView lv = (ListView) page(sell, R.id.viewpager, i).findViewById(R.id.listView1);
			String content = null;
			for (JsonObject hp : records("hotProperties", "HouseId", 101)) {
				if (hp.get("Key").getAsString().equals(keys[i])) {
					content = hp.get("Content").getAsString();
				}
			}
			assertEquals(content, text(row(lv, 0), R.id.tvContent));
		}
	}

	@Test
	public void parametersAndLocationOfTheHouse() {
		HousingDetailsActivity d = details(101);
		JsonObject h = house(101);
		// RelativeLayout03 opens the parameters, showing the developer, building area and property
		// costs fields of the house record.
		tap(detailsPage(d), R.id.RelativeLayout03);
		Activity parameters = follow(d);
		assertTrue(parameters instanceof HouseParameterActivity);
		View params = root(parameters);
		assertEquals(h.get("Developers").getAsString(), text(params, R.id.TextView02));
		assertEquals(h.get("BuildingArea").getAsString(), text(params, R.id.TextView06));
		assertEquals(h.get("PropertyCosts").getAsString(), text(params, R.id.TextView12));

		// RelativeLayout02 opens the map screen, titled with the house name and footed with
		// LocationDisplay.
		tap(detailsPage(d), R.id.RelativeLayout02);
		Activity map = follow(d);
		assertTrue(map instanceof GeocoderActivity);
		assertEquals(h.get("Name").getAsString(), text(root(map), R.id.tv));
		assertEquals(h.get("LocationDisplay").getAsString(), text(root(map), R.id.tvBottom));
	}

	@Test
	public void aCustomerReportedFromAHouseIsStoredForTheChosenBroker() {
		logIn(USER);
		HouseMainActivity main = mainScreen();
		// btnClient on a house row opens the report form for that house.
		tap(houseRow(main, 101), R.id.btnClient);
		MyCommissionActivity form = (MyCommissionActivity) follow(main);
		final View f = loaded(form, 101);
		tap(f, R.id.btnNextstep);
		// An empty form refuses to go on and shows a toast asking for a name or phone.
		assertTrue(toast("请输入客户姓名或手机号"));

		type(f, R.id.editText1, "周先生");
		type(f, R.id.editTexts, "13912345678");
		// Tapping button1 is what makes the stored Sex 1; a report that skips it stores 0.
		tap(f, R.id.button1);
		ViewGroup typeButtons = (ViewGroup) f.findViewById(R.id.rlBtn);
		for (int i = 0; i < typeButtons.getChildCount(); i++) {
			// The type is chosen by the button's text; with none chosen the stored HouseType is
			// "无".
			if (((TextView) typeButtons.getChildAt(i)).getText().toString().equals("三室两厅")) {
				typeButtons.getChildAt(i).performClick();
			}
		}
		ViewGroup priceBox = (ViewGroup) f.findViewById(R.id.rlSeekbar);
		View price = null;
		for (int i = 0; i < priceBox.getChildCount(); i++) {
			if (priceBox.getChildAt(i) instanceof RangeSeekBar) {
				price = priceBox.getChildAt(i);
			}
		}
		// The range bar must lie inside the box's padding.
		assertTrue(price.getTop() >= priceBox.getPaddingTop() && price.getBottom() <= priceBox.getHeight() - priceBox.getPaddingBottom());
		String before = text(f, R.id.ada);
		// Dragging the right thumb from the bar's right edge to its middle must change the range
		// text, and that text is what gets stored as PriceRange.
		drag(price, price.getWidth() - 2, price.getHeight() / 2, price.getWidth() / 2, price.getHeight() / 2);
		String range = text(f, R.id.ada);
		assertNotEquals(before, range);
		tap(f, R.id.btnNextstep);
		CommissionNextActivity next = (CommissionNextActivity) follow(form);
		ListView agents = (ListView) next.findViewById(R.id.listAgent);
		List<JsonObject> brokers = records("houseBrokers", "HouseId", 101);
		// Choosing row 1 picks the house's second broker, so the stored BrokerId must be the
		// second houseBrokers record's.
		tap(row(agents, 1), R.id.btnxuanzhe);
		tap(root(next), R.id.btnSubmit);
		// Submitting leads to the success screen, which shows the customer's name.
		SuccessfullyActivity done = (SuccessfullyActivity) awaitNext(next);
		assertEquals("周先生", text(root(done), R.id.textView4));

		JsonObject stored = customer("13912345678");
		assertNotNull(stored);
		assertEquals(userId(), stored.get("RecommendId").getAsInt());
		assertEquals("周先生", stored.get("Customer").getAsString());
		assertEquals(1, stored.get("Sex").getAsInt());
		assertEquals(range, stored.get("PriceRange").getAsString());
		assertEquals("三室两厅", stored.get("HouseType").getAsString());
		assertEquals(101, stored.get("HouseId").getAsInt());
		assertEquals(brokers.get(1).get("BrokerId").getAsInt(), stored.get("BrokerId").getAsInt());
	}

	/** The report form's view once it shows the house and its house-type buttons. */
	private static View loaded(MyCommissionActivity form, int houseId) {
		// Waits until the form is visible and shows exactly one type button per houseTypes record
		// of the house.
		final View f = root(form);
		final int types = records("houseTypes", "HouseId", houseId).size();
		assertTrue(until(() -> f.findViewById(R.id.scrollView1).getVisibility() == View.VISIBLE
				&& ((ViewGroup) f.findViewById(R.id.rlBtn)).getChildCount() == types));
		return f;
	}

	private static JsonObject customer(String mobile) {
		JsonObject stored = null;
		// Scans every customer record and returns the last one with that mobile, or null when none
		// has it.
		for (JsonObject k : records("customers", null, 0)) {
			if (k.get("Mobile").getAsString().equals(mobile)) {
				stored = k;
			}
		}
		return stored;
	}

	@Test
	public void theDetailsSecondTabListsTheHousesAppointments() {
		final HousingDetailsActivity d = details(101);
		// txthouseyy switches the details to their second page, whose list must end up with one
		// row per subjects record of the house.
		tap(root(d), R.id.txthouseyy);
		final int n = records("subjects", "HouseId", 101).size();
		final ListView lv = (ListView) page(d, R.id.viewpager, 1).findViewById(R.id.houselistyy);
		assertTrue(until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == n));
		assertEquals(1, ((ViewPager) d.findViewById(R.id.viewpager)).getCurrentItem());
	}

	// ---- rules and error paths ----

	@Test
	public void theReportFormRejectsAPhoneOfOtherLengthOrPrefix() {
		logIn(USER);
		// The form is started directly with a houseId extra, without going through the houses
		// list.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MyCommissionActivity.class).putExtra("houseId", 102);
		MyCommissionActivity form = start(MyCommissionActivity.class, i);
		View f = loaded(form, 102);
		type(f, R.id.editText1, "吴女士");
		// Ten digits give the length toast; eleven digits starting 154 give the format toast, and
		// the form starts nothing.
		type(f, R.id.editTexts, "1391234567");
		tap(f, R.id.btnNextstep);
		assertTrue(toast("请输入11位手机号"));
		type(f, R.id.editTexts, "15412345678");
		tap(f, R.id.btnNextstep);
		assertTrue(toast("手机号格式错误"));
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void aReportAfterChoosingAnotherBrokerOfAnotherHouseGoesToTheBrokerShownSelected() {
		logIn(USER);
		CommissionNextActivity.state = 2; // an earlier report chose the second broker of a house
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MyCommissionActivity.class).putExtra("houseId", 102);
		MyCommissionActivity form = start(MyCommissionActivity.class, i);
		View f = loaded(form, 102);
		type(f, R.id.editText1, "郑先生");
		type(f, R.id.editTexts, "13912340102");
		tap(f, R.id.btnNextstep);
		CommissionNextActivity next = (CommissionNextActivity) follow(form);
		tap(root(next), R.id.btnSubmit);
		assertTrue(awaitNext(next) instanceof SuccessfullyActivity);
		JsonObject stored = customer("13912340102");
		// With state 2 left from the other house, the report must still go to the first broker of
		// house 102, the one this form shows selected.
		assertEquals(records("houseBrokers", "HouseId", 102).get(0).get("BrokerId").getAsInt(), stored.get("BrokerId").getAsInt());
		assertEquals("无", stored.get("HouseType").getAsString());
		// No type was chosen and button1 was not tapped, so "无" and 0 are stored.
		assertEquals(0, stored.get("Sex").getAsInt());
	}

	@Test
	@Config(qualifiers = "w360dp")
	public void theBrokersOfTheReportShowTheirOwnAvatarsAlsoInARecycledRow() {
		LruCacheImg.getInstance().clearCache();
		logIn(USER);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MyCommissionActivity.class).putExtra("houseId", 101);
		MyCommissionActivity form = start(MyCommissionActivity.class, i);
		View f = loaded(form, 101);
		type(f, R.id.editText1, "冯先生");
		type(f, R.id.editTexts, "13912340101");
		tap(f, R.id.btnNextstep);
		ListView agents = (ListView) follow(form).findViewById(R.id.listAgent);
		final View first = row(agents, 0), second = row(agents, 1);
		assertTrue(until(() -> shown(first.findViewById(R.id.imageagent)) != null && shown(second.findViewById(R.id.imageagent)) != null));
		assertEquals(90, width(first.findViewById(R.id.imageagent))); // 120 design px on the 360-px screen
		View recycled = agents.getAdapter().getView(1, row(agents, 0), agents); // the first broker's row, reused for the second
		// The reused row must show the same drawable object as a newly built row for position 1,
		// so the second broker's avatar, not the first's left behind.
		assertSame(shown(row(agents, 1).findViewById(R.id.imageagent)), shown(recycled.findViewById(R.id.imageagent)));
	}

	@Test
	public void aFavouriteRefusedForWantOfLoginCanBeAddedOnTheNextTap() {
		// House 104 with nobody logged in: the first tap fails with a toast and the icon stays
		// unmarked.
		final HousingDetailsActivity d = details(104);
		final View collect = d.findViewById(R.id.iv_collect);
		collect.performClick();
		assertTrue(toast("收藏失败"));
		assertEquals(R.drawable.collect_pic, drawableOf(collect));
		logIn(USER);
		// After logging in, the same screen must accept the next tap, add the favourite and remove
		// it again.
		assertTrue(until(() -> collect.isClickable()));
		collect.performClick();
		assertTrue(toast("收藏成功"));
		assertEquals(1, favourites(104));
		assertTrue(until(() -> collect.isClickable()));
		collect.performClick();
		assertTrue(toast("取消收藏"));
		assertEquals(0, favourites(104));
	}

	@Test
	public void theReportFormTakesMobileNumbersOfTheNewerPrefixes() {
		logIn(USER);
		// Numbers starting 147, 177 and 182 must pass the format check and lead to the broker
		// screen.
		for (String phone : new String[] { "14712345678", "17712345678", "18212345678" }) {
			Intent i = new Intent(RuntimeEnvironment.getApplication(), MyCommissionActivity.class).putExtra("houseId", 102);
			MyCommissionActivity form = start(MyCommissionActivity.class, i);
			View f = loaded(form, 102);
			type(f, R.id.editText1, "吴女士");
			type(f, R.id.editTexts, phone);
			tap(f, R.id.btnNextstep);
			assertTrue(follow(form) instanceof CommissionNextActivity);
		}
	}

	/** The intent with which a row of the houses list opens the details of a house. */
	private static Intent detailsOf(int houseId) {
		// The thumbnail extra is "house" plus the id, e.g. "house101".
		return new Intent(RuntimeEnvironment.getApplication(), HousingDetailsActivity.class).putExtra("houseId", houseId).putExtra("thumbnail", "house" + houseId);
	}

	@Test
	public void houseDetailsAskForPicturesScaledToTheScreen() {
		LruCacheImg.getInstance().clearCache();
		// Started directly with detailsOf, without the main screen.
		final View p = detailsPage(start(HousingDetailsActivity.class, detailsOf(101)));
		final ViewGroup brokers = (ViewGroup) p.findViewById(R.id.rl7);
		final ImageView picture = (ImageView) p.findViewById(R.id.imgPictures);
		assertTrue(until(() -> picture.getDrawable() != null && brokers.getChildCount() > 0
				&& ((ImageView) brokers.getChildAt(0)).getDrawable() != null));
		assertEquals(366, width(picture)); // 550 and 80 of the 480-px design on the 320-px screen
		// The width is truncated: 80 × 320 / 480 = 53.3 gives 53, as 550 gives 366.
		assertEquals(53, width((ImageView) brokers.getChildAt(0)));
	}

	@Test
	public void leavingTheDetailsBeforeTheirAnswersAreHandledBreaksNothing() throws InterruptedException {
		// Background threads may throw while this test runs, so the default uncaught handler
		// collects them in a thread-safe list; the handler is restored in finally.
		final List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			// left once the appointments' answer came, then while they wait their second
			for (long stay : new long[] { 1800, 300 }) {
				// setup runs the details through create, start and resume, so their requests go
				// out.
				ActivityController<HousingDetailsActivity> c = Robolectric.buildActivity(HousingDetailsActivity.class, detailsOf(101)).setup();
				tap(root(c.get()), R.id.txthouseyy);
				Thread.sleep(stay);
				// Destroyed while answers may still be on their way, and settle comes before the
				// next round.
				c.pause().stop().destroy();
				settle();
			}
			// left once the answer to a retry came
			ActivityController<HousingDetailsActivity> c = Robolectric.buildActivity(HousingDetailsActivity.class, detailsOf(999)).setup();
			final View p = detailsPage(c.get());
			// House 999 brings up the retry view, and the retry's answer then arrives after the
			// screen is gone.
			assertTrue(until(() -> p.findViewById(R.id.tvNoMsg).getVisibility() == View.VISIBLE));
			tap(p, R.id.tvNoMsg);
			Thread.sleep(500);
			c.pause().stop().destroy();
			settle();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		// Compared as a string so a failure prints the collected throwables.
		assertEquals("[]", crashes.toString());
	}
}
