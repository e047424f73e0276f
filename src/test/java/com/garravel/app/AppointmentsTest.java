package com.garravel.app;

import static com.garravel.app.Driver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.garravel.app.adapter.YYAdapter;
import com.garravel.app.entity.YYInfo;
import com.garravel.app.utils.LruCacheImg;
import com.garravel.app.housemian.GeocoderActivity;
import com.garravel.app.housemian.HouseTypeActivity;
import com.garravel.app.housemian.HousingDetailsActivity;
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
		return api("POST", "/api/HouseBrokerSubject", "Guid", guid, "Subject", subject, "CreateDate", "2030.1.2 星期三",
				"HouseId", houseId + "", "Service", "茶水", "CarService", "无").getAsJsonObject().get("Id").getAsInt();
	}

	private static JsonObject appointment(int id) {
		return api("GET", "/api/HouseBrokerSubject?Id=" + id + "&Guid=" + prefs().getString("Guid", "")).getAsJsonObject();
	}

	// ---- the screens ----

	private static View listPage(HouseMainActivity main) {
		return page(main, R.id.viewpager, 1);
	}

	private static List<Integer> shownIds(ListView list) {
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
		return until(() -> shownIds(list).equals(expected));
	}

	/** The width of the picture that an image view shows; 0 when it shows none. */
	private static int width(View v) {
		return ((ImageView) v).getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap().getWidth() : 0;
	}

	// ---- jobs ----

	@Test
	public void listLoadsPullsDownToRefreshAndUpForMore() {
		logIn(USER);
		String guid = prefs().getString("Guid", "");
		HouseMainActivity main = mainOnTab(R.id.rlYueYue);
		PullToRefreshListView list = (PullToRefreshListView) listPage(main).findViewById(R.id.listview);
		assertTrue(shows(list, ids(api("GET", "/api/HouseBrokerSubject?Guid=" + guid + "&pageindex=1&pagesize=5"))));

		list.setSelection(list.getCount() - 2);
		drag(list, -600);
		assertTrue(shows(list, ids(api("GET", "/api/HouseBrokerSubject?Guid=" + guid + "&pageindex=1&pagesize=10"))));
		assertTrue(shownIds(list).size() > 5);

		int id = newAppointment(guidOf(BROKER), 102, "Pulled in");
		api("POST", "/api/HouseBrokerSubjectSignup", "SubjectId", id + "", "Guid", guid);
		list.setSelection(1);
		drag(list, 600);
		assertTrue(shows(list, ids(api("GET", "/api/HouseBrokerSubject?Guid=" + guid + "&pageindex=1&pagesize=5"))));
		assertEquals(id, (int) shownIds(list).get(0));
		// the row asks the house picture and the broker's head at 550, the guests' heads at 80 design px
		LruCacheImg.getInstance().clearCache();
		View row = list.getAdapter().getView(1, null, list);
		assertTrue(until(() -> width(row.findViewById(R.id.ImageView05)) == 366 && width(row.findViewById(R.id.ImgHeadPortrait)) == 366
				&& width(((ViewGroup) row.findViewById(R.id.relativeLayout3)).getChildAt(0)) == 53));
	}

	@Test
	public void aFailedLoadShowsTheRetryViewWhichLoadsAgain() {
		String guid = logIn(USER);
		prefs().edit().putString("Guid", "0123456789abcdef").commit();
		HouseMainActivity main = mainOnTab(R.id.rlYueYue);
		final View page = listPage(main);
		assertTrue(until(() -> page.findViewById(R.id.tvNoMsg).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, page.findViewById(R.id.listview).getVisibility());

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
		String[] queries = { "BrokerId=4", "BrokerUserType=1", "BrokerUserType=2", "pageindex=1&pagesize=5" };
		int[] rows = { 1, 2, 3, 0 };
		for (int i = 0; i < rows.length; i++) {
			tap(page, R.id.textView2);
			IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
			assertEquals(ChooseYYActivity.class.getName(), asked.intent.getComponent().getClassName());
			Activity choose = start(ChooseYYActivity.class, asked.intent);
			ListView rowsView = (ListView) choose.findViewById(R.id.listView1);
			rowsView.getChildAt(rows[i]).performClick();
			assertTrue(choose.isFinishing());
			shadowOf(main).receiveResult(asked.intent, shadowOf(choose).getResultCode(), null);
			List<Integer> expected = ids(api("GET", "/api/HouseBrokerSubject?Guid=" + guid + "&" + queries[i]));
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
		assertEquals(all, houses.getAdapter().getCount());
		type(shake, R.id.etQuery1, "滨江");
		assertEquals(1, houses.getAdapter().getCount());
		houses.getAdapter().getView(0, null, houses).findViewById(R.id.imgHouse).performClick();

		NitiateInviteDetails form = (NitiateInviteDetails) follow(details);
		View root = form.getWindow().getDecorView();
		assertEquals("滨江公寓", text(root, R.id.tvHouseName));
		tap(root, R.id.btnRelease);
		assertTrue(toast("主题不能为空"));
		String today = text(root, R.id.tvTime);
		drag(root.findViewById(R.id.year), -form.getResources().getDisplayMetrics().heightPixels / 20f);
		String date = text(root, R.id.tvTime);
		assertNotEquals(today, date);
		assertTrue(date.startsWith((Integer.parseInt(today.substring(0, 4)) + 1) + "."));
		tap(root, R.id.btnTea);
		tap(root, R.id.btnZMeal);
		tap(root, R.id.Button05);
		type(root, R.id.editTheme, "Riverside evening");
		tap(root, R.id.btnRelease);
		assertTrue(toast("提交成功"));
		Triumph done = (Triumph) follow(form);
		assertTrue(texts(done).contains("Riverside evening"));
		assertTrue(texts(done).contains(date));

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
		MyyDetailsActivity details = start(MyyDetailsActivity.class,
				new Intent().putExtra("id", id).putExtra("comefrom", 1));
		final View page = page(details, R.id.viewpager, 0);
		assertTrue(until(() -> text(page, R.id.tvMsg).equals("Open day for details")));
		assertEquals("示例花园", text(page, R.id.tvAddress));
		assertEquals("张伟", text(page, R.id.TxtAgentName));
		assertEquals("2030.1.2 星期三", text(page, R.id.tvTime));
		assertEquals("茶水", text(page, R.id.tvFood));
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
		tap(page, R.id.btnStartYY);
		assertTrue(toast("您已经报名了"));

		tap(page, R.id.btnDiscuss);
		type(page, R.id.etSay, "   ");
		assertFalse(page.findViewById(R.id.btnSubmit).hasOnClickListeners());
		tap(page, R.id.btnSubmit);
		assertEquals(0, appointment(id).get("MessageList").getAsJsonArray().size());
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

		OnekeyShare.lastShown = null;
		tap(page, R.id.btnShare);
		assertTrue(until(() -> OnekeyShare.lastShown != null));
		String info = null;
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
	public void brokerScreenShowsTheProfileHousesAndAppointments() {
		String guid = logIn(USER);
		int id = newAppointment(guidOf("13900000003"), 106, "Broker three's");
		HouseMainActivity main = mainOnTab(R.id.rlYueYue);
		final ListView list = (ListView) listPage(main).findViewById(R.id.listview);
		assertTrue(until(() -> !shownIds(list).isEmpty()));
		YYInfo first = ((YYAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getData().get(0);
		assertEquals(id, first.getId());
		View row = list.getAdapter().getView(1, null, list);
		tap(row, R.id.ImgHeadPortrait);
		BrokerDetailActivity broker = (BrokerDetailActivity) follow(main);
		assertEquals(first.getBrokerId(), broker.getIntent().getIntExtra("id", 0));

		JsonObject profile = api("GET", "/api/Login?Guid=" + guid + "&id=" + first.getBrokerId()).getAsJsonObject();
		assertTrue(until(() -> text(broker.getWindow().getDecorView(), R.id.TxtAgentName)
				.equals(profile.get("UserName").getAsString())));
		int houses = api("GET", "/api/house?Guid=" + guid + "&userId=" + first.getBrokerId() + "&IsFavorites=true")
				.getAsJsonArray().size();
		final ListView houseList = (ListView) page(broker, R.id.viewpager, 0).findViewById(R.id.listview);
		assertTrue(houses > 0);
		assertTrue(until(() -> houseList.getAdapter() != null && houseList.getAdapter().getCount() == houses));

		tap(broker.getWindow().getDecorView(), R.id.textView12);
		final ListView yy = (ListView) page(broker, R.id.viewpager, 1).findViewById(R.id.listview);
		List<Integer> expected = ids(api("GET",
				"/api/HouseBrokerSubject?Guid=" + guid + "&userId=" + first.getBrokerId() + "&IsFavorites=true"));
		assertFalse(expected.isEmpty());
		assertTrue(shows(yy, expected));
	}
}
