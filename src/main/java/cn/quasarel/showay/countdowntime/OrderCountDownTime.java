/*
 * Runs a one-second tick on a background thread that posts message 101 to a Handler, so the order
 * list is changed on the Handler's thread. On each tick, acknowledged orders in
 * OrderConstants.userOrderList lose one second of countdown and are removed when they reach zero.
 * When the list is empty and flagRefresh was armed, one open-order request is sent and the flag is
 * cleared. All state is shared through static fields and OrderConstants.
 */
package cn.quasarel.showay.countdowntime;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.quasarel.showay.OrderConstants;
import cn.quasarel.showay.model.order.OrderRequest;
import cn.quasarel.showay.utils.SharedPreferencesUtils;

import com.quasarel.app.common.MyLog;

/**
 * The class content Order count down Time.
 * 内容排序倒计时级
 */
public class OrderCountDownTime {
	private static OrderCountDownTime countDownTime = null;
	private static Context mContext = null;
	private static boolean flagCount = false;
	/**
	 * Set when an acknowledged order's id differs from the saved order state, and cleared after
	 * the one refresh request it triggers.
	 */
	private static boolean flagRefresh = false;

	public static OrderCountDownTime getInstance(Context pContext) {
		if (countDownTime == null) {
			countDownTime = new OrderCountDownTime();
		}
		mContext = pContext;
		return countDownTime;
	}

	/**
	 * Starts the one-second tick once; later calls only swap the context.
	 */
	public void startCountDownTime() {
		if (!flagCount) {
			flagCount = true;
			new Thread(new CountDownTime()).start();
		}
	}

	private class CountDownTime implements Runnable {
		@Override
		public void run() {
			try {
				// The loop ends only if the thread is interrupted.
				while (true) {
					Thread.sleep(1 * 1000);
					handler.sendEmptyMessage(101);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Built with the no-argument Handler constructor, so messages run on the looper of the thread
	 * that created the instance through getInstance.
	 */
	Handler handler = new Handler() {
		@Override
		@SuppressWarnings("static-access")
		public void handleMessage(Message msg) {
			if (msg.what == 101) {
				if (OrderConstants.userOrderList != null && OrderConstants.userOrderList.size() == 0) {
					// An empty list sends a request only if flagRefresh was armed, so it does not
					// repeat every second.
					if (flagRefresh) {
						flagRefresh = false;
						MyLog.d("倒计时刷单子----->");
						OrderRequest.getInstance(mContext).getIsOpenOrderRequest("");
					}
				} else if (OrderConstants.userOrderList != null) {
					for (int i = 0; i < OrderConstants.userOrderList.size(); i++) {
						if (OrderConstants.userOrderList.get(i).getStatus().equals(OrderConstants.OrderStateAck)) {
							if(!SharedPreferencesUtils.getSaveOrderState(mContext).equals(OrderConstants.userOrderList.get(i).getId())){
								flagRefresh = true;
							}
							// The stored value is in milliseconds, e.g. 5000 becomes 5 here, then
							// 4, and 4000 is written back; an order already at zero is removed.
							int countDown = Math.round(OrderConstants.userOrderList.get(i).getCountDown()/1000);
							MyLog.d("------->"+countDown);
							if (countDown > 0) {
								countDown = countDown - 1;
								OrderConstants.userOrderList.get(i).setCountDown(countDown * 1000);
							}else{
								OrderConstants.userOrderList.remove(i);
							}
						}
					}
				}
			}
		}
	};
}
