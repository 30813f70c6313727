/*
 * Device and login details set once through the constructor. With no getters, the object is only
 * ever read by serializing it.
 */
package cn.quasarel.showay.model.device;

/**
 * 设备与用户信息，网页通过 getsysparam 取得（Gson 序列化后交给页面）。
 */
public class DeviceinforModel {
	private String uuid; // 设备标识（ANDROID_ID）
	private String os; // android
	private String osVersion;
	private String model; // 机型
	private String appVersion;
	private String access_token; // 未登录时为 null

	/**
	 * Each argument is stored as given with no checks, so a null argument stays null in the field.
	 */
	public DeviceinforModel(String uuid, String os, String osVersion,
			String model, String appVersion, String access_token) {
		this.uuid = uuid;
		this.os = os;
		this.osVersion = osVersion;
		this.model = model;
		this.appVersion = appVersion;
		this.access_token = access_token;
	}
}
