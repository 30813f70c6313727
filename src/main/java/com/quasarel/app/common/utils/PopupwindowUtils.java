/*
 * Shows a bottom share sheet and sends a web page link to WeChat, either to a chat or to the
 * timeline. showPopoupWindow inflates the sheet and wires its buttons; the two share buttons call
 * setWeixin_friends_share with a flag that picks the target scene, then close the sheet. The
 * window is kept in a field of the single shared instance, and a touch on its content view closes
 * it and clears that field.
 */
package com.quasarel.app.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.quasarel.app.R;
import cn.quasarel.showay.utils.ToastUtils;
import com.quasarel.app.orderlistfragment.util.Constants;
import com.quasarel.app.orderlistfragment.util.Util;

public class PopupwindowUtils {
    private static final int THUMB_SIZE = 150;
    private static final int TIMELINE_SUPPORTED_VERSION = 553779201;
    private static PopupwindowUtils popupwindowUtils = null;
    /**
     * Holds the sheet currently shown; replaced on each showPopoupWindow call.
     */
    PopupWindow popupWindow = null;

    public static PopupwindowUtils getInstanse() {
        if (popupwindowUtils == null) {
            popupwindowUtils = new PopupwindowUtils();
        }
        return popupwindowUtils;
    }

    public void showPopoupWindow(final Activity context, final String url, final String title, final String descri) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.share_weixin, null, false);
        // Full width, with height wrapping the layout, and focusable so it takes input while
        // shown.
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置PopupWindow弹出窗体可点击
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.popoup_show);
        // Translucent black: an alpha of 0xb0 is 176 out of 255.
        ColorDrawable background = new ColorDrawable(0xb0000000);
        // 设置PopupWindow的背景
        popupWindow.setBackgroundDrawable(background);
        // 设置PopupWindow是否能响应外部点击事件
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

        Button btn_wenxin_friends = (Button) view.findViewById(R.id.btn_wenxin_friends);
        btn_wenxin_friends.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passing false shares to a single chat; the next button passes true for the
                // timeline.
                setWeixin_friends_share(context,false, url, title, descri);
                popupWindow.dismiss();
            }
        });
        Button btn_wenxin_spare = (Button) view.findViewById(R.id.btn_wenxin_spare);
        btn_wenxin_spare.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
               setWeixin_friends_share(context, true,url,title,descri);
                popupWindow.dismiss();
            }
        });
        Button btn_cancal = (Button) view.findViewById(R.id.btn_cancal);
        btn_cancal.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Returning false lets every touch go on to the window's normal handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // A touch on the content view itself closes the sheet and nulls the field; returning false
        // still lets the touch continue to the view.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });


    }

    /**
     * Registers the app id with the WeChat API on each call, then sends only if the installed app
     * reports an API level at or above TIMELINE_SUPPORTED_VERSION; otherwise it shows a short
     * toast saying the WeChat version is too low. A flag of true targets the timeline and false a
     * chat.
     */
    public void setWeixin_friends_share(Activity context,boolean flag,String url, String title, String des) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, Constants.appID);
        // 将该app注册到微信
        api.registerApp(Constants.appID);
        if (api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION) {

            { // 初始化一个WXWebpageObject对象
                WXWebpageObject webpage = new WXWebpageObject();
                // Concatenating with an empty string turns a null url, title or description into
                // the text null instead of failing.
                webpage.webpageUrl = "" + url;

                // 用WXWebpageObject对象初始化一个WXMediaMessage对象
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = "" + title;
                msg.description = "" + des;
                Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.login_s);
                // The thumbnail is the login_s drawable, converted to bytes by Util.
                msg.thumbData = Util.bmpToByteArray(thumb, true);

                // 构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage"); // transaction字段用于唯一标识一个请求

                req.message = msg;
                req.scene = ( flag ) ? SendMessageToWX.Req.WXSceneTimeline
                        : SendMessageToWX.Req.WXSceneSession;
                // 调用api接口，发送数据到微信
                api.sendReq(req);

            }

        } else {
            ToastUtils.showShort(context, "微信版本过低");
        }
    }

    /**
     * Builds a per-request id from the type plus the current millisecond count, such as webpage
     * followed by the milliseconds; a null type gives the milliseconds alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String
                .valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

}
