/*
 * Exercises the fourth tab of HouseMainActivity and the screens it opens, using users registered
 * on the stub server through Driver. The app reads the Guid and Id from shared prefs, so each test
 * writes them before building the main screen. Robolectric does not launch screens started for a
 * result. nextRequest pops the request, openForResult starts the activity from it, and giveBack
 * feeds the finished child's result back to the caller, which is how edits reach the page and the
 * server. Assertions then read the stored records through server() and api.
 */
package com.garravel.app;

import static com.garravel.app.Driver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.allen.gesture_lockpsd_demo.activity.GestureChangeActivity;
import com.allen.gesture_lockpsd_demo.activity.GestureEditActivity;
import com.garravel.app.mine.*;
import com.garravel.app.utils.LruCacheImg;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The broker's own page (the fourth tab), the profile screens and the settings. */
public class MinePageTest extends ScreenTestBase {
	/**
	 * Set by minePage and by the failed-load test; the settings helper and several asserts read
	 * it.
	 */
	private HouseMainActivity main;
	/**
	 * Overwritten by every nextRequest, so a test that opens a second screen copies it first, as
	 * toInfo does.
	 */
	private IntentForResult request;

	// ---- helpers ----

	/** Logs in (as the login screen does): {Guid, Id}. */
	private static String[] logIn(String mobile) {
		Driver.logIn(mobile);
		// Reads back what the login left in prefs rather than the server's answer.
		return kept();
	}

	/** Registers a user of this test with the texted code and logs in: {Guid, Id}. */
	private static String[] newUser(String mobile, String name) {
		registered(mobile, name, "u" + mobile);
		return kept();
	}

	/** The Guid and Id that the app keeps: {Guid, Id}. */
	private static String[] kept() {
		return new String[] { prefs().getString("Guid", ""), prefs().getString("Id", "") };
	}

	/** The main screen, logged in with that Guid, switched to the fourth tab once its profile is shown. */
	private View minePage(String[] user) {
		// Written before the main screen is built, so its profile load runs as this user.
		prefs().edit().putString("Guid", user[0]).putString("Id", user[1]).commit();
		main = mainOnTab(R.id.rlWoDe);
		final View page = page(main, R.id.viewpager, 3);
		// The profile counts as loaded only once the name text is non-empty.
		assertTrue(until(() -> page.findViewById(R.id.scrollView1).isShown() && text(page, R.id.tvUserName).length() > 0));
		return page;
	}

