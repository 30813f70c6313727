/*
 * Merchant offer with read-only server fields plus one local flag, flagOrder, which can be set but
 * has no getter in this class.
 */
package cn.quasarel.showay.model.mert;

import java.io.Serializable;

/**
 * 商户的活动（券）：类型 a、b、c、daijin（代金）、dishi（抵食）、dingshi（定食）。
 */
@SuppressWarnings("serial")
public class MertAdsModel implements Serializable {
	private String id;
	private String type;
	private String title;
	private int amount; // 数量
	/**
	 * Integer rather than int, so a missing price reads as null, and unboxing it into an int
	 * throws NullPointerException. The amount field is an int, so a missing amount reads as 0
	 * instead.
	 */
	private Integer price; // 单价
	private Integer origPrice; // 原价
	private boolean hasGift; // 含赠品
	private boolean queueFree; // 免排队
	private boolean flagOrder; // 本地：已在订单中

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public int getAmount() {
		return amount;
	}

	public Integer getPrice() {
		return price;
	}

	public Integer getOrigPrice() {
		return origPrice;
	}

	public boolean isHasGift() {
		return hasGift;
	}

	public boolean isQueueFree() {
		return queueFree;
	}

	public void setFlagOrder(boolean flagOrder) {
		this.flagOrder = flagOrder;
	}
}
