/*
 * Backend stand-in for the shop's server: accounts and SMS codes, login, profile edits,
 * addresses, areas and schools, points and red packets, favorites, suggestions, articles, adverts
 * and versions.
 */
package com.oblenex.qnb.stub;

import static com.oblenex.qnb.stub.Endpoints.*;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Serves the app's member, address, favorite, article, version and advert calls by registering one
 * handler per controller and action name on the shared Endpoints, each reading request parameters
 * and rows of the shared Store. Handlers answer through reply, ok, fail or page, or throw Fail
 * from deeper checks such as phone, checkCode and useVerified. Two kinds of row carry state
 * between calls, so order matters. An "sms" row links sendCode to a later checkCode in validate,
 * register, smsLogin. A "verified" row left by validate must exist before forgetPass or a phone
 * change can succeed. Phones may arrive 3DES-encrypted and are decrypted with the helper at the
 * end.
 */
class Accounts {
	private static final long SMS_INTERVAL_MS = 60_000;
	private static final SecureRandom RANDOM = new SecureRandom();
	private final Endpoints e;
	private final Store store;

	Accounts(Endpoints e) {
		this.e = e;
		this.store = e.store;
		e.on("Member", "sendValidate", r -> sendCode(r, false));
		e.on("Member", "sendValidate1", r -> sendCode(r, true));
		// Consumes the SMS code and leaves a time-stamped "verified" row that useVerified later
		// accepts for ten minutes.
		e.on("Member", "validate", r -> {
			String phone = phone(r);
			checkCode(phone, r.get("vcode"));
			store.insert("verified", map("phone", phone, "time", System.currentTimeMillis()));
			return reply(0, "验证成功", null);
		});
		e.on("Member", "validate1", this::register);
		e.on("Member", "validate2", this::smsLogin);
		e.on("Member", "login", this::login);
		e.on("Member", "forgetPass", this::forgetPass);
		e.on("Member", "modify", this::modify);
		e.on("Member", "getAddress", this::addresses);
		e.on("Member", "addAddress", r -> saveAddress(r, null));
		// The address is looked up first; saveAddress then also checks that it belongs to the
		// calling member.
		e.on("Member", "modifyAddress", r -> saveAddress(r, e.need("address", "id", r.get("address_id"), "地址")));
		e.on("Member", "delAddress", this::deleteAddress);
		e.on("Member", "getCity", this::regionTree);
		e.on("Index", "getAreaList", this::areaList);
		e.on("Member", "getSchools", this::schools);
		e.on("Member", "myScores", this::scores);
		e.on("Member", "myRedPackage", this::redPackets);
		e.on("Member", "scoreLog", r -> logPage(r, "score", "宝币明细"));
		e.on("Member", "redLog", r -> logPage(r, "red", "红包明细"));
		e.on("Member", "getScorePrice", this::scorePrice);
		e.on("Member", "myFavorite", this::favorites);
		e.on("Index", "favorite", this::addFavorite);
		e.on("Index", "delfavorite", this::deleteFavorite);
		e.on("Member", "about_me", r -> ok(article("about")));
		e.on("Member", "article", r -> ok(article(r.get("content"))));
		// The empty first argument of page is the title, so the page carries only the article's
		// HTML.
		e.on("Member", "articlePage", r -> page("", article(r.get("content"))));
		e.on("Member", "business_coop", this::businessCoop);
		e.on("Member", "getSuggest", this::suggestions);
		e.on("Member", "suggest", this::suggest);
		e.on("Member", "get_promotion", this::promotions);
		e.on("Member", "up_version", this::version);
		e.on("Member", "hot_fix", this::hotFix);
		e.on("Index", "getOpenScreenAdv", this::openScreenAdv);
		e.on("Index", "clickAdv", this::clickAdv);
		e.on("Carton", "submmit_adv", this::submitAdv);
	}

	// ---- phones and SMS codes ----

