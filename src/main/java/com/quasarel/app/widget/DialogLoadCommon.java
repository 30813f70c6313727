/*
 * Wraps an Android Dialog that shows a loading message with a spinner, built once per instance in
 * createView. A static slot holds one shared instance, and getInstanse reuses it only for the same
 * Context. onDismess empties the slot when it closes a showing dialog, so the next getInstanse
 * builds a fresh one. Callers can learn of any dismissal through OnBackDismissListener.
 */
package com.quasarel.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quasarel.app.R;

public class DialogLoadCommon {
    private Dialog myDialog;
    private TextView titleView;
    private ProgressBar progress_loading_bar;
    private OnBackDismissListener listener;
    private Context context;

    /**
     * Public and static, so any code can read or replace it; in this class only getInstanse and
     * onDismess write it.
     */
    public static DialogLoadCommon dialogLoadCommon = null;

    /**
     * Not thread-safe. A caller with another Context than the shared dialog's gets a new dialog
     * of its own, so none is shown on an earlier Activity.
     */
    public static DialogLoadCommon getInstanse(Context mContext) {
        if (dialogLoadCommon == null || dialogLoadCommon.context != mContext)
            dialogLoadCommon = new DialogLoadCommon(mContext);
        return dialogLoadCommon;
    }

    /**
     * 对外部处理反馈
     * @param onbackDismissListener
     */
    public void setOnDismissListener(OnBackDismissListener onbackDismissListener) {
        // A null listener is ignored, and any earlier one stays in place.
        if (onbackDismissListener != null) {
            this.listener = onbackDismissListener;
            // Replaces the dialog's dismiss listener, so it fires on every dismissal: the back
            // key, onDismess, or a direct dismiss through getMyDialog.
            myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    listener.onbackDismiss();
                }
            });
        }
    }

    public DialogLoadCommon(Context mContext) {
        context = mContext;
        createView(mContext);
    }

    public Dialog getMyDialog() {
        return myDialog;
    }

    private void createView(Context mContext) {
        myDialog = new Dialog(mContext, R.style.CustomDialog);
        View viewShow = View.inflate(mContext, R.layout.loading_dialog, null);
        titleView = (TextView) viewShow.findViewById(R.id.hint_1);
        progress_loading_bar = (ProgressBar) viewShow.findViewById(R.id.progress_loading_bar);
        titleView.setText("奋力加载中");
        myDialog.setContentView(viewShow);
        // The back key cancels it, which also dismisses it and reaches the listener; outside
        // touches do not.
        myDialog.setCancelable(true);
        myDialog.setCanceledOnTouchOutside(false);
    }

    public void setTitle(String text) {
        titleView.setText(text);
    }

    /**
     * A true flag shows the spinner, and false removes it from the layout with GONE.
     */
    public void setTitle(String text, boolean flag) {
        titleView.setText(text);
        if (flag)
            progress_loading_bar.setVisibility(View.VISIBLE);
        else
            progress_loading_bar.setVisibility(View.GONE);
    }

    public DialogLoadCommon onShow() {
        // Skips show when already visible, and returns this so DialogCommon can chain the call.
        if (myDialog != null && !myDialog.isShowing())
            myDialog.show();
        return this;
    }

    public void onDismess() {
        if (myDialog != null && myDialog.isShowing()) {
            myDialog.dismiss();
            dialogLoadCommon = null;
        }

    }

    public boolean isShowing() {
        return myDialog != null ? myDialog.isShowing() : false;
    }

    public interface OnBackDismissListener {
        void onbackDismiss();
    }
}
