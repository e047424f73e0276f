/* Part of the stand-in for the app's back-end server (see StubServer). */
package stubserver;

import java.math.BigDecimal;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * The way in and the profile: /api/Login, /api/SMS, /api/Reg, /api/Reset, /api/APNSReg,
 * /api/HumanHead, /api/Upload.
 */
class AuthApi {

	private static final String[] PROFILE_FIELDS = { "Birthday", "Name", "UserName", "IDNumber", "Signature",
			"Address", "AccountName", "BankName", "Bank", "CardNo" };

	private final Store store;

	AuthApi(Store store) {
		this.store = store;
	}

	/**
	 * POST UserName(=mobile)+Password: login. POST Guid only: auto-login. GET ?Guid: own profile
	 * (MyInfo). GET ?Guid&id: a broker's public profile (BrokerDetail). DELETE /api/Login/0: logout.
	 */
	Reply login(Call c) {
		if (c.is("POST") && c.has("UserName")) {
			JsonObject u = store.first("users", "Mobile", c.get("UserName"));
			if (u == null || !Store.str(u, "Password").equals(c.get("Password"))) {
				return Reply.refused("用户名或密码错误");
			}
			int id = Store.num(u, "Id");
			return Reply.done("登录成功", "Guid", store.newSession(id), "Id", id);
		}
		if (c.is("POST") && c.has("Guid")) {
			JsonObject u = store.signedIn(c);
			return Reply.done("登录成功", "Guid", c.get("Guid"), "Id", Store.num(u, "Id"));
		}
		if (c.is("GET") && c.has("id")) {
			JsonObject b = store.byId("users", c.getInt("id", -1));
			if (b == null) {
				return Reply.notFound("没有这个经纪人");
			}
			return Reply.json(brokerDetail(b));
		}
		if (c.is("GET")) {
			return Reply.json(myInfo(store.signedIn(c)));
		}
		if (c.is("DELETE")) {
			store.endSession(c.get("Guid"));
			return Reply.done("已退出");
		}
		return StubServer.unknown(c);
	}

	/** POST Category(1 register, 2 forgotten password, 3 change of phone + Guid), Mobile: send a code. GET ?DynamicCode&Mobile: check it. */
	Reply sms(Call c) {
		String mobile = c.get("Mobile");
		if (c.is("POST")) {
			String category = c.get("Category");
			JsonObject owner = store.first("users", "Mobile", mobile);
			if (mobile.equals("")) {
				return Reply.refused("请输入手机号");
			}
			if (category.equals("3")) {
				JsonObject u = store.signedIn(c);
				if (owner != null) {
					return Reply.refused("该手机号已注册");
				}
				send(mobile);
				return Reply.done("验证码已发送", "Guid",
						store.newOneTimeToken("phone", mobile, Store.num(u, "Id")));
			}
			if (category.equals("1") && owner != null) {
				return Reply.refused("该手机号已注册");
			}
			if (category.equals("2") && owner == null) {
				return Reply.refused("该手机号未注册");
			}
			send(mobile);
			return Reply.done("验证码已发送");
		}
		if (c.is("GET") && c.has("DynamicCode")) {
			JsonObject owner = store.first("users", "Mobile", mobile);
			if (owner == null) {
				return Reply.refused("该手机号未注册");
			}
			if (!store.useSmsCode(mobile, c.get("DynamicCode"))) {
				return Reply.refused("验证码错误");
			}
			return Reply.done("验证成功", "Guid", store.newOneTimeToken("reset", mobile, Store.num(owner, "Id")));
		}
		return StubServer.unknown(c);
	}

	private void send(String mobile) {
		System.out.println("SMS to " + mobile + ": " + store.newSmsCode(mobile));
	}

