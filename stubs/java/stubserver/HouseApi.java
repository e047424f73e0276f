/* Part of the stand-in for the app's back-end server (see StubServer). */
package stubserver;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The houses: /api/house, /api/HouseType, /api/FavoritesHouse (through Favourites), /api/HouseCustomer
 * (a house's appointments, /api/HouseBrokerSubject?HouseId=, are in SubjectApi). Records: houses,
 * cities, houseBrokers, pictures, apartments, hotProperties, houseTypes, houseFavorites, customers.
 */
class HouseApi {

	private final Store store;
	/** /api/FavoritesHouse and the houses' favourite fields. */
	final Favourites favourites;

	HouseApi(Store store) {
		this.store = store;
		this.favourites = new Favourites(store, "houseFavorites", "houses", "HouseId", "没有这个楼盘");
	}

	/**
	 * GET /api/house/{id} or ?Id=: one house. ?IsFavorites=true[&userId]: the favourites of userId,
	 * or of the Guid's user. Otherwise the list, [&CityId] (-1 = all), paged by pageindex (from 1)
	 * and pagesize when sent; 404 when no house is on that page.
	 */
	Reply house(Call c) {
		c.need("GET");
		JsonObject user = store.userOf(c.get("Guid"));
		if (c.pathId != null || c.has("Id")) {
			JsonObject h = store.byId("houses", Store.toInt(c.pathId != null ? c.pathId : c.get("Id"), -1));
			if (h == null) {
				return Reply.notFound("没有这个楼盘");
			}
			return Reply.json(houseJson(h, user));
		}
		List<JsonObject> found;
		if (c.get("IsFavorites").equalsIgnoreCase("true")) {
			found = favourites.listed(c, user);
		} else {
			found = new ArrayList<JsonObject>();
			int cityId = c.getInt("CityId", -1);
			for (JsonObject h : store.all("houses")) {
				if (cityId == -1 || Store.num(h, "CityId") == cityId) {
					found.add(h);
				}
			}
		}
		found = Store.page(found, c);
		if (found.isEmpty() && !c.get("IsFavorites").equalsIgnoreCase("true")) {
			// The houses list has no empty state of its own: its retry view shows on a failed answer.
			return Reply.notFound("暂无楼盘");
		}
		JsonArray a = new JsonArray();
		for (JsonObject h : found) {
			a.add(houseJson(h, user));
		}
		return Reply.json(a);
	}

	/** GET ?Id=<house id>: the house types (apartment kinds) of a house. */
	Reply houseType(Call c) {
		c.need("GET");
		return Reply.json(Store.array(store.where("houseTypes", "HouseId", c.getInt("Id", -1))));
	}

	/**
	 * POST Guid, Customer, Mobile, Sex, PriceRange, Floors, HouseTypeId (type names), BrokerId,
	 * HouseId, Broker, BrokerHumanHead: a customer reported to a broker of a house (State 1 = follow-up).
	 */
	Reply houseCustomer(Call c) {
		c.need("POST");
		JsonObject u = store.signedIn(c);
		JsonObject h = store.known("houses", c.getInt("HouseId", -1), "没有这个楼盘");
		JsonObject broker = store.known("users", c.getInt("BrokerId", -1), "请选择经纪人");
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
		k.addProperty("CreateDate", Store.now());
		store.add("customers", k);
		return Reply.done("推荐成功", "Id", Store.num(k, "Id"));
	}

	// ---- records as the app reads them ----

	/** HouseEntity: the stored house plus city name, favourite state for the user, counts and the four lists. */
	JsonObject houseJson(JsonObject h, JsonObject user) {
		int id = Store.num(h, "Id");
		JsonObject o = h.deepCopy();
		JsonObject city = store.byId("cities", Store.num(h, "CityId"));
		o.addProperty("CityName", Store.str(city, "Name"));
		favourites.addTo(o, user, id);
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
}