	/** The phone parameter, plain or encrypted by the app's 3DES helper. */
	static String phone(Endpoints.Req r) {
		// Eleven plain digits are taken as they are; anything else is treated as Base64 3DES text.
		// decrypt gives null on any failure, so bad ciphertext ends in the same format error.
		// Example: "13800138000" passes directly, while "12345" goes through decrypt and fails.
		String p = r.get("phone");
		if (!p.matches("\\d{11}")) {
			p = decrypt(p);
		}
		if (p == null || !p.matches("1\\d{10}")) {
			throw new Fail(1, "手机号格式不正确");
		}
		return p;
	}

	/**
	 * mustExist is true only for sendValidate1, which refuses phones with no member. One "sms" row
	 * per phone is reused, so a new code replaces the old one. A second send within 60000 ms of
	 * the last is refused.
	 */
	private Object sendCode(Endpoints.Req r, boolean mustExist) {
		String phone = phone(r);
		if (mustExist && store.find("member", "phone", phone) == null) {
			return fail(2, "该手机号未注册");
		}
		Map<String, Object> sms = store.find("sms", "phone", phone);
		long nowMs = System.currentTimeMillis();
		if (sms != null && nowMs - ((Number) sms.get("time")).longValue() < SMS_INTERVAL_MS) {
			return fail(1, "操作过于频繁");
		}
		if (sms == null) {
			sms = store.insert("sms", map("phone", phone));
		}
		// Zero-padded to six digits, so a draw of 42 becomes "000042".
		sms.put("code", String.format("%06d", RANDOM.nextInt(1_000_000)));
		sms.put("time", nowMs);
		return reply(0, "验证码已发送", null);
	}

	/** A code is good once: it must be the last one sent to the phone. */
	private void checkCode(String phone, String code) {
		Map<String, Object> sms = store.find("sms", "phone", phone);
		// A wrong code leaves the row in place, so the user can retry. A right code deletes it, so
		// each code works once. Only that deletion or a new send ends a code.
		if (sms == null || !code.equals(sms.get("code"))) {
			throw new Fail(1, "验证码错误");
		}
		store.delete("sms", sms);
	}

	/** A phone proved by a code (a=validate) allows one password reset or phone change for 10 minutes. */
	private void useVerified(String phone) {
		Map<String, Object> v = store.find("verified", "phone", phone);
		// 10 × 60000 ms = 600000 ms, which is ten minutes after validate. The row is deleted on
		// use, so one validation allows one change.
		if (v == null || System.currentTimeMillis() - ((Number) v.get("time")).longValue() > 10 * SMS_INTERVAL_MS) {
			throw new Fail(1, "请先验证手机号");
		}
		store.delete("verified", v);
	}

	// ---- accounts ----

	static Map<String, Object> profile(Map<String, Object> m) {
		// member_id is afterwards set from id as a number, replacing whatever pick copied under
		// that name.
		Map<String, Object> p = pick(m, "member_id:id", "member_name", "phone", "member_truename", "join_year",
				"school_id", "school_name", "credit_diyong", "credit_ratio", "id_card", "sex", "invite_code",
				"redpackage_scale", "is_delay_user", "message_red", "ishavepro");
		p.put("member_id", i(m.get("id")));
		return p;
	}

