/*
 * Displays a static user-agreement layout titled 用户协议. The back text button and the hardware back
 * key both close it with the same left_in/rigt_out transition. It extends plain Activity rather
 * than BaseActivity, so it finds its own title views by id.
 */
package com.quasarel.app.mefragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.quasarel.app.R;

public class UserAgreementActivity extends Activity implements OnClickListener{
	private TextView tv_back ,centertitile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_saowei_user_agreement);
		findViews();
	}

	private void findViews() {
		tv_back=(TextView) findViewById(R.id.tv_left_back);
		tv_back.setVisibility(View.VISIBLE);
		
		centertitile = (TextView)findViewById(R.id.center_text);
		centertitile.setText("用户协议");
		
		tv_back.setOnClickListener(this);
	}

	

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_left_back:
			tv_back.setVisibility(View.VISIBLE);
			finish();
			
			overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
			break;
		}
	}
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Finishes and animates first, then also forwards the key to the default handler.
		 if (keyCode == KeyEvent.KEYCODE_BACK) {
			 finish();
			 overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
			}
		 
		 return super.onKeyDown(keyCode, event);
	 }
}
