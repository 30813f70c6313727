/*
 * One order row as listed in the history and transaction screens. The order's merchant is in mert,
 * and the fields are read-only through getters. Being Serializable, it can be placed in an Intent
 * or Bundle extra. The status, payStatus and payType codes are listed beside their fields.
 * updateTime is kept as a string, not parsed.
 */
package com.quasarel.app.model;

import java.io.Serializable;

import cn.quasarel.showay.model.order.OrderMertModel;

/**
 * 一条订单（历史订单、交易记录）。
 */
@SuppressWarnings("serial")
public class OrderBabyModel implements Serializable {
	private int id;
	private OrderMertModel mert;
	private String subject; // 抵食券 / 膳食券
	private int persons;
	private String verifyCode;
	private int status; // 0 未验证，1 已验证
	private int payStatus; // 1 未支付，2 已支付，3 已退款
	private int payType; // 1 支付宝，2 微信
	private String updateTime; // 时间戳
	/**
	 * Amount actually paid, as a float.
	 */
	private float realMoney;
	private String outOrderId;

	public int getId() {
		return id;
	}

	public OrderMertModel getMert() {
		return mert;
	}

	public String getSubject() {
		return subject;
	}

	public int getPersons() {
		return persons;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	public int getStatus() {
		return status;
	}

	public int getPayStatus() {
		return payStatus;
	}

	public int getPayType() {
		return payType;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public float getRealMoney() {
		return realMoney;
	}

	public String getOutOrderId() {
		return outOrderId;
	}
}