	private Object register(Endpoints.Req r) {
		String phone = phone(r);
		checkCode(phone, r.get("vcode"));
		if (store.find("member", "phone", phone) != null) {
			return fail(1, "该手机号已注册");
		}
		// The first config row supplies the member's defaults and the invite bonus. A config table
		// with no rows makes get(0) throw.
		Map<String, Object> cfg = store.rows("config").get(0);
		Map<String, Object> m = map("phone", phone, "password", "", "member_name", phone, "member_truename", "",
				"join_year", "", "school_id", r.opt("school_id", ""), "school_name", r.opt("school_name", ""),
				"sex", r.opt("sex", "1"), "id_card", "", "scores", 0, "coupon", 0.0,
				"credit_diyong", cfg.get("credit_diyong"), "credit_ratio", cfg.get("credit_ratio"),
				"redpackage_scale", cfg.get("redpackage_scale"), "is_delay_user", "0", "message_red", "",
				"ishavepro", "0");
		store.insert("member", m);
		// Set after the insert because the code is built from the id that m only has from then on.
		// Example: id 7 and a draw of 42 give "QNB7042".
		m.put("invite_code", "QNB" + m.get("id") + String.format("%03d", RANDOM.nextInt(1000)));
		String invite = r.opt("invite_code", null);
		// An invite code matching no member is ignored and registration still succeeds. A match
		// credits the bonus to the inviter's balance and sets it as the new member's starting
		// balance, logging one red-packet line for each.
		if (invite != null) {
			Map<String, Object> inviter = store.find("member", "invite_code", invite);
			if (inviter != null) {
				double bonus = d(cfg.get("invite_red"));
				inviter.put("coupon", d(inviter.get("coupon")) + bonus);
				m.put("coupon", bonus);
				log("red", inviter, bonus, "邀请好友" + phone);
				log("red", m, bonus, "受邀注册");
			}
		}
		return reply(0, "注册成功", profile(m));
	}

	private Object smsLogin(Endpoints.Req r) {
		String phone = phone(r);
		Map<String, Object> m = store.find("member", "phone", phone);
		if (m == null) {
			return fail(2, "该手机号未注册");
		}
		// The phone is checked for an account before the code, so an unregistered phone does not
		// use up its code.
		checkCode(phone, r.get("vcode"));
		return reply(0, "登录成功", profile(m));
	}

	private Object login(Endpoints.Req r) {
		Map<String, Object> m = store.find("member", "phone", phone(r));
		if (m == null) {
			return fail(2, "该手机号未注册");
		}
		// Members created by register have an empty password. passwordMatches always rejects that,
		// so they can log in only by SMS until a password is set.
		if (!passwordMatches(s(m.get("password")), r.get("password"))) {
			return fail(1, "密码错误");
		}
		return reply(0, "登录成功", profile(m));
	}

	/** The app may send the password plain or as a hex digest (MD5, SHA-1, SHA-256). */
	static boolean passwordMatches(String stored, String sent) {
		if (stored.isEmpty()) {
			return false;
		}
		if (stored.equals(sent)) {
			return true;
		}
		// The stored plain password is hashed with each algorithm in turn and compared as
		// lower-case hex, ignoring case, with what was sent. The first match wins.
		for (String alg : new String[] {"MD5", "SHA-1", "SHA-256"}) {
			try {
				StringBuilder hex = new StringBuilder();
				for (byte b : MessageDigest.getInstance(alg).digest(stored.getBytes(StandardCharsets.UTF_8))) {
					hex.append(String.format("%02x", b));
				}
				if (hex.toString().equalsIgnoreCase(sent)) {
					return true;
				}
			} catch (Exception ignored) {
			}
		}
		return false;
	}

	private Object forgetPass(Endpoints.Req r) {
		Map<String, Object> m = store.find("member", "phone", phone(r));
		if (m == null) {
			return fail(2, "该手机号未注册");
		}
		String pass = r.get("password");
		if (!pass.equals(r.get("password_confirm"))) {
			return fail(1, "两次密码不一致");
		}
		// Both password checks run before useVerified, so a rejected request does not spend the
		// phone's verification.
		checkPassword(pass);
		useVerified(s(m.get("phone")));
		m.put("password", pass);
		return reply(0, "密码已重置", null);
	}

	private static void checkPassword(String pass) {
		if (pass.length() < 6 || pass.length() > 16) {
			throw new Fail(1, "密码长度为6-16位");
		}
	}

