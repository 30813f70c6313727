/*
 * Page of orders in which the page number is a string, unlike the int page of CommonModel.
 */
package com.quasarel.app.model;

import java.util.List;

/**
 * 订单分页（USERORDERLIST）：下一页的页码和本页订单。
 */
public class OrderModel {
	private String page;
	private List<OrderBabyModel> dataList;

	public String getPage() {
		return page;
	}

	public List<OrderBabyModel> getDataList() {
		return dataList;
	}
}
