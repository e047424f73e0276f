/* Part of the stand-in for the app's back-end server (see StubServer). */
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The stand-in server's state, all in memory: one list of records per kind (the top-level arrays
 * of stubs/data.json: users, cities, houses, ...), each record a JSON object with an int "Id";
 * plus what only lives while the server runs: sessions (Guid -> user id), SMS codes per mobile,
 * one-time tokens (password reset, change of phone) and image bytes per token.
 */
class Store {

	private final Map<String, List<JsonObject>> kinds = new LinkedHashMap<String, List<JsonObject>>();
	private final Map<String, Integer> sessions = new HashMap<String, Integer>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	/** token -> {purpose, mobile, user id} */
	private final Map<String, String[]> tokens = new HashMap<String, String[]>();
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private final SecureRandom random = new SecureRandom();

	/** Reads the data file: one JSON object, one array of records per kind; "images" become image bytes. */
	void load(Path file) throws IOException {
		String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
		JsonObject root = JsonParser.parseString(text).getAsJsonObject();
		for (Entry<String, JsonElement> e : root.entrySet()) {
			if (!e.getValue().isJsonArray()) {
				continue;
			}
			List<JsonObject> list = all(e.getKey());
			for (JsonElement item : e.getValue().getAsJsonArray()) {
				list.add(item.getAsJsonObject());
			}
		}
		for (JsonObject img : all("images")) {
			String token = str(img, "Token");
			if (!str(img, "Base64").equals("")) {
				images.put(token, java.util.Base64.getMimeDecoder().decode(str(img, "Base64")));
			} else {
				images.put(token, Images.solid(str(img, "Color"), num(img, "Width", 160), num(img, "Height", 120)));
			}
		}
	}

	// ---- records ----

	List<JsonObject> all(String kind) {
		List<JsonObject> list = kinds.get(kind);
		if (list == null) {
			list = new ArrayList<JsonObject>();
			kinds.put(kind, list);
		}
		return list;
	}

	JsonObject byId(String kind, int id) {
		for (JsonObject o : all(kind)) {
			if (num(o, "Id") == id) {
				return o;
			}
		}
		return null;
	}

	/** The records of a kind whose field equals value (compared as text). */
	List<JsonObject> where(String kind, String field, Object value) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject o : all(kind)) {
			if (str(o, field).equals(String.valueOf(value))) {
				found.add(o);
			}
		}
		return found;
	}

	JsonObject first(String kind, String field, Object value) {
		List<JsonObject> found = where(kind, field, value);
		return found.isEmpty() ? null : found.get(0);
	}

	/** Adds a record with the next free Id of its kind and returns it. */
	JsonObject add(String kind, JsonObject o) {
		int max = 0;
		for (JsonObject r : all(kind)) {
			max = Math.max(max, num(r, "Id"));
		}
		o.addProperty("Id", max + 1);
		all(kind).add(o);
		return o;
	}

	boolean remove(String kind, JsonObject o) {
		return all(kind).remove(o);
	}

	/** The record of that kind and id; when there is none the call is refused at once with that text. */
	JsonObject known(String kind, int id, String refusal) {
		JsonObject o = byId(kind, id);
		if (o == null) {
			throw new Reply.Stop(Reply.refused(refusal));
		}
		return o;
	}

	/** The page of a list that the call asks for: pageindex (from 1) and pagesize when sent, else the whole list. */
	static List<JsonObject> page(List<JsonObject> found, Call c) {
		if (!c.has("pagesize")) {
			return found;
		}
		int size = Math.max(0, c.getInt("pagesize", 0));
		int from = (Math.max(1, c.getInt("pageindex", 1)) - 1) * size;
		return found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()));
	}

	// ---- sessions ----

	String newSession(int userId) {
		String guid = newToken();
		sessions.put(guid, userId);
		return guid;
	}

	/** The user a Guid belongs to, or null. */
	JsonObject userOf(String guid) {
		Integer id = guid == null ? null : sessions.get(guid);
		return id == null ? null : byId("users", id);
	}

	/** The user of the call's Guid; without one the call is answered 401 at once. */
	JsonObject signedIn(Call c) {
		JsonObject u = userOf(c.get("Guid"));
		if (u == null) {
			throw new Reply.Stop(Reply.unauthorized());
		}
		return u;
	}

	void endSession(String guid) {
		sessions.remove(guid);
	}

	// ---- text messages and one-time tokens ----

	String newSmsCode(String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(mobile, code);
		return code;
	}

	String smsCode(String mobile) {
		return smsCodes.get(mobile);
	}

	/** True when code is the one last sent to mobile; a matching code is used up. */
	boolean useSmsCode(String mobile, String code) {
		String sent = smsCodes.get(mobile);
		if (sent == null || !sent.equals(code)) {
			return false;
		}
		smsCodes.remove(mobile);
		return true;
	}

	String newOneTimeToken(String purpose, String mobile, int userId) {
		String token = newToken();
		tokens.put(token, new String[] { purpose, mobile, String.valueOf(userId) });
		return token;
	}

	/** The {purpose, mobile, user id} of a token issued for that purpose, or null. Not used up. */
	String[] oneTimeToken(String token, String purpose) {
		String[] t = token == null ? null : tokens.get(token);
		return t != null && t[0].equals(purpose) ? t : null;
	}

	void useOneTimeToken(String token) {
		tokens.remove(token);
	}

	/** 32 hex digits: safe in the app's unencoded query strings. */
	String newToken() {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x));
		}
		return sb.toString();
	}

	// ---- images ----

	byte[] image(String token) {
		return token == null ? null : images.get(token);
	}

	void putImage(String token, byte[] bytes) {
		images.put(token, bytes);
	}

	// ---- field helpers ----

	/** Now, as the records' dates are written. */
	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
	}

	/** A field as text; "" when missing or null. */
	static String str(JsonObject o, String field) {
		JsonElement e = o == null ? null : o.get(field);
		if (e == null || e.isJsonNull()) {
			return "";
		}
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static int num(JsonObject o, String field) {
		return num(o, field, 0);
	}

	/** A field as an int; def when missing or not a number. */
	static int num(JsonObject o, String field, int def) {
		return toInt(str(o, field), def);
	}

	static int toInt(String s, int def) {
		try {
			return (int) Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	/** A copy of a record without the named fields. */
	static JsonObject copyWithout(JsonObject o, String... fields) {
		JsonObject c = o.deepCopy();
		for (String f : fields) {
			c.remove(f);
		}
		return c;
	}

	static JsonArray array(List<JsonObject> list) {
		JsonArray a = new JsonArray();
		for (JsonObject o : list) {
			a.add(o);
		}
		return a;
	}
}
