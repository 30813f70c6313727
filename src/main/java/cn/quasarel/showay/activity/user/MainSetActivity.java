/*
 * Settings screen. It binds its rows in findViews, wires them in register, and sends taps through
 * onClick to other screens, a cache-clearing dialog or the shared UpdateRequest. Building the
 * views also starts a version query through CommonRequestClient. The URL that call returns is kept
 * in UpdateUrl, so onSuccess ignores responses for any other URL. A static flagRequst, shared by
 * every instance, stops a second query from starting while one is pending, and both callbacks
 * reset it. The Wi-Fi picture checkbox writes its state to both UserConstants.FlagWifi and shared
 * preferences.
 */
package cn.quasarel.showay.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quasarel.ShowayApplication;
import cn.quasarel.showay.UserConstants;
import cn.quasarel.showay.model.updateapk.UpdateRequest;
import cn.quasarel.showay.model.updateapk.VersionModel;
import cn.quasarel.showay.utils.DataCleanManager;
import cn.quasarel.showay.utils.FileUtils;
import cn.quasarel.showay.utils.FuntionUtils;
import com.quasarel.app.common.utils.RequestUtils;
import cn.quasarel.showay.utils.SharedPreferencesUtils;

import com.fedorvlasov.lazylist.ImageLoader;
import com.google.gson.reflect.TypeToken;
import com.quasarel.app.R;
import com.quasarel.app.api.BaseTextResponserHandle;
import com.quasarel.app.api.ITextResponseListener;
import com.quasarel.app.reqclient.CommonRequestClient;
import com.quasarel.app.widget.DialogDoubleCommon;

import java.util.HashMap;

/**
 * 设置
 */
