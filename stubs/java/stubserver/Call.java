/* Part of the stand-in for the app's back-end server (see StubServer). */
package stubserver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * One request to /api/...: the method, the call's name (first path segment after /api/, lower
 * case), the optional id segment after it (/api/FavoritesHouse/5 -> "5"), and the parameters
 * sent: query string, plus the body for a form (or a JSON object) and the parts of a multipart
 * body. Parameter names match without regard to case.
 */
class Call {

	final String method;
	final String name;
	final String pathId;
	final Map<String, String> params = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	final Map<String, byte[]> parts = new HashMap<String, byte[]>();

	Call(String method, String path, String rawQuery, String contentType, byte[] body) {
		this.method = method.toUpperCase();
		String rest = path.replaceFirst("(?i)^/api/?", "");
		while (rest.endsWith("/")) {
			rest = rest.substring(0, rest.length() - 1);
		}
		String[] seg = rest.split("/", 2);
		this.name = seg[0].toLowerCase();
		this.pathId = seg.length > 1 && !seg[1].equals("") ? seg[1] : null;
		parseForm(rawQuery);
		String ct = contentType == null ? "" : contentType.toLowerCase();
		if (ct.startsWith("multipart/")) {
			parseMultipart(contentType, body);
		} else if (body.length > 0) {
			String text = new String(body, StandardCharsets.UTF_8).trim();
			if (text.startsWith("{")) {
				parseJson(text);
			} else {
				parseForm(text);
			}
		}
	}

	/** A parameter's value, "" when not sent. */
	String get(String key) {
		String v = params.get(key);
		return v == null ? "" : v;
	}

	boolean has(String key) {
		return params.containsKey(key);
	}

	int getInt(String key, int def) {
		return Store.toInt(get(key), def);
	}

	boolean is(String m) {
		return method.equals(m);
	}

	/** Goes on only for that method; any other is answered as an unknown call. */
	void need(String m) {
		if (!is(m)) {
			throw new Reply.Stop(StubServer.unknown(this));
		}
	}

	private void parseForm(String s) {
		if (s == null || s.equals("")) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.equals("")) {
				continue;
			}
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			params.put(decode(k), decode(v));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return s;
		}
	}

	private void parseJson(String text) {
		try {
			JsonObject o = JsonParser.parseString(text).getAsJsonObject();
			for (Entry<String, JsonElement> e : o.entrySet()) {
				if (e.getValue().isJsonPrimitive()) {
					params.put(e.getKey(), e.getValue().getAsString());
				}
			}
		} catch (RuntimeException e) {
			// not a JSON object: no parameters from the body
		}
	}

	private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE);
	private static final Pattern PART_NAME = Pattern.compile("name\\s*=\\s*\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

	/** Lenient multipart reading (the app writes "Content-Disposition:form-data;name=..." without spaces). */
	private void parseMultipart(String contentType, byte[] body) {
		Matcher m = BOUNDARY.matcher(contentType);
		if (!m.find()) {
			return;
		}
		String delim = "--" + m.group(1).trim();
		// ISO-8859-1 maps bytes 1:1 to chars, so file bytes survive the round trip.
		String all = new String(body, StandardCharsets.ISO_8859_1);
		String[] chunks = all.split(Pattern.quote(delim));
		for (String chunk : chunks) {
			int headEnd = chunk.indexOf("\r\n\r\n");
			if (headEnd < 0) {
				continue;
			}
			String head = chunk.substring(0, headEnd);
			Matcher n = PART_NAME.matcher(head.replaceAll("(?i)filename\\s*=\\s*\"[^\"]*\"", ""));
			if (!n.find()) {
				continue;
			}
			String content = chunk.substring(headEnd + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			parts.put(n.group(1), bytes);
			if (!head.toLowerCase().contains("filename")) {
				params.put(n.group(1), new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	@Override
	public String toString() {
		return method + " /api/" + name + (pathId == null ? "" : "/" + pathId) + " " + params.keySet();
	}
}
