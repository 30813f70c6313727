/*
 * Download progress dialog: createView builds a non-cancelable Dialog with a percentage label and
 * a progress bar, and setProgressShowText updates both. Like DialogLoadCommon, it keeps one shared
 * instance in a static slot. getInstanse reuses that instance only for the same Context, and
 * onDismess empties the slot when it closes a showing dialog.
 */
package com.quasarel.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quasarel.app.R;

public class DialogLoadDownCommon {
    private Dialog myDialog;
    private TextView progress_show;
    private ProgressBar progress_loading_bar;
    private LinearLayout linear_down;
    private ImageView progressBar_icon;
    public static DialogLoadDownCommon dialogLoadDownCommon = null;
    private Context context;

    /**
     * A caller with another Context than the shared dialog's gets a new dialog of its own, so
     * none is shown on an earlier Activity.
     */
    public static DialogLoadDownCommon getInstanse(Context mContext) {
        if (dialogLoadDownCommon == null || dialogLoadDownCommon.context != mContext)
            dialogLoadDownCommon = new DialogLoadDownCommon(mContext);
        return dialogLoadDownCommon;
    }

    public DialogLoadDownCommon(Context mContext) {
        context = mContext;
        createView(mContext);
    }

    public Dialog getMyDialog() {
        return myDialog;
    }

    private void createView(Context mContext) {
        myDialog = new Dialog(mContext, R.style.DefaultDialog);
        View viewShow = View.inflate(mContext, R.layout.common_notify_loading, null);
        viewShow.setLayoutParams(new LinearLayout.LayoutParams(560, 320, 1));
        progress_show = (TextView) viewShow.findViewById(R.id.progress_show);
        progress_loading_bar = (ProgressBar) viewShow.findViewById(R.id.progress_loading_bar);
        linear_down = (LinearLayout) viewShow.findViewById(R.id.linear_down);
        linear_down.setBackgroundColor(mContext.getResources().getColor(R.color.black_55_color));
        progressBar_icon = (ImageView) viewShow.findViewById(R.id.progressBar_icon);
        // The icon is hidden from the start, and nothing in this class shows it again.
        progressBar_icon.setVisibility(View.GONE);
        myDialog.setContentView(viewShow);
        // Neither the back key nor outside touches close it, so it stays until onDismess or a
        // dismiss through getMyDialog.
        myDialog.setCancelable(false);
        myDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * count is used as a percent: 42 gives the text "42%" and bar progress 42. ProgressBar clamps
     * the bar to its own range, but the text shows count unchanged.
     */
    public void setProgressShowText(int count) {
        progress_show.setText(count + "%");
        progress_loading_bar.setProgress(count);
    }

    public void onShow() {
        if (myDialog != null && !myDialog.isShowing())
            myDialog.show();
    }

    public void onDismess() {

        if (myDialog != null && myDialog.isShowing()) {
            myDialog.dismiss();
            // Cleared only when this call actually dismissed, so getInstanse keeps returning a
            // dialog that was never shown.
            dialogLoadDownCommon = null;
        }

    }

    public boolean isShowing() {
        return myDialog != null ? myDialog.isShowing() : false;
    }
}
