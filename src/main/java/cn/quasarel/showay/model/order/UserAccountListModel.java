/*
 * Read-only transaction row that links to a nested RefObj. Both classes expose getters only, and
 * RefObj is Serializable too, so the whole row can be serialized in one piece.
 */
package cn.quasarel.showay.model.order;

import java.io.Serializable;

/**
 * 交易记录（useraccount/list）的一条，refObj 为关联的支付单。
 */
@SuppressWarnings("serial")
public class UserAccountListModel implements Serializable {
	/**
	 * A double, so amounts are held as binary fractions rather than exact decimals.
	 */
	private double income;
	private String remark;
	private String status; // finish 为交易成功
	private String createTime; // ISO8601
	/**
	 * Null when the row carries no linked payment, so check it before calling its getters.
	 */
	private RefObj refObj;

	public double getIncome() {
		return income;
	}

	public String getRemark() {
		return remark;
	}

	public String getStatus() {
		return status;
	}

	public String getCreateTime() {
		return createTime;
	}

	public RefObj getRefObj() {
		return refObj;
	}

	/**
	 * Static nested, so an instance can be built or deserialized without an outer
	 * UserAccountListModel.
	 */
	public static class RefObj implements Serializable {
		private String id;
		private String mertName;
		private String out_trade_no;
		private String updateTime; // ISO8601

		public String getId() {
			return id;
		}

		public String getMertName() {
			return mertName;
		}

		public String getOut_trade_no() {
			return out_trade_no;
		}

		public String getUpdateTime() {
			return updateTime;
		}
	}
}
