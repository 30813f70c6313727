/*
 * One page of results of any element type T, with only getters.
 */
package com.quasarel.app.model;

import java.util.List;

/**
 * 分页数据：页码和本页的列表。
 */
public class CommonModel<T> {
	private int page;
	private List<T> dataList;

	public int getPage() {
		return page;
	}

	public List<T> getDataList() {
		return dataList;
	}
}
