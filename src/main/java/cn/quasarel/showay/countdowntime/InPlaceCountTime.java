package cn.quasarel.showay.countdowntime;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.quasarel.showay.OrderConstants;
import cn.quasarel.showay.model.order.OrderModel;
import cn.quasarel.showay.utils.DateUtils;
import cn.quasarel.showay.utils.SharedPreferencesUtils;

import com.quasarel.app.common.MyLog;

/**
 * 30-minute timer started once the user is seated; it ticks every minute
 * until the first order is no longer timed up or 30 minutes have passed.
 */
public class InPlaceCountTime {
	private static InPlaceCountTime inPlaceCountTime = null;
	private static Context mContext = null;
	private static boolean flagCount = false;
	private static boolean flagInPlace = true;
	private int count = 0;

	public static InPlaceCountTime getInstance(Context pContext) {
		if (inPlaceCountTime == null) {
			inPlaceCountTime = new InPlaceCountTime();
			// Flags are reset only when the shared instance is first built.
			flagCount = false;
			flagInPlace = true;
		}
		mContext = pContext;
		return inPlaceCountTime;
	}

	public void startCountDownTime() {
		// flagCount is set while a timer thread runs: a start then keeps that thread going, and
		// once it has ended a start builds a new one.
		flagInPlace = true;
		if (!flagCount) {
			flagCount = true;
			new Thread(new CountDownTime()).start();
		}
	}

	public void stopCountDownTime() {
		flagInPlace = false;
	}

	private class CountDownTime implements Runnable {
		@Override
		public void run() {
			try {
				// The stop flag is checked once per minute, so stopping can take up to a minute to
				// end the thread.
				while (flagInPlace) {
					count = count + 1;
					MyLog.d("入位成功30分钟计时器--->>>"+count);
					// The check runs in the handler, on the thread whose looper created this
					// instance.
					handler.sendEmptyMessage(1002);
					Thread.sleep(1 * 60 * 1000);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			flagCount = false;
		}

	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1002) {
				if (OrderConstants.userOrderList != null && OrderConstants.userOrderList.size() > 0) {
					final OrderModel orderModel = OrderConstants.userOrderList.get(0);
					if (orderModel.getStatus().equals(OrderConstants.OrderStateTimeUp)) {
						OrderConstants.OrderTimeUp = SharedPreferencesUtils.getOrderTime(mContext);
						long time = DateUtils.getInstanse().getNowTime() - OrderConstants.OrderTimeUp;
						MyLog.d("===系统当前时间==" + DateUtils.getInstanse().getNowTime());
						MyLog.d("===系统upTime==" + OrderConstants.OrderTimeUp);
						// 30 * 60 * 1000 = 1,800,000 ms, so it stops once more than 30 minutes
						// have passed since the saved order time.
						if (time > 30 * 60 * 1000) {
							// 停止计数器
							count = 0;
							stopCountDownTime();
						}
					} else {
						// 停止计数器
						count = 0;
						stopCountDownTime();
					}
				} else {
					// 停止计数器
					count = 0;
					stopCountDownTime();
				}
			} else {
				// 停止计数器
				count = 0;
				stopCountDownTime();
			}

		}
	};
}
