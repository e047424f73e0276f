/* Part of the stand-in for the app's back-end server (see StubServer). */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The broker's business: /api/HouseMyCustomer, /api/HouseMyRecommend, /api/HouseIncome,
 * /api/HouseCommission, /api/UserIntegration, /api/IntegrationRule. Reads the customers that
 * HouseApi stores (RecommendId = the user who reported, BrokerId = the broker it went to,
 * State 1 follow-up / 2 dealt) and the seeded incomes, commissions (UserId, HouseId, State
 * 2 waiting / 1 done), integrations (UserId, Title, Way, Integration, LastModifyTime) and
 * integrationRules (Title, Way, Integration).
 */
class BusinessApi {

	private final Store store;

	BusinessApi(Store store) {
		this.store = store;
	}

	/**
	 * GET ?Guid&State[&RecommendId]: MyCustomer rows, newest first. Without RecommendId the
	 * customers the user reported or that were reported to the user; with it, the customers that
	 * user reported to the Guid's user.
	 */
	Reply myCustomer(Call c) {
		c.need("GET");
		JsonObject u = store.signedIn(c);
		int me = Store.num(u, "Id");
		int referee = c.getInt("RecommendId", -1);
		JsonArray a = new JsonArray();
		for (JsonObject k : newestFirst(store.where("customers", "State", c.getInt("State", 1)))) {
			boolean mine = c.has("RecommendId")
					? Store.num(k, "RecommendId") == referee && Store.num(k, "BrokerId") == me
					: Store.num(k, "RecommendId") == me || Store.num(k, "BrokerId") == me;
			if (mine) {
				JsonObject o = k.deepCopy();
				o.addProperty("HouseName", Store.str(store.byId("houses", Store.num(k, "HouseId")), "Name"));
				a.add(o);
			}
		}
		return Reply.json(a);
	}

	/**
	 * GET ?Guid&State: the referees, i.e. the users who reported customers of that State to the
	 * Guid's user: one HouseMyRecommend row each (RecommendNum = their customers, HouseName = the
	 * house of the latest), the latest reporter first.
	 */
	Reply myRecommend(Call c) {
		c.need("GET");
		JsonObject u = store.signedIn(c);
		int state = c.getInt("State", 1);
		Map<Integer, JsonObject> rows = new LinkedHashMap<Integer, JsonObject>();
		for (JsonObject k : newestFirst(store.where("customers", "BrokerId", Store.num(u, "Id")))) {
			int by = Store.num(k, "RecommendId");
			JsonObject referee = store.byId("users", by);
			if (Store.num(k, "State") != state || by == Store.num(u, "Id") || referee == null) {
				continue;
			}
			JsonObject r = rows.get(by);
			if (r == null) {
				r = new JsonObject();
				r.addProperty("RecommendId", by);
				r.addProperty("Recommend", Store.str(referee, "Name"));
				r.addProperty("RecommendMobile", Store.str(referee, "Mobile"));
				r.addProperty("RecommendHumanHead", Store.str(referee, "HumanHead"));
				r.addProperty("RecommendNum", 0);
				r.addProperty("HouseName", Store.str(store.byId("houses", Store.num(k, "HouseId")), "Name"));
				r.addProperty("TradedType", state == 2 ? "已成交" : "跟进中");
				rows.put(by, r);
			}
			r.addProperty("RecommendNum", Store.num(r, "RecommendNum") + 1);
		}
		JsonArray a = new JsonArray();
		for (JsonObject r : rows.values()) {
			a.add(r);
		}
		return Reply.json(a);
	}

	/** GET ?Guid&State (2 waiting, 1 done): HouseIncome rows; Customer = the user's customers of that house. */
	Reply income(Call c) {
		c.need("GET");
		JsonObject u = store.signedIn(c);
		JsonArray a = new JsonArray();
		for (JsonObject r : ofUser("incomes", u, c.getInt("State", 2))) {
			JsonObject o = withHouse(r);
			int n = 0;
			for (JsonObject k : store.where("customers", "RecommendId", Store.num(u, "Id"))) {
				n += Store.num(k, "HouseId") == Store.num(r, "HouseId") ? 1 : 0;
			}
			o.addProperty("Customer", String.valueOf(n));
			o.addProperty("Income", Store.str(r, "Income"));
			a.add(o);
		}
		return Reply.json(a);
	}

	/** GET ?Guid&State (2 waiting, 1 done): HouseCommission rows. */
	Reply commission(Call c) {
		c.need("GET");
		JsonObject u = store.signedIn(c);
		JsonArray a = new JsonArray();
		for (JsonObject r : ofUser("commissions", u, c.getInt("State", 2))) {
			a.add(withHouse(r));
		}
		return Reply.json(a);
	}

	/** GET ?Guid: the user's score history (MyScoreInfo), latest first. */
	Reply integration(Call c) {
		c.need("GET");
		JsonObject u = store.signedIn(c);
		List<JsonObject> list = new ArrayList<JsonObject>(store.where("integrations", "UserId", Store.num(u, "Id")));
		Collections.sort(list, new Comparator<JsonObject>() {
			public int compare(JsonObject x, JsonObject y) {
				return Store.str(y, "LastModifyTime").compareTo(Store.str(x, "LastModifyTime"));
			}
		});
		return Reply.json(Store.array(list));
	}

	/** GET ?Guid: the score rules (MyScoreInfo without a time). */
	Reply integrationRule(Call c) {
		c.need("GET");
		store.signedIn(c);
		return Reply.json(Store.array(store.all("integrationRules")));
	}

	private List<JsonObject> ofUser(String kind, JsonObject u, int state) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject r : newestFirst(store.where(kind, "UserId", Store.num(u, "Id")))) {
			if (Store.num(r, "State") == state) {
				found.add(r);
			}
		}
		return found;
	}

	private JsonObject withHouse(JsonObject r) {
		JsonObject o = r.deepCopy();
		JsonObject h = store.byId("houses", Store.num(r, "HouseId"));
		o.addProperty("HouseName", Store.str(h, "Name"));
		o.addProperty("HouseThumbnail", Store.str(h, "Thumbnail"));
		return o;
	}

	private static List<JsonObject> newestFirst(List<JsonObject> list) {
		List<JsonObject> l = new ArrayList<JsonObject>(list);
		Collections.reverse(l);
		return l;
	}
}