	private Object modify(Endpoints.Req r) {
		Map<String, Object> m = e.member(r);
		int changed = 0;
		// Only parameters actually sent are handled. Each handled field counts towards changed,
		// and sending none gives the "nothing to change" failure.
		for (String field : new String[] {"member_name", "member_truename", "join_year", "sex", "id_card", "school_id",
				"school_name", "phone", "password"}) {
			String v = r.opt(field, null);
			if (v == null) {
				continue;
			}
			if (field.equals("phone")) {
				// The phone is read again through phone() so an encrypted value is decrypted.
				// Keeping one's own number needs no verification; a new number must have passed
				// validate within ten minutes.
				v = phone(r);
				Map<String, Object> other = store.find("member", "phone", v);
				if (other != null && other != m) {
					return fail(1, "该手机号已被使用");
				}
				if (!v.equals(m.get("phone"))) {
					useVerified(v);
				}
			} else if (field.equals("password")) {
				checkPassword(v);
			} else if (field.equals("id_card") && !v.matches("\\d{17}[\\dXx]")) {
				return fail(1, "身份证号格式不正确");
			} else if (field.equals("sex") && !v.matches("[01]")) {
				return fail(1, "性别错误");
			} else if (field.equals("school_id")) {
				// The school's own name is stored. school_name comes later in the array, so a
				// school_name also sent overwrites it.
				Map<String, Object> school = e.need("school", "id", v, "学校");
				m.put("school_name", school.get("name"));
			}
			m.put(field, v);
			changed++;
		}
		return changed == 0 ? fail(1, "没有可修改的内容") : reply(0, "修改成功", null);
	}

	// ---- addresses and areas ----

	private static List<String> regionNames(Store store, String path) {
		// path is a comma list of region ids. Ids with no region are skipped, so the result can be
		// shorter than the list.
		List<String> names = new ArrayList<>();
		for (String id : path.split(",")) {
			Map<String, Object> region = store.find("region", "id", id.trim());
			if (region != null) {
				names.add(s(region.get("name")));
			}
		}
		return names;
	}

	static Map<String, Object> addressJson(Store store, Map<String, Object> a) {
		Map<String, Object> out = pick(a, "id", "name", "address", "zip", "phone", "default", "path:region");
		out.put("region", regionNames(store, s(a.get("region"))));
		return out;
	}

	private Object addresses(Endpoints.Req r) {
		Map<String, Object> m = e.member(r);
		List<Object> data = new ArrayList<>();
		for (Map<String, Object> a : page(store.where("address", "member_id", m.get("id")), r, 10)) {
			data.add(addressJson(store, a));
		}
		return ok(data);
	}

	private Object saveAddress(Endpoints.Req r, Map<String, Object> a) {
		Map<String, Object> m = e.member(r);
		if (a != null && !same(a.get("member_id"), m.get("id"))) {
			return fail(1, "地址不存在");
		}
		// A new address must send region; an edit keeps the stored region when none is sent.
		String region = a == null ? r.get("region") : r.opt("region", s(a.get("region")));
		List<String> names = regionNames(store, region);
		// Every id must resolve. For example, "1,5,9" with 9 unknown gives two names for three
		// parts and fails. An empty region gives no names and fails too.
		if (names.isEmpty() || names.size() != region.split(",").length) {
			return fail(1, "地区错误");
		}
		if (!r.get("phone").matches("1\\d{10}")) {
			return fail(1, "手机号格式不正确");
		}
		boolean isNew = a == null;
		if (isNew) {
			a = map("member_id", m.get("id"));
		}
		a.put("name", r.get("name"));
		a.put("phone", r.get("phone"));
		a.put("address", r.get("address"));
		a.put("zip", r.opt("zip", ""));
		a.put("region", region);
		List<Map<String, Object>> own = store.where("address", "member_id", m.get("id"));
		// The address becomes default when asked, when it is the member's first, or when it is the
		// only one being edited. Every other address of the member is then cleared to "0".
		boolean makeDefault = "1".equals(r.opt("default", "0")) || own.isEmpty() || (own.size() == 1 && !isNew);
		if (makeDefault) {
			for (Map<String, Object> other : own) {
				other.put("default", "0");
			}
		}
		// Otherwise the stored value is kept, or "0" when it is empty, as it is for a new address.
		a.put("default", makeDefault ? "1" : s(a.get("default")).isEmpty() ? "0" : a.get("default"));
		if (isNew) {
			store.insert("address", a);
			// A new address answers with its id; an edit answers with a one-item list of the
			// address as JSON.
			return reply(0, "添加成功", a.get("id"));
		}
		List<Object> data = new ArrayList<>();
		data.add(addressJson(store, a));
		return reply(0, "修改成功", data);
	}

