/*
 * Process-wide order state shared between screens: the open orders and the current one, the status
 * strings orders are compared with, the server message for a closed order, and screen flags.
 * UserPayActivity searches userOrderList by id when buying again and reads userOrderModel to
 * decide between cancelling first and ordering directly.
 */
package cn.quasarel.showay;

import java.util.ArrayList;
import java.util.List;

import cn.quasarel.showay.model.order.OrderModel;

/**
 * 订单相关的全局状态：当前未结订单、订单状态值、标志。
 */
public class OrderConstants {

	// 未结订单列表（orders/list isopen）及当前订单
	public static List<OrderModel> userOrderList = new ArrayList<OrderModel>();
	/**
	 * Null means the open order has not been fetched yet; UserPayActivity.makeCancalOrder then
	 * requests it instead of showing the cancel dialog.
	 */
	public static OrderModel userOrderModel;

	// 订单状态（与 OrderModel.getStatus() 比较）
	public static String OrderStatePending = "pending";
	/**
	 * Plain strings, so comparisons with getStatus() must use equals, not ==.
	 */
	public static String OrderStateAck = "ack";
	public static String OrderStateWait_Ack = "wait_ack";
	public static String OrderStateTimeUp = "timeup";
	public static String OrderStateSkipped = "skipped";
	public static String OrderStateCancel = "cancel";

	// 取消失败时服务器返回的 message：订单已关闭
	public static String Order_has_closed = "order_has_closed";

	// 过号时间（毫秒）
	public static long OrderTimeUp;

	// 标志
	public static boolean FlagAlarm = false;
	public static boolean FlagChoiseOrderType = false;
	public static boolean FlagEnterFloatType = false;
	public static boolean FlagEnterOrder = false;
	public static boolean FlagEnterOrderType = false;
	public static boolean FlagFirstOrder = false;
	public static boolean FlagHasOrder = false;
	public static boolean FlagOrder = false;
	public static boolean FlagRefreshOrderdetail = false;
	public static boolean FlagSuccess = false;
}
