/* Part of the stand-in for the app's back-end server (see StubServer). */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** An answer: HTTP status and a JSON body (an object, an array or a string literal). */
class Reply {

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	final int status;
	final String body;

	Reply(int status, String body) {
		this.status = status;
		this.body = body;
	}

	/** 200 with any JSON (a record, a list, a string). */
	static Reply json(JsonElement e) {
		return new Reply(200, GSON.toJson(e));
	}

	/** An action done: {"IsSucess":1,"Message":message} plus the given fields. */
	static Reply done(String message, Object... keyValues) {
		JsonObject o = new JsonObject();
		o.addProperty("IsSucess", 1);
		o.addProperty("Message", message);
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			Object v = keyValues[i + 1];
			if (v instanceof Number) {
				o.addProperty((String) keyValues[i], (Number) v);
			} else {
				o.addProperty((String) keyValues[i], String.valueOf(v));
			}
		}
		return json(o);
	}

	/** An action refused: 200 with {"IsSucess":0,"Message":why}. */
	static Reply refused(String why) {
		return failure(200, why);
	}

	/** Unknown or missing Guid where one is needed. */
	static Reply unauthorized() {
		return failure(401, "请先登录");
	}

	static Reply notFound(String why) {
		return failure(404, why);
	}

	static Reply failure(int status, String why) {
		JsonObject o = new JsonObject();
		o.addProperty("IsSucess", 0);
		o.addProperty("Message", why);
		return new Reply(status, GSON.toJson(o));
	}

	/** Thrown by the checks that handlers share (Call.need, Store.signedIn, ...) to answer at once: StubServer sends its reply. */
	static final class Stop extends RuntimeException {
		final Reply reply;

		Stop(Reply reply) {
			super(null, null, false, false);
			this.reply = reply;
		}
	}
}