	/**
	 * POST with Password: register (Name, UserName, Mobile, Password, DynamicCode). With Token and
	 * DynamicCode: change of phone (Id, Mobile, Token from SMS category 3, Guid). Otherwise with
	 * Guid: profile update (Sex, Birthday, Name, UserName, IDNumber, Signature, Address,
	 * AccountName, BankName, Bank, CardNo).
	 */
	Reply reg(Call c) {
		c.need("POST");
		if (c.has("Password")) {
			return register(c);
		}
		JsonObject u = store.signedIn(c);
		if (c.has("Token") && c.has("DynamicCode")) {
			return changePhone(c, u);
		}
		if (!c.get("Sex").equals("")) {
			u.addProperty("Sex", c.getInt("Sex", 0));
		}
		for (String f : PROFILE_FIELDS) {
			if (c.has(f)) {
				u.addProperty(f, c.get(f));
			}
		}
		return Reply.done("修改成功");
	}

	private Reply register(Call c) {
		String mobile = c.get("Mobile");
		if (store.first("users", "Mobile", mobile) != null) {
			return Reply.refused("该手机号已注册");
		}
		if (!store.useSmsCode(mobile, c.get("DynamicCode"))) {
			return Reply.refused("验证码错误");
		}
		JsonObject u = new JsonObject();
		u.addProperty("Name", c.get("Name"));
		u.addProperty("UserName", c.get("UserName"));
		u.addProperty("Mobile", mobile);
		u.addProperty("Password", c.get("Password"));
		u.addProperty("Sex", 0);
		for (String f : new String[] { "Birthday", "IDNumber", "Address", "AccountName", "BankName", "Bank", "CardNo" }) {
			u.addProperty(f, "");
		}
		u.addProperty("UserType", 1);
		u.addProperty("UserTypeDisplay", "普通会员");
		u.addProperty("RecommendNum", 0);
		u.addProperty("BallotNum", 0);
		u.addProperty("MyIncome", 0);
		u.addProperty("MyCommission", 0);
		u.addProperty("Integration", 0);
		store.add("users", u);
		u.addProperty("HumanHead", "head" + Store.num(u, "Id"));
		return Reply.done("注册成功", "Id", Store.num(u, "Id"));
	}

	private Reply changePhone(Call c, JsonObject u) {
		String mobile = c.get("Mobile");
		String[] t = store.oneTimeToken(c.get("Token"), "phone");
		if (t == null || !t[1].equals(mobile) || Store.toInt(t[2], -1) != Store.num(u, "Id")) {
			return Reply.refused("请先获取验证码");
		}
		if (store.first("users", "Mobile", mobile) != null) {
			return Reply.refused("该手机号已注册");
		}
		if (!store.useSmsCode(mobile, c.get("DynamicCode"))) {
			return Reply.refused("验证码错误");
		}
		store.useOneTimeToken(c.get("Token"));
		u.addProperty("Mobile", mobile);
		return Reply.done("修改成功");
	}

	/** POST Mobile, Password, Token (the Guid the SMS check returned): new password. */
	Reply reset(Call c) {
		c.need("POST");
		String[] t = store.oneTimeToken(c.get("Token"), "reset");
		if (t == null || !t[1].equals(c.get("Mobile"))) {
			return Reply.refused("验证已失效，请重新获取验证码");
		}
		JsonObject u = store.byId("users", Store.toInt(t[2], -1));
		if (u == null) {
			return Reply.refused("该手机号未注册");
		}
		store.useOneTimeToken(c.get("Token"));
		u.addProperty("Password", c.get("Password"));
		return Reply.done("修改成功");
	}

	/** POST Devicetoken, Guid: remembers the push device of the user. */
	Reply apnsReg(Call c) {
		c.need("POST");
		JsonObject u = store.signedIn(c);
		u.addProperty("Devicetoken", c.get("Devicetoken"));
		return Reply.done("ok");
	}

