/*
 * Details of a single order, including the merchant, head count, meal voucher value and payment
 * state. countDown is a remaining time in milliseconds, and a value of zero or less marks the
 * order as expired. The fields are read-only through getters.
 */
package com.quasarel.app.model;

import cn.quasarel.showay.model.order.OrderMertModel;

/**
 * 订单详情（REQUEST_ORDER_DETAIL）。
 */
public class OrderDetailModel {
	private OrderMertModel mert;
	private int persons;
	private int dietary;
	private int totalCount;
	private String verifyCode;
	private String updateTime; // 时间戳
	private int status; // 0 未验证，1 已验证
	private int payStatus; // 1 未支付，2 已支付，3 已退款
	private long countDown; // 毫秒，小于等于 0 表示已过期的时长

	public OrderMertModel getMert() {
		return mert;
	}

	public int getPersons() {
		return persons;
	}

	public int getDietary() {
		return dietary;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public int getStatus() {
		return status;
	}

	public int getPayStatus() {
		return payStatus;
	}

	public long getCountDown() {
		return countDown;
	}
}
