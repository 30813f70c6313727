/*
 * Shows one order's details and the actions a user can take on it. onCreate reads the order id
 * from the intent, hides every section and asks OrderRequest for the order. Order data then comes
 * in through setOrderDateInit, which fills the order item (including its countdown), the list of
 * offer tickets, the merchant phone and the bottom action buttons. Taps on those buttons go
 * through refundInit or bugAgainInit, which reload the order if the page is over five minutes old;
 * otherwise they show dialogs, open the pay screen or send a cancel request. The static instance
 * field and the OrderConstants flags are set on entry and cleared on every exit path shown here.
 */
package cn.quasarel.showay.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quasarel.showay.OrderConstants;
import cn.quasarel.showay.RequestContants;
import cn.quasarel.showay.UserConstants;
import cn.quasarel.showay.activity.MenuActivity;
import cn.quasarel.showay.activity.commonactivity.BaseActivity;
import cn.quasarel.showay.activity.user.UserLogoinActivity;
import cn.quasarel.showay.activity.webActivity.WebActivity;
import cn.quasarel.showay.model.mert.MertAdsModel;
import cn.quasarel.showay.model.order.CancelOrderRequest;
import cn.quasarel.showay.model.order.OrderModel;
import cn.quasarel.showay.model.order.OrderRequest;
import cn.quasarel.showay.model.user.UserMessageRequest;
import cn.quasarel.showay.utils.BtnUtils;
import cn.quasarel.showay.utils.DateUtils;
import cn.quasarel.showay.utils.FuntionUtils;
import com.quasarel.app.common.utils.ISO8601;
import cn.quasarel.showay.utils.SharedPreferencesUtils;

import com.umeng.analytics.MobclickAgent;
import com.quasarel.app.R;
import com.quasarel.app.common.MyLog;
import com.quasarel.app.widget.DialogDoubleCommon;
import com.quasarel.app.widget.DialogOneCommon;

import java.util.List;

/**
 * Acts as the click listener for the three action buttons and the phone row; the title-bar buttons
 * use their own anonymous listeners.
 */
public class OrderDetailActivity extends BaseActivity implements OnClickListener {

    /**
     * Holds the live instance. It is set in onCreate and setLoading, and cleared on the back paths
     * and when FinishOrder's dialog is closed.
     */
    public static OrderDetailActivity orderDetailActivity = null;
    /**
     * Records whether the last order shown had at least one offer; setAddTicket sets it.
     */
    private static boolean flagActivity = false;
    private TextView tv_get_wei_text;
    private OrderItem order_item;// 订单item
    private LinearLayout linear_at_time;
    private LinearLayout relative_order_buttom;
    private Button btn_buy_again;// 再次购买
    private Button btn_refund;// 申请退款
    private Button btn_cancal;// 撤销订单
    private Context mContext;
    private OrderModel orderMod;
    private String orderId;
    /**
     * Lets the loading overlay appear only for the first request after onCreate; setLoading clears
     * it on first use.
     */
    private boolean flagRequest = true;
    /**
     * Time in milliseconds when the page opened or the order was last reloaded; refund and
     * buy-again compare it against a five-minute window.
     */
    private long staytime;

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is started here and ended in onPause, so each visible period is counted
        // once.
        MobclickAgent.onPageStart(OrderDetailActivity.class.getSimpleName()); // 统计页面
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(OrderDetailActivity.class.getSimpleName());
        MobclickAgent.onPause(mContext);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseSetContentView(R.layout.main_order_detail);
        // These statics are set true on entry and reset to false by both back paths.
        orderDetailActivity = this;
        OrderConstants.FlagEnterOrder = true;
        OrderConstants.FlagSuccess = true;