	private Object deleteAddress(Endpoints.Req r) {
		Map<String, Object> m = e.member(r);
		Map<String, Object> a = e.need("address", "id", r.get("address_id"), "地址");
		if (!same(a.get("member_id"), m.get("id"))) {
			return fail(1, "地址不存在");
		}
		store.delete("address", a);
		List<Map<String, Object>> own = store.where("address", "member_id", m.get("id"));
		// Deleting the default address hands the default to the first of the member's remaining
		// addresses, if any.
		if ("1".equals(a.get("default")) && !own.isEmpty()) {
			own.get(0).put("default", "1");
		}
		return reply(0, "删除成功", null);
	}

	/**
	 * Builds the tree recursively from the regions whose parent is the given id. Leaves get an
	 * empty sub_area list, and regionTree starts from the roots under "0".
	 */
	private List<Object> regionChildren(String parent) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> region : store.where("region", "parent", parent)) {
			Map<String, Object> node = pick(region, "id", "name", "parent", "path");
			node.put("sub_area", regionChildren(s(region.get("id"))));
			out.add(node);
		}
		return out;
	}

	private Object regionTree(Endpoints.Req r) {
		return ok(regionChildren("0"));
	}

	private Object areaList(Endpoints.Req r) {
		List<Object> data = new ArrayList<>();
		for (Map<String, Object> city : store.rows("city")) {
			data.add(map("cityid", city.get("id"), "cityname", city.get("name")));
		}
		return ok(data);
	}

	private Object schools(Endpoints.Req r) {
		String city = r.get("city_id");
		e.need("city", "id", city, "城市");
		List<Object> data = new ArrayList<>();
		for (Map<String, Object> school : store.where("school", "city_id", city)) {
			data.add(pick(school, "id", "name"));
		}
		return ok(data);
	}

	// ---- points, red packets, favorites ----

	/** Adds a line to a member's score or red-packet history. */
	void log(String kind, Map<String, Object> m, double amount, String note) {
		// kind "score" or "red" selects the score_log or red_log table that logPage later lists.
		store.insert(kind + "_log", map("member_id", m.get("id"), "amount", amount, "note", note, "time", now()));
	}

	private String pageUrl(String action, Map<String, Object> m) {
		return "http://www.shop.example/jr/?m=Home&c=Member&a=" + action + "&member_id=" + m.get("id");
	}

	private Object scores(Endpoints.Req r) {
		Map<String, Object> m = e.member(r);
		return ok(map("url", pageUrl("scoreLog", m), "member_name", m.get("member_name"),
				"member_scores", s(i(m.get("scores"))), "member_coupon", money(d(m.get("coupon")))));
	}

	private Object redPackets(Endpoints.Req r) {
		Map<String, Object> m = e.member(r);
		return ok(map("url", pageUrl("redLog", m), "member_name", m.get("member_name"),
				"member_coupon", money(d(m.get("coupon")))));
	}

	private Object logPage(Endpoints.Req r, String kind, String title) {
		Map<String, Object> m = e.member(r);
		StringBuilder body = new StringBuilder("<ul>");
		for (Map<String, Object> line : store.where(kind + "_log", "member_id", m.get("id"))) {
			body.append("<li>").append(line.get("time")).append(' ').append(line.get("note")).append(' ')
					.append(line.get("amount")).append("</li>");
		}
		return page(title, body.append("</ul>").toString());
	}

	private Object scorePrice(Endpoints.Req r) {
		String price = r.get("price");
		// Accepts a positive whole number of up to six significant digits, leading zeros allowed.
		// For example, "0050" passes as 50, but "0", "1.5" and "" fail. The points are price ×
		// points_per_yuan, so 50 at 100 per yuan gives "5000".
		if (!price.matches("0*[1-9]\\d{0,5}")) {
			return fail(1, "请输入正确的金额");
		}
		int points = Integer.parseInt(price) * i(store.rows("config").get(0).get("points_per_yuan"));
		return ok(map("price", s(points)));
	}

	private Object favorites(Endpoints.Req r) {
		Map<String, Object> m = e.member(r);
		List<Object> data = new ArrayList<>();
		List<Map<String, Object>> products = new ArrayList<>();
		// Favorites whose product no longer exists are dropped before paging, so they never leave
		// gaps in a page.
		for (Map<String, Object> f : store.where("favorite", "member_id", m.get("id"))) {
			Map<String, Object> p = store.find("product", "id", f.get("product_id"));
			if (p != null) {
				products.add(p);
			}
		}
		for (Map<String, Object> p : page(products, r, 10)) {
			data.add(Shop.productJson(store, p));
		}
		return ok(data);
	}

	private Object addFavorite(Endpoints.Req r) {
		Map<String, Object> m = e.member(r);
		int added = 0;
		// product_id may be a comma list, and each id must name a product. Ids already favored are
		// skipped, and the call fails only when none were new.
		for (String id : r.get("product_id").split(",")) {
			e.need("product", "id", id.trim(), "商品");
			boolean have = false;
			for (Map<String, Object> f : store.where("favorite", "member_id", m.get("id"))) {
				have |= same(f.get("product_id"), id.trim());
			}
			if (!have) {
				store.insert("favorite", map("member_id", m.get("id"), "product_id", id.trim()));
				added++;
			}
		}
		return added == 0 ? fail(1, "已收藏") : reply(0, "收藏成功", null);
	}

	private Object deleteFavorite(Endpoints.Req r) {
		Map<String, Object> m = e.member(r);
		String id = r.get("product_id");
		for (Map<String, Object> f : store.where("favorite", "member_id", m.get("id"))) {
			// Removes the first favorite for that product and stops.
			if (same(f.get("product_id"), id)) {
				store.delete("favorite", f);
				return reply(0, "已取消收藏", null);
			}
		}
		return fail(1, "未收藏该商品");
	}

	// ---- articles, cooperation, promotions, versions, adverts ----

	private String article(String content) {
		return s(e.need("article", "id", content, "文章").get("html"));
	}

	private Object businessCoop(Endpoints.Req r) {
		String phone = r.get("con_phone");
		// Seven to thirteen digits or hyphens, so numbers such as "010-12345678" pass.
		if (!phone.matches("[\\d-]{7,13}")) {
			return fail(1, "联系电话格式不正确");
		}
		store.insert("cooperation", map("c_name", r.opt("c_name", ""), "c_address", r.opt("c_address", ""),
				"c_professional", r.opt("c_professional", ""), "con_name", r.get("con_name"), "con_phone", phone,
				"con_email", r.opt("con_email", ""), "time", now()));
		return reply(0, "提交成功，我们会尽快与您联系", null);
	}

	/** The member's suggestions, newest first, with the reply ("" until one is given). */
	private Object suggestions(Endpoints.Req r) {
		Map<String, Object> m = e.member(r);
		List<Object> data = new ArrayList<>();
		for (Map<String, Object> row : store.where("suggestion", "member_id", m.get("id"))) {
			// Each row goes to the front, so the answer lists rows in the reverse of the store's
			// order.
			data.add(0, pick(row, "id", "content", "reply", "time"));
		}
		return ok(data);
	}

	private Object suggest(Endpoints.Req r) {
		Map<String, Object> m = e.member(r);
		store.insert("suggestion", map("member_id", m.get("id"), "content", r.get("content"), "reply", "", "time", now()));
		return reply(0, "提交成功", null);
	}

	private Object promotions(Endpoints.Req r) {
		List<Object> data = new ArrayList<>();
		for (Map<String, Object> p : store.rows("promotion")) {
			// The URL is only the query of the article call, naming the promotion's article.
			data.add(map("url", "m=Home&c=Member&a=article&content=" + p.get("article"), "imgurl", p.get("imgurl")));
		}
		return ok(data);
	}

	private Object version(Endpoints.Req r) {
		List<Map<String, Object>> versions = store.rows("version");
		// The last version row is taken as the latest. update is "1" when its version_code is
		// above the client's, where a missing value counts as 0. Example: latest 12 and client 10
		// give "1".
		Map<String, Object> latest = versions.get(versions.size() - 1);
		int current = r.num("version_code", 0);
		Map<String, Object> data = pick(latest, "version_code", "version_name", "url", "content", "force");
		data.put("update", i(latest.get("version_code")) > current ? "1" : "0");
		return ok(data);
	}

	private Object hotFix(Endpoints.Req r) {
		int current = r.num("version_code", 0);
		for (Map<String, Object> fix : store.rows("hot_fix")) {
			// A patch is offered only for an exact version_code match; the first matching row
			// wins.
			if (i(fix.get("version_code")) == current) {
				return ok(pick(fix, "version_code", "patch_url", "md5"));
			}
		}
		return fail(1, "没有补丁");
	}

	private Object openScreenAdv(Endpoints.Req r) {
		for (Map<String, Object> adv : store.rows("adv")) {
			// The first advert flagged open_screen "1" is served; with none flagged, the splash
			// gets a failure.
			if ("1".equals(s(adv.get("open_screen")))) {
				return ok(pick(adv, "adv_id:id", "adv_url", "adv_img"));
			}
		}
		return fail(1, "暂无开屏广告");
	}

	private Object clickAdv(Endpoints.Req r) {
		Map<String, Object> adv = e.need("adv", "id", r.get("adv_id"), "广告");
		// Counts one click per call.
		adv.put("clicks", i(adv.get("clicks")) + 1);
		return reply(0, "Success", null);
	}

	private Object submitAdv(Endpoints.Req r) {
		// The member comes from advInfo_memberId, then member_id. With neither, the lookup uses ""
		// and the call answers "please log in".
		Map<String, Object> m = store.find("member", "id", r.opt("advInfo_memberId", r.opt("member_id", "")));
		if (m == null) {
			return fail(1, "请先登录");
		}
		// Flag "1", the default, submits the advert for review; any other value saves it as a
		// draft.
		String flag = r.opt("adInfo_publishFlag", "1");
		Map<String, Object> adv = map("member_id", m.get("id"), "category", r.opt("advInfo_category", r.opt("adInfo_Category", "")),
				"title", r.get("advInfo_title"), "phone", r.get("advInfo_phone"), "name", r.opt("advInfo_name", ""),
				"address", r.opt("advInfo_address", ""), "content", r.get("advInfo_content"),
				"sex", r.opt("advInfo_sex", "3"), "state", "1".equals(flag) ? "审核中" : "草稿", "time", now());
		store.insert("submitted_adv", adv);
		return reply(0, "1".equals(flag) ? "提交成功，等待审核" : "已保存", null);
	}

	// ---- the app's 3DES helper (same key and IV), for encrypted phones and device passwords ----

	private static final String DESEDE_KEY = "YOUR_DESEDE_KEY_PLACEHOLDER";
	private static final String IV = "69536318";

	private static Cipher cipher(int mode) throws Exception {
		Cipher c = Cipher.getInstance("desede/CBC/PKCS5Padding");
		// DESedeKeySpec takes the first 24 bytes of the key string and throws when there are
		// fewer. The 8-character IV matches the 8-byte block of CBC mode.
		c.init(mode, SecretKeyFactory.getInstance("desede").generateSecret(new DESedeKeySpec(DESEDE_KEY.getBytes())),
				new IvParameterSpec(IV.getBytes()));
		return c;
	}

	static String encrypt(String text) {
		try {
			// Returns the ciphertext as standard Base64, which decrypt reverses. Failures surface
			// as IllegalStateException.
			return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
	}

	static String decrypt(String text) {
		try {
			// The MIME decoder skips line breaks and other non-alphabet characters, so wrapped
			// Base64 still decodes. Any failure yields null, which phone() turns into its format
			// error.
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(text)),
					StandardCharsets.UTF_8);
		} catch (Exception ex) {
			return null;
		}
	}
}
