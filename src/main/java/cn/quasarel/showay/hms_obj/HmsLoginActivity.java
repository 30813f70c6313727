/*
 * Login form opened from the hidden test screen: it checks the entered username and password
 * locally and, when both pass, opens HmsActivity with an Intent that does not carry the entered
 * values. findViews looks up the widgets and register attaches this activity as their shared click
 * listener. The back icon and the hardware back key both finish the screen with the same exit
 * animation.
 */
package cn.quasarel.showay.hms_obj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quasarel.showay.utils.CustomToast;

import com.quasarel.app.R;

public class HmsLoginActivity extends Activity implements View.OnClickListener {
    
    private String TAG = "HmsLoginActivity";

    private ImageView img_back;
    private TextView centertitile;

    private EditText hms_username;
    private EditText hms_userpassword;
    private Button hms_loginbtn;
    private String loginName, password;

  
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hms_login);
        // findViews must run before register, because register attaches listeners to the views
        // that findViews assigns.
        findViews();
        register();
    }

    private void findViews() {
        img_back = (ImageView) findViewById(R.id.left_back);
        img_back.setVisibility(View.VISIBLE);
        centertitile = (TextView) findViewById(R.id.center_text);
        centertitile.setText("登录");
        hms_username = (EditText) findViewById(R.id.hms_username);
        hms_userpassword = (EditText) findViewById(R.id.hms_userpassword);
        hms_loginbtn = (Button) findViewById(R.id.hms_loginbtn);
    }

    private void register() {
        img_back.setOnClickListener(this);
        hms_loginbtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One handler serves both the back icon and the login button, and chooses between them by
        // view id.
        switch (v.getId()) {
        case R.id.left_back:
            img_back.setVisibility(View.GONE);
            this.finish();
            // The transition is overridden right after finish so that the screen leaves with the
            // fade and slide-down animations rather than the default ones.
            overridePendingTransition(R.anim.my_alpha_action,
                    R.anim.slide_out_to_bottom);
            break;
        case R.id.hms_loginbtn:
            checkNamePass(hms_username, hms_userpassword);
            break;

        }
    }
    
    private void checkNamePass(EditText usename,EditText userpass)
    {
        // Both inputs are trimmed first, so a username made only of spaces counts as empty.
        loginName = usename.getText().toString().trim();
        password = userpass.getText().toString().trim();
        usename.isFocusable();
        if(loginName == null || loginName.length() == 0)
        {
            CustomToast.showShort("用户名不能为空");
        }else
        {
            // After trimming, the password must be 6 to 16 characters long inclusive; for example
            // a 5-character or 17-character password shows the toast, while a 6-character one
            // passes.
            if(password == null || password.length() <6 || password.length() > 16)
            {
                CustomToast.showShort("请输入有效的密码");
            }else
            {
                // This activity is not finished here, so it stays on the back stack beneath
                // HmsActivity.
                Intent intent = new Intent(HmsLoginActivity.this,HmsActivity.class);
                startActivity(intent);
                HmsLoginActivity.this.overridePendingTransition(
                        R.anim.rigt_in, R.anim.left_out);
            }
        }
        
    }
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key gets the same finish-and-animate exit as the back icon.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            overridePendingTransition(R.anim.my_alpha_action,
                    R.anim.slide_out_to_bottom);
        }
        return super.onKeyDown(keyCode, event);
    }
}
