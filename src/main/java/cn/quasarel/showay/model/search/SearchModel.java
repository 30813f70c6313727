/*
 * Wraps one search string; the no-argument constructor leaves text null.
 */
package cn.quasarel.showay.model.search;

/**
 * 一条搜索历史。两个版本共用。
 */
public class SearchModel {
	private String text;

	public SearchModel() {
	}

	public SearchModel(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
