/* Part of the stand-in for the app's back-end server (see StubServer). */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The appointments (约约, house viewings a broker starts and others join): /api/HouseBrokerSubject,
 * /api/HouseBrokerSubjectGuest, /api/HouseBrokerSubjectSignup, /api/HouseBrokerSubjectMessage,
 * /api/FavoritesSubject (through Favourites). Records: subjects (BrokerId = the user who started
 * it), subjectGuests (GuestType 1 = signed up, 2 = only looked at it), subjectMessages (comments),
 * subjectFavorites.
 */
class SubjectApi {

	private static final int SIGNED_UP = 1;
	private static final int LOOKED = 2;

	private final Store store;
	/** /api/FavoritesSubject and the appointments' favourite fields. */
	final Favourites favourites;

	SubjectApi(Store store) {
		this.store = store;
		this.favourites = new Favourites(store, "subjectFavorites", "subjects", "SubjectId", "没有这个约约");
	}

	/**
	 * GET ?Id= (or /{id}): one appointment with its guests and comments. GET lists, newest first:
	 * ?HouseId= (of a house), ?IsFavorites=true[&userId] (favourites of userId or of the Guid's
	 * user), ?BrokerId= (started by that user), ?BrokerUserType= (started by users of that type),
	 * ?Type=3 (the Guid's user's messages: started, signed up or commented, latest activity first,
	 * with the last comment as LastSend*), else all; paged by pageindex (from 1) and pagesize when
	 * sent. POST Guid, Subject, CreateDate, HouseId, Service, CarService: a new appointment.
	 * DELETE /{id}: the appointment with its guests, comments and favourites.
	 */
	Reply subject(Call c) {
		if (c.is("POST")) {
			return create(c);
		}
		if (c.is("DELETE") && c.pathId != null) {
			JsonObject s = store.known("subjects", Store.toInt(c.pathId, -1), "没有这个约约");
			int id = Store.num(s, "Id");
			for (String kind : new String[] { "subjectGuests", "subjectMessages", "subjectFavorites" }) {
				for (JsonObject o : store.where(kind, "SubjectId", id)) {
					store.remove(kind, o);
				}
			}
			store.remove("subjects", s);
			return Reply.done("删除成功");
		}
		c.need("GET");
		JsonObject user = store.userOf(c.get("Guid"));
		if (c.pathId != null || c.has("Id")) {
			JsonObject s = store.byId("subjects", Store.toInt(c.pathId != null ? c.pathId : c.get("Id"), -1));
			if (s == null) {
				return Reply.notFound("没有这个约约");
			}
			return Reply.json(yyInfo(s, user, true));
		}
		List<JsonObject> found;
		if (c.has("HouseId")) {
			found = store.where("subjects", "HouseId", c.getInt("HouseId", -1));
		} else if (c.get("IsFavorites").equalsIgnoreCase("true")) {
			found = favourites.listed(c, user);
		} else if (user == null) {
			return Reply.unauthorized();
		} else if (c.has("BrokerId")) {
			found = store.where("subjects", "BrokerId", c.getInt("BrokerId", -1));
		} else if (c.has("BrokerUserType")) {
			found = new ArrayList<JsonObject>();
			for (JsonObject s : store.all("subjects")) {
				JsonObject b = store.byId("users", Store.num(s, "BrokerId"));
				if (Store.num(b, "UserType") == c.getInt("BrokerUserType", -1)) {
					found.add(s);
				}
			}
		} else if (c.get("Type").equals("3")) {
			found = messagesOf(Store.num(user, "Id"));
		} else {
			found = new ArrayList<JsonObject>(store.all("subjects"));
		}
		if (!c.get("Type").equals("3")) {
			found = newestFirst(found);
		}
		found = Store.page(found, c);
		JsonArray a = new JsonArray();
		for (JsonObject s : found) {
			a.add(yyInfo(s, user, c.get("Type").equals("3")));
		}
		return Reply.json(a);
	}

	private Reply create(Call c) {
		JsonObject user = store.signedIn(c);
		if (c.get("Subject").trim().equals("")) {
			return Reply.refused("主题不能为空");
		}
		if (c.get("CreateDate").trim().equals("")) {
			return Reply.refused("请选择时间");
		}
		JsonObject h = store.known("houses", c.getInt("HouseId", -1), "没有这个楼盘");
		JsonObject s = new JsonObject();
		s.addProperty("HouseId", Store.num(h, "Id"));
		s.addProperty("BrokerId", Store.num(user, "Id"));
		s.addProperty("Subject", c.get("Subject").trim());
		s.addProperty("CreateDate", c.get("CreateDate").trim());
		s.addProperty("Service", c.get("Service"));
		s.addProperty("CarService", c.get("CarService"));
		s.addProperty("State", 1);
		s.addProperty("OrdVal", 0);
		s.addProperty("LastModifyTime", Store.now());
		store.add("subjects", s);
		return Reply.done("发起成功", "Id", Store.num(s, "Id"));
	}

