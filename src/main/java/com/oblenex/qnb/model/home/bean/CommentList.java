/*
 * Wraps the reviews a parser returns. The list may be null, which AppraiseDetailsActivity checks
 * before use.
 */
package com.oblenex.qnb.model.home.bean;

import java.util.List;

/**
 * 商品评价列表
 */
public class CommentList {
	private List<CommentEntity> comments;

	public List<CommentEntity> getComments() {
		return comments;
	}

	public void setComments(List<CommentEntity> comments) {
		this.comments = comments;
	}
}
