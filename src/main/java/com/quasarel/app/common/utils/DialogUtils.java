/*
 * Builds and shows the app's standard dialogs: a two-button prompt, a one-button notice, and an
 * update prompt that can start a download or quit the app. getInstance keeps one shared instance
 * and replaces the static context that showDoubleDialog and the update download use, so it must
 * run with a live context first. The update dialog stays in a field so onDismiss can close it
 * later.
 */
package com.quasarel.app.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.quasarel.showay.utils.SharedPreferencesUtils;

import com.quasarel.app.SplashActivity;
import com.quasarel.app.common.MyLog;
import com.quasarel.app.constant.RequestContants;
import com.quasarel.app.service.DownloadService;
import com.quasarel.app.widget.DialogDoubleCommon;
import com.quasarel.app.widget.DialogOneCommon;

public class DialogUtils {

    private static DialogUtils dialogUtils = null;
    private static Context mContext;
    /**
     * Creates the instance once but overwrites mContext on every call, so the last caller's
     * context is used by all later dialogs.
     */
    public static DialogUtils getInstance(Context context){
        if (dialogUtils == null){
            dialogUtils = new DialogUtils();
        }
        mContext = context;
        return  dialogUtils;
    }

    /**
     * Shows nothing unless getInstance has stored a context; the right button, labelled cancel,
     * closes the dialog.
     */
    public void showDoubleDialog() {
        if (mContext != null) {
            final DialogDoubleCommon doubleCommon = new DialogDoubleCommon(mContext);
            doubleCommon.setContxtText("");
            doubleCommon.setTitleText("抢位订单已存 \n在，是否重新抢位");
            doubleCommon.setLeftBtnText("抢位");
            doubleCommon.setRightBtnText("取消");
            doubleCommon.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            doubleCommon.setRightBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doubleCommon.onDimess();
                }
            });
            doubleCommon.onShow();
        }
    }
    /**
     * Unlike showDoubleDialog, this uses the passed context rather than the stored one, and skips
     * silently on null.
     */
    public void showOneDialog(Context context,String title,String text,String btntext){
        if(context != null){
            final DialogOneCommon dialogOneCommon = new DialogOneCommon(context);
            dialogOneCommon.setTitleText(title);
            dialogOneCommon.setContxtText(text);
            dialogOneCommon.setBtnText(btntext);
            dialogOneCommon.setBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogOneCommon.onDimess();
                }
            });
            dialogOneCommon.onShow();
        }
    }
    public DialogDoubleCommon common;
    private String mertId;
    /**
     * Shows nothing for a null activity or empty url. The dialog goes into the public common
     * field, replacing any earlier one, so onDismiss only reaches the latest.
     */
    public void showUpdate(final Activity context,final String url,String text,final boolean forceflag){
        if(context !=null && !TextUtils.isEmpty(url)){
            common = new DialogDoubleCommon(context);
            common.setTitleText(text);
            common.setLeftBtnText(forceflag?"退出":"忽略");
            common.setRightBtnText("升级");
            common.setContxtText("");
            common.setRightBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(VerifyUtils.getInstanse().checkUrlApk(url)){
                        SharedPreferencesUtils.putVersionAim(context,false);
                        // Only when VerifyUtils accepts the url: the preference flag is cleared
                        // and the url is stored in the static field before the download service is
                        // started, and the service is started from the stored context, not from
                        // the activity.
                        RequestContants.UPDATE_URL = url;
                        mContext.startService(new Intent(mContext,
                                DownloadService.class));
                        MyLog.d("api___下载apk,更新+" + url);
                    }
                    common.onDimess();
                }
            });
            common.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With forceflag the update cannot be skipped: the left button closes the
                    // dialog, finishes the splash activity and asks ScreenManager to close every
                    // screen.
                    if (forceflag){
                        common.onDimess();
                        SplashActivity.getInstance().finish();
                        ScreenManager.getInstance().exitAll();
                    }else{
                        common.onDimess();
                    }
                }
            });
            common.onShow();
        }
    }
    public void onDismiss(){
        if(common != null && common.isShowing()){
            common.onDimess();
        }
    }
}
