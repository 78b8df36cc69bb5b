/*
 * One row of the search history table (HistoryDao): level is the row id, amount the history type
 * (1 group-buy, 2 movie) and code the searched text.
 */
package com.oblenex.qnb.entity;

import com.oblenex.qnb.dao.Entity;

public class SkuKey extends Entity {
	private int level; // id
	private int amount; // type
	private String code; // name

	public void setLevel(int level) {
		this.level = level;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
