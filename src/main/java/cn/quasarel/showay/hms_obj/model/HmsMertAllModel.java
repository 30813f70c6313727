/*
 * Read-only merchant row with no setters or constructor arguments, so its three fields come from
 * outside and are null when absent.
 */
package cn.quasarel.showay.hms_obj.model;

/**
 * 商户管理列表（merts）的一条。marketType：10 已安装，20 虚位商户，30 临时开启，40 导入。
 */
public class HmsMertAllModel {
	private String name;
	private String address;
	/**
	 * Kept as a String, so callers compare text such as "10", not numbers.
	 */
	private String marketType;

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getMarketType() {
		return marketType;
	}
}