	/** POST multipart Guid + file: stores the picture under a new token, which becomes the user's HumanHead. */
	Reply humanHead(Call c) {
		c.need("POST");
		JsonObject u = store.signedIn(c);
		byte[] file = c.parts.get("file");
		if (file == null || file.length == 0) {
			return Reply.refused("没有收到图片");
		}
		String token = store.newToken();
		store.putImage(token, file);
		u.addProperty("HumanHead", token);
		return Reply.done("上传成功", "HumanHead", token);
	}

	/** GET ?Token[&Width][&Guid]: the picture as Base64 in a JSON string; a grey placeholder for unknown tokens. */
	Reply upload(Call c) {
		c.need("GET");
		int width = c.getInt("Width", 0);
		byte[] img = store.image(c.get("Token"));
		if (img == null) {
			int w = width > 0 ? width : 120;
			img = Images.solid("#BBBBBB", w, w);
		} else {
			img = Images.scaled(img, width);
		}
		return Reply.json(new JsonPrimitive(Base64.getEncoder().encodeToString(img)));
	}

	/**
	 * The MyInfo record: the user without secrets, with the numbers computed from the state:
	 * PotentialCustomersNum = customers the user reported or received (MyCustomer's two tabs),
	 * RecommendNum = other users who reported customers to the user (MyReferees), MyIncome and
	 * MyCommission = sums of the user's incomes and commissions, Integration = the score history
	 * summed by Way.
	 */
	JsonObject myInfo(JsonObject u) {
		JsonObject o = Store.copyWithout(u, "Password", "Devicetoken");
		int me = Store.num(u, "Id");
		int customers = 0;
		Set<Integer> referees = new HashSet<Integer>();
		for (JsonObject k : store.all("customers")) {
			int by = Store.num(k, "RecommendId");
			boolean toMe = Store.num(k, "BrokerId") == me;
			customers += by == me || toMe ? 1 : 0;
			if (toMe && by != me) {
				referees.add(by);
			}
		}
		o.addProperty("PotentialCustomersNum", customers);
		o.addProperty("RecommendNum", referees.size());
		o.addProperty("MyIncome", sum("incomes", me, "Income"));
		o.addProperty("MyCommission", sum("commissions", me, "CommissionAmount"));
		int score = 0;
		for (JsonObject i : store.where("integrations", "UserId", me)) {
			score += ("-".equals(Store.str(i, "Way")) ? -1 : 1) * Store.num(i, "Integration");
		}
		o.addProperty("Integration", score);
		return o;
	}

	/** The sum of a field over the user's records of a kind, as plain text ("1200", "800.5"). */
	private String sum(String kind, int userId, String field) {
		BigDecimal total = BigDecimal.ZERO;
		for (JsonObject r : store.where(kind, "UserId", userId)) {
			try {
				total = total.add(new BigDecimal(Store.str(r, field).trim()));
			} catch (NumberFormatException e) {
				// not a number: counts as nothing
			}
		}
		return total.stripTrailingZeros().toPlainString();
	}

	/** The BrokerDetail record (public profile). */
	JsonObject brokerDetail(JsonObject u) {
		JsonObject o = new JsonObject();
		o.addProperty("Id", Store.num(u, "Id"));
		o.addProperty("UserName", Store.str(u, "UserName"));
		o.addProperty("Name", Store.str(u, "Name"));
		o.addProperty("HumanHead", Store.str(u, "HumanHead"));
		o.addProperty("UserType", Store.num(u, "UserType"));
		o.addProperty("UserTypeDisplay", Store.str(u, "UserTypeDisplay"));
		o.addProperty("PotentialCustomersNum", potentialCustomers(u));
		o.addProperty("RecommendNum", Store.num(u, "RecommendNum"));
		if (u.has("Signature")) {
			o.add("Signature", u.get("Signature"));
		}
		return o;
	}

	/** Customers reported to this broker. */
	int potentialCustomers(JsonObject u) {
		return store.where("customers", "BrokerId", Store.num(u, "Id")).size();
	}
}
