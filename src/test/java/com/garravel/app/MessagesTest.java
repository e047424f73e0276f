/*
 * Checks the message tab end to end against the stub server. Each test registers its own user and
 * creates appointments and comments through the HTTP API. It then opens HouseMainActivity on the
 * message page and polls with until until the list matches what the API returns for the same Guid.
 * Row taps are only recorded as start requests, so the tests start MsgDetailsActivity themselves
 * with the captured intent and hand results back through the shadow. Server state is read again
 * after each action, so assertions compare the screen with the API, not with fixed values.
 */
package com.garravel.app;

import static com.garravel.app.Driver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import com.garravel.app.adapter.MsgAdapter;
import com.garravel.app.entity.YYInfo;
import com.garravel.app.housemian.HousingDetailsActivity;
import com.garravel.app.message.MsgDetailsActivity;
import com.garravel.app.utils.LruCacheImg;
import com.google.gson.JsonObject;
import com.library.PullToRefreshListView;

/** The message tab (MessageSweepHouse), a message's details and comments, and deleting a message. */
public class MessagesTest extends ScreenTestBase {
	/**
	 * Mobile of a second user whose Guid guidOf looks up; that user owns appointments or comments
	 * on them, so a message can involve someone besides the test's user.
	 */
	private static final String OTHER = "13900000002";

	// ---- the server, read and written through its API ----

	/** A user of this test only (so its messages are its own), logged in where the app keeps it; its Guid. */
	private static String newUser(String mobile) {
		// The name is Msg plus the mobile's digits from index 7, so 13755000001 gives Msg0001; a
		// separate mobile per test keeps each message list apart.
		return registered(mobile, "Msg" + mobile.substring(7), "m" + mobile);
	}

	/** An appointment started by the user of that Guid: one of that user's messages. */
	private static int newAppointment(String guid, int houseId, String subject) {
		// The date and car service are fixed because later asserts read them back off the rows and
		// the delete tab; the new Id is read from the response object.
		return api("POST", "/api/HouseBrokerSubject", "Guid", guid, "Subject", subject, "CreateDate", "2030.2.3 星期日",
				"HouseId", houseId + "", "Service", "茶水", "CarService", "定点接送").getAsJsonObject().get("Id").getAsInt();
	}

	private static void comment(String guid, int id, String text) {
		api("POST", "/api/HouseBrokerSubjectMessage", "Guid", guid, "SubjectId", id + "", "Message", text);
	}

	private static JsonObject appointment(int id, String guid) {
		return api("GET", "/api/HouseBrokerSubject?Id=" + id + "&Guid=" + guid).getAsJsonObject();
	}

	/** The ids of the messages the server lists for that Guid, first page of that size. */
	private static List<Integer> messages(String guid, int size) {
		// Page 1 of the given size with Type=3 is the reference the on-screen list is compared to,
		// in the server's order.
		return ids(api("GET", "/api/HouseBrokerSubject?Guid=" + guid + "&pageindex=1&pagesize=" + size + "&Type=3"));
	}

	// ---- the screens ----

	private static View messagePage(HouseMainActivity main) {
		return page(main, R.id.viewpager, 2);
	}

	private static List<YYInfo> shown(ListView list) {
		// ownAdapter gives null until the list has its adapter; returning an empty list then lets
		// polling callers keep waiting instead of throwing.
		ListAdapter a = ownAdapter(list);
		return a == null ? new ArrayList<YYInfo>() : ((MsgAdapter) a).getData();
	}

	private static List<Integer> shownIds(ListView list) {
		List<Integer> ids = new ArrayList<Integer>();
		for (YYInfo y : shown(list)) {
			ids.add(y.getId());
		}
		return ids;
	}

	private static boolean shows(final ListView list, final List<Integer> expected) {
		// List.equals compares order and size, so the list must show exactly the API's page, and
		// only while it is on screen.
		return until(() -> list.isShown() && shownIds(list).equals(expected));
	}

