package cn.quasarel.showay.activity;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps track of the running activities.
 */
public class ActivityManger {

	/**
	 * Created lazily by the first pushActivity; until then it is null and popActivity would throw
	 * if called.
	 */
	private static Stack activitytask;
	private static ActivityManger instance;

	private ActivityManger() {

	}

	/**
	 * 在整个应用程序中只允许一个实例
	 */
	public static ActivityManger getActivityManager() {
		// Not synchronized, so only safe when first called from one thread such as the main
		// thread.
		if (instance == null) {
			instance = new ActivityManger();
		}
		return instance;
	}

	/**
	 * finish an activity and remove it from the stack
	 */
	public void popActivity(Activity activity) {
		if (activity != null) {
			activity.finish();
			// Removal uses equals, so only the first matching entry goes; a pushed duplicate stays
			// behind.
			activitytask.remove(activity);
		}
	}


	/**
	 * get current activity
	 */
	//取得当前活动
	public Activity currentActivity() {
		Activity activity = null;
		// Null before any push and empty after all pops; both return null rather than throwing.
		if (activitytask != null && !activitytask.empty())
			activity = (Activity) activitytask.lastElement();
		return activity;
	}

	/**
	 * push an activity onto the stack
	 */
	public void pushActivity(Activity activity) {
		if (activitytask == null) {
			activitytask = new Stack();
		}
		// Pushing null is allowed, and a null on top makes currentActivity return null.
		activitytask.add(activity);
	}
	
	
	/**
	 * The most recently pushed activity whose class has this simple name, or null.
	 */
	public Activity getActivity(String activityName) {
		Activity activity = null;
		if (activitytask != null) {
			for (int i = activitytask.size() - 1; i >= 0 && activity == null; i--) {
				Activity candidate = (Activity) activitytask.get(i);
				if (candidate != null && candidate.getClass().getSimpleName().equals(activityName)) {
					activity = candidate;
				}
			}
		}
		return activity;
	}
	
	
	/**
	 * finish all the activity and clean them
	 */
	public void popAllActivityExceptionOne() {
		// Runs until the stack is empty; every call removes the top, so the loop always ends.
		while (true) {
			Activity activity = currentActivity();
			if (activity == null) {
				break;
			}
			popActivity(activity);
		}
	}

}
