package cn.quasarel;

/**
 * 主界面状态。
 */
public class MainViewContants {

	// 登录后需要回到附近页并刷新
	public static boolean flagLogin = false;
}