	/** Waits for the next request for a result that `from` makes and keeps it in `request`. */
	private void nextRequest(final Activity from) {
		until(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
		request = shadowOf(from).getNextStartedActivityForResult();
		// The same start is also recorded in the plain started-activity queue; popping it there
		// keeps started() from returning it later.
		shadowOf(from).getNextStartedActivity();
	}

	/** Shows the activity that `from` started for a result (the request kept in `request`). */
	private Activity openForResult(final Activity from) {
		nextRequest(from);
		try {
			// Starts the requested class with the request's own intent, so the extras the caller
			// added reach the child.
			return start(Class.forName(request.intent.getComponent().getClassName()).asSubclass(Activity.class), request.intent);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Hands the result that `child` finished with back to `from`, for the given request. */
	private static void giveBack(Activity from, IntentForResult request, Activity child) {
		// Only a finished child has a final result code and intent to pass on.
		assertTrue(child.isFinishing());
		shadowOf(from).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** The class of the next activity `from` started. */
	private static Class<?> started(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// null when nothing was started since the last pop.
		return next == null ? null : classOf(next);
	}

	private static Class<?> classOf(Intent i) {
		try {
			return Class.forName(i.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	private static String provision(int type) {
		// The provision text of a type as the server stores it, which is the reference for the
		// text screens.
		return api("GET", "/api/Provision?ProvisionType=" + type).getAsJsonObject().get("Content").getAsString();
	}

	/** A small drag on a date wheel: the wheel reports a finished scroll. */
	private static void nudge(View wheel) {
		// All three events share one timestamp; a one-pixel move is enough for the wheel to count
		// as scrolled.
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 50, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 51, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 51, 0));
	}

	private MySetActivity settings(View page) {
		tap(page, R.id.rlSet);
		// Settings are opened with a plain startActivity, so awaitNext on main finds them.
		return (MySetActivity) awaitNext(main);
	}

	// ---- jobs ----

	@Test
	public void ownPageShowsTheProfileComputedFromTheStateAndEachRowOpensItsScreen() {
		String[] referrer = newUser("13766000001", "Referrer");
		String[] broker = newUser("13766000002", "BrokerLi");
		// A customer posted by the referrer that names this broker gives the broker one client and
		// one referee.
		api("POST", "/api/HouseCustomer", "Guid", referrer[0], "HouseId", "101", "BrokerId", broker[1],
				"Customer", "Wu", "Mobile", "13811110000");
		View page = minePage(broker);
		assertEquals("BrokerLi", text(page, R.id.tvUserName));
		assertEquals("1", text(page, R.id.tvClient));
		assertEquals("1", text(page, R.id.tvReferees));
		assertEquals("￥0", text(page, R.id.tvIncome));
		assertEquals("0", text(page, R.id.tvScore));
		assertTrue(until(() -> shown(page.findViewById(R.id.ivHead)) != null));
		// The avatar measures 100 once its bitmap is shown.
		assertEquals(100, width(page.findViewById(R.id.ivHead)));

		int[] rows = { R.id.rlHead, R.id.rlReferees, R.id.rlCLient, R.id.rlIncome, R.id.rlCommission, R.id.rlScore,
				R.id.rlMyFav, R.id.rlMethod, R.id.rlSuggestion, R.id.rlSet };
		Class<?>[] screens = { MineInfoActivity.class, MyRefereesActivity.class, MyCustomerActivity.class,
				MyIncomeActivity.class, WaitMoneyActivity.class, MyScoreActivity.class, MyFavoriteActivity.class,
				MyMethodActivity.class, MySuggestionActivity.class, MySetActivity.class };
		// started pops one start per tap, so each row is checked against the screen it alone
		// opened; none of them is launched.
		for (int i = 0; i < rows.length; i++) {
			tap(page, rows[i]);
			assertEquals(screens[i], started(main));
		}
	}

	@Test
	public void editedProfileIsStoredAndShownAgain() {
		String[] user = newUser("13766000003", "OldName");
		View page = minePage(user);
		tap(page, R.id.rlHead);
		Activity info = openForResult(main);
		IntentForResult toInfo = request;
		View v = root(info);
		// The birthday wheels are open when the screen appears, and rlBirthday toggles them.
		assertTrue(v.findViewById(R.id.rlTime1).isShown());
		tap(v, R.id.rlBirthday);
		assertFalse(v.findViewById(R.id.rlTime1).isShown());
		tap(v, R.id.rlBirthday);
		assertTrue(v.findViewById(R.id.rlTime1).isShown());
		type(v, R.id.etRealName, "NewName");
		type(v, R.id.etNickName, "nick3");
		type(v, R.id.etId, "310101199006150011");
		type(v, R.id.etSignature, "Fast and fair");
		type(v, R.id.etAddress, "Pudong");
		tap(v, R.id.btnWoman);
		((com.widget.time.WheelView) v.findViewById(R.id.month)).setCurrentItem(0);
		// Wheel indexes count from year 1990, month 1 and day 1: month 0 is January, day 30 is the
		// 31st and year 11 is 2001.
		nudge(v.findViewById(R.id.month));
		((com.widget.time.WheelView) v.findViewById(R.id.day)).setCurrentItem(30);
		((com.widget.time.WheelView) v.findViewById(R.id.year)).setCurrentItem(2001 - 1990);
		// Each nudge rewrites the birthday text from all three wheels, so after month, day and
		// year are set it reads 2001.1.31.
		nudge(v.findViewById(R.id.year));
		assertEquals("2001.1.31", text(v, R.id.tvBirthdayValue));
		((com.widget.time.WheelView) v.findViewById(R.id.year)).setCurrentItem(2000 - 1990);
		((com.widget.time.WheelView) v.findViewById(R.id.month)).setCurrentItem(5);
		((com.widget.time.WheelView) v.findViewById(R.id.day)).setCurrentItem(14);
		// Year 10, month 5 and day 14 give 2000.6.15, the value stored below.
		nudge(v.findViewById(R.id.day));
		assertEquals("2000.6.15", text(v, R.id.tvBirthdayValue));
		// Leaving through the return icon saves the edits and finishes the screen with a result
		// for main.
		tap(v, R.id.ivReturn);
		giveBack(main, toInfo, info);

		assertTrue(toast("修改个人信息成功"));
		assertTrue(until(() -> text(page, R.id.tvUserName).equals("NewName")));
		// The signature appears after the page's fixed prefix.
		assertEquals("个人宣言：Fast and fair", text(page, R.id.tvUserState));
		JsonObject stored = server().userByMobile("13766000003");
		// Tapping btnWoman stores Sex 1.
		assertEquals(1, stored.get("Sex").getAsInt());
		assertEquals("2000.6.15", stored.get("Birthday").getAsString());
		assertEquals("310101199006150011", stored.get("IDNumber").getAsString());

		tap(page, R.id.rlHead);
		View again = root(openForResult(main));
		assertEquals("nick3", text(again, R.id.etNickName));
		assertEquals("Pudong", text(again, R.id.etAddress));
		assertEquals("2000.6.15", text(again, R.id.tvBirthdayValue));
		// When the screen is reopened, the woman button's text colour is the resource bai, showing
		// the stored choice.
		assertEquals(info.getResources().getColor(R.color.bai), ((TextView) again.findViewById(R.id.btnWoman)).getCurrentTextColor());
	}

	@Test
	public void chosenPictureIsUploadedAndBecomesThePagesAvatar() {
		String[] user = newUser("13766000004", "Avatar");
		final View page = minePage(user);
		final ImageView head = (ImageView) page.findViewById(R.id.ivHead);
		assertTrue(until(() -> shown(head) != null));
		String oldHead = server().userByMobile("13766000004").get("HumanHead").getAsString();
		tap(page, R.id.rlHead);
		Activity info = openForResult(main);
		IntentForResult toInfo = request;

		tap(root(info), R.id.rlHead);
		// The photo choice is a popup window, and its pick button asks for content by result.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		nextRequest(info);
		assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
		// A picked image's Uri makes the screen ask for a crop next.
		shadowOf(info).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		nextRequest(info);
		assertEquals("com.android.camera.action.CROP", request.intent.getAction());
		Bitmap red = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		// The crop result carries the bitmap in the data extra; receiving it uploads the picture
		// and changes HumanHead on the server.
		shadowOf(info).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("data", red));
		assertTrue(toast("上传成功"));
		final String newHead = server().userByMobile("13766000004").get("HumanHead").getAsString();
		assertNotEquals(oldHead, newHead);

		tap(root(info), R.id.ivReturn);
		giveBack(main, toInfo, info);
		// An identity check: the page shows the very bitmap cached under the new HumanHead key, so
		// it was loaded for the new address.
		assertTrue(until(() -> shown(head) != null && shown(head) == LruCacheImg.getInstance().getBitmapFromMemCache(newHead)));
	}

	@Test
	public void phoneIsChangedWithTheTextedCodeAndAWrongCodeIsRefused() {
		String[] user = newUser("13766000005", "Phone");
		View page = minePage(user);
		tap(page, R.id.rlHead);
		Activity info = openForResult(main);
		tap(root(info), R.id.rlPhone);
		Activity bind = openForResult(info);
		IntentForResult toBind = request;
		View v = root(bind);
		assertEquals("13766000005", text(v, R.id.tvPhone));
		final String phone = "17766000006";
		type(v, R.id.etPhone, phone);
		tap(v, R.id.btnGetCode);
		// The stub server records the code it texted for each mobile.
		assertTrue(until(() -> server().smsCode(phone) != null));
		settle();
		// Picks a code sure to differ from the texted one: 111111 if the texted code is 000000,
		// otherwise 000000.
		type(v, R.id.etCode, "000000".equals(server().smsCode(phone)) ? "111111" : "000000");
		tap(v, R.id.btnSure);
		assertTrue(toast("验证码错误"));
		type(v, R.id.etCode, server().smsCode(phone));
		tap(v, R.id.btnSure);
		assertTrue(toast("修改成功"));
		giveBack(info, toBind, bind);
		assertEquals(phone, text(root(info), R.id.etPhone));
		// The account keeps its Id under the new mobile, and the old mobile no longer finds a
		// user.
		assertEquals(user[1], server().userByMobile(phone).get("Id").getAsString());
		assertNull(server().userByMobile("13766000005"));
	}

	@Test
	public void bankCardReachesTheProfileAndComesBackFromTheServer() {
		String[] user = newUser("13766000007", "Card");
		View page = minePage(user);
		tap(page, R.id.rlHead);
		Activity info = openForResult(main);
		IntentForResult toInfo = request;
		tap(root(info), R.id.rlCard);
		Activity card = openForResult(info);
		View v = root(card);
		type(v, R.id.etName, "Card Holder");
		type(v, R.id.etBank, "ICBC");
		type(v, R.id.etOpen, "Pudong branch");
		type(v, R.id.etNum, "6222020000000007");
		tap(v, R.id.btnSure);
		assertTrue(toast("提交成功"));
		// request here is the card screen's request; toInfo was kept before it was overwritten.
		giveBack(info, request, card);
		assertEquals("6222020000000007", text(root(info), R.id.etCard));
		tap(root(info), R.id.ivReturn);
		giveBack(main, toInfo, info);
		// Account name, bank and branch are checked on the server after the profile screen is
		// left.
		assertTrue(toast("修改个人信息成功"));
		JsonObject stored = server().userByMobile("13766000007");
		assertEquals("Card Holder", stored.get("AccountName").getAsString());
		assertEquals("ICBC", stored.get("BankName").getAsString());
		assertEquals("Pudong branch", stored.get("Bank").getAsString());
		settle();

		tap(page, R.id.rlHead);
		Activity again = openForResult(main);
		assertEquals("6222020000000007", text(root(again), R.id.etCard));
		// The page passes BankName to the profile screen as an intent extra.
		assertEquals("ICBC", again.getIntent().getStringExtra("BankName"));
	}

	@Test
	public void settingsShareTheServersTextAndShowTheServersRuleServicePrivacyAndAboutTexts() {
		View page = minePage(logIn("13800138000"));
		MySetActivity set = settings(page);
		// lastShown is static; clearing it makes the wait below see only this share.
		OnekeyShare.lastShown = null;
		tap(root(set), R.id.rlInvite);
		assertTrue(until(() -> OnekeyShare.lastShown != null));
		JsonObject appShare = server().records("shares").get(0).getAsJsonObject();
		assertEquals(1, appShare.get("ShareInType").getAsInt());
		// The share text is the server's Info followed by two spaces.
		assertEquals(appShare.get("Info").getAsString() + "  ", OnekeyShare.lastShown.text);
		assertEquals(appShare.get("Url").getAsString(), OnekeyShare.lastShown.url);

		int[] rows = { R.id.rlRule, R.id.rlService, R.id.rlHide, R.id.rlNow };
		// The rows map to provision types 1, 2, 3 and 5 in this order; type 4 belongs to the
		// method screen.
		int[] types = { 1, 2, 3, 5 };
		for (int i = 0; i < rows.length; i++) {
			tap(root(set), rows[i]);
			final View text = root(awaitNext(set));
			final String expected = provision(types[i]);
			assertTrue(until(() -> text(text, R.id.tvContent).equals(expected)));
		}
	}

	@Test
	public void gestureLockSwitchesOnOnlyWhenTheGestureEditorSucceeds() {
		MySetActivity set = settings(minePage(logIn("13800138000")));
		tap(root(set), R.id.rlHand);
		Activity hand = awaitNext(set);
		View v = root(hand);
		ToggleButton toggle = (ToggleButton) v.findViewById(R.id.mTogBtn1);
		// rlRule stays hidden while the lock is off.
		assertFalse(v.findViewById(R.id.rlRule).isShown());

		toggle.performClick();
		Activity edit = openForResult(hand);
		assertEquals(GestureEditActivity.class, edit.getClass());
		// A cancelled editor leaves the toggle off and state at 0.
		shadowOf(hand).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		assertFalse(toggle.isChecked());
		assertEquals("0", prefs().getString("state", ""));

		toggle.performClick();
		openForResult(hand);
		// Result code 56 from the editor counts as success: the toggle turns on, rlRule appears
		// and state becomes 1.
		shadowOf(hand).receiveResult(request.intent, 56, null);
		assertTrue(toggle.isChecked());
		assertTrue(v.findViewById(R.id.rlRule).isShown());
		assertEquals("1", prefs().getString("state", ""));
		tap(v, R.id.rlRule);
		assertEquals(GestureChangeActivity.class, started(hand));
	}

	@Test
	public void newMessageScreenOpensAndClearingEmptiesTheImageCache() {
		MySetActivity set = settings(minePage(logIn("13800138000")));
		tap(root(set), R.id.rlNewMsg);
		assertEquals(NewMsgActivity.class, awaitNext(set).getClass());
		// A marker bitmap under its own key shows whether clearing empties the memory cache.
		LruCacheImg.getInstance().addBitmapToMemoryCache("mine-test", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		tap(root(set), R.id.rlClear);
		Activity clear = awaitNext(set);
		tap(root(clear), R.id.btnSure);
		assertTrue(toast("清除缓存成功"));
		assertNull(LruCacheImg.getInstance().getBitmapFromMemCache("mine-test"));
	}

	@Test
	public void logOutForgetsTheGuidAndOpensTheLoginScreen() {
		MySetActivity set = settings(minePage(logIn("13800138000")));
		tap(root(set), R.id.btnQuit);
		Activity quit = openForResult(set);
		tap(root(quit), R.id.btnSure);
		// The default x tells a Guid cleared to the empty string apart from one never stored.
		assertEquals("", prefs().getString("Guid", "x"));
		// The Guid is cleared at once while a dialog stays up, and the confirm screen closes only
		// later.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(quit.isFinishing());
		assertTrue(until(() -> quit.isFinishing()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		giveBack(set, request, quit);
		// The quit result makes settings open the login screen and close along with main.
		assertEquals(LoginRegisterActivity.class, started(set));
		assertTrue(set.isFinishing());
		assertTrue(main.isFinishing());
	}

	@Test
	public void methodScreenShowsTheServersText() {
		View page = minePage(logIn("13800138000"));
		tap(page, R.id.rlMethod);
		final View method = root(awaitNext(main));
		final String expected = provision(4);
		assertTrue(until(() -> text(method, R.id.tvContent).equals(expected)));
	}

	@Test
	public void suggestionIsSentAndStoredButAnEmptyOneIsNot() {
		String[] user = newUser("13766000008", "Suggest");
		View page = minePage(user);
		tap(page, R.id.rlSuggestion);
		Activity suggestion = awaitNext(main);
		tap(root(suggestion), R.id.btnSubmit);
		// An empty submit is answered with a toast.
		assertTrue(toast("请输入评论之后再提交"));
		type(root(suggestion), R.id.editSms, "More houses in Hangzhou, please");
		tap(root(suggestion), R.id.btnSubmit);
		assertTrue(toast("提交成功"));
		assertTrue(suggestion.isFinishing());
		boolean stored = false;
		// Any feedback record with this user's Id and exactly this text counts, whatever else the
		// table holds.
		for (JsonElement f : server().records("feedbacks")) {
			stored |= f.getAsJsonObject().get("UserId").getAsString().equals(user[1])
					&& f.getAsJsonObject().get("Content").getAsString().equals("More houses in Hangzhou, please");
		}
		assertTrue(stored);
	}

	// ---- rules and error paths ----

	@Test
	public void failedProfileLoadShowsTheRetryViewWhichLoadsAgain() {
		final String[] user = logIn("13800138000");
		// An unknown Guid makes the profile load fail, so tvNoMsg shows instead of the scroll
		// view.
		prefs().edit().putString("Guid", "0123abcd").commit();
		main = mainOnTab(R.id.rlWoDe);
		final View page = page(main, R.id.viewpager, 3);
		assertTrue(until(() -> page.findViewById(R.id.tvNoMsg).isShown()));
		assertFalse(page.findViewById(R.id.scrollView1).isShown());
		prefs().edit().putString("Guid", user[0]).commit();
		// With the real Guid back, tapping tvNoMsg loads the profile again.
		tap(page, R.id.tvNoMsg);
		assertTrue(until(() -> page.findViewById(R.id.scrollView1).isShown()));
		assertFalse(page.findViewById(R.id.tvNoMsg).isShown());
	}

	/** A second main screen is closed while its profile is on its way (the head already cached); the answer comes to nothing. */
	@Test
	public void leavingTheMainScreenBeforeTheProfileArrivesIsQuiet() throws Exception {
		final View page = minePage(logIn("13800138000"));
		assertTrue(until(() -> shown((ImageView) page.findViewById(R.id.ivHead)) != null));
		// A second main screen is destroyed after its profile request has had half a second of
		// real time; settle then runs whatever answer arrives, and the test passes if nothing
		// throws.
		ActivityController<HouseMainActivity> again = Robolectric.buildActivity(HouseMainActivity.class).setup();
		settle();
		tap(root(again.get()), R.id.rlWoDe);
		Thread.sleep(500);
		again.destroy();
		settle();
	}

	@Test
	public void profileSumsTheUsersIncomesCommissionsAndSignedScores() {
		View page = minePage(logIn("13800138000"));
		double income = 0, commission = 0;
		int score = 0;
		// The expected values are summed from the server's records with UserId 4, with income and
		// commission as doubles.
		for (JsonElement e : server().records("incomes")) {
			income += e.getAsJsonObject().get("UserId").getAsInt() == 4 ? e.getAsJsonObject().get("Income").getAsDouble() : 0;
		}
		for (JsonElement e : server().records("commissions")) {
			commission += e.getAsJsonObject().get("UserId").getAsInt() == 4 ? e.getAsJsonObject().get("CommissionAmount").getAsDouble() : 0;
		}
		for (JsonElement e : server().records("integrations")) {
			JsonObject i = e.getAsJsonObject();
			// Way - subtracts the points and any other Way adds them, so a record of 20 with Way -
			// counts as -20.
			score += i.get("UserId").getAsInt() == 4 ? ("-".equals(i.get("Way").getAsString()) ? -1 : 1) * i.get("Integration").getAsInt() : 0;
		}
		// substring(1) drops the currency sign the page puts before each amount, and the sums are
		// compared within 0.001.
		assertEquals(income, Double.parseDouble(text(page, R.id.tvIncome).substring(1)), 0.001);
		assertEquals(commission, Double.parseDouble(text(page, R.id.tvCommission).substring(1)), 0.001);
		assertEquals(String.valueOf(score), text(page, R.id.tvScore));
	}
}
