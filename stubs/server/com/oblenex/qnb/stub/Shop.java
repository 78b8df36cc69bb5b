/*
 * Backend stand-in for the shop's server: home page, categories, products, sellers, cart, orders
 * (goods, hot items, movie tickets, take-out food, points) and their states, comments,
 * logistics and ticket codes.
 */
package com.oblenex.qnb.stub;

import static com.oblenex.qnb.stub.Endpoints.*;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Shop {
	static final String UNPAID = "待付款", TO_SHIP = "待发货", TO_RECEIVE = "待收货", UNUSED = "未使用",
			TO_COMMENT = "待评价", DONE = "已完成", CANCELLED = "已取消", USED = "已使用", EXPIRED = "已过期";
	/** Order kinds ("film"): 0 group-buy goods, 1 movie tickets, 2 hot items, 3 points, 4 take-out food. */
	static final String GOODS = "0", MOVIE = "1", HOT = "2", POINTS = "3", FOOD = "4";
	private static final SecureRandom RANDOM = new SecureRandom();
	private final Endpoints e;
	private final Store store;

	Shop(Endpoints e) {
		this.e = e;
		this.store = e.store;
		e.on("Index", "index", this::home);
		e.on("Index", "getProductList", this::productList);
		e.on("Index", "getProductList_android", this::productList);
		e.on("Index", "getProductInfo", this::productInfo);
		e.on("Index", "gethotInfo", this::hotInfo);
		e.on("Index", "gethotList", this::hotList);
		e.on("Index", "hotText", r -> page(s(product(r).get("name")), s(product(r).get("intro"))));
		e.on("Index", "hotOrder_fruits", this::productSchools);
		e.on("Index", "getComment", this::productComments);
		e.on("Index", "getSellerInfo", this::seller);
		e.on("Index", "add_cart_goods", this::addToCart);
		e.on("Index", "get_cart_goods", this::cart);
		e.on("Index", "del_cart_goods", this::deleteFromCart);
		e.on("Index", "countExpress", this::express);
		e.on("Index", "first_sub_Order", this::orderDefaults);
		e.on("Index", "sub_Order", r -> submitGoods(r, false));
		e.on("Index", "sub_cart_Order", r -> submitGoods(r, true));
		e.on("Index", "sub_HotOrder", r -> submitAtSchool(r, HOT, "product"));
		e.on("Index", "sub_wmOrder", r -> submitAtSchool(r, FOOD, "food"));
		e.on("Member", "wmOrder", this::submitFoodOrder);
		e.on("Member", "buyScore", this::buyPoints);
		e.on("Member", "getOrderList", this::orderList);
		e.on("Member", "getOrderInfo", this::orderInfo);
		e.on("Index", "hot_Order", this::orderBrief);
		e.on("Index", "wm_Order", this::orderBrief);
		e.on("Member", "cancelOrder", r -> cancel(r, false));
		e.on("Member", "wmcancelOrder", r -> cancel(r, true));
		e.on("Member", "delOrder", this::deleteOrder);
		e.on("Member", "confirm", this::confirm);
		e.on("Member", "remind", this::remind);
		e.on("Member", "returnGood", this::returnGoods);
		e.on("Member", "comment", this::comment);
		e.on("Member", "getExpress", this::logistics);
		e.on("Member", "expressPage", this::logisticsPage);
		e.on("Member", "transmit_order", this::transmit);
		e.on("Member", "QRCode", r -> page("编码：" + r.get("number"),
				"<img src=\"http://www.shop.example/qr/" + r.get("number") + ".png\" width=\"200\" height=\"200\"/>"));
		e.on("Index", "getQRcodeStates", this::codeState);
		e.on("Index", "getFilmList", this::films);
		e.on("Index", "getfilmInfo", this::film);
		e.on("Index", "sub_film", this::submitFilm);
		e.on("Index", "getCinemaInfo", this::cinemaOrder);
		e.on("Member", "news_list_add", this::foods);
		e.on("Member", "wmOrderList", this::foodOrders);
		e.on("member", "comment_return", this::foodComments);
		e.on("Index", "news_list", this::news);
	}

	// ---- products and home ----

	private Map<String, Object> product(Endpoints.Req r) {
		return e.need("product", "id", r.get("product_id"), "商品");
	}

	private static boolean inCity(Map<String, Object> row, String city) {
		return city == null || city.isEmpty() || "0".equals(s(row.get("city_id"))) || same(row.get("city_id"), city);
	}

	static String firstImage(Map<String, Object> p) {
		List<Object> imgs = list(p.get("img"));
		return imgs.isEmpty() ? s(p.get("img")) : s(imgs.get(0));
	}

	/** A product as the list parsers read it (Product2.fromJson). */
	static Map<String, Object> productJson(Store store, Map<String, Object> p) {
		Map<String, Object> out = pick(p, "id", "name", "price", "nowprice", "weprice", "sells_count", "sells_real",
				"total_count", "oncemin", "oncemax", "coupon_ration", "can_use_coupon");
		out.put("img", firstImage(p));
		out.put("comment", s(commentsOf(store, p).size()));
		return out;
	}

	private List<Map<String, Object>> products(String city, String filterField, String value) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> p : store.rows("product")) {
			if (inCity(p, city) && (filterField == null || same(p.get(filterField), value))) {
				out.add(p);
			}
		}
		return out;
	}

	private List<Object> json(List<Map<String, Object>> products) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> p : products) {
			out.add(productJson(store, p));
		}
		return out;
	}

	private Object home(Endpoints.Req r) {
		Map<String, Object> city = e.need("city", "id", r.get("city_id"), "城市");
		String cityId = s(city.get("id"));
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("city", i(cityId));
		data.put("area", city.get("name"));
		List<Object> top = new ArrayList<>();
		List<Object> second = new ArrayList<>();
		for (Map<String, Object> c : store.rows("category")) {
			Map<String, Object> item = map("fl_img", c.get("img_url"), "fl_name", c.get("name"), "fl_id", i(c.get("id")));
			("0".equals(s(c.get("parent"))) ? top : second).add(item);
		}
		data.put("classification", top);
		data.put("classification_and", second);
		List<Object> fruits = new ArrayList<>();
		for (Map<String, Object> p : products(cityId, "hot", "1")) {
			fruits.add(map("img", firstImage(p), "name", p.get("name"), "id", p.get("id"), "nowprice", p.get("nowprice")));
		}
		data.put("fruits", fruits);
		List<Object> icons = new ArrayList<>();
		for (Map<String, Object> icon : store.rows("icon")) {
			icons.add(map("icon_img", icon.get("img"), "icon_name", icon.get("name"), "icon_url", icon.get("url"),
					"icon_id", i(icon.get("id"))));
		}
		data.put("icon", icons);
		List<Object> banners = new ArrayList<>();
		for (Map<String, Object> b : store.rows("banner")) {
			banners.add(map("id", b.get("product_id"), "shuffling_figure", b.get("img"),
					"link", "http://www.shop.example/jr/?m=Home&c=Index&a=hotText&product_id=" + b.get("product_id")));
		}
		data.put("banners", banners);
		List<Object> advs = new ArrayList<>();
		for (Map<String, Object> adv : store.rows("adv")) {
			if (!"1".equals(s(adv.get("open_screen")))) {
				advs.add(map("adv_id", adv.get("id"), "adv_name", adv.get("adv_name"), "adv_img", adv.get("adv_img")));
			}
		}
		data.put("adv", advs);
		data.put("recommend", json(products(cityId, "recommend", "1")));
		return ok(data);
	}

	private Object productList(Endpoints.Req r) {
		List<Object> classes = new ArrayList<>();
		for (Map<String, Object> c : store.where("category", "parent", "0")) {
			List<Object> subs = new ArrayList<>();
			for (Map<String, Object> sub : store.where("category", "parent", c.get("id"))) {
				subs.add(pick(sub, "id", "name", "img_url"));
			}
			Map<String, Object> item = pick(c, "id", "name");
			item.put("second", subs);
			classes.add(item);
		}
		String classId = r.opt("class_id", "");
		String keyword = r.opt("seach", "");
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> p : products(r.opt("city", ""), null, null)) {
			Map<String, Object> cls = store.find("category", "id", p.get("class_id"));
			boolean classOk = classId.isEmpty() || same(p.get("class_id"), classId)
					|| (cls != null && same(cls.get("parent"), classId));
			if (classOk && s(p.get("name")).contains(keyword)) {
				found.add(p);
			}
		}
		String sort = r.opt("sort", "");
		if (sort.equals("1") || sort.equals("2")) {
			found.sort(Comparator.comparingDouble(p -> d(p.get("nowprice"))));
			if (sort.equals("2")) {
				Collections.reverse(found);
			}
		} else if (sort.equals("3")) {
			found.sort(Comparator.comparingInt((Map<String, Object> p) -> i(p.get("sells_count"))).reversed());
		}
		return ok(map("class", classes, "product", json(page(found, r, 10))));
	}

	private Object productInfo(Endpoints.Req r) {
		Map<String, Object> p = product(r);
		Map<String, Object> data = pick(p, "coupon_ration", "can_use_coupon", "id", "name", "intro", "price", "weprice",
				"weight_shuiguo", "nowprice", "video_url", "overtime", "maxnum", "sells_count", "total_count",
				"sells_real", "oncemax", "oncemin", "cue", "school", "attrs_is_nil", "sellerid:seller_id", "attrs", "img");
		List<Map<String, Object>> comments = commentsOf(store, p);
		double marks = 0;
		for (Map<String, Object> c : comments) {
			marks += d(c.get("score"));
		}
		data.put("comment", s(comments.size()));
		data.put("commentMark", comments.isEmpty() ? "5.0" : String.format(java.util.Locale.US, "%.1f", marks / comments.size()));
		Map<String, Object> m = store.find("member", "id", r.opt("member_id", ""));
		boolean collected = false;
		if (m != null) {
			for (Map<String, Object> f : store.where("favorite", "member_id", m.get("id"))) {
				collected |= same(f.get("product_id"), p.get("id"));
			}
		}
		data.put("is_collec", collected ? "1" : "0");
		data.put("sellername", e.need("seller", "id", s(p.get("seller_id")), "商家").get("sellername"));
		List<Map<String, Object>> others = new ArrayList<>();
		for (Map<String, Object> o : products(s(p.get("city_id")), "class_id", s(p.get("class_id")))) {
			if (o != p) {
				others.add(o);
			}
		}
		data.put("recommend", json(others));
		return ok(data);
	}

	private Object hotInfo(Endpoints.Req r) {
		Map<String, Object> p = product(r);
		Map<String, Object> data = pick(p, "coupon_ration", "can_use_coupon", "video_url", "name", "intro", "price",
				"nowprice", "weprice", "oncemin", "oncemax", "school", "weight_shuiguo", "overtime", "sells_count",
				"attrs_is_nil", "cue", "attrs", "img");
		data.put("url", "http://www.shop.example/jr/?m=Home&c=Index&a=hotText&product_id=" + p.get("id"));
		return ok(data);
	}

	private Object productComments(Endpoints.Req r) {
		List<Object> comments = new ArrayList<>();
		for (Map<String, Object> c : commentsOf(store, product(r))) {
			comments.add(pick(c, "name:username", "content", "score", "time"));
		}
		return ok(map("comment", comments));
	}

	private Object hotList(Endpoints.Req r) {
		List<Map<String, Object>> hot = products(r.opt("city_id", ""), "hot", "1");
		return hot.isEmpty() ? fail(1, "暂无爆款") : ok(map("hotList", json(hot)));
	}

	private Object productSchools(Endpoints.Req r) {
		// the schools where the product (or the take-out food) is sold; without a known one, every school
		Map<String, Object> item = store.find("product", "id", r.opt("product_id", ""));
		if (item == null) {
			item = store.find("food", "id", r.opt("product_id", ""));
		}
		String sold = item == null ? null : "," + s(item.get("school")) + ",";
		List<Object> schools = new ArrayList<>();
		for (Map<String, Object> school : store.rows("school")) {
			if (sold == null || sold.contains("," + school.get("id") + ",")) {
				schools.add(pick(school, "id", "name"));
			}
		}
		return ok(map("school", schools));
	}

	private Object seller(Endpoints.Req r) {
		Map<String, Object> seller = e.need("seller", "id", r.get("seller_id"), "商家");
		return ok(map("sellername", seller.get("sellername"), "imgs", seller.get("imgs"), "content", seller.get("content"),
				"product", json(page(store.where("product", "seller_id", seller.get("id")), r, 10))));
	}

	// ---- cart ----

	private Object addToCart(Endpoints.Req r) {
		Map<String, Object> m = e.member(r);
		Map<String, Object> p = product(r);
		String attr = r.opt("attr_id", "");
		int num = r.num("num", 1);
		if (num < 1) {
			return fail(1, "数量错误");
		}
		if ("0".equals(s(p.get("attrs_is_nil"))) && attr.isEmpty()) {
			return fail(1, "请选择规格");
		}
		attrs(p, attr);
		for (Map<String, Object> c : store.where("cart", "member_id", m.get("id"))) {
			if (same(c.get("product_id"), p.get("id")) && s(c.get("attr_id")).equals(attr)) {
				return fail(2, "该商品已在购物车中");
			}
		}
		store.insert("cart", map("member_id", m.get("id"), "product_id", p.get("id"), "num", num, "attr_id", attr));
		return reply(0, "加入购物车成功", null);
	}

	/** The chosen attribute rows of a product ("1,3" = attr ids), checked against its attrs. */
	private static List<Map<String, Object>> attrs(Map<String, Object> p, String ids) {
		List<Map<String, Object>> chosen = new ArrayList<>();
		for (String id : ids.split("[,;]")) {
			if (id.trim().isEmpty()) {
				continue;
			}
			Map<String, Object> hit = null;
			for (Map<String, Object> group : maps(p.get("attrs"))) {
				for (Map<String, Object> a : maps(group.get("attr"))) {
					if (same(a.get("id"), id.trim())) {
						hit = a;
					}
				}
			}
			if (hit == null) {
				throw new Fail(1, "规格不存在");
			}
			chosen.add(hit);
		}
		return chosen;
	}

	private static boolean hasAttr(Map<String, Object> p, String id) {
		for (Map<String, Object> group : maps(p.get("attrs"))) {
			for (Map<String, Object> a : maps(group.get("attr"))) {
				if (same(a.get("id"), id)) {
					return true;
				}
			}
		}
		return false;
	}

	private Object cart(Endpoints.Req r) {
		Map<String, Object> m = e.member(r);
		Map<String, Map<String, Object>> shops = new LinkedHashMap<>();
		for (Map<String, Object> c : store.where("cart", "member_id", m.get("id"))) {
			Map<String, Object> p = store.find("product", "id", c.get("product_id"));
			if (p == null) {
				continue;
			}
			Map<String, Object> seller = store.find("seller", "id", p.get("seller_id"));
			Map<String, Object> shop = shops.get(s(p.get("seller_id")));
			if (shop == null) {
				shop = map("sellerid", p.get("seller_id"), "sellername", seller == null ? "" : seller.get("sellername"),
						"goods", new ArrayList<Object>());
				shops.put(s(p.get("seller_id")), shop);
			}
			List<Object> attrJson = new ArrayList<>();
			double unit = d(p.get("weprice"));
			for (Map<String, Object> a : attrs(p, s(c.get("attr_id")))) {
				attrJson.add(map("id", a.get("id"), "name", a.get("name"), "attr_name", a.get("attr_name")));
				unit += d(a.get("price_moves"));
			}
			list(shop.get("goods")).add(map("id", p.get("id"), "cart_id", c.get("id"), "name", p.get("name"),
					"img", firstImage(p), "weprice", money(unit), "num", c.get("num"), "attrs", attrJson));
		}
		return ok(map("shops", new ArrayList<Object>(shops.values())));
	}

	private Object deleteFromCart(Endpoints.Req r) {
		Map<String, Object> m = e.member(r);
		int removed = 0;
		for (String id : r.get("product_arry").split(",")) {
			for (Map<String, Object> c : store.where("cart", "member_id", m.get("id"))) {
				if (same(c.get("product_id"), id.trim())) {
					store.delete("cart", c);
					removed++;
				}
			}
		}
		return removed == 0 ? fail(1, "购物车中没有这些商品") : reply(0, "删除成功", s(removed));
	}

	// ---- order forms ----

	private Object express(Endpoints.Req r) {
		double fee = d(product(r).get("express")) * Math.max(1, r.num("num", 1));
		return fee == 0 ? fail(1, "包邮") : ok(money(fee));
	}

	private Object orderDefaults(Endpoints.Req r) {
		Map<String, Object> m = e.member(r);
		Map<String, Object> data = map("scores", s(i(m.get("scores"))), "coupon", money(d(m.get("coupon"))), "default", "0");
		for (Map<String, Object> a : store.where("address", "member_id", m.get("id"))) {
			if ("1".equals(s(a.get("default")))) {
				Map<String, Object> json = Accounts.addressJson(store, a);
				json.remove("path");
				data.putAll(json);
				data.put("default", "1");
			}
		}
		return ok(data);
	}

	/** One order line: the product, the count (within its limits and stock) and the unit price with attributes. */
	private Map<String, Object> line(Map<String, Object> p, int num, String attrIds) {
		int min = Math.max(1, i(p.get("oncemin")));
		int max = i(p.get("oncemax"));
		if (num < min || (max > 0 && num > max)) {
			throw new Fail(1, "购买数量须在" + min + "-" + (max > 0 ? max : "") + "之间");
		}
		int stock = i(p.get("maxnum"));
		if (stock > 0 && i(p.get("sells_real")) + num > stock) {
			throw new Fail(1, "库存不足");
		}
		double unit = d(p.get("weprice"));
		List<Object> attrJson = new ArrayList<>();
		StringBuilder names = new StringBuilder();
		for (Map<String, Object> a : attrs(p, attrIds)) {
			unit += d(a.get("price_moves"));
			attrJson.add(map("cat_name", a.get("name"), "attr_name", a.get("attr_name")));
			names.append(names.length() == 0 ? "" : " ").append(a.get("attr_name"));
		}
		return map("product_id", p.get("id"), "name", p.get("name"), "img", firstImage(p), "num", num,
				"price", money(unit), "attr_id", attrIds, "attr_name", names.toString(), "attrs", attrJson,
				"seller_id", p.get("seller_id"), "code", "", "comment", "0", "refund", "0");
	}

	/** Creates an order from its lines, charging points and red packets now; free orders are paid at once. */
	private Map<String, Object> createOrder(Map<String, Object> m, String film, List<Map<String, Object>> lines,
			double express, Endpoints.Req r) {
		double total = 0;
		double couponable = 0;
		for (Map<String, Object> l : lines) {
			double sum = d(l.get("price")) * i(l.get("num"));
			total += sum;
			// red packets pay a product's coupon_ration percent, all of a food item that allows them
			if (film.equals(GOODS) || film.equals(HOT)) {
				couponable += sum * d(store.find("product", "id", l.get("product_id")).get("coupon_ration")) / 100;
			} else if (film.equals(FOOD) && Boolean.TRUE.equals(store.find("food", "id", l.get("product_id")).get("is_use_coupon"))) {
				couponable += sum;
			}
		}
		int score = r.num("score", 0);
		double coupon = d(r.opt("coupon", "0"));
		if (score < 0 || score > i(m.get("scores"))) {
			throw new Fail(1, "宝币不足");
		}
		if (coupon < 0 || coupon > d(m.get("coupon")) + 1e-9 || coupon > couponable + 1e-9) {
			throw new Fail(1, "红包金额错误");
		}
		double scoreMoney = score * d(m.get("credit_diyong"));
		double pay = total + express - scoreMoney - coupon;
		if (pay < -1e-9) {
			throw new Fail(1, "抵扣金额超过订单金额");
		}
		m.put("scores", i(m.get("scores")) - score);
		m.put("coupon", d(m.get("coupon")) - coupon);
		Map<String, Object> order = map("id", s(Math.max(100001, store.nextId("order"))), "member_id", m.get("id"), "film", film, "state", UNPAID, "buytime", now(), "items", lines,
				"totalprice", money(total), "expressprice", money(express), "score", score,
				"scoreprice", money(scoreMoney), "coupon", money(coupon), "paymoney", money(Math.max(0, pay)),
				"extmsg", r.opt("extmsg", ""), "refund", "0", "process", "0", "push_id", r.opt("push_id", ""),
				"share_phone", "", "codes", new ArrayList<Object>(), "reminded", 0);
		store.insert("order", order);
		if (pay <= 1e-9) {
			paid(e, order);
		}
		return order;
	}

	private Object submitGoods(Endpoints.Req r, boolean fromCart) {
		Map<String, Object> m = e.member(r);
		Map<String, Object> a = store.find("address", "id", r.get("address_id"));
		Map<String, Object> school = null;
		if (a == null || !same(a.get("member_id"), m.get("id"))) {
			// the cart's school picker sends the picked school's id: the order is then made for that school
			school = fromCart ? store.find("school", "id", r.get("address_id")) : null;
			if (school == null) {
				return fail(1, "收货地址不存在");
			}
		}
		String[] ids = r.get("product_id").split(",");
		String[] nums = r.get("num").split(",");
		if (nums.length != ids.length) {
			return fail(1, "商品与数量不符");
		}
		// attr_id holds the chosen attribute ids of all items (one item's joined by ",", items by ";")
		List<String> attrIds = new ArrayList<>(java.util.Arrays.asList(r.opt("attr_id", "").split("[,;]")));
		attrIds.removeIf(String::isEmpty);
		List<Map<String, Object>> lines = new ArrayList<>();
		double express = 0;
		for (int k = 0; k < ids.length; k++) {
			Map<String, Object> p = e.need("product", "id", ids[k].trim(), "商品");
			int num = i(nums[k].trim());
			StringBuilder own = new StringBuilder();
			for (java.util.Iterator<String> it = attrIds.iterator(); it.hasNext(); ) {
				String id = it.next().trim();
				if (hasAttr(p, id)) {
					own.append(own.length() == 0 ? "" : ",").append(id);
					it.remove();
				}
			}
			lines.add(line(p, num, own.toString()));
			express += d(p.get("express")) * num;
		}
		if (!attrIds.isEmpty()) {
			return fail(1, "规格不存在");
		}
		Map<String, Object> order = createOrder(m, GOODS, lines, express, r);
		if (school != null) {
			atSchool(order, school, m);
		} else {
			order.put("address_id", a.get("id"));
			order.put("address", map("address", s(a.get("address")), "name", s(a.get("name")), "phone", s(a.get("phone"))));
		}
		if (fromCart) {
			for (Map<String, Object> c : store.where("cart", "member_id", m.get("id"))) {
				for (String id : ids) {
					if (same(c.get("product_id"), id.trim())) {
						store.delete("cart", c);
					}
				}
			}
		}
		return reply(0, "下单成功", order.get("id"));
	}

	/** Hot items and take-out food are fetched at a school where the item is sold. */
	private Object submitAtSchool(Endpoints.Req r, String film, String kind) {
		Map<String, Object> m = e.member(r);
		Map<String, Object> school = e.need("school", "id", r.get("school_id"), "学校");
		Map<String, Object> item = e.need(kind, "id", r.get("product_id"), "商品");
		if (!(("," + s(item.get("school")) + ",").contains("," + school.get("id") + ","))) {
			return fail(1, "抱歉，当前区域不能购买该商品！");
		}
		Map<String, Object> l = kind.equals("food") ? foodLine(item, r.num("num", 1)) : line(item, r.num("num", 1), r.opt("attr_id", ""));
		Map<String, Object> order = createOrder(m, film, new ArrayList<>(Collections.singletonList(l)),
				d(r.opt("express", "0")), r);
		atSchool(order, school, m);
		return reply(0, "下单成功", order.get("id"));
	}

	/** An order fetched at a school, for the member. */
	private static void atSchool(Map<String, Object> order, Map<String, Object> school, Map<String, Object> m) {
		order.put("school_id", school.get("id"));
		order.put("address", map("address", s(school.get("name")), "name", s(m.get("member_name")), "phone", s(m.get("phone"))));
	}

	private Map<String, Object> foodLine(Map<String, Object> f, int num) {
		int min = Math.max(1, i(f.get("oncemin")));
		int max = i(f.get("oncemax"));
		if (num < min || (max > 0 && num > max)) {
			throw new Fail(1, "购买数量须在" + min + "-" + (max > 0 ? max : "") + "之间");
		}
		if (i(f.get("maxnum")) > 0 && i(f.get("sells_real")) + num > i(f.get("maxnum"))) {
			throw new Fail(1, "已售完");
		}
		return map("product_id", f.get("id"), "name", f.get("news_title"), "img", f.get("news_img"), "num", num,
				"price", money(d(f.get("news_price"))), "attr_id", "", "attr_name", "", "attrs", new ArrayList<Object>(),
				"seller_id", f.get("seller_id"), "code", "", "comment", "0", "refund", "0");
	}

	private Object submitFoodOrder(Endpoints.Req r) {
		Map<String, Object> m = e.member(r);
		Map<String, Object> f = e.need("food", "id", r.get("news_id"), "餐品");
		Endpoints.Req asScore = new Endpoints.Req(r.method, r.host, r.path, new LinkedHashMap<>(r.p));
		asScore.p.put("score", r.opt("payjifen", "0"));
		Map<String, Object> order = createOrder(m, FOOD, new ArrayList<>(Collections.singletonList(foodLine(f, r.num("amount", 1)))), 0, asScore);
		order.put("tel", r.opt("tel", s(m.get("phone"))));
		List<Object> data = new ArrayList<>();
		data.add(foodOrderJson(order));
		Map<String, Object> out = map("code", 0, "message", "下单成功", "data", data);
		return out;
	}

	private Object buyPoints(Endpoints.Req r) {
		Map<String, Object> m = e.member(r);
		// num is the amount in yuan, price the amount the points were quoted for (getScorePrice)
		double price = d(r.get("num"));
		int num = (int) Math.round(price * i(store.rows("config").get(0).get("points_per_yuan")));
		if (num <= 0 || Math.abs(price - d(r.get("price"))) > 1e-9) {
			return fail(1, "请重新获取宝币数量");
		}
		Map<String, Object> l = map("product_id", "", "name", "宝币", "img", "", "num", num, "price",
				money(price / num), "attr_id", "", "attr_name", "", "attrs", new ArrayList<Object>(), "seller_id", "1",
				"code", "", "comment", "0", "refund", "0");
		Map<String, Object> order = createOrder(m, POINTS, new ArrayList<>(Collections.singletonList(l)), 0,
				new Endpoints.Req(r.method, r.host, r.path, new LinkedHashMap<String, String>()));
		order.put("totalprice", money(price));
		order.put("paymoney", money(price));
		return reply(0, "下单成功", order.get("id"));
	}

	// ---- payment (only tests complete it, through StubServer.markPaid) ----

	static boolean markPaid(Endpoints e, String orderNo) {
		Map<String, Object> order = e.store.find("order", "id", orderNo);
		if (order == null || !UNPAID.equals(order.get("state"))) {
			return false;
		}
		paid(e, order);
		return true;
	}

	private static void paid(Endpoints e, Map<String, Object> order) {
		String film = s(order.get("film"));
		Map<String, Object> m = e.store.find("member", "id", order.get("member_id"));
		for (Map<String, Object> l : maps(order.get("items"))) {
			Map<String, Object> p = e.store.find(film.equals(FOOD) ? "food" : film.equals(MOVIE) ? "film" : "product", "id",
					l.get("product_id"));
			if (p != null && !film.equals(MOVIE)) {
				p.put("sells_real", s(i(p.get("sells_real")) + i(l.get("num"))));
			}
			if (film.equals(MOVIE) || film.equals(HOT) || film.equals(FOOD)) {
				int count = film.equals(MOVIE) ? i(l.get("num")) : 1;
				for (int k = 0; k < count; k++) {
					String code = String.format("%010d", (long) (RANDOM.nextDouble() * 1e10));
					list(order.get("codes")).add(code);
					e.store.insert("ticket_code", map("id", code, "order_id", order.get("id"), "states", UNUSED));
					if (k == 0) {
						l.put("code", code);
					}
				}
			}
		}
		if (film.equals(POINTS)) {
			int points = i(maps(order.get("items")).get(0).get("num"));
			m.put("scores", i(m.get("scores")) + points);
			e.store.insert("score_log", map("member_id", m.get("id"), "amount", points, "note", "购买宝币", "time", now()));
			order.put("state", DONE);
		} else {
			order.put("state", film.equals(GOODS) ? TO_SHIP : UNUSED);
		}
		order.put("paytime", now());
	}

	static boolean markShipped(Endpoints e, String orderNo) {
		Map<String, Object> order = e.store.find("order", "id", orderNo);
		if (order == null || !TO_SHIP.equals(order.get("state"))) {
			return false;
		}
		order.put("state", TO_RECEIVE);
		order.put("company", "顺丰速运");
		order.put("invoice", "SF" + String.format("%010d", (long) (RANDOM.nextDouble() * 1e10)));
		List<Object> track = new ArrayList<>();
		track.add(map("time", now(), "context", "卖家已发货"));
		order.put("track", track);
		return true;
	}

	// ---- orders ----

	/** The member's own order named by order_id. */
	private Map<String, Object> ownOrder(Endpoints.Req r, Map<String, Object> m) {
		Map<String, Object> order = e.need("order", "id", r.get("order_id"), "订单");
		if (!same(order.get("member_id"), m.get("id"))) {
			throw new Fail(1, "订单不存在");
		}
		return order;
	}

	private int count(Map<String, Object> order) {
		int n = 0;
		for (Map<String, Object> l : maps(order.get("items"))) {
			n += i(l.get("num"));
		}
		return n;
	}

	private Map<String, Object> orderHead(Map<String, Object> o) {
		Map<String, Object> out = pick(o, "orderid:id", "addressid:address_id", "buytime", "film", "share_phone",
				"paymoney", "scoreprice", "state", "totalprice", "refund", "process", "push_id");
		List<Map<String, Object>> items = maps(o.get("items"));
		out.put("productid", items.isEmpty() ? "" : s(items.get(0).get("product_id")));
		out.put("productnum", s(count(o)));
		out.put("productprice", items.isEmpty() ? "" : s(items.get(0).get("price")));
		for (Map.Entry<String, Object> en : out.entrySet()) {
			if (en.getValue() == null) {
				en.setValue("");
			}
		}
		return out;
	}

	private Object orderList(Endpoints.Req r) {
		Map<String, Object> m = e.member(r);
		String status = r.opt("status", "");
		String film = r.opt("film", "");
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> o : store.where("order", "member_id", m.get("id"))) {
			String state = s(o.get("state"));
			boolean stateOk = status.isEmpty() || (status.equals("10") && state.equals(UNPAID))
					|| (status.equals("20") && state.equals(TO_SHIP))
					|| (status.equals("30") && (state.equals(TO_RECEIVE) || state.equals(UNUSED)))
					|| (status.equals("40") && state.equals(TO_COMMENT));
			if (stateOk && !FOOD.equals(o.get("film")) && (film.isEmpty() || film.equals(o.get("film")))) {
				found.add(0, o);
			}
		}
		List<Object> data = new ArrayList<>();
		for (Map<String, Object> o : page(found, r, 10)) {
			Map<String, Object> head = orderHead(o);
			head.put("order_num", s(maps(o.get("items")).size()));
			Map<String, Map<String, Object>> sellers = new LinkedHashMap<>();
			for (Map<String, Object> l : maps(o.get("items"))) {
				Map<String, Object> seller = sellers.get(s(l.get("seller_id")));
				if (seller == null) {
					Map<String, Object> row = store.find("seller", "id", l.get("seller_id"));
					seller = map("state", o.get("state"), "seller_name", row == null ? "" : row.get("sellername"),
							"seller_id", s(l.get("seller_id")), "product", new ArrayList<Object>());
					sellers.put(s(l.get("seller_id")), seller);
				}
				if ("1".equals(l.get("received")) && TO_RECEIVE.equals(o.get("state"))) {
					seller.put("state", TO_COMMENT);
				}
				list(seller.get("product")).add(map("code", l.get("code"), "comment", l.get("comment"),
						"commentMark", l.get("comment"), "flag", o.get("film"), "img", l.get("img"),
						"product_flag", l.get("name"), "product_num", s(l.get("num")), "product_price", l.get("price"),
						"product_id", l.get("product_id"), "attr_name", l.get("attr_name"), "refund", l.get("refund")));
			}
			head.put("sellers", new ArrayList<Object>(sellers.values()));
			data.add(head);
		}
		return ok(data);
	}

	private Object orderInfo(Endpoints.Req r) {
		Map<String, Object> o = ownOrder(r, e.member(r));
		Map<String, Object> data = orderHead(o);
		data.put("expressprice", o.get("expressprice"));
		data.put("extmsg", o.get("extmsg"));
		Object address = o.get("address");
		data.put("address", address == null ? map("address", "", "name", "", "phone", "") : address);
		List<Object> goods = new ArrayList<>();
		for (Map<String, Object> l : maps(o.get("items"))) {
			goods.add(map("comment", l.get("comment"), "commentMark", l.get("comment"), "flag", o.get("film"),
					"img", l.get("img"), "name", l.get("name"), "code", l.get("code"), "film",
					HOT.equals(o.get("film")) || MOVIE.equals(o.get("film")) ? "2" : o.get("film"), "attrs", l.get("attrs")));
		}
		data.put("goods", goods);
		return ok(data);
	}

	/** Hot-item and food order details (ProductBrief): no member is sent with these. */
	private Object orderBrief(Endpoints.Req r) {
		Map<String, Object> o = e.need("order", "id", r.get("order_id"), "订单");
		Map<String, Object> l = maps(o.get("items")).get(0);
		Map<String, Object> item = store.find(FOOD.equals(o.get("film")) ? "food" : "product", "id", l.get("product_id"));
		Object cue = item == null ? "" : FOOD.equals(o.get("film")) ? item.get("news_content") : item.get("cue");
		String code = list(o.get("codes")).isEmpty() ? s(o.get("id")) : s(list(o.get("codes")).get(0));
		return ok(map("product_id", l.get("product_id"), "name", l.get("name"), "state", o.get("state"),
				"paymoney", o.get("paymoney"), "num", s(l.get("num")), "orderid", code, "cue", s(cue), "img", l.get("img")));
	}

	private void restore(Map<String, Object> o) {
		Map<String, Object> m = store.find("member", "id", o.get("member_id"));
		m.put("scores", i(m.get("scores")) + i(o.get("score")));
		m.put("coupon", d(m.get("coupon")) + d(o.get("coupon")));
		if (MOVIE.equals(o.get("film"))) {
			for (Map<String, Object> l : maps(o.get("items"))) {
				Map<String, Object> f = store.find("film", "id", l.get("product_id"));
				if (f != null) {
					f.put("sells_count", i(f.get("sells_count")) - i(l.get("num")));
				}
			}
		}
	}

	private Object cancel(Endpoints.Req r, boolean food) {
		Map<String, Object> o = ownOrder(r, e.member(r));
		if (food != FOOD.equals(o.get("film"))) {
			return fail(1, "订单不存在");
		}
		if (!UNPAID.equals(o.get("state"))) {
			return fail(1, "该订单不能取消");
		}
		o.put("state", CANCELLED);
		restore(o);
		return reply(0, "取消成功", null);
	}

	private Object deleteOrder(Endpoints.Req r) {
		Map<String, Object> o = ownOrder(r, e.member(r));
		String state = s(o.get("state"));
		if (!(state.equals(DONE) || state.equals(CANCELLED) || state.equals(EXPIRED) || state.equals(USED))) {
			return fail(1, "该订单不能删除");
		}
		store.delete("order", o);
		return reply(0, "删除成功", null);
	}

	private Object confirm(Endpoints.Req r) {
		Map<String, Object> o = ownOrder(r, e.member(r));
		String state = s(o.get("state"));
		if (!state.equals(TO_RECEIVE) && !state.equals(UNUSED)) {
			return fail(1, "该订单不能确认收货");
		}
		String sellerId = r.opt("seller_id", null);
		boolean all = true;
		for (Map<String, Object> l : maps(o.get("items"))) {
			if (sellerId == null || same(l.get("seller_id"), sellerId)) {
				l.put("received", "1");
			}
			all &= "1".equals(l.get("received"));
		}
		if (all) {
			o.put("state", TO_COMMENT);
			for (Object code : list(o.get("codes"))) {
				Map<String, Object> c = store.find("ticket_code", "id", code);
				if (c != null) {
					c.put("states", USED);
				}
			}
		}
		return reply(0, "确认成功", null);
	}

	private Object remind(Endpoints.Req r) {
		Map<String, Object> o = ownOrder(r, e.member(r));
		if (!TO_SHIP.equals(o.get("state"))) {
			return fail(1, "该订单不需要提醒发货");
		}
		o.put("reminded", i(o.get("reminded")) + 1);
		return reply(0, "已提醒卖家尽快发货", null);
	}

	private Object returnGoods(Endpoints.Req r) {
		Map<String, Object> o = ownOrder(r, e.member(r));
		if (!(TO_RECEIVE.equals(o.get("state")) || UNUSED.equals(o.get("state"))) || "1".equals(o.get("refund"))) {
			return fail(1, "该订单不能退货");
		}
		o.put("refund", "1");
		o.put("process", "1");
		return reply(0, "退货申请已提交", null);
	}

	private static List<Map<String, Object>> commentsOf(Store store, Map<String, Object> p) {
		return store.where("comment", "product_id", p.get("id"));
	}

	private Object comment(Endpoints.Req r) {
		Map<String, Object> m = e.member(r);
		Map<String, Object> o = ownOrder(r, m);
		if (!TO_COMMENT.equals(o.get("state")) && !USED.equals(o.get("state"))) {
			return fail(1, "该订单暂不能评价");
		}
		String content = r.get("content");
		double score = d(r.opt("score", "5"));
		if (score < 1 || score > 5) {
			return fail(1, "评分须在1-5之间");
		}
		String productId = r.opt("product_id", "");
		boolean anyMatch = false;
		for (Map<String, Object> l : maps(o.get("items"))) {
			anyMatch |= same(l.get("product_id"), productId);
		}
		for (Map<String, Object> l : maps(o.get("items"))) {
			if (!anyMatch || same(l.get("product_id"), productId)) {
				l.put("comment", "1");
				store.insert("comment", map("product_id", l.get("product_id"), "kind", o.get("film"),
						"order_id", o.get("id"), "member_id", m.get("id"), "username", m.get("member_name"),
						"content", content, "score", String.format(java.util.Locale.US, "%.1f", score), "time", now()));
			}
		}
		boolean all = true;
		for (Map<String, Object> l : maps(o.get("items"))) {
			all &= "1".equals(l.get("comment"));
		}
		if (all) {
			o.put("state", DONE);
		}
		return reply(0, "评价成功", null);
	}

	private Object logistics(Endpoints.Req r) {
		Map<String, Object> o = e.need("order", "id", r.get("order_id"), "订单");
		if (o.get("invoice") == null) {
			return fail(1, "暂无物流信息");
		}
		return ok(map("url", "http://www.shop.example/jr/?m=Home&c=Member&a=expressPage&order_id=" + o.get("id"),
				"invoice", o.get("invoice"), "company", o.get("company"), "list", o.get("track")));
	}

	private Object logisticsPage(Endpoints.Req r) {
		Map<String, Object> o = e.need("order", "id", r.get("order_id"), "订单");
		StringBuilder body = new StringBuilder("<p>" + s(o.get("company")) + " " + s(o.get("invoice")) + "</p><ul>");
		for (Map<String, Object> t : maps(o.get("track"))) {
			body.append("<li>").append(t.get("time")).append(' ').append(t.get("context")).append("</li>");
		}
		return page("物流信息", body.append("</ul>").toString());
	}

	private Object transmit(Endpoints.Req r) {
		Map<String, Object> code = store.find("ticket_code", "id", r.get("oId"));
		Map<String, Object> o = e.need("order", "id", code == null ? r.get("oId") : s(code.get("order_id")), "订单");
		Map<String, Object> sender = e.need("member", "phone", r.get("sPhone"), "用户");
		if (!same(o.get("member_id"), sender.get("id"))) {
			return fail(1, "订单不存在");
		}
		String to = r.get("rPhone");
		if (!to.matches("1\\d{10}")) {
			return fail(1, "手机号格式不正确");
		}
		o.put("share_phone", to);
		return reply(0, "已转发给" + to, null);
	}

	private Object codeState(Endpoints.Req r) {
		Map<String, Object> c = e.need("ticket_code", "id", r.get("number"), "编码");
		return ok(map("states", c.get("states")));
	}

	// ---- movies ----

	private Map<String, Object> filmJson(Map<String, Object> f) {
		Map<String, Object> seller = e.need("seller", "id", s(f.get("seller_id")), "影院");
		Map<String, Object> out = pick(f, "id", "name", "img", "filmbegintime", "filmovertime", "price", "nowprice",
				"maxnum", "sells_count", "filmhallid");
		out.put("overplus", s(i(f.get("maxnum")) - i(f.get("sells_count"))));
		out.put("sellername", seller.get("sellername"));
		out.put("sellerid", seller.get("id"));
		out.put("seller", pick(seller, "sellerid:id", "sellername", "sellerphone", "selleraddress"));
		return out;
	}

	private Object films(Endpoints.Req r) {
		String city = r.opt("city", "");
		String keyword = r.opt("seach", "");
		String today = now().substring(0, 10);
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> f : store.rows("film")) {
			if (inCity(f, city) && s(f.get("name")).contains(keyword)
					&& (!"1".equals(r.opt("time", "")) || s(f.get("filmbegintime")).startsWith(today))) {
				found.add(f);
			}
		}
		if ("1".equals(r.opt("sort", ""))) {
			found.sort(Comparator.comparingDouble(f -> d(f.get("nowprice"))));
		} else if ("2".equals(r.opt("sort", "")) && !r.opt("lon", "").isEmpty() && !r.opt("lat", "").isEmpty()) {
			final double lon = d(r.get("lon")), lat = d(r.get("lat"));
			found.sort(Comparator.comparingDouble(f -> {
				Map<String, Object> seller = store.find("seller", "id", f.get("seller_id"));
				return Vending.distance(lat, lon, d(seller.get("lat")), d(seller.get("lng")));
			}));
		}
		List<Object> data = new ArrayList<>();
		for (Map<String, Object> f : page(found, r, 10)) {
			data.add(filmJson(f));
		}
		return ok(data);
	}

	private Object film(Endpoints.Req r) {
		return ok(filmJson(e.need("film", "id", r.get("product_id"), "影片")));
	}

	private Object submitFilm(Endpoints.Req r) {
		Map<String, Object> m = e.member(r);
		Map<String, Object> f = e.need("film", "id", r.get("product_id"), "影片");
		int num = r.num("num", 1);
		if (num < 1) {
			return fail(1, "数量错误");
		}
		if (i(f.get("sells_count")) + num > i(f.get("maxnum"))) {
			return fail(1, "余票不足");
		}
		Map<String, Object> l = map("product_id", f.get("id"), "name", f.get("name"), "img", f.get("img"), "num", num,
				"price", money(d(f.get("nowprice"))), "attr_id", "", "attr_name", "", "attrs", new ArrayList<Object>(),
				"seller_id", f.get("seller_id"), "code", "", "comment", "0", "refund", "0");
		f.put("sells_count", i(f.get("sells_count")) + num);
		Map<String, Object> order;
		try {
			order = createOrder(m, MOVIE, new ArrayList<>(Collections.singletonList(l)), 0, r);
		} catch (Fail x) {
			f.put("sells_count", i(f.get("sells_count")) - num);
			throw x;
		}
		return reply(0, "下单成功", order.get("id"));
	}

	private Object cinemaOrder(Endpoints.Req r) {
		Map<String, Object> o = e.need("order", "id", r.get("order_id"), "订单");
		if (!MOVIE.equals(o.get("film"))) {
			return fail(1, "订单不存在");
		}
		Map<String, Object> l = maps(o.get("items")).get(0);
		Map<String, Object> f = e.need("film", "id", s(l.get("product_id")), "影片");
		Map<String, Object> seller = e.need("seller", "id", s(f.get("seller_id")), "影院");
		return ok(map("name", f.get("name"), "img", f.get("img"), "filmbegintime", f.get("filmbegintime"),
				"filmhallid", f.get("filmhallid"), "sellername", seller.get("sellername"), "sellerphone",
				seller.get("sellerphone"), "selleraddress", seller.get("selleraddress"), "state", o.get("state"),
				"number", o.get("codes")));
	}

	// ---- take-out food and news ----

	private static Map<String, Object> foodJson(Map<String, Object> f) {
		Map<String, Object> out = new LinkedHashMap<>(f);
		out.remove("id");
		out.remove("school");
		out.remove("cat");
		out.remove("seller_id");
		out.put("n_id", f.get("id"));
		return out;
	}

	private Object foods(Endpoints.Req r) {
		String cat = r.opt("cat", "");
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> f : store.rows("food")) {
			if (cat.isEmpty() || "0".equals(cat) || same(f.get("cat"), cat)) {
				found.add(f);
			}
		}
		List<Object> data = new ArrayList<>();
		for (Map<String, Object> f : page(found, r, 10)) {
			data.add(foodJson(f));
		}
		return map("code", 0, "message", "Success", "food", data);
	}

	private Map<String, Object> foodOrderJson(Map<String, Object> o) {
		Map<String, Object> l = maps(o.get("items")).get(0);
		Map<String, Object> f = store.find("food", "id", l.get("product_id"));
		String state = s(o.get("state"));
		return map("status", state, "comment", state.equals(TO_COMMENT) ? "1" : state.equals(DONE) ? "2" : "0",
				"orders", o.get("id"), "name", f == null ? "" : f.get("admin_realname"), "news_title", l.get("name"),
				"num", s(l.get("num")), "shelf_time", f == null ? "" : f.get("shelf_time"), "order_price", o.get("paymoney"),
				"news_img", l.get("img"));
	}

	private Object foodOrders(Endpoints.Req r) {
		Map<String, Object> m = e.member(r);
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> o : store.where("order", "member_id", m.get("id"))) {
			if (FOOD.equals(o.get("film"))) {
				found.add(0, o);
			}
		}
		List<Object> data = new ArrayList<>();
		for (Map<String, Object> o : page(found, r, 10)) {
			data.add(foodOrderJson(o));
		}
		return map("code", 0, "message", "Success", "data", data);
	}

	private Object foodComments(Endpoints.Req r) {
		String id = r.opt("news_id", r.opt("id", ""));
		e.need("food", "id", id, "餐品");
		List<Object> comments = new ArrayList<>();
		for (Map<String, Object> c : store.where("comment", "product_id", id)) {
			if (FOOD.equals(c.get("kind"))) {
				comments.add(map("c_content", c.get("content"), "username", c.get("username"), "score", c.get("score")));
			}
		}
		return map("code", 0, "message", "Success", "comments", comments);
	}

	private Object news(Endpoints.Req r) {
		String cat = r.get("cat");
		int size = Math.max(1, r.num("pNumber", 10));
		List<Object> data = new ArrayList<>();
		for (Map<String, Object> n : page(store.where("news", "cat", cat), r, size)) {
			data.add(pick(n, "title", "time"));
		}
		return map("code", 0, "message", "Success", "data", data);
	}
}
