package com.quasarel.app.bean;

/**
 * A single red packet of RedPackageData.
 */
public class RedPackageDataDetail {
    public int id;// 红包Id
    public float amount;// 金额
    public String endTime;// 有效期（时间戳）
    /**
     * Set on the device only; false until the packet is picked.
     */
    public boolean haschoice;// 本地：是否选中

    public float getAmount() {
        return amount;
    }

    public boolean isHaschoice() {
        return haschoice;
    }
}
