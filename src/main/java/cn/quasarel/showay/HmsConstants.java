/*
 * Mutable page numbers for five merchant-management lists, one page size shared by all of them,
 * and a flag that marks a request in progress; each page starts at 1.
 */
package cn.quasarel.showay;

/**
 * 商户管理（HMS）各页的页码、每页条数和请求中标志。
 */
public class HmsConstants {

	public static int HmsPager_1 = 1;
	public static int HmsPager_2 = 1;
	public static int HmsPager_3 = 1;
	public static int HmsPager_4 = 1;
	public static int HmsPager_5 = 1;

	public static int HmsCount = 10;

	// 请求进行中
	public static boolean flagHms = false;
}