	/** POST SubjectId, HouseId, BrokerId, Guid: the user looked at the appointment (its starter does not count). */
	Reply guest(Call c) {
		c.need("POST");
		JsonObject u = store.signedIn(c);
		JsonObject s = subjectOf(c);
		if (Store.num(s, "BrokerId") != Store.num(u, "Id") && guestOf(s, u) == null) {
			addGuest(s, u, LOOKED);
		}
		return Reply.done("ok");
	}

	/** POST SubjectId, HouseId, BrokerId, Guid: the user signs up for the appointment. */
	Reply signup(Call c) {
		c.need("POST");
		JsonObject u = store.signedIn(c);
		JsonObject s = subjectOf(c);
		JsonObject g = guestOf(s, u);
		if (g == null) {
			addGuest(s, u, SIGNED_UP);
		} else if (Store.num(g, "GuestType") == SIGNED_UP) {
			return Reply.refused("您已经报名了");
		} else {
			g.addProperty("GuestType", SIGNED_UP);
			g.addProperty("CreateDate", Store.now());
		}
		return Reply.done("报名成功");
	}

	/**
	 * POST Message, SubjectId, HouseId, BrokerId, BrokerHumanHead, Broker, Guid: a comment by the
	 * Guid's user. DELETE /{id}: removes a comment.
	 */
	Reply message(Call c) {
		if (c.is("DELETE") && c.pathId != null) {
			JsonObject m = store.known("subjectMessages", Store.toInt(c.pathId, -1), "没有这条评论");
			store.remove("subjectMessages", m);
			return Reply.done("删除成功");
		}
		c.need("POST");
		JsonObject u = store.signedIn(c);
		JsonObject s = subjectOf(c);
		if (c.get("Message").trim().equals("")) {
			return Reply.refused("评论内容不能为空");
		}
		JsonObject m = new JsonObject();
		m.addProperty("SubjectId", Store.num(s, "Id"));
		m.addProperty("FromId", Store.num(u, "Id"));
		m.addProperty("HouseId", Store.num(s, "HouseId"));
		m.addProperty("BrokerId", Store.num(s, "BrokerId"));
		m.addProperty("Message", c.get("Message"));
		m.addProperty("State", 1);
		m.addProperty("CreateDate", Store.now());
		store.add("subjectMessages", m);
		return Reply.done("评论成功", "Id", Store.num(m, "Id"));
	}

	// ---- records as the app reads them ----

	/**
	 * YYInfo: the appointment with its broker's and house's fields, the user's FavoritesId, the
	 * signed-up guests (Guests, PeopleNum), how many looked at it (GuestNum), its comments (newest
	 * first) and, for the message list, the last comment as LastSend*.
	 */
	JsonObject yyInfo(JsonObject s, JsonObject user, boolean lastSend) {
		int id = Store.num(s, "Id");
		JsonObject o = s.deepCopy();
		JsonObject b = store.byId("users", Store.num(s, "BrokerId"));
		JsonObject h = store.byId("houses", Store.num(s, "HouseId"));
		o.addProperty("Broker", Store.str(b, "Name"));
		o.addProperty("BrokerUserType", Store.num(b, "UserType"));
		o.addProperty("BrokerUserTypeDisplay", Store.str(b, "UserTypeDisplay"));
		o.addProperty("BrokerHumanHead", Store.str(b, "HumanHead"));
		o.addProperty("CustomerNum", store.where("customers", "BrokerId", Store.num(s, "BrokerId")).size());
		o.addProperty("RecommendNum", Store.num(b, "RecommendNum"));
		o.addProperty("HouseName", Store.str(h, "Name"));
		o.addProperty("HouseAddress", Store.str(h, "Address"));
		o.addProperty("HouseThumbnail", Store.str(h, "Thumbnail"));
		o.addProperty("HouseUnitPrice", Store.num(h, "UnitPrice"));
		o.addProperty("HouseUnitName", Store.str(h, "UnitName"));
		o.addProperty("HouseLocationX", Store.str(h, "LocationX"));
		o.addProperty("HouseLocationY", Store.str(h, "LocationY"));
		o.addProperty("HouseLocationDisplay", Store.str(h, "LocationDisplay"));
		o.addProperty("HouseIntro", Store.str(h, "Intro"));
		o.addProperty("Subject", Store.str(s, "Subject"));
		o.addProperty("CreateDate", Store.str(s, "CreateDate"));
		o.addProperty("Service", Store.str(s, "Service"));
		o.addProperty("CarService", Store.str(s, "CarService"));
		favourites.addTo(o, user, id);
		List<JsonObject> all = store.where("subjectGuests", "SubjectId", id);
		JsonArray guests = new JsonArray();
		for (JsonObject g : all) {
			if (Store.num(g, "GuestType") != SIGNED_UP) {
				continue;
			}
			JsonObject gu = store.byId("users", Store.num(g, "GuestId"));
			JsonObject go = g.deepCopy();
			go.addProperty("Guest", Store.str(gu, "Name"));
			go.addProperty("GuestHumanHead", Store.str(gu, "HumanHead"));
			go.addProperty("HouseId", Store.num(s, "HouseId"));
			go.addProperty("BrokerId", Store.num(s, "BrokerId"));
			guests.add(go);
		}
		o.add("Guests", guests);
		o.addProperty("PeopleNum", guests.size());
		o.addProperty("GuestNum", all.size());
		List<JsonObject> msgs = newestFirst(store.where("subjectMessages", "SubjectId", id));
		JsonArray ml = new JsonArray();
		for (JsonObject m : msgs) {
			ml.add(messageJson(m, s, b));
		}
		o.add("MessageList", ml);
		if (lastSend && !msgs.isEmpty()) {
			JsonObject last = ml.get(0).getAsJsonObject();
			o.addProperty("LastSendId", Store.num(last, "FromId"));
			o.addProperty("LastSend", Store.str(last, "FromDisplay"));
			o.addProperty("LastSendHumanHead", Store.str(last, "FromHumanHead"));
			o.addProperty("LastSendMessage", Store.str(last, "Message"));
			o.addProperty("LastSendTime", Store.str(last, "CreateDate"));
		}
		return o;
	}

