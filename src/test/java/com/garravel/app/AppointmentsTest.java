/*
 * Drives the appointment screens under Robolectric and checks what each screen shows against what
 * the server's API returns for the same query. Helpers from Driver and ScreenTestBase (logIn,
 * mainOnTab, page, tap, type, drag, follow, toast, until) start screens, act on their views and
 * wait for conditions, so the tests follow real replies instead of fixed delays. Each test logs in
 * first, which stores the Guid the screens read from the preferences, and several tests swap that
 * Guid to make a request fail and then restore it. Shakes are simulated by sending accelerometer
 * events through a shadowed SensorManager.
 */
package com.garravel.app;

import static com.garravel.app.Driver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.garravel.app.adapter.YYAdapter;
import com.garravel.app.entity.YYInfo;
import com.garravel.app.housemian.GeocoderActivity;
import com.garravel.app.housemian.HouseTypeActivity;
import com.garravel.app.housemian.HousingDetailsActivity;
import com.garravel.app.utils.LruCacheImg;
import com.garravel.app.yoyo.BrokerDetailActivity;
import com.garravel.app.yoyo.ChooseYYActivity;
import com.garravel.app.yoyo.MyyDetailsActivity;
import com.garravel.app.yoyo.NitiateInviteDetails;
import com.garravel.app.yoyo.Triumph;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.library.PullToRefreshListView;

/** Appointments (约约): the list and its filter, starting one, its details, the broker's screen. */
public class AppointmentsTest extends ScreenTestBase {
	private static final String USER = "13800138000";
	private static final String BROKER = "13900000001";

	// ---- the server, read and written through its API ----

	/** An appointment of our own, started through the API by the user of that Guid. */
	private static int newAppointment(String guid, int houseId, String subject) {
		// The house id is sent as a string because api takes name and value pairs of strings, and
		// the new record's Id is read from the JSON reply.
		return api("POST", "/api/HouseBrokerSubject", "Guid", guid, "Subject", subject, "CreateDate", "2030.1.2 星期三",
				"HouseId", houseId + "", "Service", "茶水", "CarService", "无").getAsJsonObject().get("Id").getAsInt();
	}

	private static JsonObject appointment(int id) {
		// Reads with whichever Guid is currently in the preferences, so the view follows the
		// logged-in user.
		return api("GET", "/api/HouseBrokerSubject?Id=" + id + "&Guid=" + prefs().getString("Guid", "")).getAsJsonObject();
	}

	// ---- the screens ----

	private static View listPage(HouseMainActivity main) {
		// Page 1 of the main screen's ViewPager holds the appointment list.
		return page(main, R.id.viewpager, 1);
	}

	private static List<Integer> shownIds(ListView list) {
		// When ownAdapter gives no adapter, an empty list is returned, so a waiting comparison
		// stays false instead of throwing.
		ListAdapter a = ownAdapter(list);
		List<Integer> ids = new ArrayList<Integer>();
		if (a != null) {
			for (YYInfo y : ((YYAdapter) a).getData()) {
				ids.add(y.getId());
			}
		}
		return ids;
	}

	private static boolean shows(final ListView list, final List<Integer> expected) {
		// The comparison is order-sensitive: the list must show the server's ids in the server's
		// order.
		return until(() -> shownIds(list).equals(expected));
	}

