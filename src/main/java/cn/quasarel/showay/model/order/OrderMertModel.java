/*
 * Read-only merchant details attached to an order. Every field has only a getter, so the values
 * come from outside, and any value left out reads as null.
 */
package cn.quasarel.showay.model.order;

import java.io.Serializable;

/**
 * 订单里的商户。
 */
@SuppressWarnings("serial")
public class OrderMertModel implements Serializable {
	private String id;
	private String name;
	private String tel;
	private String address;
	private String nearAddr;
	private String photo;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTel() {
		return tel;
	}

	public String getAddress() {
		return address;
	}

	public String getNearAddr() {
		return nearAddr;
	}

	public String getPhoto() {
		return photo;
	}
}
