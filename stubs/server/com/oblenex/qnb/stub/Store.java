/*
 * Backend stand-in for the shop's server: its in-memory records, one list of rows per kind,
 * seeded from seed.json beside this class.
 */
package com.oblenex.qnb.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Generic record storage: rows are maps with a string "id"; callers lock on the store. */
class Store {
	private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
	private final Map<String, Integer> issued = new LinkedHashMap<>();

	@SuppressWarnings("unchecked")
	static Store seeded() throws Exception {
		Store store = new Store();
		InputStream in = Store.class.getResourceAsStream("seed.json");
		if (in == null) {
			throw new IllegalStateException("seed.json is not on the class path");
		}
		try {
			JsonObject root = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
			for (Map.Entry<String, JsonElement> kind : root.entrySet()) {
				if (kind.getKey().startsWith("_")) {
					continue; // a note, not a kind
				}
				for (Object row : (List<Object>) plain(kind.getValue())) {
					store.rows(kind.getKey()).add((Map<String, Object>) row);
				}
			}
		} finally {
			in.close();
		}
		return store;
	}

	/** JSON tree to maps, lists, strings, integers/longs/doubles and booleans. */
	static Object plain(JsonElement e) {
		if (e == null || e.isJsonNull()) {
			return null;
		}
		if (e.isJsonObject()) {
			Map<String, Object> map = new LinkedHashMap<>();
			for (Map.Entry<String, JsonElement> f : ((JsonObject) e).entrySet()) {
				map.put(f.getKey(), plain(f.getValue()));
			}
			return map;
		}
		if (e.isJsonArray()) {
			List<Object> list = new ArrayList<>();
			for (JsonElement item : (JsonArray) e) {
				list.add(plain(item));
			}
			return list;
		}
		JsonPrimitive p = (JsonPrimitive) e;
		if (p.isBoolean()) {
			return p.getAsBoolean();
		}
		if (p.isNumber()) {
			double d = p.getAsDouble();
			if (d == Math.rint(d) && Math.abs(d) < Integer.MAX_VALUE) {
				return (int) d;
			}
			return d == Math.rint(d) ? (Object) (long) d : (Object) d;
		}
		return p.getAsString();
	}

	synchronized List<Map<String, Object>> rows(String kind) {
		List<Map<String, Object>> rows = tables.get(kind);
		if (rows == null) {
			// tests read and change rows while requests are served: iteration works on a snapshot
			rows = new CopyOnWriteArrayList<>();
			tables.put(kind, rows);
		}
		return rows;
	}

	Map<String, Object> find(String kind, String field, Object value) {
		for (Map<String, Object> row : rows(kind)) {
			if (same(row.get(field), value)) {
				return row;
			}
		}
		return null;
	}

	List<Map<String, Object>> where(String kind, String field, Object value) {
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> row : rows(kind)) {
			if (same(row.get(field), value)) {
				found.add(row);
			}
		}
		return found;
	}

	static boolean same(Object a, Object b) {
		return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
	}

	/** Adds the row, giving it the next free numeric id unless it has one. */
	Map<String, Object> insert(String kind, Map<String, Object> row) {
		if (row.get("id") == null) {
			row.put("id", String.valueOf(nextId(kind)));
		}
		rows(kind).add(row);
		return row;
	}

	/** The next free numeric id of a kind; an id once given is never given again. */
	int nextId(String kind) {
		Integer last = issued.get(kind);
		int max = last == null ? 0 : last;
		for (Map<String, Object> row : rows(kind)) {
			try {
				max = Math.max(max, Integer.parseInt(String.valueOf(row.get("id"))));
			} catch (NumberFormatException ignored) {
			}
		}
		issued.put(kind, max + 1);
		return max + 1;
	}

	boolean delete(String kind, Map<String, Object> row) {
		return rows(kind).remove(row);
	}
}
