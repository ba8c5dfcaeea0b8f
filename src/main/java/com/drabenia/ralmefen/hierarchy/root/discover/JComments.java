package com.drabenia.ralmefen.hierarchy.root.discover;

import java.util.List;

/**
 * One page of comments: data.comments of a detail reply, data.comment of index!FindCommentPage.
 * total counts every comment of the item, rows holds those sent.
 */
public class JComments {
	private int total;
	private List<JCommentRow> rows;

	public void setTotal(int total) {
		this.total = total;
	}

	public int getTotal() {
		return total;
	}

	public void setRows(List<JCommentRow> rows) {
		this.rows = rows;
	}

	public List<JCommentRow> getRows() {
		return rows;
	}
}
