package cn.quasarel.showay;

/**
 * 推送相关常量。
 */
public class PushMessageConstants {

	// notify/updatetoken 的 type：推送服务商
	public static String BaiDu = "baidu";
	// 广告消息的类型
	public static String Type_admsg = "admsg";
	// 为 true 时推送的广告消息不再打开 AdmsgActivity
	public static boolean FLAG_ADMSG = false;
}
