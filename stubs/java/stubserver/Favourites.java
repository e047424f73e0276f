/* Part of the stand-in for the app's back-end server (see StubServer). */
package stubserver;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;

/**
 * The users' favourites of one kind of record (houses in houseFavorites, appointments in
 * subjectFavorites: UserId, the record's id under its field, CreateDate): the /api/Favorites...
 * call, the ?IsFavorites=true lists and a record's FavoritesId and FavoritesNum.
 */
class Favourites {

	private final Store store;
	private final String kind;
	private final String targetKind;
	private final String field;
	private final String noTarget;

	/** E.g. ("houseFavorites", "houses", "HouseId", "没有这个楼盘"): noTarget refuses an unknown record. */
	Favourites(Store store, String kind, String targetKind, String field, String noTarget) {
		this.store = store;
		this.kind = kind;
		this.targetKind = targetKind;
		this.field = field;
		this.noTarget = noTarget;
	}

	/** POST FavoritesId(= the record's id), Guid: adds a favourite. DELETE /{favourite id} [Guid]: removes it. */
	Reply call(Call c) {
		if (c.is("POST")) {
			JsonObject u = store.signedIn(c);
			JsonObject t = store.known(targetKind, c.getInt("FavoritesId", -1), noTarget);
			JsonObject f = of(Store.num(u, "Id"), Store.num(t, "Id"));
			if (f == null) {
				f = new JsonObject();
				f.addProperty("UserId", Store.num(u, "Id"));
				f.addProperty(field, Store.num(t, "Id"));
				f.addProperty("CreateDate", Store.now());
				store.add(kind, f);
			}
			return Reply.done("收藏成功", "FavoritesId", Store.num(f, "Id"));
		}
		if (c.is("DELETE") && c.pathId != null) {
			JsonObject f = store.known(kind, Store.toInt(c.pathId, -1), "没有这个收藏");
			if (c.has("Guid") && Store.num(store.signedIn(c), "Id") != Store.num(f, "UserId")) {
				return Reply.refused("没有这个收藏");
			}
			store.remove(kind, f);
			return Reply.done("取消收藏");
		}
		return StubServer.unknown(c);
	}

	/** ?IsFavorites=true[&userId]: the records that userId, or else the Guid's user, keeps as favourites. */
	List<JsonObject> listed(Call c, JsonObject user) {
		JsonObject owner = c.has("userId") ? store.byId("users", c.getInt("userId", -1)) : user;
		if (owner == null) {
			throw new Reply.Stop(c.has("userId") ? Reply.notFound("没有这个用户") : Reply.unauthorized());
		}
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject f : store.where(kind, "UserId", Store.num(owner, "Id"))) {
			JsonObject t = store.byId(targetKind, Store.num(f, field));
			if (t != null) {
				found.add(t);
			}
		}
		return found;
	}

	/** Adds FavoritesId (the user's favourite of the record, 0 when none) and FavoritesNum to a record as the app reads it. */
	void addTo(JsonObject o, JsonObject user, int id) {
		JsonObject f = user == null ? null : of(Store.num(user, "Id"), id);
		o.addProperty("FavoritesId", f == null ? 0 : Store.num(f, "Id"));
		o.addProperty("FavoritesNum", store.where(kind, field, id).size());
	}

	private JsonObject of(int userId, int id) {
		for (JsonObject f : store.where(kind, "UserId", userId)) {
			if (Store.num(f, field) == id) {
				return f;
			}
		}
		return null;
	}
}
