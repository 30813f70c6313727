/*
 * Stores and reads user state as key-value pairs in one private preferences file, with each public
 * method tied to a fixed key string. The private put helpers open an editor, write one value and
 * call commit(), so each write reaches the file before the call returns; putMertText instead puts
 * four strings into one editor and commits once. Readers fetch the file again on each call and
 * pass a default for missing keys: false for booleans, 0 for numbers, null for most strings, and
 * "" for the order state and the four merchant draft fields.
 */
package cn.quasarel.showay.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的用户状态 (登录、账号、草稿、设置)，两套界面共用一个文件 "wwt"。
 * Strings that were never stored read as null, except the order state ("").
 */
public class SharedPreferencesUtils {

	/**
	 * Changing this name points every reader at a new, empty file, so all saved state would then
	 * read as defaults.
	 */
	private static final String NAME = "wwt";

	/**
	 * Looked up on every call; Android keeps one instance per file name within the process, so
	 * repeated lookups share the same data.
	 */
	private static SharedPreferences sp(Context c) {
		return c.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * commit() writes synchronously and returns only after the file is written, so a read made
	 * right after sees the new value.
	 */
	private static void putString(Context c, String key, String value) {
		sp(c).edit().putString(key, value).commit();
	}

	private static void putBoolean(Context c, String key, boolean value) {
		sp(c).edit().putBoolean(key, value).commit();
	}

	private static void putInt(Context c, String key, int value) {
		sp(c).edit().putInt(key, value).commit();
	}

	private static void putLong(Context c, String key, long value) {
		sp(c).edit().putLong(key, value).commit();
	}

	// 登录
	public static void putAccessToken(Context c, String token) {
		// Passing null removes the key, because Editor.putString treats a null value like remove;
		// getAccessToken then returns null again.
		putString(c, "access_token", token);
	}

	public static String getAccessToken(Context c) {
		// Null both before any login and after a null token has been stored.
		return sp(c).getString("access_token", null);
	}

	public static void putAccount(Context c, String account) {
		putString(c, "account", account);
	}

	public static String getAccount(Context c) {
		return sp(c).getString("account", null);
	}

	public static void putAccountID(Context c, String id) {
		putString(c, "account_id", id);
	}

	public static void putLoginPassword(Context c, String password) {
		putString(c, "login_password", password);
	}

	public static String getLoginPassword(Context c) {
		return sp(c).getString("login_password", null);
	}

	public static void putLoginFlag(Context c, boolean login) {
		putBoolean(c, "login_flag", login);
	}

	/**
	 * Defaults to false, so a fresh install counts as logged out.
	 */
	public static boolean getLoginFlag(Context c) {
		return sp(c).getBoolean("login_flag", false);
	}

	public static void putIntegral(Context c, int integral) {
		putInt(c, "integral", integral);
	}

	public static int getIntegral(Context c) {
		return sp(c).getInt("integral", 0);
	}

	public static void putLotteryChance(Context c, int chance) {
		putInt(c, "lottery_chance", chance);
	}

	/**
	 * Returns null until some writer stores push_user_id in this same file.
	 */
	public static String getPushUserID(Context c) {
		return sp(c).getString("push_user_id", null);
	}

	// 红包
	public static void putLuckyTime(Context c, String time) {
		putString(c, "lucky_time", time);
	}

	public static String getLuckyTime(Context c) {
		return sp(c).getString("lucky_time", null);
	}

	/**
	 * A key separate from lucky_time, so the two values never overwrite each other.
	 */
	public static void putLuckyTime_1(Context c, String time) {
		putString(c, "lucky_time_1", time);
	}

	/**
	 * Stored as a long, so reading this key with getInt or getString would throw
	 * ClassCastException.
	 */
	public static void putLuckySaveTime(Context c, long time) {
		putLong(c, "lucky_save_time", time);
	}

	// 订单
	public static long getOrderTime(Context c) {
		// Returns 0 when order_time has never been stored.
		return sp(c).getLong("order_time", 0);
	}

	public static void putSaveOrderState(Context c, String orderId) {
		putString(c, "save_order_state", orderId);
	}

	/**
	 * Defaults to "" rather than null, so callers can test the result with isEmpty() without a
	 * null check.
	 */
	public static String getSaveOrderState(Context c) {
		return sp(c).getString("save_order_state", "");
	}

	// 草稿
	public static void putFeedBackText(Context c, String text) {
		putString(c, "feedback_text", text);
	}

	public static String getFeedBackText(Context c) {
		return sp(c).getString("feedback_text", null);
	}

	public static void putPublicDiscussText(Context c, String text) {
		putString(c, "public_discuss_text", text);
	}

	public static String getPublicDiscussText(Context c) {
		return sp(c).getString("public_discuss_text", null);
	}

	/** 商户合作: 店名、地址、联系人、电话 */
	public static void putMertText(Context c, String name, String address, String contact, String phone) {
		// All four strings go into one editor and are saved in a single commit.
		sp(c).edit().putString("mert_name", name).putString("mert_address", address)
				.putString("mert_contact", contact).putString("mert_phone", phone).commit();
	}

	/**
	 * Returns the values in the order putMertText takes them: name, address, contact, phone. Each
	 * is "" when missing, so a fresh install gives four empty strings.
	 */
	public static String[] getMertText(Context c) {
		SharedPreferences s = sp(c);
		return new String[] { s.getString("mert_name", ""), s.getString("mert_address", ""),
				s.getString("mert_contact", ""), s.getString("mert_phone", "") };
	}

	// 设置
	public static void putDisplayPic(Context c, boolean display) {
		putBoolean(c, "display_pic", display);
	}

	public static boolean getDisplayPic(Context c) {
		// False until putDisplayPic(true) has been called.
		return sp(c).getBoolean("display_pic", false);
	}

	public static void putFlagTest(Context c, boolean test) {
		putBoolean(c, "flag_test", test);
	}

	public static boolean getFlagTest(Context c) {
		return sp(c).getBoolean("flag_test", false);
	}

	/** true once the intro has been seen; the update check sets it back to false */
	public static void putVersionAim(Context c, boolean seen) {
		putBoolean(c, "version_aim", seen);
	}

	/**
	 * False on a fresh install, so the intro counts as not yet seen.
	 */
	public static boolean getVersionAim(Context c) {
		return sp(c).getBoolean("version_aim", false);
	}

	public static void putFilterFirst(Context c, boolean first) {
		putBoolean(c, "filter_first", first);
	}
}
