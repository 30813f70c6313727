/*
 * Hidden settings screen built around the test-server flag. On creation it reads the flag from
 * shared preferences, shows it on the checkbox, and copies it into ShowayConstants through both
 * setTestServer and the FlagTest field. Clicking the log item sets viewingLog, and the back button
 * either clears that flag or finishes the activity.
 */
package wwt.hidetest;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quasarel.app.R;
import com.quasarel.app.common.utils.SensorUtiles;
import cn.quasarel.showay.utils.SharedPreferencesUtils;
import cn.quasarel.showay.ShowayConstants;

public class HideTestActivity extends Activity {
	private Context mContext;
	CheckBox checkBoxbeta;

	private String itemText[] = { "查看崩溃日志", "模拟崩溃", "清除崩溃日志", "hms登陆","模拟广告推送" };
	TextView text_hms;
	boolean viewingLog = false;// 查看日志
	View backview;
	TextView tv_look;
	TextView tv_clear;
	TextView tv_analog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hidesetview);
		mContext = this;
		SensorUtiles.getInstance(this).unregister();
		// Each lookup must find its id in hidesetview; a missing view yields null, and the
		// setChecked or listener calls below then throw NullPointerException.
		checkBoxbeta = (CheckBox) findViewById(R.id.checkbox_beta);
		tv_look = (TextView) findViewById(R.id.text_look_ablog);
		tv_clear = (TextView) findViewById(R.id.text_clear);
		tv_analog = (TextView) findViewById(R.id.text_Analog);
		backview = findViewById(R.id.back_btn);
		// 获取开关
		boolean flagTest = SharedPreferencesUtils.getFlagTest(this);
		// The flag is read only here, once per creation. The checkbox and both ShowayConstants
		// entries get the same value, so they agree when the screen opens.
		checkBoxbeta.setChecked(flagTest);
		ShowayConstants.setTestServer(flagTest);
		ShowayConstants.FlagTest = flagTest;

		checkBoxbeta
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
					}
				});
		tv_look.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewingLog = true;
			}
		});
		tv_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		tv_analog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		backview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While viewingLog is set, back only clears it. The following back press finishes the
				// activity.
				if (viewingLog) {
					viewingLog = false;
				} else
					finish();
			}
		});
	}
}
