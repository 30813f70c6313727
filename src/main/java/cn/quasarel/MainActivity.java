package cn.quasarel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.quasarel.showay.activity.MenuActivity;
import cn.quasarel.showay.activity.aim.VersionAimActivity;
import cn.quasarel.showay.utils.SharedPreferencesUtils;

/**
 * 启动页：第一次打开进入引导页，之后直接进入主界面
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// versionAim is set by the intro once it has been seen, and cleared again by the update check.
		if (SharedPreferencesUtils.getVersionAim(this)) {
			startActivity(new Intent(this, MenuActivity.class));
		} else {
			startActivity(new Intent(this, VersionAimActivity.class));
		}
		// finish() removes this launch screen from the back stack, so pressing Back on the menu or
		// the intro never returns to it.
		finish();
	}
}