	/** A shake of the phone: four readings of the accelerometer, a tenth of a second apart, after the given round's. */
	private static void shake(SensorManager sensors, Sensor accelerometer, int round) {
		// The x readings alternate 50, 0, 50, 0, each 0.1 s apart. round shifts the timestamps by
		// 1 s, so round 0 uses 0.1–0.4 s and round 1 uses 1.1–1.4 s, and each shake comes after
		// the one before it.
		for (int i = 1; i <= 4; i++) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer,
					new float[] { i % 2 * 50, 0, 0 }).setTimestamp((round * 10 + i) * 100000000L).build());
		}
	}

	// ---- jobs ----

	@Test
	public void listLoadsPullsDownToRefreshAndUpForMore() {
		logIn(USER);
		String guid = prefs().getString("Guid", "");
		HouseMainActivity main = mainOnTab(R.id.rlYueYue);
		PullToRefreshListView list = (PullToRefreshListView) listPage(main).findViewById(R.id.listview);
		// The first load asks for five rows, so the list must match the server's first page of
		// five.
		assertTrue(shows(list, ids(api("GET", "/api/HouseBrokerSubject?Guid=" + guid + "&pageindex=1&pagesize=5"))));

		// Scrolling near the end and dragging up loads more, and the list then matches the first
		// ten rows of page 1.
		list.setSelection(list.getCount() - 2);
		drag(list, -600);
		assertTrue(shows(list, ids(api("GET", "/api/HouseBrokerSubject?Guid=" + guid + "&pageindex=1&pagesize=10"))));
		assertTrue(shownIds(list).size() > 5);

		// An appointment by the broker that the user has signed up to must come first after a
		// pull-down refresh.
		int id = newAppointment(guidOf(BROKER), 102, "Pulled in");
		api("POST", "/api/HouseBrokerSubjectSignup", "SubjectId", id + "", "Guid", guid);
		list.setSelection(1);
		drag(list, 600);
		assertTrue(shows(list, ids(api("GET", "/api/HouseBrokerSubject?Guid=" + guid + "&pageindex=1&pagesize=5"))));
		assertEquals(id, (int) shownIds(list).get(0));
		// the row asks the house picture and the broker's head at 550, the guests' heads at 80 design px
		LruCacheImg.getInstance().clearCache();
		// Position 1 is the first appointment, because the pull-to-refresh list puts a header row
		// at position 0.
		View row = list.getAdapter().getView(1, null, list);
		// The test screen scales by 320/480, so 550 design px become 366 and 80 become 53.
		assertTrue(until(() -> width(row.findViewById(R.id.ImageView05)) == 366 && width(row.findViewById(R.id.ImgHeadPortrait)) == 366
				&& width(((ViewGroup) row.findViewById(R.id.relativeLayout3)).getChildAt(0)) == 53));
	}

	@Test
	public void aFailedLoadShowsTheRetryViewWhichLoadsAgain() {
		String guid = logIn(USER);
		// A Guid other than the one logIn returned makes the list request fail, so the retry views
		// appear and the list is hidden.
		prefs().edit().putString("Guid", "0123456789abcdef").commit();
		HouseMainActivity main = mainOnTab(R.id.rlYueYue);
		final View page = listPage(main);
		assertTrue(until(() -> page.findViewById(R.id.tvNoMsg).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, page.findViewById(R.id.listview).getVisibility());

		// The real Guid is restored before the tap so that the retry succeeds.
		prefs().edit().putString("Guid", guid).commit();
		tap(page, R.id.tvNoMsg);
		ListView list = (ListView) page.findViewById(R.id.listview);
		assertTrue(shows(list, ids(api("GET", "/api/HouseBrokerSubject?Guid=" + guid + "&pageindex=1&pagesize=5"))));
		assertEquals(View.VISIBLE, list.getVisibility());
	}

	@Test
	public void filterShowsAllMineOrdinaryUsersAndSuperBrokersAppointments() {
		String guid = logIn(USER);
		newAppointment(guid, 104, "Mine to filter");
		HouseMainActivity main = mainOnTab(R.id.rlYueYue);
		View page = listPage(main);
		ListView list = (ListView) page.findViewById(R.id.listview);
		// queries[i] is the server query that matches picking row rows[i] in the chooser; row 0
		// goes back to the plain first page.
		String[] queries = { "BrokerId=4", "BrokerUserType=1", "BrokerUserType=2", "pageindex=1&pagesize=5" };
		int[] rows = { 1, 2, 3, 0 };
		for (int i = 0; i < rows.length; i++) {
			tap(page, R.id.textView2);
			// The filter opens ChooseYYActivity for a result; the test starts it itself and passes
			// its result code back to the main screen.
			IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
			assertEquals(ChooseYYActivity.class.getName(), asked.intent.getComponent().getClassName());
			Activity choose = start(ChooseYYActivity.class, asked.intent);
			ListView rowsView = (ListView) choose.findViewById(R.id.listView1);
			rowsView.getChildAt(rows[i]).performClick();
			assertTrue(choose.isFinishing());
			shadowOf(main).receiveResult(asked.intent, shadowOf(choose).getResultCode(), null);
			List<Integer> expected = ids(api("GET", "/api/HouseBrokerSubject?Guid=" + guid + "&" + queries[i]));
			// The expected list must not be empty, so the check cannot pass merely because both
			// lists are empty.
			assertFalse(expected.isEmpty());
			assertTrue(queries[i], shows(list, expected));
			if (rows[i] == 2 && expected.contains(2)) {
				// seeded appointment 2 of an ordinary user: no service, car service 自驾
				View row = list.getAdapter().getView(expected.indexOf(2) + 1, null, list);
				assertEquals("自驾", text(row, R.id.TextView04));
			}
		}
	}

	@Test
	public void shakingFindsHousesAndANewAppointmentIsSubmittedAndListed() {
		String guid = logIn(USER);
		MyyDetailsActivity details = start(MyyDetailsActivity.class,
				new Intent().putExtra("id", 1).putExtra("comefrom", 1));
		SensorManager sensors = (SensorManager) details.getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is added before the tap, so the ShakeListener created when the page
		// becomes visible finds it.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		tap(details.getWindow().getDecorView(), R.id.tvStartYY);
		final View shake = page(details, R.id.viewpager, 1);
		final ListView houses = (ListView) shake.findViewById(R.id.listview);
		for (int i = 1; i <= 4; i++) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer,
					new float[] { i % 2 * 50, 0, 0 }).setTimestamp(i * 100000000L).build());
		}
		assertTrue(until(() -> houses.getAdapter() != null));
		int all = api("GET", "/api/house?Guid=" + guid).getAsJsonArray().size();
		// Before any filter text, every house from the server is listed.
		assertEquals(all, houses.getAdapter().getCount());
		type(shake, R.id.etQuery1, "滨江");
		// Typing filters by a substring of the house name, leaving a single match.
		assertEquals(1, houses.getAdapter().getCount());
		houses.getAdapter().getView(0, null, houses).findViewById(R.id.imgHouse).performClick();

		// Tapping the matched house's picture opens the form for starting an appointment on it.
		NitiateInviteDetails form = (NitiateInviteDetails) follow(details);
		View root = form.getWindow().getDecorView();
		assertEquals("滨江公寓", text(root, R.id.tvHouseName));
		tap(root, R.id.btnRelease);
		// Releasing without a subject is refused with a toast.
		assertTrue(toast("主题不能为空"));
		String today = text(root, R.id.tvTime);
		int screen = form.getResources().getDisplayMetrics().heightPixels;
		// Long upward drags run the month and day wheels to their last entries, and a short drag
		// moves the year on by one, as the prefix check below confirms.
		drag(root.findViewById(R.id.month), -screen);
		drag(root.findViewById(R.id.day), -screen * 2);
		drag(root.findViewById(R.id.year), -screen / 20f);
		String date = text(root, R.id.tvTime);
		assertNotEquals(today, date);
		// a new year keeps the 31st of December
		assertTrue(date, date.startsWith((Integer.parseInt(today.substring(0, 4)) + 1) + ".12.31 "));
		tap(root, R.id.btnTea);
		tap(root, R.id.btnZMeal);
		tap(root, R.id.Button05);
		type(root, R.id.editTheme, "Riverside evening");
		tap(root, R.id.btnRelease);
		assertTrue(toast("提交成功"));
		Triumph done = (Triumph) follow(form);
		assertTrue(texts(done).contains("Riverside evening"));
		assertTrue(texts(done).contains(date));

		// The newest appointment is the only row on a page of size one; its fields show how the
		// tea, meal and pick-up taps and the chosen date are stored.
		JsonObject created = api("GET", "/api/HouseBrokerSubject?Guid=" + guid + "&pageindex=1&pagesize=1")
				.getAsJsonArray().get(0).getAsJsonObject();
		assertEquals("Riverside evening", created.get("Subject").getAsString());
		assertEquals(date, created.get("CreateDate").getAsString());
		assertEquals("茶水/正餐", created.get("Service").getAsString());
		assertEquals("预约接送", created.get("CarService").getAsString());
		assertEquals(102, created.get("HouseId").getAsInt());
		assertEquals(4, created.get("BrokerId").getAsInt());
		final ListView list = (ListView) listPage(mainOnTab(R.id.rlYueYue)).findViewById(R.id.listview);
		assertTrue(until(() -> shownIds(list).contains(created.get("Id").getAsInt())));
	}

	@Test
	public void detailsShowTheAppointmentRecordTheVisitAndTakeSignUpsAndComments() {
		logIn(USER);
		int id = newAppointment(guidOf(BROKER), 101, "Open day for details");
		// The cache is cleared so the images load again and their requested sizes can be measured.
		LruCacheImg.getInstance().clearCache();
		MyyDetailsActivity details = start(MyyDetailsActivity.class,
				new Intent().putExtra("id", id).putExtra("comefrom", 1));
		final View page = page(details, R.id.viewpager, 0);
		assertTrue(until(() -> text(page, R.id.tvMsg).equals("Open day for details")));
		// the broker's head and the house's picture are asked for 540 px of the 480-px design: 360 on this screen
		assertTrue(until(() -> shown(page.findViewById(R.id.ImgHeadPortrait)) != null && shown(page.findViewById(R.id.ivPic)) != null));
		assertEquals(360, width(page.findViewById(R.id.ImgHeadPortrait)));
		assertEquals(360, width(page.findViewById(R.id.ivPic)));
		assertEquals("示例花园", text(page, R.id.tvAddress));
		assertEquals("张伟", text(page, R.id.TxtAgentName));
		assertEquals("2030.1.2 星期三", text(page, R.id.tvTime));
		assertEquals("茶水", text(page, R.id.tvFood));
		// GuestNum reaching 1 shows that opening the details was recorded on the server, while
		// PeopleNum stays 0 until a sign-up.
		assertTrue(until(() -> appointment(id).get("GuestNum").getAsInt() == 1));
		assertEquals(0, appointment(id).get("PeopleNum").getAsInt());

		tap(page, R.id.btnStartYY);
		assertTrue(toast("报名成功"));
		assertTrue(until(() -> text(page, R.id.tvNum).contains("1人报名参加")));
		assertEquals(1, appointment(id).get("Guests").getAsJsonArray().size());
		assertTrue(until(() -> text(page, R.id.textView4).equals("总共有1条评论")));

		tap(page, R.id.btnDiscuss);
		type(page, R.id.etSay, "See you there");
		tap(page, R.id.btnSubmit);
		assertTrue(toast("评论成功"));
		final ListView comments = (ListView) page.findViewById(R.id.listView1);
		// The count goes from one to two, with the newest comment at position 0.
		assertTrue(until(() -> comments.getAdapter().getCount() == 2));
		View newest = comments.getAdapter().getView(0, null, comments);
		assertEquals("See you there", text(newest, R.id.tvContent));
		assertEquals("测试用户", text(newest, R.id.tvName));
		assertEquals("See you there",
				appointment(id).get("MessageList").getAsJsonArray().get(0).getAsJsonObject().get("Message").getAsString());
	}

	@Test
	public void secondSignUpIsRefusedAndAnEmptyCommentIsNotSent() {
		String guid = logIn(USER);
		int id = newAppointment(guidOf(BROKER), 105, "Only once");
		api("POST", "/api/HouseBrokerSubjectSignup", "SubjectId", id + "", "Guid", guid);
		MyyDetailsActivity details = start(MyyDetailsActivity.class,
				new Intent().putExtra("id", id).putExtra("comefrom", 1));
		final View page = page(details, R.id.viewpager, 0);
		assertTrue(until(() -> text(page, R.id.tvNum).contains("1人报名参加")));
		final View signUp = page.findViewById(R.id.btnStartYY);
		tap(page, R.id.btnStartYY);
		// Signing up a second time is refused, and the button stays usable.
		assertTrue(toast("您已经报名了"));
		assertTrue(signUp.isClickable());
		// With a failing Guid, the button must become clickable again once the reply is back.
		prefs().edit().putString("Guid", "0123456789abcdef").commit();
		tap(page, R.id.btnStartYY);
		assertTrue(until(() -> signUp.isClickable()));
		prefs().edit().putString("Guid", guid).commit();

		tap(page, R.id.btnDiscuss);
		// A comment of only spaces leaves the submit button without a click listener, so the tap
		// sends nothing, as the empty MessageList confirms.
		type(page, R.id.etSay, "   ");
		assertFalse(page.findViewById(R.id.btnSubmit).hasOnClickListeners());
		tap(page, R.id.btnSubmit);
		assertEquals(0, appointment(id).get("MessageList").getAsJsonArray().size());
		// PeopleNum is still 1, so neither refused sign-up was counted.
		assertEquals(1, appointment(id).get("PeopleNum").getAsInt());
	}

	@Test
	public void favouriteButtonAddsAndRemovesTheAppointment() {
		final String guid = logIn(USER);
		final int id = newAppointment(guidOf(BROKER), 103, "Keep this one");
		MyyDetailsActivity details = start(MyyDetailsActivity.class,
				new Intent().putExtra("id", id).putExtra("comefrom", 1));
		final View page = page(details, R.id.viewpager, 0);
		assertTrue(until(() -> text(page, R.id.tvMsg).equals("Keep this one")));
		View heart = details.findViewById(R.id.iv_collect);
		assertTrue(until(() -> heart.isClickable()));
		heart.performClick();
		assertTrue(toast("收藏成功"));
		assertTrue(ids(api("GET", "/api/HouseBrokerSubject?Guid=" + guid + "&IsFavorites=true")).contains(id));
		// Before tapping to remove, the test waits until the server has a FavoritesId for the
		// appointment and the heart is clickable again.
		assertTrue(until(() -> appointment(id).get("FavoritesId").getAsInt() != 0 && heart.isClickable()));
		heart.performClick();
		assertTrue(toast("取消收藏"));
		assertFalse(ids(api("GET", "/api/HouseBrokerSubject?Guid=" + guid + "&IsFavorites=true")).contains(id));
	}

	@Test
	public void shareUsesTheServersTextAndTheRowsOpenTheHouseScreens() {
		String guid = logIn(USER);
		int id = newAppointment(guidOf(BROKER), 101, "Share me");
		MyyDetailsActivity details = start(MyyDetailsActivity.class,
				new Intent().putExtra("id", id).putExtra("comefrom", 1));
		final View page = page(details, R.id.viewpager, 0);
		assertTrue(until(() -> text(page, R.id.tvMsg).equals("Share me")));

		// lastShown is reset so the wait sees only this share.
		OnekeyShare.lastShown = null;
		tap(page, R.id.btnShare);
		assertTrue(until(() -> OnekeyShare.lastShown != null));
		String info = null;
		// The template of ShareInType 3 is filled with the appointment's fields, and the loop
		// keeps the last entry of that type.
		for (JsonElement s : api("GET", "/api/ShareInfo?Guid=" + guid).getAsJsonArray()) {
			if (s.getAsJsonObject().get("ShareInType").getAsInt() == 3) {
				info = s.getAsJsonObject().get("Info").getAsString();
			}
		}
		assertEquals(info.replace("{HouseName}", "示例花园").replace("{CreateDate}", "2030.1.2 星期三")
				.replace("{Subject}", "Share me").replace("{Service}", "茶水").replace("{CarService}", "无"),
				OnekeyShare.lastShown.text);

		tap(page, R.id.tvAddress);
		Activity house = follow(details);
		assertEquals(HousingDetailsActivity.class, house.getClass());
		assertEquals(101, house.getIntent().getIntExtra("houseId", 0));
		assertTrue(until(() -> ((com.garravel.app.yoyo.InviteDetailsFragment) details.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":0")).he != null));
		tap(page, R.id.ivPic);
		Activity pictures = follow(details);
		assertEquals(HouseTypeActivity.class, pictures.getClass());
		assertEquals(2, ((List<?>) pictures.getIntent().getSerializableExtra("pic")).size());
		tap(page, R.id.rlLocation);
		Activity map = follow(details);
		assertEquals(GeocoderActivity.class, map.getClass());
		assertEquals("上海市浦东新区示例路1号", map.getIntent().getStringExtra("LocationDisplay"));
	}

	@Test
	public void theHousePictureTappedBeforeTheHouseCameDoesNothing() throws InterruptedException {
		logIn(USER);
		// opened before the appointment exists: its retry view loads it once it does
		int id = newAppointment(guidOf(BROKER), 101, "Not this one") + 1;
		MyyDetailsActivity details = start(MyyDetailsActivity.class,
				new Intent().putExtra("id", id).putExtra("comefrom", 1));
		final View page = page(details, R.id.viewpager, 0);
		assertTrue(until(() -> page.findViewById(R.id.tvNoMsg).getVisibility() == View.VISIBLE));
		assertEquals(id, newAppointment(guidOf(BROKER), 101, "Picture at once"));
		tap(page, R.id.tvNoMsg);
		// one answer at a time, until the details show; the house's own record has not come yet
		for (int i = 0; i < 3000 && !text(page, R.id.tvMsg).equals("Picture at once"); i++) {
			// Running one main-looper task at a time stops as soon as the details text appears,
			// before the house's own reply is handled; while the queue is idle the test sleeps 5
			// ms to let the network answer.
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(5);
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
		assertEquals("Picture at once", text(page, R.id.tvMsg));
		assertNull(((com.garravel.app.yoyo.InviteDetailsFragment) details.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":0")).he);
		tap(page, R.id.ivPic);
		assertNull(shadowOf(details).getNextStartedActivity());
	}

	@Test
	public void brokerScreenShowsTheProfileHousesAndAppointments() {
		String guid = logIn(USER);
		// An appointment made now by another broker comes first in the list, so its row leads to
		// that broker.
		int id = newAppointment(guidOf("13900000003"), 106, "Broker three's");
		HouseMainActivity main = mainOnTab(R.id.rlYueYue);
		final ListView list = (ListView) listPage(main).findViewById(R.id.listview);
		assertTrue(until(() -> !shownIds(list).isEmpty()));
		// The list's adapter is a HeaderViewListAdapter, and getWrappedAdapter reaches the
		// YYAdapter and its data.
		YYInfo first = ((YYAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getData().get(0);
		assertEquals(id, first.getId());
		View row = list.getAdapter().getView(1, null, list);
		tap(row, R.id.ImgHeadPortrait);
		BrokerDetailActivity broker = (BrokerDetailActivity) follow(main);
		assertEquals(first.getBrokerId(), broker.getIntent().getIntExtra("id", 0));

		JsonObject profile = api("GET", "/api/Login?Guid=" + guid + "&id=" + first.getBrokerId()).getAsJsonObject();
		assertTrue(until(() -> text(broker.getWindow().getDecorView(), R.id.TxtAgentName)
				.equals(profile.get("UserName").getAsString())));
		// The broker's first page must list as many houses as the API gives for that userId with
		// IsFavorites.
		int houses = api("GET", "/api/house?Guid=" + guid + "&userId=" + first.getBrokerId() + "&IsFavorites=true")
				.getAsJsonArray().size();
		final ListView houseList = (ListView) page(broker, R.id.viewpager, 0).findViewById(R.id.listview);
		assertTrue(houses > 0);
		assertTrue(until(() -> houseList.getAdapter() != null && houseList.getAdapter().getCount() == houses));

		// textView12 switches the broker screen to page 1, its appointments.
		tap(broker.getWindow().getDecorView(), R.id.textView12);
		final ListView yy = (ListView) page(broker, R.id.viewpager, 1).findViewById(R.id.listview);
		List<Integer> expected = ids(api("GET",
				"/api/HouseBrokerSubject?Guid=" + guid + "&userId=" + first.getBrokerId() + "&IsFavorites=true"));
		assertFalse(expected.isEmpty());
		assertTrue(shows(yy, expected));
	}

	@Test
	public void brokerScreenAsksForTheHeadAtTheScreensScale() {
		logIn(USER);
		// The cache is cleared so the head image is loaded again at the size this screen asks for.
		LruCacheImg.getInstance().clearCache();
		BrokerDetailActivity broker = start(BrokerDetailActivity.class, new Intent().putExtra("id", 1));
		final View head = broker.findViewById(R.id.ImgHeadPortrait);
		assertTrue(until(() -> shown(head) != null));
		assertEquals(53, width(head)); // 80 px of the 480-px design on the 320-px screen
	}

	@Test
	public void theTabsOfABrokerScreenWhoseProfileFailedDoNothing() {
		logIn(USER);
		// Broker id 999 gets no profile, so the retry view shows, and tapping the appointments tab
		// must leave it showing.
		final BrokerDetailActivity broker = start(BrokerDetailActivity.class, new Intent().putExtra("id", 999));
		assertTrue(until(() -> broker.findViewById(R.id.tvNoMsg).isShown()));
		tap(root(broker), R.id.textView12);
		assertTrue(broker.findViewById(R.id.tvNoMsg).isShown());
	}

	/** The broker screen and an appointment's details are closed while their answers are on the way; the answers come to nothing. */
	@Test
	public void leavingTheBrokerScreenOrTheDetailsBeforeTheirAnswersArriveIsQuiet() throws Exception {
		logIn(USER);
		ActivityController<BrokerDetailActivity> broker = Robolectric.buildActivity(BrokerDetailActivity.class,
				new Intent().putExtra("id", 1)).setup();
		assertTrue(until(() -> broker.get().findViewById(R.id.TxtAgentName).isShown()));
		tap(root(broker.get()), R.id.textView12); // the appointments page loads once shown
		// The sleep lets the request go out before the screen is destroyed, so its reply arrives
		// afterwards; settle then runs what is queued, and the test passes if nothing throws.
		Thread.sleep(500);
		broker.destroy();
		settle();

		int id = newAppointment(guidOf(BROKER), 101, "Left with a comment on its way");
		ActivityController<MyyDetailsActivity> details = Robolectric.buildActivity(MyyDetailsActivity.class,
				new Intent().putExtra("id", id).putExtra("comefrom", 1)).setup();
		final View page = page(details.get(), R.id.viewpager, 0);
		assertTrue(until(() -> text(page, R.id.tvMsg).equals("Left with a comment on its way")));
		tap(page, R.id.btnDiscuss);
		type(page, R.id.etSay, "Sent and gone");
		tap(page, R.id.btnSubmit);
		// Same as above for a comment whose reply arrives after the details screen is gone.
		Thread.sleep(500);
		details.destroy();
		settle();
	}

	@Test
	public void aFailedOrRefusedFavouriteIsAddedOnTheNextTap() {
		final String guid = logIn(USER);
		final int id = newAppointment(guidOf(BROKER), 103, "Favourite at last");
		MyyDetailsActivity details = start(MyyDetailsActivity.class,
				new Intent().putExtra("id", id).putExtra("comefrom", 1));
		final View heart = details.findViewById(R.id.iv_collect);
		assertTrue(until(() -> heart.isClickable()));
		prefs().edit().putString("Guid", "0123456789abcdef").commit();
		heart.performClick();
		assertTrue(toast("收藏失败"));
		prefs().edit().putString("Guid", guid).commit();
		assertTrue(until(() -> heart.isClickable()));
		heart.performClick();
		assertTrue(toast("收藏成功"));
		assertTrue(ids(api("GET", "/api/HouseBrokerSubject?Guid=" + guid + "&IsFavorites=true")).contains(id));

		int gone = newAppointment(guidOf(BROKER), 103, "Gone before the tap");
		details = start(MyyDetailsActivity.class, new Intent().putExtra("id", gone).putExtra("comefrom", 1));
		final View heart2 = details.findViewById(R.id.iv_collect);
		assertTrue(until(() -> heart2.isClickable()));
		// Deleting the appointment makes the favourite request fail; toasts are reset so the
		// second failure is seen afresh.
		api("DELETE", "/api/HouseBrokerSubject/" + gone);
		heart2.performClick();
		assertTrue(toast("收藏失败"));
		// ShadowToast.reset clears the recorded toasts, so the next toast check can only match the
		// second tap's toast.
		org.robolectric.shadows.ShadowToast.reset();
		assertTrue(until(() -> heart2.isClickable()));
		heart2.performClick();
		assertTrue(toast("收藏失败"));
	}

	@Test
	public void aSecondDetailsScreenLeavesTheFirstItsOwnAppointment() {
		final String guid = logIn(USER);
		final int first = newAppointment(guidOf(BROKER), 101, "First of two");
		final int second = newAppointment(guidOf(BROKER), 102, "Second of two");
		MyyDetailsActivity a = start(MyyDetailsActivity.class,
				new Intent().putExtra("id", first).putExtra("comefrom", 1));
		final View pageA = page(a, R.id.viewpager, 0);
		assertTrue(until(() -> text(pageA, R.id.tvMsg).equals("First of two")));
		// another details screen opened over the first, as from the rows of its house's screen
		MyyDetailsActivity b = start(MyyDetailsActivity.class,
				new Intent().putExtra("id", second).putExtra("comefrom", 1));
		assertTrue(until(() -> text(page(b, R.id.viewpager, 0), R.id.tvMsg).equals("Second of two")));

		// The first screen must still act on its own id after a second screen opens: the sign-up,
		// favourite and comment all land on first and never on second.
		tap(pageA, R.id.btnStartYY);
		assertTrue(toast("报名成功"));
		assertTrue(until(() -> appointment(first).get("PeopleNum").getAsInt() == 1));
		assertEquals(0, appointment(second).get("PeopleNum").getAsInt());

		// A third screen on the second appointment opens before the favourite tap, to check again
		// that later screens do not retarget the first.
		MyyDetailsActivity c = start(MyyDetailsActivity.class,
				new Intent().putExtra("id", second).putExtra("comefrom", 1));
		assertTrue(until(() -> text(page(c, R.id.viewpager, 0), R.id.tvMsg).equals("Second of two")));
		View heart = a.findViewById(R.id.iv_collect);
		assertTrue(until(() -> heart.isClickable()));
		heart.performClick();
		assertTrue(toast("收藏成功"));
		List<Integer> favourites = ids(api("GET", "/api/HouseBrokerSubject?Guid=" + guid + "&IsFavorites=true"));
		assertTrue(favourites.contains(first));
		assertFalse(favourites.contains(second));

		tap(pageA, R.id.btnDiscuss);
		type(pageA, R.id.etSay, "Only on the first");
		tap(pageA, R.id.btnSubmit);
		assertTrue(toast("评论成功"));
		assertTrue(appointment(first).get("MessageList").toString().contains("Only on the first"));
		assertFalse(appointment(second).get("MessageList").toString().contains("Only on the first"));
	}

	@Test
	public void shakingAgainOnTheShownPageFetchesAgainAndLeavingRightAfterAShakeIsSafe() {
		logIn(USER);
		ActivityController<MyyDetailsActivity> screen = Robolectric.buildActivity(MyyDetailsActivity.class,
				new Intent().putExtra("id", 1).putExtra("comefrom", 1));
		// The sensor is added before setup, so the ShakeListener built when the page is shown can
		// use it.
		SensorManager sensors = (SensorManager) screen.get().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		MyyDetailsActivity details = screen.setup().get();
		View root = details.getWindow().getDecorView();
		tap(root, R.id.tvStartYY);
		final ListView houses = (ListView) page(details, R.id.viewpager, 1).findViewById(R.id.listview);
		shake(sensors, accelerometer, 0);
		assertTrue(until(() -> houses.getAdapter() != null));
		final ListAdapter fetched = houses.getAdapter();
		// Switching to the other tab and back hides and shows the page, so setUserVisibleHint
		// restarts the stopped ShakeListener.
		tap(root, R.id.tvYoYo);
		tap(root, R.id.tvStartYY);
		shake(sensors, accelerometer, 1);
		// Compared by identity, because a second shake must install a new adapter object.
		assertTrue(until(() -> houses.getAdapter() != fetched));

		tap(root, R.id.tvYoYo);
		tap(root, R.id.tvStartYY);
		// The third shake leaves the delayed task pending when the screen is torn down.
		shake(sensors, accelerometer, 2);
		final List<Throwable> crashes = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
		// Exceptions from any thread during teardown are collected instead of ending the run, and
		// must then be none.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		try {
			screen.pause().stop().destroy();
			// Several settle calls give the pending delayed task and any fetch after it a chance
			// to run after destroy.
			settle();
			settle();
			settle();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(was);
		}
		assertEquals(new ArrayList<Throwable>(), crashes);
	}
}