	/** Taps the message row of that id in the list; the details screen it asks for, and the request. */
	private static IntentForResult openRow(HouseMainActivity main, ListView list, int id) {
		// Row positions run one ahead of the data, so data index 2 is row 3; an id that is not
		// shown gives indexOf -1 and thus row 0, which is why callers first wait for the id.
		int row = shownIds(list).indexOf(id) + 1;
		list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
		// Robolectric only records the startActivityForResult call and launches nothing, so
		// callers start the details screen themselves with this intent.
		IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MsgDetailsActivity.class.getName(), asked.intent.getComponent().getClassName());
		return asked;
	}

	// ---- jobs ----

	@Test
	public void messageListLoadsPullsDownToRefreshAndUpForMore() {
		String guid = newUser("13755000001");
		String other = guidOf(OTHER);
		List<Integer> mine = new ArrayList<Integer>();
		// Seven appointments spread over houses 101 to 103 through i % 3, more than one page of 5.
		for (int i = 0; i < 7; i++) {
			mine.add(newAppointment(guid, 101 + i % 3, "Message list " + i));
		}
		HouseMainActivity main = mainOnTab(R.id.rlMsg);
		PullToRefreshListView list = (PullToRefreshListView) messagePage(main).findViewById(R.id.listview);
		assertTrue(shows(list, messages(guid, 5)));
		assertEquals(5, shownIds(list).size());

		// Scrolling near the end and dragging upward loads page 2; the two pages together must
		// then equal a single page of 10.
		list.setSelection(list.getCount() - 2);
		drag(list, -600);
		assertTrue(shows(list, messages(guid, 10)));
		assertTrue(shownIds(list).containsAll(mine));

		int commented = mine.get(0);
		comment(other, commented, "Is there parking?");
		// Selection 1 is the first data row; dragging down from there reloads page 1 only, so the
		// count drops back to 5.
		list.setSelection(1);
		drag(list, 600);
		assertTrue(shows(list, messages(guid, 5)));
		assertEquals(5, shownIds(list).size());
		// Emptying the image cache makes the row fetch its head again, so the measured width
		// reflects this request.
		LruCacheImg.getInstance().clearCache();
		View row = list.getAdapter().getView(shownIds(list).indexOf(commented) + 1, null, list);
		assertEquals("Is there parking?", text(row, R.id.tvMsgContent));
		assertEquals("李娜", text(row, R.id.tvMsgName));
		assertEquals(View.VISIBLE, row.findViewById(R.id.rlMsg).getVisibility());
		// the commenter's head is asked at 100 design px, scaled to this 320-px screen
		assertTrue(until(() -> width(row.findViewById(R.id.ivMsgHead)) == 66));
		assertTrue(until(() -> noDialogUp()));
	}

	@Test
	public void aFailedLoadShowsTheEmptyViewAndTheTabBadgeMakesTheTabReload() {
		String guid = newUser("13755000002");
		int first = newAppointment(guid, 102, "Badge one");
		// Replaces the new user's Guid with one the server does not know, so the tab's first load
		// fails.
		prefs().edit().putString("Guid", "0123456789abcdef").commit();
		HouseMainActivity main = mainOnTab(R.id.rlMsg);
		View tabs = main.getWindow().getDecorView();
		final View page = messagePage(main);
		final ListView list = (ListView) page.findViewById(R.id.listview);
		assertTrue(until(() -> page.findViewById(R.id.relativeLayout1).isShown()));
		assertEquals(View.GONE, list.getVisibility());

		// a failed load leaves the tab to load again the next time it is shown
		prefs().edit().putString("Guid", guid).commit();
		// The empty view's button moves the pager to page 0, leaving the message tab so that
		// tapping it again counts as a fresh showing.
		tap(page, R.id.btnSweepHouse);
		assertEquals(0, HouseMainActivity.mPager.getCurrentItem());
		tap(tabs, R.id.rlMsg);
		assertTrue(shows(list, messages(guid, 5)));
		assertEquals(first, (int) shownIds(list).get(0));
		assertFalse(page.findViewById(R.id.relativeLayout1).isShown());

		// shown again without a badge: no reload
		int second = newAppointment(guid, 103, "Badge two");
		tap(tabs, R.id.rlLouPan);
		tap(tabs, R.id.rlMsg);
		// settle lets any load the tap may have started finish, so the missing id shows that no
		// reload happened, not merely a slow one.
		settle();
		assertFalse(shownIds(list).contains(second));

		// the badge as HouseMainActivity.setNum shows the other tabs' badges: a count, made visible
		HouseMainActivity.tvThree.setText((++HouseMainActivity.three) + "");
		HouseMainActivity.tvThree.setVisibility(View.VISIBLE);
		tap(tabs, R.id.rlLouPan);
		assertEquals(View.GONE, HouseMainActivity.tvThree.getVisibility());
		assertEquals(0, HouseMainActivity.three);
		// Returning to the tab after the badge was set reloads it, so the second appointment now
		// appears.
		tap(tabs, R.id.rlMsg);
		assertTrue(shows(list, messages(guid, 5)));
		assertTrue(shownIds(list).contains(second));
	}

	@Test
	public void detailsShowTheMessageRecordTheVisitTakeAndDeleteCommentsAndOpenTheHouse() {
		String guid = newUser("13755000003");
		String other = guidOf(OTHER);
		// The other user owns the message and this user only comments on it, so the list must
		// still show a message this user joined only by commenting.
		final int id = newAppointment(other, 101, "Details of a message");
		api("POST", "/api/HouseBrokerSubjectSignup", "SubjectId", id + "", "Guid", other);
		comment(guid, id, "First from me");
		// GuestNum is 1 before this user opens the details, and the wait below expects 2
		// afterwards, so opening them records the visit.
		assertEquals(1, appointment(id, guid).get("GuestNum").getAsInt());
		HouseMainActivity main = mainOnTab(R.id.rlMsg);
		ListView list = (ListView) messagePage(main).findViewById(R.id.listview);
		assertTrue(until(() -> shownIds(list).contains(id)));
		IntentForResult asked = openRow(main, list, id);
		LruCacheImg.getInstance().clearCache();
		MsgDetailsActivity details = start(MsgDetailsActivity.class, asked.intent);
		final View page = page(details, R.id.viewpager, 0);
		assertTrue(until(() -> text(page, R.id.textView4).equals("总共有1条评论")));
		assertTrue(until(() -> width(page.findViewById(R.id.ImgHeadPortrait)) == 53));
		assertEquals("李娜", text(page, R.id.TxtAgentName));
		assertEquals("示例花园", text(page, R.id.tvAddress));
		assertTrue(text(page, R.id.tvNum).contains("1人报名参加"));
		assertTrue(until(() -> appointment(id, guid).get("GuestNum").getAsInt() == 2));
		final ListView comments = (ListView) page.findViewById(R.id.listView1);
		assertEquals("First from me", text(comments.getAdapter().getView(0, null, comments), R.id.tvContent));

		// Blank input leaves the submit button without a click listener, so whitespace alone
		// cannot be sent.
		type(page, R.id.etSay, "   ");
		assertFalse(page.findViewById(R.id.btnSubmit).hasOnClickListeners());
		type(page, R.id.etSay, "Second from me");
		tap(page, R.id.btnSubmit);
		assertTrue(toast("评论成功"));
		// Result code 1 is what the list reacts to by reloading, as the delete test shows.
		assertEquals(1, shadowOf(details).getResultCode());
		assertTrue(until(() -> text(page, R.id.textView4).equals("总共有2条评论")));
		assertTrue(text(page, R.id.tvNum).startsWith("共有2人看过"));
		// The newest comment comes first; row 1 is rendered into row 0's view, so the adapter is
		// checked refilling a reused view.
		assertEquals("Second from me", text(comments.getAdapter().getView(0, null, comments), R.id.tvContent));
		assertEquals("First from me", text(comments.getAdapter().getView(1, comments.getAdapter().getView(0, null, comments), comments), R.id.tvContent));
		assertEquals("", text(page, R.id.etSay));

		View oldest = comments.getAdapter().getView(1, null, comments);
		// A long click deletes the comment with no confirmation step, both on screen and on the
		// server.
		comments.getOnItemLongClickListener().onItemLongClick(comments, oldest, 1, 0);
		assertTrue(until(() -> comments.getAdapter().getCount() == 1));
		JsonObject stored = appointment(id, guid);
		assertEquals(1, stored.get("MessageList").getAsJsonArray().size());
		assertEquals("Second from me", stored.get("MessageList").getAsJsonArray().get(0).getAsJsonObject().get("Message").getAsString());

		tap(page, R.id.tvAddress);
		Activity house = follow(details);
		assertEquals(HousingDetailsActivity.class, house.getClass());
		// The house details receive the message's house id 101 and the thumbnail the server stores
		// for the message.
		assertEquals(101, house.getIntent().getIntExtra("houseId", 0));
		assertEquals(stored.get("HouseThumbnail").getAsString(), house.getIntent().getStringExtra("thumbnail"));
		assertTrue(until(() -> noDialogUp()));
	}

	@Test
	public void theDeleteTabDeletesTheMessageAndTheListNoLongerShowsIt() {
		String guid = newUser("13755000004");
		int keep = newAppointment(guid, 104, "Keep me");
		// Built directly so that its Service is empty; the row and the delete tab must still show
		// the car service.
		final int gone = api("POST", "/api/HouseBrokerSubject", "Guid", guid, "Subject", "Delete me", "CreateDate", "2030.2.3 星期日",
				"HouseId", "105", "Service", "", "CarService", "定点接送").getAsJsonObject().get("Id").getAsInt();
		// A signup by the other user gives the kept row a guest head inside relativeLayout3, which
		// is measured below.
		api("POST", "/api/HouseBrokerSubjectSignup", "SubjectId", keep + "", "Guid", guidOf(OTHER));
		HouseMainActivity main = mainOnTab(R.id.rlMsg);
		ListView list = (ListView) messagePage(main).findViewById(R.id.listview);
		assertTrue(shows(list, messages(guid, 5)));
		// the rows show the car service, and ask the pictures at 550 and the guests' heads at 80 design px
		LruCacheImg.getInstance().clearCache();
		assertEquals("定点接送", text(list.getAdapter().getView(shownIds(list).indexOf(gone) + 1, null, list), R.id.TextView04));
		View kept = list.getAdapter().getView(shownIds(list).indexOf(keep) + 1, null, list);
		// The expected widths are two thirds of the requested sizes, truncated: 550 gives 366, 80
		// gives 53, just as 100 gives 66 in the list test.
		assertTrue(until(() -> width(kept.findViewById(R.id.ImageView05)) == 366 && width(kept.findViewById(R.id.ImgHeadPortrait)) == 366
				&& width(((ViewGroup) kept.findViewById(R.id.relativeLayout3)).getChildAt(0)) == 53));
		IntentForResult asked = openRow(main, list, gone);
		MsgDetailsActivity details = start(MsgDetailsActivity.class, asked.intent);
		final View info = page(details, R.id.viewpager, 0);
		assertTrue(until(() -> info.findViewById(R.id.scrollView1).isShown()));

		LruCacheImg.getInstance().clearCache();
		// tvStartYY switches the details pager to page 1, the delete tab, whose fields below come
		// from the same message.
		tap(details.getWindow().getDecorView(), R.id.tvStartYY);
		View del = page(details, R.id.viewpager, 1);
		assertTrue(until(() -> width(del.findViewById(R.id.ImageView05)) == 366));
		assertEquals("Delete me", text(del, R.id.TextView03));
		assertEquals("2030.2.3 星期日", text(del, R.id.textime));
		assertEquals("定点接送", text(del, R.id.TextView04));
		tap(del, R.id.btnDel);
		// Deleting finishes the details with result 1, and the server no longer lists the message.
		assertTrue(until(() -> details.isFinishing()));
		assertEquals(1, shadowOf(details).getResultCode());
		assertFalse(messages(guid, 5).contains(gone));

		// Robolectric does not deliver the result to main on its own; passing it in makes the list
		// reload without the deleted row.
		shadowOf(main).receiveResult(asked.intent, shadowOf(details).getResultCode(), null);
		assertTrue(until(() -> !shownIds(list).contains(gone) && shownIds(list).contains(keep)));
		assertEquals(messages(guid, 5), shownIds(list));
		assertTrue(until(() -> noDialogUp()));
	}

	@Test
	public void aMessageDeletedElsewhereShowsTheRetryViewsAndRefusesAComment() {
		String guid = newUser("13755000005");
		final int id = newAppointment(guid, 106, "Deleted elsewhere");
		HouseMainActivity main = mainOnTab(R.id.rlMsg);
		ListView list = (ListView) messagePage(main).findViewById(R.id.listview);
		assertTrue(until(() -> shownIds(list).contains(id)));
		IntentForResult asked = openRow(main, list, id);
		MsgDetailsActivity details = start(MsgDetailsActivity.class, asked.intent);
		final View page = page(details, R.id.viewpager, 0);
		assertTrue(until(() -> page.findViewById(R.id.scrollView1).isShown()));

		// the server refuses a comment on a message that is gone, with its own text
		api("DELETE", "/api/HouseBrokerSubject/" + id);
		// The message is deleted on the server while the screen still shows it; the refusal toast
		// carries the server's own text, and the typed comment stays in the input.
		type(page, R.id.etSay, "Too late");
		tap(page, R.id.btnSubmit);
		assertTrue(toast("没有这个约约"));
		assertEquals("Too late", text(page, R.id.etSay));

		// opened again: both tabs show the retry views
		MsgDetailsActivity again = start(MsgDetailsActivity.class, asked.intent);
		// A fresh details screen for the deleted id shows tvNoMsg instead of the content on both
		// pager pages, and it hides the delete button.
		final View page2 = page(again, R.id.viewpager, 0);
		assertTrue(until(() -> page2.findViewById(R.id.tvNoMsg).isShown()));
		assertFalse(page2.findViewById(R.id.scrollView1).isShown());
		tap(again.getWindow().getDecorView(), R.id.tvStartYY);
		final View del = page(again, R.id.viewpager, 1);
		assertTrue(until(() -> del.findViewById(R.id.tvNoMsg).isShown()));
		assertFalse(del.findViewById(R.id.btnDel).isShown());
		assertTrue(until(() -> noDialogUp()));
	}

	@Test
	public void leavingTheDetailsRightAfterSendingACommentCrashesNothing() {
		final String guid = newUser("13755000006");
		final int id = newAppointment(guid, 101, "Left at once");
		// Built through a controller so the test can destroy it at will; the intent carries only
		// id and comefrom.
		ActivityController<MsgDetailsActivity> details = Robolectric.buildActivity(MsgDetailsActivity.class,
				new Intent().putExtra("id", id).putExtra("comefrom", 1)).setup();
		final View page = page(details.get(), R.id.viewpager, 0);
		assertTrue(until(() -> page.findViewById(R.id.scrollView1).isShown()));
		type(page, R.id.etSay, "Sent and gone");
		tap(page, R.id.btnSubmit);
		// Destroyed while the comment request is still out; the server stores the comment anyway,
		// settle runs the late answer, and nothing may throw.
		details.destroy();
		assertTrue(until(() -> appointment(id, guid).get("MessageList").getAsJsonArray().size() == 1));
		settle();
	}

	/** True when no dialog (the app's progress dialogs) is left up. */
	private static boolean noDialogUp() {
		// The shown-dialog list can hold dialogs that were later dismissed, so each one is checked
		// with isShowing.
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				return false;
			}
		}
		return true;
	}
}
