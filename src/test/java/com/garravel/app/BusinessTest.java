/*
 * Robolectric tests that drive the broker's screens (customers, favourites, income, commission,
 * referees, score) with Driver's static helpers. Each test logs in through the login screen or
 * straight through the stub server's API, and may seed records with api(). It opens a screen by
 * tapping a row on the main screen's fourth page, follows the started activity, then polls with
 * until() until the expected texts appear. Several tests swap the Guid kept in the shared
 * preferences to make the screen's requests fail and then succeed on retry.
 */
package com.garravel.app;

import static com.garravel.app.Driver.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.garravel.app.housemian.HousingDetailsActivity;
import com.garravel.app.mine.*;
import com.garravel.app.utils.LruCacheImg;

/** The broker's business screens, opened from the broker's own page (4th tab of the main screen). */
public class BusinessTest extends ScreenTestBase {
	/** Logs in through the login screen and returns the main screen it opens. */
	private static HouseMainActivity mainAs(String mobile) {
		// Goes from the splash screen to the login screen, fills in the form and taps the button;
		// the password matches the one that Driver's API logins use.
		LoginRegisterActivity login = loginScreen();
		logIn(login, mobile, "123456");
		// awaitNext polls until the login screen starts another activity; the cast throws
		// ClassCastException when login leads anywhere but the main screen.
		return (HouseMainActivity) awaitNext(login);
	}

	/** Taps a row of the broker's own page and shows the screen it starts. */
	private static Activity openFromMine(HouseMainActivity main, int rowId) {
		// until(() -> true) idles the main looper once for 100 ms, so the fourth page's fragment
		// exists before page() looks it up by its tag.
		HouseMainActivity.mPager.setCurrentItem(3);
		until(() -> true);
		tap(page(main, R.id.viewpager, 3), rowId);
		// Returns null when the tap started no activity, so the caller's cast passes and the
		// failure shows up later as a NullPointerException.
		return follow(main);
	}

	private static boolean shows(final Activity a, final String text) {
		return until(() -> texts(a).contains(text));
	}