        // May be null or empty when the extra is missing; findALLViews then sends no request and
        // the page stays blank.
        orderId = getIntent().getStringExtra("orderid");
        MyLog.d("orderId=" + orderId);
        mContext = this;
        // Resets so the loading overlay can show again for this instance's first request.
        flagRequest = true;
        // Starts the five-minute freshness window used by refundInit and bugAgainInit.
        staytime = System.currentTimeMillis();
        setTitleBar();
        // Runs after setTitleBar and last of all, because it fires the order request once every
        // view is hidden.
        findALLViews();

    }

    /**
     * Looks up every view and hides it, so nothing appears until order data arrives; it then wires
     * the click listeners and requests the order by id.
     */
    public void findALLViews() {
        tv_get_wei_text = (TextView) findViewById(R.id.tv_get_wei_text);
        tv_get_wei_text.setVisibility(View.INVISIBLE);

        order_item = (OrderItem) findViewById(R.id.order_item);
        order_item.setVisibility(View.INVISIBLE);

        linear_at_time = (LinearLayout) findViewById(R.id.linear_at_time);
        linear_at_time.setVisibility(View.INVISIBLE);

        relative_order_buttom = (LinearLayout) findViewById(R.id.relative_order_buttom);
        relative_order_buttom.setVisibility(View.INVISIBLE);

        btn_buy_again = (Button) findViewById(R.id.btn_buy_again);
        btn_buy_again.setVisibility(View.INVISIBLE);

        btn_refund = (Button) findViewById(R.id.btn_refund);
        btn_refund.setVisibility(View.INVISIBLE);

        btn_cancal = (Button) findViewById(R.id.btn_cancal);
        btn_cancal.setVisibility(View.INVISIBLE);
        btn_buy_again.setOnClickListener(this);
        btn_refund.setOnClickListener(this);
        btn_cancal.setOnClickListener(this);
        findViewById(R.id.liner_layout_phone).setOnClickListener(this);
        // Skipped for an empty id, which leaves all sections invisible.
        if (!TextUtils.isEmpty(orderId)) {
            OrderRequest.getInstance(this).getOrderByIdRequest(orderId);
        }
    }

    /**
     * Sets up the back button, the title, and the right-hand button that opens WebActivity.
     */
    private void setTitleBar() {
        // 返回按钮
        getTitle_back_tv().setVisibility(View.VISIBLE);
        getTitle_back_tv().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the same state as onKeyDown's back handling, stops the item's countdown,
                // then finishes with the slide-back animation.
                orderDetailActivity = null;
                OrderConstants.FlagRefreshOrderdetail = false;
                OrderConstants.FlagEnterOrder = false;
                OrderConstants.FlagSuccess = false;
                orderDetailActivity = null;
                // Asks for the user message again, passing MenuActivity's simple name as the tag.
                UserMessageRequest.getInstanse(mContext).getUserMessage(MenuActivity.class.getSimpleName());
                if (order_item != null) {
                    order_item.startCountDown(false);
                }
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
            }
        });
        // 标题
        getTitleCenter().setText("订单详情");
        getTitle_next_tv().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(OrderDetailActivity.this, WebActivity.class));
                overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
            }
        });
        getTitle_next_tv().setVisibility(View.VISIBLE);
        getTitle_next_tv().setText("我要点评");
        // Opens WebActivity with the merchant id only after an order with a non-empty merchant id
        // has loaded; before that a tap does nothing.
        getTitle_next_tv().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (orderMod != null && !TextUtils.isEmpty(orderMod.getMertId())) {
                    startActivity(new Intent(OrderDetailActivity.this, WebActivity.class).putExtra("mertid", orderMod.getMertId()));
                    overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
                }

            }
        });
    }

    /**
     * 数据的初始化
     *
     * @param model
     */
    public void setOrderDateInit(OrderModel model) {
        tv_get_wei_text.setVisibility(View.VISIBLE);
        tv_get_wei_text.setText("您已抢座成功");
        // Stored for later use by the click handlers, refund and buy-again checks, and
        // FinishOrder's title choice.
        orderMod = model;
        UserMessageRequest.getInstanse(mContext).getUserMessage(MenuActivity.class.getSimpleName());
        setOrderItemInit(model);
        setAddTicket(model.getMertAds());
        if (model != null) {
            if (!TextUtils.isEmpty(model.getMert().getTel())) {
                ((TextView) findViewById(R.id.tv_phone)).setText(model.getMert().getTel());
            } else {
                ((TextView) findViewById(R.id.tv_phone)).setText("");
            }
            // Buttons appear only for an order that is neither confirmed nor cancelled. If the
            // first offer's type is "daijin" or "b", buy-again and refund show. Any other first
            // offer shows refund only. With no offers, only cancel shows.
            if (!model.isConfirmed() && !model.getStatus().equals(OrderConstants.OrderStateCancel)) {
                relative_order_buttom.setVisibility(View.VISIBLE);
                // 如果有优惠券或定制
                if (model.getMertAds() != null && model.getMertAds().size() > 0) {
                    // 如果是代金券和定制显示再次购买
                    if (model.getMertAds().get(0).getType().equals("daijin") || model.getMertAds().get(0).getType().equals("b")) {
                        btn_buy_again.setVisibility(View.VISIBLE);
                        btn_refund.setVisibility(View.VISIBLE);
                        btn_cancal.setVisibility(View.GONE);
                    }
                    // 如果定食优惠券则不显示再次购买
                    else {
                        btn_buy_again.setVisibility(View.GONE);
                        btn_refund.setVisibility(View.VISIBLE);
                        btn_cancal.setVisibility(View.GONE);
                    }
                } else {
                    // 如果没有优惠券或定制只显示取消
                    btn_buy_again.setVisibility(View.GONE);
                    btn_refund.setVisibility(View.GONE);
                    btn_cancal.setVisibility(View.VISIBLE);
                }
            } else {
                // A confirmed or cancelled order has no bottom bar.
                relative_order_buttom.setVisibility(View.GONE);
            }
        } else {
            ((TextView) findViewById(R.id.tv_phone)).setText("");
            relative_order_buttom.setVisibility(View.GONE);
        }

    }

    /**
     * 数据的填充
     *
     */
    public void setOrderItemInit(OrderModel model) {
        // Fills the order item: image, queue-free tag, shop name, party size, countdown, notices,
        // creation date and order number. Nothing happens for a null model.
        if (model != null) {
            MyLog.d("orderDeatilactivity--ordermodel==>" + model.toString());
            order_item.setVisibility(View.VISIBLE);
            // Confirmed orders use the time title with a trailing "_". The expiry callback below
            // switches to that same form.
            if (model.isConfirmed()) {
                order_item.setImg_Ora(model.getTimeTitle() + "_");
            } else {
                order_item.setImg_Ora(model.getTimeTitle());
            }
            if (model.getMertAds() != null && model.getMertAds().size() > 0) {
                // Only the first offer decides the queue-free tag.
                if (model.getMertAds().get(0).isQueueFree()) {
                    order_item.setTvNoOraText("免排队");
                    order_item.setTvNoOraVisiable(View.VISIBLE);
                } else {
                    order_item.setTvNoOraVisiable(View.GONE);
                }
            } else {
                order_item.setTvNoOraVisiable(View.GONE);
            }
            order_item.setTvShopNameText(model.getMertName());
            // The party size is 1-based while the Table index is 0-based: 4 persons reads
            // Table[3]. A value of 0 or less gives empty text.
            if (model.getPersons() > 0) {
                order_item.setTvUserPeopleText(UserConstants.Table[model.getPersons() - 1]);
            } else {
                order_item.setTvUserPeopleText("");
            }
            // The countdown is switched off before being set up again, which also happens on both
            // back paths.
            order_item.startCountDown(false);
            // A positive remaining countdown gets the red style and counts down. The value is
            // divided by 1000, so 90000 becomes 90.
            if (model.getCountDown() > 0) {
                order_item.setCountDownBackground(R.drawable.shape_count_down, R.drawable.symbol_order);
                order_item.setTvOraTextColor(mContext.getResources().getColor(R.color.red_10));
                order_item.setTvUserPeopleTextColor(mContext.getResources().getColor(R.color.red_10));
                order_item.setTvNoOraTextColor(mContext.getResources().getColor(R.color.red_10));
                order_item.setTvCountText("等待倒计时");
                order_item.setTvOraText(model.getTimeTitle());
                order_item.setCountDownTime(model.getCountDown() / 1000);
                order_item.startCountDown(true);
            } else {
                // With no countdown left, the grey "expired" style is used and the counter is fed
                // the time since expiry.
                order_item.setCountDownBackground(R.drawable.shape_count_down2, R.drawable.symbol_order2);
                order_item.setTvOraTextColor(mContext.getResources().getColor(R.color.gray_8a));
                order_item.setTvUserPeopleTextColor(mContext.getResources().getColor(R.color.gray_8a));
                order_item.setTvNoOraTextColor(mContext.getResources().getColor(R.color.gray_8a));
                order_item.setTvOraText(model.getTimeTitle());
                order_item.setTvCountText("留座失效");
                order_item.setFlagCount(true);
                String nowtime = DateUtils.getInstanse().getNowDate(DateUtils.YYYYMMDDHHMMSS);
                String createTime = ISO8601.getInstanse().getDate(model.getCreateTime());

                // Elapsed time since creation minus the order's total countdown. For example, a
                // difference of 1200000 with a total of 900000 gives 300000, and 300 is passed
                // after dividing by 1000.
                long time = DateUtils.getInstanse().TwoTimeSub(nowtime, createTime, DateUtils.YYYYMMDDHHMMSS) - model.getTotalCountDown();
                MyLog.d("apiurl___nowtime=" + nowtime + "__createtiime=" + createTime + "___subtiime=" + time);
                // The value is capped at 3600 after dividing by 1000, so anything at or past
                // 3600000 shows as 3600.
                if ((time / 1000) < 3600) {
                    order_item.setCountDownTime(time / 1000);
                } else {
                    order_item.setCountDownTime(3600);
                }
                order_item.startCountDown(true);
            }

            // Runs when the item's countdown reports back. It switches the item to the expired
            // look, repeats the time-since-expiry calculation from the branch above, and restarts
            // the counter.
            order_item.setCountCownListener(new OrderItem.OnCountDowmListener() {

                @Override
                public void OnCountDowmListener(long time, boolean flag) {
                    if (model != null) {
                        order_item.setImg_Ora(model.getTimeTitle() + "_");
                    }
                    order_item.setCountDownBackground(R.drawable.shape_count_down2, R.drawable.symbol_order2);
                    order_item.setTvOraTextColor(mContext.getResources().getColor(R.color.gray_8a));
                    order_item.setTvUserPeopleTextColor(mContext.getResources().getColor(R.color.gray_8a));
                    order_item.setTvNoOraTextColor(mContext.getResources().getColor(R.color.gray_8a));
                    order_item.setTvCountText("留座失效");
                    order_item.setFlagCount(true);
                    String nowtime = DateUtils.getInstanse().getNowDate(DateUtils.YYYYMMDDHHMMSS);
                    String createTime = ISO8601.getInstanse().getDate(model.getCreateTime());

                    // Same formula and 3600 cap as the else-branch above, using the model captured
                    // from the method argument.
                    long expiredFor = DateUtils.getInstanse().TwoTimeSub(nowtime, createTime, DateUtils.YYYYMMDDHHMMSS) - model.getTotalCountDown();
                    MyLog.d("apiurl___nowtime=" + nowtime + "__createtiime=" + createTime + "___subtiimetimee=" + expiredFor);
                    if ((expiredFor / 1000) < 3600) {
                        order_item.setCountDownTime(expiredFor / 1000);
                    } else {
                        order_item.setCountDownTime(3600);
                    }
                    order_item.startCountDown(true);
                    // Sends the is-open request with an empty string after the item changes to its
                    // expired state.
                    OrderRequest.getInstance(OrderDetailActivity.this).getIsOpenOrderRequest("");
                }
            });
            order_item.setTvTextNoticeVisiable(View.VISIBLE);
            order_item.setTvTextNotice_1Visiable(View.VISIBLE);
            order_item.setTvTextNotice_2Visiable(View.VISIBLE);
            String date = ISO8601.getInstanse().getDate(model.getCreateTime());
            MyLog.d("date==" + date);
            // Expects the formatted creation date to contain a space. The part before it is
            // converted from YYYYMMDD to MMDD format.
            String date_1 = DateUtils.getInstanse().typeTotype(date.substring(0, date.indexOf(" ")), DateUtils.YYYYMMDD, DateUtils.MMDD);
            order_item.setTvGetDateText(date_1 + " -");
            // The time part starts at the space, so its text keeps a leading space.
            order_item.setTvGetTimeText(date.substring(date.indexOf(" "), date.length()));
            // A null or empty order number shows as empty text.
            order_item.setTvOrderNumberText(TextUtils.isEmpty(model.getSn()) ? "" : model.getSn());

        }
    }
    /**
     * 优惠券的处理
     *
     * @param mertAdsOrder
     */
    private void setAddTicket(List<MertAdsModel> mertAdsOrder) {

        // Builds one OrderTicket row per offer inside linear_at_time and hides the container when
        // the list is null or empty.
        linear_at_time.setVisibility(View.GONE);
        if (mertAdsOrder == null || mertAdsOrder.size() == 0) {
            linear_at_time.setVisibility(View.GONE);
            linear_at_time.removeAllViews();
            flagActivity = false;
        } else {
            flagActivity = true;
            linear_at_time.setVisibility(View.VISIBLE);
            // Clearing first stops rows from piling up when the order is reloaded and shown again.
            linear_at_time.removeAllViews();
            for (int i = 0; i < mertAdsOrder.size(); i++) {
                MertAdsModel model = mertAdsOrder.get(i);
                OrderTicket orderTicket = new OrderTicket(this);

                // The icon depends on the type string. Types other than "dishi", "daijin" and
                // "dingshi" fall back to the same icon as "daijin".
                if (model.getType().equals("dishi")) {
                    orderTicket.setImgOraResouce(R.drawable.day_parting);
                } else if (model.getType().equals("daijin")) {
                    orderTicket.setImgOraResouce(R.drawable.voucher);
                } else if (model.getType().equals("dingshi")) {
                    orderTicket.setImgOraResouce(R.drawable.fixation_food);
                } else {
                    orderTicket.setImgOraResouce(R.drawable.voucher);
                }
                if (model.isHasGift()) {
                    orderTicket.setTvOraTextVisiable(View.VISIBLE);
                    orderTicket.setTvOraText("(含赠品)");
                } else {
                    orderTicket.setTvOraTextVisiable(View.GONE);
                    orderTicket.setTvOraText("");
                }
                orderTicket.setTvOraCount("" + model.getAmount());
                orderTicket.setTvSinglePriceText("" + model.getPrice());
                // The row cost is amount times price, for example 2 × 30 gives "60". Price and
                // count are shown as their plain string forms.
                orderTicket.setTvOrderCost("" + (model.getAmount() * model.getPrice()));
                linear_at_time.addView(orderTicket);
            }
        }
    }

    /**
     * 数据的初始化
     *
     * @param orderModel
     */
    public void InitRequest(OrderModel orderModel) {
        // Updates the stored order and shows the bottom bar only when the order is neither
        // cancelled nor confirmed. A null model leaves the bar unchanged.
        orderMod = orderModel;
        if (orderModel != null) {
            if (orderModel.getStatus().equals(OrderConstants.OrderStateCancel) || orderModel.isConfirmed()) {
                findViewById(R.id.relative_order_buttom).setVisibility(View.GONE);
            } else {
                findViewById(R.id.relative_order_buttom).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Also restores the static instance if it was cleared.
     */
    public void setLoading(boolean flag) {
        if (orderDetailActivity == null) {
            orderDetailActivity = this;
        }
        // The first call with true shows the overlay and uses up flagRequest. Every later call,
        // with true or false, hides it. For example, true, false, true gives shown, hidden,
        // hidden.
        if (flag && flagRequest) {
            flagRequest = false;
            setViewStubLoadingVisible(View.VISIBLE);
        } else {
            setViewStubLoadingVisible(View.GONE);
        }
    }

    /**
     * 结束当前Activity
     */
    public void FinishOrder() {
        // The dialog can't be dismissed by tapping outside it. Its title depends on offers: none
        // means the order was cancelled, otherwise the refund succeeded.
        DialogOneCommon common = new DialogOneCommon(this);
        if (orderMod == null || orderMod.getMertAds() == null || orderMod.getMertAds().size() == 0) {
            common.setTitleText("订单已取消");
        } else {
            common.setTitleText("退款成功");
        }
        common.setCanceledOnTouchOutside(false);
        common.setBtnText("我知道了");
        common.setBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                common.onDimess();
                orderDetailActivity = null;
                // Empties the cached order list and asks for history again before returning, so
                // the caller sees fresh data.
                OrderConstants.userOrderList.clear();
                OrderRequest.getInstance(OrderDetailActivity.this).getHistoryOrderRequest();
                // Returns RequestContants.Code_M_Order as the result code to the activity that
                // started this one.
                OrderDetailActivity.this.setResult(RequestContants.Code_M_Order);
                OrderDetailActivity.this.finish();
                overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
            }
        });
        common.onShow();
    }

    @Override
    public void onClick(View v) {
        // Each action button ignores fast double clicks through BtnUtils.
        switch (v.getId()) {
            case R.id.liner_layout_phone:
                // Dials only when a merchant with a non-empty phone number is loaded.
                if (orderMod != null && orderMod.getMert() != null && !TextUtils.isEmpty(orderMod.getMert().getTel())) {
                    FuntionUtils.getInstanse().callPhoneNumber(this, orderMod.getMert().getTel());
                }
                break;
            case R.id.btn_buy_again:// 再次购买
                if (!BtnUtils.isFastDoubleClick()) {
                    // Set before the check runs, so other code reading OrderConstants can see that
                    // the detail should be refreshed.
                    OrderConstants.FlagRefreshOrderdetail = true;
                    bugAgainInit();
                }
                break;
            case R.id.btn_refund:// 退款
                if (!BtnUtils.isFastDoubleClick()) {
                    OrderConstants.FlagRefreshOrderdetail = true;
                    refundInit();
                }
                break;
            case R.id.btn_cancal:// 取消
                if (!BtnUtils.isFastDoubleClick() && orderMod != null) {
                    // Sends the cancel request for the loaded order, tagged with this class's
                    // simple name. A tap before the order loads does nothing.
                    CancelOrderRequest.getInstance(mContext).cancelOrderRequest(OrderDetailActivity.class.getSimpleName(), orderMod.getId());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 退款的时候判断
     */
    public void refundInit() {
        // If more than five minutes (300000 ms) have passed, the order is reloaded and the timer
        // reset instead of showing the refund dialog. Otherwise JudgeRdfund runs straight away.
        if ((System.currentTimeMillis() - staytime) > 1000 * 60 * 5) {
            MyLog.d("apiurl__>刷新该商户信息");
            if (orderMod != null) {
                staytime = System.currentTimeMillis();
                OrderRequest.getInstance(OrderDetailActivity.this).getOrderByIdRequest(orderMod.getId());
            }
        } else {
            MyLog.d("apiurl__>判断");
            JudgeRdfund();
        }
    }

    /**
     * 再次购买的时候判断
     */
    public void bugAgainInit() {
        // Same five-minute window as refundInit, but the reload uses the intent's orderId and the
        // direct path goes to setJudgeRdfund.
        if ((System.currentTimeMillis() - staytime) > 1000 * 60 * 5) {
            if (!TextUtils.isEmpty(orderId)) {
                staytime = System.currentTimeMillis();
                OrderRequest.getInstance(OrderDetailActivity.this).getOrderByIdRequest(orderId);
            }
        } else {
            if (orderMod != null) {
                setJudgeRdfund(orderMod);
            }
        }

    }

    /**
     * 再次购买的判断
     *
     * @param model
     */
    public void setJudgeRdfund(OrderModel model) {
        // Passes fixed dialog text to BuyAgain, which uses it only when the order is confirmed.
        if (model != null) {
            BuyAgain("已验证无法再次购买", "我知道了");
        }
    }

    // 购买
    public void BuyAgain(String title, String btn) {
        // 如果不是撤销的 只能跳转付款
        if (!orderMod.getStatus().equals("cancel")) {
            // Orders with status "cancel" get no action. A confirmed order gets a one-button
            // dialog with the given title and button text.
            if (orderMod != null && orderMod.isConfirmed()) {
                final DialogOneCommon common = new DialogOneCommon(this);
                common.setTitleText(title);
                common.setBtnText(btn);
                common.setBtnListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        common.onDimess();
                    }
                });
                common.onShow();
            } else {
                // For an unconfirmed order, only the first offer is checked. With no offers,
                // nothing happens.
                if (orderMod.getMertAds() != null && orderMod.getMertAds().size() > 0) {
                    MertAdsModel mertads = orderMod.getMertAds().get(0);
                    // the same offers that show the buy-again button
                    if (mertads.getType().equals("daijin") || mertads.getType().equals("b")) {

                        // Opens the pay screen with the offer, the order id and flagorder set to
                        // true.
                        startActivity(new Intent(this, UserPayActivity.class).putExtra("ads", mertads).putExtra("orderid", orderMod.getId())
                                .putExtra("flagorder", true));
                        overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
                    } else {
                        // First offer types other than "daijin" and "b" get an explanatory dialog
                        // instead.
                        setShowOneDialog("定食券或抵食券无法再次购买", "我知道了");
                    }
                }

            }

        }
    }

    /**
     * 退款跳转
     */
    public void JudgeRdfund() {
        // Needs both a non-null access token and the saved login flag; without them the login
        // screen opens from the bottom.
        if (UserConstants.USER_AccessToken != null && SharedPreferencesUtils.getLoginFlag(this)) {
            if (orderMod != null && !orderMod.getStatus().equals("cancel")) {
                MyLog.d("apiurl__>已验证无法");
                // A paid and confirmed order cannot be refunded. The dialog then only closes
                // (action 0).
                if (orderMod.isPayed() && orderMod.isConfirmed()) {// 已经核销就不能退款了
                    setShowJudgeDialog("已验证无法退款", "取 消", "确 定", 0);
                } else {
                    // action 1 makes the confirm button send the cancel request, which acts as the
                    // refund.
                    setShowJudgeDialog("退款将返还至扫位宝账户", "取 消", "确 定", 1);
                }
            }
        } else {
            startActivity(new Intent(this, UserLogoinActivity.class));
            overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.my_alpha_action);
        }

    }

    /**
     * action picks what the right button does. 0 only closes the dialog, and 1 sends the
     * cancel/refund request for the current order.
     */
    public void setShowJudgeDialog(String title, String left, String right, final int action) {
        // The left button only closes the dialog. The right button's effect depends on action, and
        // values other than 0 and 1 just close it.
        final DialogDoubleCommon common = new DialogDoubleCommon(this);
        common.setTitleText(title);
        common.setLeftBtnText(left);
        common.setLeftBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                common.onDimess();
            }
        });
        common.setRightBtnText(right);
        common.setRightBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is closed before the request is sent, so it goes away whether or not
                // the request is made.
                common.onDimess();
                if (action == 0) {
                    common.onDimess();
                } else if (action == 1) {
                    // Guarded by the loaded order and the double-click check, the same way as the
                    // cancel button.
                    if (orderMod != null && !BtnUtils.isFastDoubleClick()) {
                        CancelOrderRequest.getInstance(mContext).cancelOrderRequest(OrderDetailActivity.class.getSimpleName(), orderMod.getId());
                    }
                }
            }
        });
        common.onShow();
    }

    /**
     * Shows a one-button dialog whose button only closes it.
     */
    public void setShowOneDialog(String title, String btntext) {
        final DialogOneCommon common = new DialogOneCommon(this);
        common.setTitleText(title);
        common.setBtnText(btntext);
        common.setBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                common.onDimess();
            }
        });
        common.onShow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Clears the same state as the title back button, stops the countdown and finishes with
        // the back animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            orderDetailActivity = null;
            OrderConstants.FlagRefreshOrderdetail = false;
            OrderConstants.FlagEnterOrder = false;
            OrderConstants.FlagSuccess = false;
            UserMessageRequest.getInstanse(mContext).getUserMessage(MenuActivity.class.getSimpleName());
            if (order_item != null) {
                order_item.startCountDown(false);
            }
            finish();
            overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
        }
        // Returns the result of super, so the default key handling still runs after the custom
        // back handling above.
        return super.onKeyDown(keyCode, event);
    }
}
