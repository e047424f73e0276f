package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The houses: /api/house, /api/HouseType, /api/FavoritesHouse, /api/HouseCustomer,
 * /api/HouseBrokerSubject. Records: houses, cities, houseBrokers, pictures, apartments,
 * hotProperties, houseTypes, houseFavorites, customers, subjects, subjectGuests.
 */
class HouseApi {

	private final Store store;

	HouseApi(Store store) {
		this.store = store;
	}

	/**
	 * GET /api/house/{id} or ?Id=: one house. ?IsFavorites=true[&userId]: the favourites of userId,
	 * or of the Guid's user. Otherwise the list, [&CityId] (-1 = all), paged by pageindex (from 1)
	 * and pagesize when sent.
	 */
	Reply house(Call c) {
		if (!c.is("GET")) {
			return StubServer.unknown(c);
		}
		JsonObject user = store.userOf(c.get("Guid"));
		if (c.pathId != null || c.has("Id")) {
			JsonObject h = store.byId("houses", Store.toInt(c.pathId != null ? c.pathId : c.get("Id"), -1));
			if (h == null) {
				return Reply.notFound("没有这个楼盘");
			}
			return Reply.json(houseJson(h, user));
		}
		List<JsonObject> found = new ArrayList<JsonObject>();
		if (c.get("IsFavorites").equalsIgnoreCase("true")) {
			JsonObject owner = c.has("userId") ? store.byId("users", c.getInt("userId", -1)) : user;
			if (owner == null) {
				return c.has("userId") ? Reply.notFound("没有这个用户") : Reply.unauthorized();
			}
			for (JsonObject f : store.where("houseFavorites", "UserId", Store.num(owner, "Id"))) {
				JsonObject h = store.byId("houses", Store.num(f, "HouseId"));
				if (h != null) {
					found.add(h);
				}
			}
		} else {
			int cityId = c.getInt("CityId", -1);
			for (JsonObject h : store.all("houses")) {
				if (cityId == -1 || Store.num(h, "CityId") == cityId) {
					found.add(h);
				}
			}
		}
		if (c.has("pagesize")) {
			int size = Math.max(0, c.getInt("pagesize", 0));
			int from = (Math.max(1, c.getInt("pageindex", 1)) - 1) * size;
			found = found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()));
		}
		JsonArray a = new JsonArray();
		for (JsonObject h : found) {
			a.add(houseJson(h, user));
		}
		return Reply.json(a);
	}

	/** GET ?Id=<house id>: the house types (apartment kinds) of a house. */
	Reply houseType(Call c) {
		if (!c.is("GET")) {
			return StubServer.unknown(c);
		}
		return Reply.json(Store.array(store.where("houseTypes", "HouseId", c.getInt("Id", -1))));
	}

	/** POST FavoritesId(= the house id), Guid: adds a favourite. DELETE /{favourite id} [Guid]: removes it. */
	Reply favoritesHouse(Call c) {
		if (c.is("POST")) {
			JsonObject u = store.userOf(c.get("Guid"));
			if (u == null) {
				return Reply.unauthorized();
			}
			JsonObject h = store.byId("houses", c.getInt("FavoritesId", -1));
			if (h == null) {
				return Reply.refused("没有这个楼盘");
			}
			JsonObject f = favourite(Store.num(u, "Id"), Store.num(h, "Id"));
			if (f == null) {
				f = new JsonObject();
				f.addProperty("UserId", Store.num(u, "Id"));
				f.addProperty("HouseId", Store.num(h, "Id"));
				f.addProperty("CreateDate", now());
				store.add("houseFavorites", f);
			}
			return Reply.done("收藏成功", "FavoritesId", Store.num(f, "Id"));
		}
		if (c.is("DELETE") && c.pathId != null) {
			JsonObject f = store.byId("houseFavorites", Store.toInt(c.pathId, -1));
			if (f == null) {
				return Reply.refused("没有这个收藏");
			}
			if (c.has("Guid")) {
				JsonObject u = store.userOf(c.get("Guid"));
				if (u == null) {
					return Reply.unauthorized();
				}
				if (Store.num(u, "Id") != Store.num(f, "UserId")) {
					return Reply.refused("没有这个收藏");
				}
			}
			store.remove("houseFavorites", f);
			return Reply.done("取消收藏");
		}
		return StubServer.unknown(c);
	}

	/**
	 * POST Guid, Customer, Mobile, Sex, PriceRange, Floors, HouseTypeId (type names), BrokerId,
	 * HouseId, Broker, BrokerHumanHead: a customer reported to a broker of a house (State 1 = follow-up).
	 */
	Reply houseCustomer(Call c) {
		if (!c.is("POST")) {
			return StubServer.unknown(c);
		}
		JsonObject u = store.userOf(c.get("Guid"));
		if (u == null) {
			return Reply.unauthorized();
		}
		JsonObject h = store.byId("houses", c.getInt("HouseId", -1));
		if (h == null) {
			return Reply.refused("没有这个楼盘");
		}
		JsonObject broker = store.byId("users", c.getInt("BrokerId", -1));
		if (broker == null) {
			return Reply.refused("请选择经纪人");
		}
		JsonObject k = new JsonObject();
		k.addProperty("RecommendId", Store.num(u, "Id"));
		k.addProperty("BrokerId", Store.num(broker, "Id"));
		k.addProperty("HouseId", Store.num(h, "Id"));
		for (String f : new String[] { "Customer", "Mobile", "PriceRange", "Floors", "Broker", "BrokerHumanHead" }) {
			k.addProperty(f, c.get(f));
		}
		k.addProperty("Sex", c.getInt("Sex", 0));
		k.addProperty("HouseType", c.get("HouseTypeId"));
		k.addProperty("State", 1);
		k.addProperty("CreateDate", now());
		store.add("customers", k);
		return Reply.done("推荐成功", "Id", Store.num(k, "Id"));
	}

	/** GET ?HouseId=: the appointments (YYInfo) of a house. */
	Reply houseBrokerSubject(Call c) {
		if (c.is("GET") && c.has("HouseId")) {
			JsonArray a = new JsonArray();
			for (JsonObject s : store.where("subjects", "HouseId", c.getInt("HouseId", -1))) {
				a.add(yyInfo(s));
			}
			return Reply.json(a);
		}
		return StubServer.unknown(c);
	}

	// ---- records as the app reads them ----

	/** HouseEntity: the stored house plus city name, favourite state for the user, counts and the four lists. */
	JsonObject houseJson(JsonObject h, JsonObject user) {
		int id = Store.num(h, "Id");
		JsonObject o = h.deepCopy();
		JsonObject city = store.byId("cities", Store.num(h, "CityId"));
		o.addProperty("CityName", Store.str(city, "Name"));
		JsonObject f = user == null ? null : favourite(Store.num(user, "Id"), id);
		o.addProperty("FavoritesId", f == null ? 0 : Store.num(f, "Id"));
		o.addProperty("FavoritesNum", store.where("houseFavorites", "HouseId", id).size());
		o.addProperty("CustomerNum", store.where("customers", "HouseId", id).size());
		JsonArray brokers = new JsonArray();
		for (JsonObject hb : store.where("houseBrokers", "HouseId", id)) {
			JsonObject b = store.byId("users", Store.num(hb, "BrokerId"));
			if (b != null) {
				brokers.add(houseBroker(hb, b, h));
			}
		}
		o.add("HouseBrokers", brokers);
		o.add("Pictures", Store.array(store.where("pictures", "HouseId", id)));
		o.add("Apartments", Store.array(store.where("apartments", "HouseId", id)));
		o.add("HouseHotProperties", Store.array(store.where("hotProperties", "HouseId", id)));
		return o;
	}

	private JsonObject houseBroker(JsonObject hb, JsonObject b, JsonObject h) {
		JsonObject o = new JsonObject();
		o.addProperty("Id", Store.num(hb, "Id"));
		o.addProperty("BrokerId", Store.num(b, "Id"));
		o.addProperty("HouseId", Store.num(h, "Id"));
		o.addProperty("HouseName", Store.str(h, "Name"));
		for (String f : new String[] { "Name", "UserName", "HumanHead", "UserTypeDisplay", "Mobile", "Signature" }) {
			o.addProperty(f, Store.str(b, f));
		}
		o.addProperty("UserType", Store.num(b, "UserType"));
		o.addProperty("RecommendNum", Store.num(b, "RecommendNum"));
		o.addProperty("PotentialCustomersNum", store.where("customers", "BrokerId", Store.num(b, "Id")).size());
		return o;
	}

	/** YYInfo: an appointment with its broker's, house's and guests' fields. */
	JsonObject yyInfo(JsonObject s) {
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
		o.addProperty("Service", Store.str(s, "Service"));
		o.addProperty("CarService", Store.str(s, "CarService"));
		JsonArray guests = new JsonArray();
		for (JsonObject g : store.where("subjectGuests", "SubjectId", Store.num(s, "Id"))) {
			JsonObject gu = store.byId("users", Store.num(g, "GuestId"));
			JsonObject go = g.deepCopy();
			go.addProperty("Guest", Store.str(gu, "Name"));
			go.addProperty("GuestHumanHead", Store.str(gu, "HumanHead"));
			go.addProperty("HouseId", Store.num(s, "HouseId"));
			go.addProperty("BrokerId", Store.num(s, "BrokerId"));
			guests.add(go);
		}
		o.add("Guests", guests);
		o.addProperty("GuestNum", guests.size());
		o.addProperty("PeopleNum", guests.size() + 1);
		return o;
	}

	private JsonObject favourite(int userId, int houseId) {
		for (JsonObject f : store.where("houseFavorites", "UserId", userId)) {
			if (Store.num(f, "HouseId") == houseId) {
				return f;
			}
		}
		return null;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
	}
}