	/** True when a row of the page's list shows that text (rows out of sight too). */
	private static boolean listed(View page, String text) {
		// Each row is built anew through the adapter rather than taken from the list's children,
		// so rows scrolled out of sight are checked too.
		ListView lv = (ListView) page.findViewById(R.id.listview);
		for (int i = 0; i < lv.getCount(); i++) {
			if (visibleTexts(lv.getAdapter().getView(i, null, lv)).contains(text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Uses getVisibility rather than isShown because rows built by getView are detached, and
	 * isShown is false for a view with no parent; unlike Driver.collect, empty TextViews still add
	 * a newline.
	 */
	private static String visibleTexts(View v) {
		String s = v.getVisibility() != View.VISIBLE ? "" : v instanceof TextView ? ((TextView) v).getText() + "\n" : "";
		// A hidden view contributes nothing, and neither do its children; for views that are not
		// groups the loop never runs.
		for (int i = 0; v.getVisibility() == View.VISIBLE && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s += visibleTexts(((ViewGroup) v).getChildAt(i));
		}
		return s;
	}

	private static int rows(View root) {
		return ((ListView) root.findViewById(R.id.listview)).getCount();
	}

	/** A field of the record that the stub server answers to a GET (test set-up). */
	private static String field(String path, String name) {
		// Reads the record from the stub server, so the test compares against whatever name the
		// seed data holds; Gson's get returns null for a missing field, so getAsString then
		// throws.
		return api("GET", path + "?Guid=" + guid()).getAsJsonObject().get(name).getAsString();
	}

	private static String guid() {
		// Empty when no Guid was saved, which is then sent as is.
		return prefs().getString("Guid", "");
	}

	/** Taps the row of the page's list that shows the text. */
	private static void tapRow(View page, String text) {
		// Finds the row from freshly built views but clicks lv.getChildAt(i), which is row i only
		// while the list shows its first row at the top and row i is on screen.
		ListView lv = (ListView) page.findViewById(R.id.listview);
		for (int i = 0; i < lv.getCount(); i++) {
			if (visibleTexts(lv.getAdapter().getView(i, null, lv)).contains(text)) {
				lv.performItemClick(lv.getChildAt(i), i, i);
				return;
			}
		}
		fail("no row shows " + text);
	}

	/** Row i built in a recycled row (that of row 0) shows what row i built anew shows. */
	private static void assertRecycledRowShows(ListView lv, int i) {
		ListAdapter a = lv.getAdapter();
		// Row 0's fresh view is passed in as convertView, as ListView does when it recycles rows;
		// the texts differ when the adapter leaves a field of the old row unset.
		assertEquals(visibleTexts(a.getView(i, null, lv)), visibleTexts(a.getView(i, a.getView(0, null, lv), lv)));
	}

	@Test
	public void myCustomersListTheReportedCustomerAmongTheIntendedOnes() throws Exception {
		HouseMainActivity main = mainAs("13800138000");
		// nanoTime makes the name unique, so a customer left over from an earlier run cannot
		// satisfy the check.
		String name = "客户" + System.nanoTime();
		api("POST", "/api/HouseCustomer", "Guid", guid(), "Customer", name, "Mobile", "13812345678", "Sex", "0",
				"PriceRange", "100万-200万", "Floors", "不限", "HouseTypeId", "两室一厅", "BrokerId", "2", "HouseId", "102");
		MyCustomerActivity screen = (MyCustomerActivity) openFromMine(main, R.id.rlCLient);
		final View intended = page(screen, R.id.viewpager, 0);
		// The reported customer must show on the first page, while a customer the seed data
		// already holds shows only on the second; the two assertFalse checks require each list to
		// lack the other's entry.
		assertTrue(until(() -> listed(intended, name)));
		tap(root(screen), R.id.tvDealCustomer);
		final View dealt = page(screen, R.id.viewpager, 1);
		assertTrue(until(() -> listed(dealt, "钱女士")));
		assertFalse(listed(dealt, name));
		assertFalse(listed(intended, "钱女士"));
	}

	@Test
	public void myFavouritesListWhatTheUserAddedAndLoseWhatIsRemoved() throws Exception {
		HouseMainActivity main = mainAs("13800138000");
		api("POST", "/api/FavoritesHouse", "FavoritesId", "103", "Guid", guid());
		api("POST", "/api/FavoritesSubject", "FavoritesId", "3", "Guid", guid());
		final String house = field("/api/house/103", "Name");
		final String subject = field("/api/HouseBrokerSubject/3", "Subject");
		MyFavoriteActivity screen = (MyFavoriteActivity) openFromMine(main, R.id.rlMyFav);
		final View houses = page(screen, R.id.viewpager, 0);
		assertTrue(until(() -> listed(houses, house)));
		// Switches the pager to its second page, which holds the favourite subjects.
		tap(root(screen), R.id.textView12);
		final View yy = page(screen, R.id.viewpager, 1);
		assertTrue(until(() -> listed(yy, subject)));

		ListView lv = (ListView) houses.findViewById(R.id.listview);
		int row = 0;
		// Searches only the attached children, because the image to tap must be a view on screen.
		while (!texts(lv.getChildAt(row)).contains(house)) {
			row++;
		}
		tap(lv.getChildAt(row), R.id.imgHouse);
		final HousingDetailsActivity details = (HousingDetailsActivity) follow(screen);
		// Waits for the details screen to make the collect button clickable before clicking it;
		// the expected toast confirms the removal.
		assertTrue(until(() -> details.iv_collect.isClickable()));
		details.iv_collect.performClick();
		assertTrue(toast("取消收藏"));
		final View again = page((MyFavoriteActivity) openFromMine(main, R.id.rlMyFav), R.id.viewpager, 0);
		// Waits for either rows or the no-data view, so the assertFalse below cannot pass merely
		// because the list has not loaded yet.
		assertTrue(until(() -> rows(again) > 0 || again.findViewById(R.id.tvNoLP).isShown()));
		assertFalse(listed(again, house));
	}

	@Test
	public void myIncomeAndCommissionListWaitingAndDone() {
		HouseMainActivity main = mainAs("13800138000");
		MyIncomeActivity income = (MyIncomeActivity) openFromMine(main, R.id.rlIncome);
		final View waiting = page(income, R.id.viewpager, 0);
		// texts() joins shown texts with newlines, so this pins the name, the label and the amount
		// as adjacent texts in that order, including the amount's exact formatting.
		assertTrue(until(() -> texts(waiting).contains("示例花园\n待结佣金\n2000\n")));
		tap(root(income), R.id.rlRight);
		final View done = page(income, R.id.viewpager, 1);
		assertTrue(until(() -> texts(done).contains("京城名苑\n已结佣金\n3000\n")));

		WaitMoneyActivity money = (WaitMoneyActivity) openFromMine(main, R.id.rlCommission);
		final View waitingMoney = page(money, R.id.viewpager, 0);
		assertTrue(until(() -> texts(waitingMoney).contains("示例花园\n待结佣金\n800.5\n")));
		tap(root(money), R.id.rlRight);
		final View doneMoney = page(money, R.id.viewpager, 1);
		assertTrue(until(() -> texts(doneMoney).contains("京城名苑\n已结佣金\n1500.0\n")));
	}

	@Test
	public void myRefereesAndTheCustomersEachReported() {
		// Emptying the image cache makes the head image load and scale in this test instead of
		// coming from an earlier one.
		LruCacheImg.getInstance().clearCache();
		HouseMainActivity main = mainAs("13900000001");
		MyRefereesActivity screen = (MyRefereesActivity) openFromMine(main, R.id.rlReferees);
		final View referees = page(screen, R.id.viewpager, 0);
		assertTrue(until(() -> listed(referees, "李娜")));
		ListView lv = (ListView) referees.findViewById(R.id.listview);
		// Row 0 is built anew and detached; its image is set asynchronously, hence the wait for a
		// drawable.
		final ImageView head = (ImageView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.ivImg);
		assertTrue(until(() -> head.getDrawable() != null));
		assertEquals(66, width(head)); // 100 design px on the 320-px screen
		tapRow(referees, "李娜");
		Activity details = follow(screen);
		assertTrue(details instanceof MyRefereesDetailsActivity);
		assertTrue(texts(details).contains("李娜\n13900000002\n"));
		assertTrue(shows(details, "周女士"));

		// The second page lists the same referee, but tapping it opens a different details screen
		// that shows another customer and not the first page's one.
		tap(root(screen), R.id.tvDealCustomer);
		final View gotIt = page(screen, R.id.viewpager, 1);
		assertTrue(until(() -> listed(gotIt, "李娜")));
		tapRow(gotIt, "李娜");
		details = follow(screen);
		assertTrue(details instanceof MyGotItDetailsActivity);
		assertTrue(shows(details, "孙先生"));
		assertTrue(texts(details).contains("13855556666"));
		assertFalse(texts(details).contains("周女士"));
	}

	@Test
	public void myScoreWithItsHistoryAndTheRules() {
		HouseMainActivity main = mainAs("13800138000");
		MyScoreActivity screen = (MyScoreActivity) openFromMine(main, R.id.rlScore);
		assertTrue(shows(screen, "兑换礼品\n-20\n2015-03-06 18:00\n"));
		assertEquals("10", ((TextView) screen.findViewById(R.id.tvAllScore)).getText().toString());
		assertRecycledRowShows((ListView) screen.findViewById(R.id.listView1), 2);
		tap(root(screen), R.id.textView1);
		Activity rules = follow(screen);
		assertTrue(rules instanceof ScoreRoleActivity);
		assertTrue(shows(rules, "每推荐一位客户\n+10\n"));
		assertRecycledRowShows((ListView) rules.findViewById(R.id.listView1), 3);
	}

	@Test
	public void refereeDetailsAskForTheHeadAtTheScreensWidth() {
		// Logs in through the API only; the details screens are started directly with intent
		// extras.
		logIn("13900000001");
		for (Class<?> type : new Class<?>[] { MyGotItDetailsActivity.class, MyRefereesDetailsActivity.class }) {
			// A distinct cache key per screen type, so the bitmap cached by the first screen
			// cannot satisfy the check for the second.
			final String head = "head-of-" + type.getSimpleName();
			start(type.asSubclass(Activity.class), new Intent().putExtra("Id", "5").putExtra("name", "李娜")
					.putExtra("phone", "13900000002").putExtra("num", "1").putExtra("head", head));
			assertTrue(until(() -> LruCacheImg.getInstance().getBitmapFromMemCache(head) != null));
			assertEquals(100, LruCacheImg.getInstance().getBitmapFromMemCache(head).getWidth());
		}
	}

	/** Each screen is closed while both its pages' lists are on their way; their answers come to nothing. */
	@Test
	public void leavingAScreenBeforeItsListsArriveIsQuiet() throws Exception {
		// The real Guid is kept so that it can be restored before each retry.
		String guid = logIn("13800138000");
		Class<?>[] screens = { MyRefereesActivity.class, MyFavoriteActivity.class, MyCustomerActivity.class,
				MyIncomeActivity.class, WaitMoneyActivity.class };
		int[] secondTabs = { R.id.tvDealCustomer, R.id.textView12, R.id.tvDealCustomer, R.id.rlRight, R.id.rlRight };
		for (int i = 0; i < screens.length; i++) {
			// With this other Guid the test expects the first page's request to end in the tvNoMsg
			// view.
			prefs().edit().putString("Guid", "0123abcd").commit();
			// Built directly rather than through start(), so it is not in Driver's list; it is
			// destroyed here instead.
			ActivityController<? extends FragmentActivity> screen = Robolectric.buildActivity(screens[i].asSubclass(FragmentActivity.class)).setup();
			final View first = page(screen.get(), R.id.viewpager, 0);
			assertTrue(until(() -> first.findViewById(R.id.tvNoMsg).isShown()));
			prefs().edit().putString("Guid", guid).commit();
			// Restores the real Guid, then retries the first page and opens the second tab, so
			// both pages' requests are in flight at once.
			tap(first, R.id.tvNoMsg);
			tap(root(screen.get()), secondTabs[i]);
			// A real sleep lets the HTTP threads progress while the looper is not run, so their
			// answers queue for a screen about to be destroyed.
			Thread.sleep(500);
			screen.destroy();
			// settle() runs the looper for about a second, delivering those answers after destroy;
			// the test passes if nothing throws.
			settle();
		}
	}

	@Test
	public void emptyOrFailedListsShowTheNoDataViewsAndRetry() throws Exception {
		logIn("13900000003");
		// The test expects this user's empty income answer to show tvNoMsg1, while tvNoMsg stays
		// hidden.
		MyIncomeActivity income = start(MyIncomeActivity.class, new Intent());
		final View waiting = page(income, R.id.viewpager, 0);
		assertTrue(until(() -> waiting.findViewById(R.id.tvNoMsg1).isShown()));
		assertFalse(waiting.findViewById(R.id.tvNoMsg).isShown());

		String guid = guid();
		// With the other Guid the score screen is expected to fail, showing tvNoMsg and hiding
		// rlAll; tapping tvNoMsg after restoring the Guid must reload it.
		prefs().edit().putString("Guid", "0123abcd").commit();
		final MyScoreActivity score = start(MyScoreActivity.class, new Intent());
		assertTrue(until(() -> score.findViewById(R.id.tvNoMsg).isShown()));
		assertFalse(score.findViewById(R.id.rlAll).isShown());
		prefs().edit().putString("Guid", guid).commit();
		tap(root(score), R.id.tvNoMsg);
		assertTrue(until(() -> score.findViewById(R.id.rlAll).isShown()));
		assertFalse(score.findViewById(R.id.tvNoMsg).isShown());
	}
}
