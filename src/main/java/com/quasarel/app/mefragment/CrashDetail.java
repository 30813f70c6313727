/*
 * Displays the crash log text passed in the "log" intent extra; when the extra is absent, the
 * TextView keeps its layout text.
 */
package com.quasarel.app.mefragment;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.quasarel.app.R;

public class CrashDetail extends Activity {
	public String log ; 
	
	private TextView txt_crash;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crash_detail);
		log = getIntent().getStringExtra("log");
		txt_crash = (TextView) findViewById(R.id.txt_crash);
		
		if(log != null){
			txt_crash.setText(log);
		}
		
	}
}
