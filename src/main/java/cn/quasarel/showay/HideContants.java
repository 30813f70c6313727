package cn.quasarel.showay;

/**
 * 隐藏测试面板用到的状态。
 */
public class HideContants {

	// 推送设备 token
	public static String devicetoken;
}