	/** MessageList: a comment with its author's name and head and the appointment's broker. */
	private JsonObject messageJson(JsonObject m, JsonObject s, JsonObject b) {
		JsonObject o = m.deepCopy();
		JsonObject from = store.byId("users", Store.num(m, "FromId"));
		o.addProperty("FromDisplay", Store.str(from, "Name"));
		o.addProperty("FromHumanHead", Store.str(from, "HumanHead"));
		o.addProperty("BrokerId", Store.num(s, "BrokerId"));
		o.addProperty("Broker", Store.str(b, "Name"));
		o.addProperty("BrokerHumanHead", Store.str(b, "HumanHead"));
		o.addProperty("BrokerUserType", Store.num(b, "UserType"));
		o.addProperty("BrokerUserTypeDisplay", Store.str(b, "UserTypeDisplay"));
		return o;
	}

	/** The appointments a user started, signed up for or commented on; latest activity first. */
	private List<JsonObject> messagesOf(int userId) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject s : store.all("subjects")) {
			int id = Store.num(s, "Id");
			boolean mine = Store.num(s, "BrokerId") == userId;
			for (JsonObject g : store.where("subjectGuests", "SubjectId", id)) {
				mine |= Store.num(g, "GuestId") == userId && Store.num(g, "GuestType") == SIGNED_UP;
			}
			for (JsonObject m : store.where("subjectMessages", "SubjectId", id)) {
				mine |= Store.num(m, "FromId") == userId;
			}
			if (mine) {
				found.add(s);
			}
		}
		Collections.sort(found, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return lastActivity(b).compareTo(lastActivity(a));
			}
		});
		return found;
	}

	private String lastActivity(JsonObject s) {
		String last = Store.str(s, "LastModifyTime");
		for (JsonObject m : store.where("subjectMessages", "SubjectId", Store.num(s, "Id"))) {
			if (Store.str(m, "CreateDate").compareTo(last) > 0) {
				last = Store.str(m, "CreateDate");
			}
		}
		return last;
	}

	private static List<JsonObject> newestFirst(List<JsonObject> list) {
		List<JsonObject> sorted = new ArrayList<JsonObject>(list);
		Collections.sort(sorted, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return Store.num(b, "Id") - Store.num(a, "Id");
			}
		});
		return sorted;
	}

	private JsonObject guestOf(JsonObject s, JsonObject u) {
		for (JsonObject g : store.where("subjectGuests", "SubjectId", Store.num(s, "Id"))) {
			if (Store.num(g, "GuestId") == Store.num(u, "Id")) {
				return g;
			}
		}
		return null;
	}

	private void addGuest(JsonObject s, JsonObject u, int type) {
		JsonObject g = new JsonObject();
		g.addProperty("SubjectId", Store.num(s, "Id"));
		g.addProperty("GuestId", Store.num(u, "Id"));
		g.addProperty("GuestType", type);
		g.addProperty("CreateDate", Store.now());
		store.add("subjectGuests", g);
	}

	/** The appointment of the call's SubjectId; refused when there is none. */
	private JsonObject subjectOf(Call c) {
		return store.known("subjects", c.getInt("SubjectId", -1), "没有这个约约");
	}
}
