/*
 * One row of the search history table (HistoryDao): the row id, the history type
 * (1 group-buy, 2 movie) and the searched text (name).
 */
package com.oblenex.qnb.entity;

import com.oblenex.qnb.dao.Entity;

public class SkuKey extends Entity {
	private int id;
	private int type;
	private String name;

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
