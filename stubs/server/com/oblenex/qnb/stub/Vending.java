/*
 * Backend stand-in for the shop's server: the vending machines' server side (goods, orders with
 * device passwords, results, refunds, fault reports, prices) and the nearby (WC) search that the
 * app asks of api.map.baidu.com.
 */
package com.oblenex.qnb.stub;

import static com.oblenex.qnb.stub.Endpoints.*;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class Vending {
	/** Pitch types: 1 paper, 2 cover, 3 tissue, 4 delay wipes, 5 handkerchief; their price keys. */
	private static final String[] PRICE_KEYS = {"", "ppaper", "condom", "tissue", "Extension", "price"};
	private static final String[] NAMES = {"", "纸巾", "安全套", "湿巾", "延时湿巾", "手帕纸"};
	private static final long BUSY_MS = 60_000;
	private final Endpoints e;
	private final Store store;

	Vending(Endpoints e) {
		this.e = e;
		this.store = e.store;
		e.on("carton", "new_index", this::goods);
		e.on("carton", "index", this::goods);
		e.on("carton", "goods_request_android", this::request);
		e.on("Carton", "goods_request", this::request);
		e.on("Carton", "action_res", this::result);
		e.on("Carton", "agree_order_refund", this::failedRefund);
		e.on("Carton", "bf_action", this::report);
		e.on("Carton", "get_price", r -> {
			e.member(r);
			Map<String, Object> p = defaultPrices();
			return ok(map("paper", p.get("ppaper"), "condom", p.get("condom"), "tissue", p.get("tissue"),
					"delay", p.get("Extension")));
		});
		e.on("Carton", "order", this::quote);
		e.on("Carton", "order_buy", this::buy);
		e.on("Carton", "refund_list", this::orders);
		e.on("Carton", "order_del", this::deleteOrder);
		e.on("Carton", "order_refund", this::askRefund);
		e.onPath("/geosearch/v3/nearby", this::nearby);
	}

	private Map<String, Object> machine(Endpoints.Req r) {
		String bt = r.get("bt_id");
		for (Map<String, Object> m : store.rows("machine")) {
			if (s(m.get("bt_id")).equalsIgnoreCase(bt)) {
				return m;
			}
		}
		throw new Fail(1, "设备不存在");
	}

	private Map<String, Object> defaultPrices() {
		return maps(java.util.Collections.singletonList(store.rows("config").get(0).get("vending_prices"))).get(0);
	}

	private static int type(Endpoints.Req r) {
		int type = r.num("type", 0);
		if (type < 1 || type > 5) {
			throw new Fail(1, "商品类型错误");
		}
		return type;
	}

	private Object goods(Endpoints.Req r) {
		Map<String, Object> m = machine(r);
		Map<String, Object> prices = maps(java.util.Collections.singletonList(m.get("prices"))).get(0);
		Map<String, Object> price = new java.util.LinkedHashMap<>(prices);
		price.put("bt_name", m.get("bt_name"));
		return ok(map("goods", m.get("goods"), "price", price, "query", m.get("query")));
	}

	private Map<String, Object> newOrder(Map<String, Object> member, String bt, String addr, int type, double cost, boolean free) {
		int id = store.nextId("vending_order");
		return store.insert("vending_order", map("id", s(id), "order_no", "V" + (100000 + id), "member_id", member.get("id"),
				"user_name", member.get("member_name"), "order_time", s(System.currentTimeMillis() / 1000),
				"created_ms", System.currentTimeMillis(), "order_amount", money(cost), "name", NAMES[type], "addr", addr,
				"is_free", free ? "1" : "0", "type", s(type), "order_status", "0", "bt_id", bt));
	}

	/** Charges the member (a free trial first) or returns null when the balance is too low. */
	private Boolean charge(Map<String, Object> member, double cost) {
		if (i(member.get("free_count")) > 0) {
			member.put("free_count", i(member.get("free_count")) - 1);
			return true;
		}
		if (i(member.get("scores")) < cost) {
			return null;
		}
		member.put("scores", i(member.get("scores")) - (int) Math.round(cost));
		return false;
	}

	private Object request(Endpoints.Req r) {
		Map<String, Object> member = e.member(r);
		Map<String, Object> m = machine(r);
		int type = type(r);
		double cost = d(maps(java.util.Collections.singletonList(m.get("prices"))).get(0).get(PRICE_KEYS[type]));
		Map<String, Object> data = map("order_id", "", "status", "", "cost", money(cost),
				"pass", Accounts.encrypt(s(m.get("password"))), "tip", "", "device_type", s(m.get("device_type")));
		for (Map<String, Object> o : store.where("vending_order", "bt_id", m.get("bt_id"))) {
			boolean pending = "0".equals(o.get("order_status"))
					&& System.currentTimeMillis() - ((Number) o.get("created_ms")).longValue() < BUSY_MS;
			if (pending && !same(o.get("member_id"), member.get("id"))) {
				data.put("status", "5");
				data.put("tip", "设备正在为其他用户服务");
				return ok(data);
			}
		}
		Boolean free = charge(member, cost);
		if (free == null) {
			data.put("status", "2");
			data.put("tip", "宝币不足请充值");
			return ok(data);
		}
		Map<String, Object> o = newOrder(member, s(m.get("bt_id")), s(m.get("addr")), type, free ? 0 : cost, free);
		data.put("order_id", o.get("id"));
		data.put("status", free ? "3" : "1");
		return ok(data);
	}

	private Map<String, Object> ownOrder(Endpoints.Req r, Map<String, Object> member) {
		Map<String, Object> o = e.need("vending_order", "id", r.get("order_id"), "订单");
		if (!same(o.get("member_id"), member.get("id"))) {
			throw new Fail(1, "订单不存在");
		}
		return o;
	}

	private Object result(Endpoints.Req r) {
		Map<String, Object> o = ownOrder(r, e.member(r));
		machine(r);
		if (!"0".equals(o.get("order_status"))) {
			return fail(1, "订单已完成");
		}
		o.put("order_status", "1");
		o.put("c_result", r.get("c_result"));
		List<Object> data = new ArrayList<>();
		List<Map<String, Object>> jokes = store.rows("joke");
		int k = 0;
		for (Map<String, Object> adv : store.rows("pitch_adv")) {
			data.add(map("adv", adv, "joke", jokes.isEmpty() ? map() : jokes.get(k++ % jokes.size()), "flag", o.get("type")));
		}
		return ok(data);
	}

	private Map<String, Object> refundJson(Map<String, Object> o, String flag) {
		return map("order_id", o.get("id"), "order_no", o.get("order_no"), "refund_id", "R" + o.get("order_no"), "flag", flag);
	}

	private void giveBack(Map<String, Object> o) {
		Map<String, Object> member = store.find("member", "id", o.get("member_id"));
		if ("1".equals(o.get("is_free"))) {
			member.put("free_count", i(member.get("free_count")) + 1);
		} else {
			member.put("scores", i(member.get("scores")) + i(o.get("order_amount")));
		}
	}

	/** The device did not dispense: the order is refunded at once. */
	private Object failedRefund(Endpoints.Req r) {
		Map<String, Object> o = ownOrder(r, e.member(r));
		machine(r);
		if (!"0".equals(o.get("order_status"))) {
			return fail(1, "该订单不能退款");
		}
		giveBack(o);
		o.put("order_status", "3");
		return reply(0, "退款成功", refundJson(o, "1"));
	}

	private Object report(Endpoints.Req r) {
		Map<String, Object> member = e.member(r);
		Map<String, Object> m = machine(r);
		String times = r.opt("query_times", null);
		store.insert("device_report", map("bt_id", m.get("bt_id"), "member_id", member.get("id"), "c_result",
				r.opt("c_result", ""), "query_times", times, "kind", times == null ? "warning" : "error", "time", now()));
		return reply(0, "已上报", null);
	}

	private Object quote(Endpoints.Req r) {
		Map<String, Object> member = e.member(r);
		int type = type(r);
		return ok(map("type", s(type), "amount", s(defaultPrices().get(PRICE_KEYS[type])),
				"scores", s(i(member.get("scores"))), "free_count", s(i(member.get("free_count")))));
	}

	private Object buy(Endpoints.Req r) {
		Map<String, Object> member = e.member(r);
		int type = type(r);
		double price = d(defaultPrices().get(PRICE_KEYS[type]));
		if (Math.abs(d(r.get("amount")) - price) > 1e-9) {
			return fail(1, "价格已变动");
		}
		Boolean free = charge(member, price);
		if (free == null) {
			return fail(2, "宝币不足请充值");
		}
		Map<String, Object> o = newOrder(member, r.get("bt_id"), "", type, free ? 0 : price, free);
		return reply(0, "购买成功", refundJson(o, "0"));
	}

	private Object orders(Endpoints.Req r) {
		Map<String, Object> member = e.member(r);
		List<Object> data = new ArrayList<>();
		for (Map<String, Object> o : store.where("vending_order", "member_id", member.get("id"))) {
			data.add(0, pick(o, "id", "order_no", "member_id", "user_name", "order_time", "order_amount", "name", "addr",
					"is_free", "type", "order_status", "bt_id"));
		}
		return ok(data);
	}

	private Object deleteOrder(Endpoints.Req r) {
		Map<String, Object> o = ownOrder(r, e.member(r));
		if ("0".equals(o.get("order_status")) || "2".equals(o.get("order_status"))) {
			return fail(1, "该订单不能删除");
		}
		store.delete("vending_order", o);
		return reply(0, "删除成功", null);
	}

	private Object askRefund(Endpoints.Req r) {
		Map<String, Object> o = ownOrder(r, e.member(r));
		if (!"1".equals(o.get("order_status"))) {
			return fail(1, "该订单不能退款");
		}
		if (!s(o.get("bt_id")).equalsIgnoreCase(r.opt("bt_id", s(o.get("bt_id"))))) {
			return fail(1, "设备不符");
		}
		o.put("order_status", "2");
		return reply(0, "退款申请已提交", refundJson(o, "2"));
	}

	// ---- nearby search (api.map.baidu.com geosearch) ----

	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double rad = Math.PI / 180;
		double a = Math.pow(Math.sin((lat2 - lat1) * rad / 2), 2)
				+ Math.cos(lat1 * rad) * Math.cos(lat2 * rad) * Math.pow(Math.sin((lng2 - lng1) * rad / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	private Object nearby(Endpoints.Req r) {
		// Any non-empty ak and geotable_id are accepted here, unlike the Baidu geosearch service,
		// which rejects a key or table that is not registered to an account.
		if (r.opt("ak", "").isEmpty() || r.opt("geotable_id", "").isEmpty()) {
			return map("status", 1, "message", "ak or geotable_id missing");
		}
		String[] at = r.opt("location", "").split(",");
		if (at.length != 2) {
			return map("status", 2, "message", "location error");
		}
		double lng = d(at[0]), lat = d(at[1]);
		int radius = r.num("radius", 1000);
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> wc : store.rows("wc")) {
			int dist = (int) Math.round(distance(lat, lng, d(wc.get("lat")), d(wc.get("lng"))));
			if (dist <= radius) {
				List<Object> location = new ArrayList<>();
				location.add(d(wc.get("lng")));
				location.add(d(wc.get("lat")));
				found.add(map("title", wc.get("title"), "address", wc.get("address"), "building_name",
						wc.get("building_name"), "building_img", wc.get("building_img"), "distance", dist, "location", location));
			}
		}
		found.sort(Comparator.comparingInt(c -> (Integer) c.get("distance")));
		// Every match within the radius comes back in one response, with total and size always
		// equal, whereas the Baidu service pages its results through page_index and page_size.
		return map("status", 0, "total", found.size(), "size", found.size(), "contents", found);
	}
}
