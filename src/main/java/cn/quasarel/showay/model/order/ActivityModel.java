/*
 * Serializable data holder for an activity record: an id, a status string, two switches each
 * paired with an int amount (add price and consume reward), a remark, create and update times kept
 * as strings, and a mertId. Every accessor reads or writes its field directly with no checks, and
 * toString prints all ten fields.
 */
package cn.quasarel.showay.model.order;

import java.io.Serializable;

public class ActivityModel implements Serializable{
	private String id;
	private String status;
	private boolean hasAddPrice;
	/**
	 * addPrice is stored whatever hasAddPrice holds; nothing here links a switch to its amount,
	 * and the same goes for consumeReward.
	 */
	private int addPrice;
	private boolean hasConsumeReward;
	private int consumeReward;
	private String remark;
	/**
	 * createTime and updateTime are plain strings; no date parsing or format check happens here.
	 */
	private String createTime;
	private String updateTime;
	private String mertId;

	/**
	 * Leaves the strings null, both ints 0 and both switches false.
	 */
	public ActivityModel() {
		super();
	}

	/**
	 * Arguments follow field order and are stored as given, nulls included.
	 */
	public ActivityModel(String id, String status, boolean hasAddPrice,
			int addPrice, boolean hasConsumeReward, int consumeReward,
			String remark, String createTime, String updateTime, String mertId) {
		super();
		this.id = id;
		this.status = status;
		this.hasAddPrice = hasAddPrice;
		this.addPrice = addPrice;
		this.hasConsumeReward = hasConsumeReward;
		this.consumeReward = consumeReward;
		this.remark = remark;
		this.createTime = createTime;
		this.updateTime = updateTime;
		this.mertId = mertId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public boolean isHasAddPrice() {
		return hasAddPrice;
	}

	public void setHasAddPrice(boolean hasAddPrice) {
		this.hasAddPrice = hasAddPrice;
	}

	public int getAddPrice() {
		return addPrice;
	}

	public void setAddPrice(int addPrice) {
		this.addPrice = addPrice;
	}

	public boolean isHasConsumeReward() {
		return hasConsumeReward;
	}

	public void setHasConsumeReward(boolean hasConsumeReward) {
		this.hasConsumeReward = hasConsumeReward;
	}

	public int getConsumeReward() {
		return consumeReward;
	}

	public void setConsumeReward(int consumeReward) {
		this.consumeReward = consumeReward;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getMertId() {
		return mertId;
	}

	public void setMertId(String mertId) {
		this.mertId = mertId;
	}

	/**
	 * Every field appears, with null values printed as "null".
	 */
	@Override
	public String toString() {
		return "ActivityModel [id=" + id + ", status=" + status
				+ ", hasAddPrice=" + hasAddPrice + ", addPrice=" + addPrice
				+ ", hasConsumeReward=" + hasConsumeReward + ", consumeReward="
				+ consumeReward + ", remark=" + remark + ", createTime="
				+ createTime + ", updateTime=" + updateTime + ", mertId="
				+ mertId + "]";
	}
}
