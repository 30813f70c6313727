package cn.quasarel.showay;

/**
 * 商户列表的筛选状态：商圈、关键字、菜系。
 */
public class MertConstants {

	// 商圈 id（null 表示附近）
	public static String BizAreaId;
	public static String BizAreaId_Lucky;
	// 搜索关键字（null 表示无）
	public static String KETWORD;

	// 当前菜系（"" 表示全部）
	public static String GreenNow = "";
	/**
	 * The first entry is the all-cuisines label; each later entry names a single cuisine.
	 */
	public static String[] Greens = { "全部美食", "火锅", "川菜", "粤菜", "湘菜",
			"西餐", "日韩料理", "快餐小吃", "甜品饮品" };

	// 附近商圈的名称
	public static String NearBiz = "附近商圈";

	public static boolean FlagMert = false;
	public static int enterIndexId;

	// 点评页（diss=true 打开）返回的结果码
	public static int result_code = 401;
}
