/*
 * Gathers fixed tag strings for behaviour records, together with one shared, changeable list of
 * LogModel entries waiting to go out.
 */
package cn.quasarel.showay.hms_obj.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户行为日志：标签常量，以及等待上传（analytics/behavior）的日志列表。
 */
public class Tag {

	/**
	 * A plain ArrayList held in a static field and shared by every caller. Nothing in this class
	 * empties it, so entries stay until a caller clears or replaces the list.
	 */
	public static List<LogModel> logModels = new ArrayList<LogModel>();

	/**
	 * Each constant's value is the same text as its name.
	 */
	public static final String application = "application";
	public static final String index = "index";
	public static final String nearby = "nearby";
	public static final String me = "me";
	public static final String signin = "signin";
	public static final String signup = "signup";
	public static final String register = "register";
	public static final String forgot_password = "forgot_password";
	public static final String phone_us = "phone_us";
	public static final String add_order = "add_order";
	public static final String check_version = "check_version";
}
