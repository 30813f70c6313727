/*
 * A screen where the user writes a review of the merchant given in the "mertid" extra, with a star
 * rating, a text and the ed_aveager amount. A draft of the review text is kept in shared
 * preferences: it is saved whenever the user backs out and put back into the field when the screen
 * opens. The publish button checks that the text is not empty and sends nothing while
 * RequestContants.publicRequest is true. Without an access token it opens the login screen; with
 * one it sends the review through DiscussRequst. successPublic clears the draft, sets the result
 * code chosen by the "diss" extra and closes the screen. A static field holds the open instance.
 */
package cn.quasarel.showay.activity.way;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.quasarel.showay.MertConstants;
import cn.quasarel.showay.RequestContants;
import cn.quasarel.showay.activity.user.UserLogoinActivity;
import cn.quasarel.showay.model.discuss.DiscussRequst;
import cn.quasarel.showay.utils.SharedPreferencesUtils;
import cn.quasarel.showay.utils.ToastUtils;

import com.quasarel.app.R;

public class PublicDiscussActivity extends Activity {
    /**
     * Static handle to the current screen, set in onCreate and reachable from outside this class.
     */
    public static PublicDiscussActivity discussActivity = null;
    private RatingBar rating_bar_public;
    private EditText ed_public;
    private EditText ed_aveager;
    private ImageButton img_btn;
    private String ed_text;
    private String ed_aveger;
    private String mertId;
    /**
     * Read from the "diss" extra, default false; successPublic uses it to choose which result code
     * to return.
     */
    private boolean flagDiss;
    /**
     * Updated only by the rating bar listener, so it stays 0 if the user never touches the stars.
     */
    private float ratingF;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.public_discuss);
        discussActivity = this;
        // Both request flags are reset each time the screen opens, so leftover state from an
        // earlier visit cannot block publishing.
        RequestContants.publicRequest = false;
        RequestContants.FlagDiscuss = false;
        mertId = getIntent().getStringExtra("mertid");
        flagDiss = getIntent().getBooleanExtra("diss", false);
        findViews();
    }

    /**
     * 初始化
     */
    public void findViews() {
        View title_view = findViewById(R.id.include_public);
        title_view.findViewById(R.id.tv_left_back).setVisibility(View.VISIBLE);
        title_view.findViewById(R.id.tv_left_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Every way out of this screen sets FlagDiscuss to true: this back button, the
                // back key and a successful publish.
                RequestContants.FlagDiscuss = true;
                // The draft is saved trimmed and put back into the field by findViews on the next
                // open.
                SharedPreferencesUtils.putPublicDiscussText(PublicDiscussActivity.this, ed_public.getText().toString().trim());
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
            }
        });
        title_view.findViewById(R.id.center_text).setVisibility(View.VISIBLE);
        ((TextView) title_view.findViewById(R.id.center_text)).setText("商户点评");
        title_view.findViewById(R.id.right_icon_build_pay).setVisibility(View.VISIBLE);
        ((TextView) title_view.findViewById(R.id.right_icon_build_pay)).setText("发布");
        ((TextView) title_view.findViewById(R.id.right_icon_build_pay)).setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("static-access")
            @Override
            public void onClick(View v) {
                // While publicRequest is true, taps on publish are ignored.
                if (!RequestContants.publicRequest) {
                    ed_text = ed_public.getText().toString().trim();
                    ed_aveger = ed_aveager.getText().toString().trim();

                    // An empty or all-whitespace review shows a toast and sends nothing.
                    if (TextUtils.isEmpty(ed_text)) {
                        ToastUtils.showShort("亲，您还没有写评论呢~");
                    } else {
                        if (TextUtils.isEmpty(ed_aveger)) {

                            // A blank amount is sent as "0.00".
                            ed_aveger = "0.00";

                        }
                        /****判断是否登录******/
                        if (TextUtils.isEmpty(SharedPreferencesUtils.getAccessToken(PublicDiscussActivity.this))) {

                            // Without an access token the review is not sent; the login screen
                            // opens and the user must tap publish again after logging in.
                            startActivity(new Intent(PublicDiscussActivity.this, UserLogoinActivity.class));
                            overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.my_alpha_action);
                        } else {
                            // Sends the merchant id, the last star value, the review text and the
                            // amount.
                            DiscussRequst.getInstance(PublicDiscussActivity.this).putDiscuss(mertId, ratingF, ed_text, ed_aveger);
                        }
                    }
                }
            }
        });
        rating_bar_public = (RatingBar) findViewById(R.id.rating_bar_public);
        img_btn = (ImageButton) findViewById(R.id.img_btn);
        //隐藏图片按钮
        img_btn.setVisibility(View.GONE);
        ed_public = (EditText) findViewById(R.id.ed_public_text);
        ed_aveager = (EditText) findViewById(R.id.ed_aveager);
        //星星的点击事件
        rating_bar_public.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                ratingF = rating;
            }
        });
        // Restores the saved draft. setSelection puts the cursor at the end, so a 12-character
        // draft leaves the cursor at index 12.
        String public_text = SharedPreferencesUtils.getPublicDiscussText(this);
        if (TextUtils.isEmpty(public_text)) {
            ed_public.setText("");
        } else {
            ed_public.setText(public_text);
            ed_public.setSelection(public_text.length());
        }

    }

    /**
     * Clears the saved draft so the next visit starts with an empty field, then returns a result
     * code and closes with the back-slide animation.
     */
    public void successPublic() {
        RequestContants.FlagDiscuss = true;
        ToastUtils.showShort("亲，您评论成功了哦~");
        SharedPreferencesUtils.putPublicDiscussText(this, "");
        // flagDiss true returns MertConstants.result_code; otherwise RequestContants.Code_Diss is
        // returned.
        if (flagDiss) {
            setResult(MertConstants.result_code);
        } else {
            setResult(RequestContants.Code_Diss);
        }
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
    }

    /**
     * Only points the static handle at this screen if the handle is null; the flag argument is not
     * read.
     */
    public void setLoading(boolean flag) {
        if (discussActivity == null) {
            discussActivity = this;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key saves the draft and sets FlagDiscuss, the same as the title bar's back
        // button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            RequestContants.FlagDiscuss = true;
            SharedPreferencesUtils.putPublicDiscussText(this, ed_public.getText().toString().trim());
            finish();
            overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
        }
        return super.onKeyDown(keyCode, event);
    }
}
