package com.fl.entity;

/**
 * One recharge option; every field is text, as the screen shows it.
 */
public class RechargeEntity {

    private String id;
    private String app_money;
    private String gift_money;
    private String rmb_money;

    public String getId() {
        return id;
    }

    public String getApp_money() {
        return app_money;
    }

    public String getGift_money() {
        return gift_money;
    }

    public String getRmb_money() {
        return rmb_money;
    }
}
