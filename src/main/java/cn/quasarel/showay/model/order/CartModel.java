/*
 * Serializable pair of an amount, kept as a String, and the MertAdsModel it refers to, with plain
 * accessors and a toString that prints both.
 */
package cn.quasarel.showay.model.order;

import cn.quasarel.showay.model.mert.MertAdsModel;

import java.io.Serializable;

public class CartModel implements Serializable{
	private String amount;
	private MertAdsModel mertAd;
	public CartModel() {
		super();
	}
	/**
	 * Stores both arguments as given, including null.
	 */
	public CartModel(String amount, MertAdsModel mertAd) {
		super();
		this.amount = amount;
		this.mertAd = mertAd;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public MertAdsModel getMertAd() {
		return mertAd;
	}
	public void setMertAd(MertAdsModel mertAd) {
		this.mertAd = mertAd;
	}
	@Override
	public String toString() {
		return "CartModel{" +
				"amount='" + amount + '\'' +
				", mertAd=" + mertAd +
				'}';
	}
}