public class MainSetActivity extends Activity implements View.OnClickListener,
        ITextResponseListener {

    /**
     * Set to this activity in onCreate, before findViews, because findViews and the listeners use
     * it for preferences, dialogs and the image loader.
     */
    private Context mContext;
    private TextView tv_back, centertitile;
    private RelativeLayout relative_empty_cache, relative_invite_friends,
            relative_versions_new, relative_feedback, relative_about_us,
            main_ly_container;
    private CheckBox wifi_dispaly_pic, message_remind;

    private TextView tv_cache, requestupdate, newupdate, tv_update;
    private ViewStub viewStub;

    private BaseTextResponserHandle baseTextResponserHandle;
    // 获取版本
    private String UpdateUrl;

    // 当前版本
    private int thisversion;
    /**
     * Static, so it is shared across instances. It is true from the moment requestVersionModel
     * sends a query until onSuccess or onFailure runs, and while it is true no new query is sent.
     */
    private static boolean flagRequst = false;
    /**
     * Holds the last parsed version response. It is assigned only in onSuccess, after every
     * response check has passed.
     */
    private VersionModel model;
    private ImageView img_update;
    private final String TAG = MainSetActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_my_set);

        mContext = this;

        // register must come after findViews because it attaches listeners to the views that
        // findViews looks up.
        findViews();
        register();

    }

    private void findViews() {

        tv_back = (TextView) findViewById(R.id.tv_left_back);
        tv_back.setVisibility(View.VISIBLE);
        centertitile = (TextView) findViewById(R.id.center_text);
        centertitile.setText("设置");
        centertitile.setTextColor(getResources().getColor(R.color.white));

        wifi_dispaly_pic = (CheckBox) findViewById(R.id.wifi_dispaly_pic);
        // The checkbox is restored from the saved preference before register attaches its
        // listener, so this setChecked does not write the value back.
        if (SharedPreferencesUtils.getDisplayPic(mContext)) {
            wifi_dispaly_pic.setChecked(true);
        } else {
            wifi_dispaly_pic.setChecked(false);
        }
        message_remind = (CheckBox) findViewById(R.id.message_remind);
        relative_empty_cache = (RelativeLayout) findViewById(R.id.relative_empty_cache);
        relative_invite_friends = (RelativeLayout) findViewById(R.id.relative_invite_friends);
        relative_versions_new = (RelativeLayout) findViewById(R.id.relative_versions_new);
        relative_feedback = (RelativeLayout) findViewById(R.id.relative_feedback);
        relative_about_us = (RelativeLayout) findViewById(R.id.relative_about_us);
        tv_cache = (TextView) findViewById(R.id.tv_cache);
        // The first label uses the size held in UserConstants.ImgCacheSize. After a clear,
        // clearMessage recomputes the label from FileUtils.
        tv_cache.setText("清空缓存("
                + UserConstants.ImgCacheSize + ")");
        // Used as the loading indicator: onShowLoad makes it visible and onDissmissLoad hides it.
        viewStub = (ViewStub) findViewById(R.id.viewstub_order_detail);

        newupdate = (TextView) findViewById(R.id.newupdate);
        requestupdate = (TextView) findViewById(R.id.requestupdate);
        img_update = (ImageView) findViewById(R.id.img_update);
        tv_update = (TextView) findViewById(R.id.tv_update);
        // The version check runs every time the screen is built, unless an earlier query is still
        // pending.
        requestVersionModel();
    }

    private void register() {

        tv_back.setOnClickListener(this);
        wifi_dispaly_pic
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Sets the in-memory flag and the stored preference together so the two
                        // stay in agreement.
                        if (isChecked) {
                            UserConstants.FlagWifi = true;
                            SharedPreferencesUtils.putDisplayPic(mContext, true);

                        } else {

                            UserConstants.FlagWifi = false;
                            SharedPreferencesUtils.putDisplayPic(mContext,
                                    false);
                        }

                    }
                });
        message_remind.setOnClickListener(this);
        relative_empty_cache.setOnClickListener(this);
        relative_invite_friends.setOnClickListener(this);
        relative_versions_new.setOnClickListener(this);
        relative_feedback.setOnClickListener(this);
        relative_about_us.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_left_back:
                finish();
                // Going back uses left_in/rigt_out, the mirror of the rigt_in/left_out pair used
                // when opening forward screens.
                overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
                break;
            case R.id.relative_feedback:

                startActivity(new Intent(this, UserFeedBackActivity.class));

                break;

            case R.id.relative_empty_cache:
                clearMessage();
                break;
            case R.id.relative_invite_friends:
                startActivity(new Intent(this, InviteFriendsActivity.class));
                overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
                break;
            case R.id.relative_versions_new:
                getUpdate();
                break;
            case R.id.relative_about_us:
                startActivity(new Intent(this, AboutActivity.class));
                overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
                break;

            default:
                break;
        }

    }

    /**
     * 清除信息
     */
    private void clearMessage() {
        final DialogDoubleCommon common = new DialogDoubleCommon(mContext);
        common.setTitleText("确定要清空缓存吗？");
        common.setLeftBtnText("取消");
        common.setRightBtnText("清空");
        common.setContxtText("");
        common.setRightBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the image loader's cache, then the application data together with the
                // directory under external storage. After that the label is recomputed, so it
                // shows the size that is left.
                ImageLoader.getInstanse(mContext).clearCache();
                DataCleanManager.cleanApplicationData(mContext, Environment
                        .getExternalStorageDirectory().getPath() + "/ZWWT");
                tv_cache.setText("清空缓存("
                        + FileUtils.getInstance().getFileSize() + ")");

                // The dialog closes only after the label has been refreshed.
                common.onDimess();
            }
        });
        common.onShow();

    }

    /**
     * 升级
     */
    private void getUpdate() {
        // Both calls go to the same instance returned by getInstanse, so the show flag is already
        // set when updateRequest runs for this manual check.
        UpdateRequest.getInstanse(this).setShow(true);
        UpdateRequest.getInstanse(this).updateRequest();

    }

    /**
     * Shows the loading stub. onDissmissLoad hides it again.
     */
    public void onShowLoad() {
        viewStub.setVisibility(View.VISIBLE);
    }

    public void onDissmissLoad() {
        viewStub.setVisibility(View.GONE);

    }

    // 获取最新版本
    public void requestVersionModel() {
        // The handler is created once, with this activity as its listener, and reused for every
        // later query.
        if (baseTextResponserHandle == null) {
            baseTextResponserHandle = new BaseTextResponserHandle(this);
        }
        if (!flagRequst) {
            flagRequst = true;
            HashMap<String, String> map = new HashMap<String, String>();
            // getCommonInfo returns the request URL. It is stored so onSuccess can match the
            // response against it.
            UpdateUrl = CommonRequestClient.getCommonInfo(
                    ShowayApplication.getInstance(), map, null, "app",
                    "version", baseTextResponserHandle);

        }

    }

    @Override
    public void onSuccess(String apiUrl, int statusCode, String responseString) {
        // The flag is reset before the checks, so a rejected response still allows a later query.
        flagRequst = false;
        // All four must hold: RequestUtils accepts the status, the URL matches UpdateUrl, the body
        // is not empty, and the body is not HTML.
        if (RequestUtils.statusCode(statusCode)
                && apiUrl.equals(UpdateUrl)
                && !TextUtils.isEmpty(responseString)
                && !RequestUtils.isHtml5ToString(responseString)) {

            // Parses the body into a VersionModel with the application's shared Gson.
            model = ShowayApplication
                    .getInstance()
                    .getGson()
                    .fromJson(responseString,
                            new TypeToken<VersionModel>() {
                            }.getType());
            int versionCode = FuntionUtils.getInstanse().getVersionCode(
                    ShowayApplication.getInstance());
            Log.i("contacts", "model.getVersionCode()---->" + model.getVersionCode());
            // If the server reports 12 and the installed code is 11, newupdate and img_update are
            // shown and tv_update is hidden. If it reports 11 or less, tv_update shows the
            // "already latest" text.
            if (model.getVersionCode() > versionCode) {
                requestupdate
                        .setText("检查版本");
                newupdate.setVisibility(View.VISIBLE);
                tv_update.setVisibility(View.GONE);
                img_update.setVisibility(View.VISIBLE);
            } else {
                requestupdate
                        .setText("检查版本");

                img_update.setVisibility(View.GONE);
                tv_update.setVisibility(View.VISIBLE);
                newupdate.setVisibility(View.GONE);
                tv_update.setText("已是最新版本");
            }
        }
    }

    @Override
    public void onFailure(String apiUrl, int statusCode, String responseString) {
        // Only the guard is reset. The update row keeps whatever state it already had.
        flagRequst = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes the screen with the back animation, then still passes the key on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
        }
        return super.onKeyDown(keyCode, event);
    }

}
