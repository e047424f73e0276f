/* Part of the stand-in for the app's back-end server (see StubServer). */
package stubserver;

import com.google.gson.JsonObject;

/**
 * The broker's own page and settings: /api/Provision (the rule, service, privacy, method and
 * about texts, seeded "provisions": ProvisionType, Content), /api/ShareInfo (the share texts,
 * seeded "shares": ShareInType 1 the app, 2 an appointment shared by its broker, 3 by anyone
 * else; Title, Info, Url) and /api/Feedback (suggestions, stored as "feedbacks").
 */
class MineApi {

	private final Store store;

	MineApi(Store store) {
		this.store = store;
	}

	/** GET ?ProvisionType=1..5: MyMethodInfo {"Content"} of that text. */
	Reply provision(Call c) {
		c.need("GET");
		JsonObject p = store.first("provisions", "ProvisionType", c.getInt("ProvisionType", -1));
		if (p == null) {
			return Reply.notFound("没有这个条款");
		}
		JsonObject o = new JsonObject();
		o.addProperty("Content", Store.str(p, "Content"));
		return Reply.json(o);
	}

	/** GET ?Guid: the list of Share records. */
	Reply shareInfo(Call c) {
		c.need("GET");
		store.signedIn(c);
		return Reply.json(Store.array(store.all("shares")));
	}

	/** POST Guid, Content: stores the suggestion. */
	Reply feedback(Call c) {
		c.need("POST");
		JsonObject u = store.signedIn(c);
		if (c.get("Content").trim().equals("")) {
			return Reply.refused("请输入反馈内容");
		}
		JsonObject f = new JsonObject();
		f.addProperty("UserId", Store.num(u, "Id"));
		f.addProperty("Content", c.get("Content"));
		f.addProperty("CreateDate", Store.now());
		store.add("feedbacks", f);
		return Reply.done("提交成功", "Id", Store.num(f, "Id"));
	}
}
