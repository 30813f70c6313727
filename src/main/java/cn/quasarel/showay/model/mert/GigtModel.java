/*
 * Read-only gift entry: its four fields have getters only, and absent values read as null for text
 * and 0 for numbers.
 */
package cn.quasarel.showay.model.mert;

import java.io.Serializable;

/**
 * 赠品（商户详情、支付页的赠品列表）。
 */
@SuppressWarnings("serial")
public class GigtModel implements Serializable {
	private String img;
	private String title;
	private int amount;
	private int price;

	public String getImg() {
		return img;
	}

	public String getTitle() {
		return title;
	}

	public int getAmount() {
		return amount;
	}

	public int getPrice() {
		return price;
	}
}
