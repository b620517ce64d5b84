/*
 * Holds the logged-in user's profile and balances. Only all_money and can_with_draw_rmb have
 * setters, so those two can change after parsing while everything else is read-only.
 */
package com.fl.entity;

/**
 * The logged-in user as the server sends it; field names are the JSON keys.
 */
public class UserEntity {

    private int id;
    private String name;
    private String avatar;
    /**
     * Kept as a number rather than text, so any label for it has to be chosen by the code that
     * shows it.
     */
    private int gender;
    private String signature;
    private String phone;
    /**
     * Text, while the money totals below are ints, so callers must parse or format them
     * differently.
     */
    private String contact_price;
    private int all_money;
    private int can_with_draw_rmb;
    private String alipay_account;
    private int like_count;
    private int followers_count;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public String getSignature() {
        return signature;
    }

    public String getPhone() {
        return phone;
    }

    public String getContact_price() {
        return contact_price;
    }

    public int getAll_money() {
        return all_money;
    }

    /**
     * With the setter below, this lets a balance change without fetching the whole user again.
     */
    public void setAll_money(int all_money) {
        this.all_money = all_money;
    }

    public int getCan_with_draw_rmb() {
        return can_with_draw_rmb;
    }

    public void setCan_with_draw_rmb(int can_with_draw_rmb) {
        this.can_with_draw_rmb = can_with_draw_rmb;
    }

    public String getAlipay_account() {
        return alipay_account;
    }

    public int getLike_count() {
        return like_count;
    }

    public int getFollowers_count() {
        return followers_count;
    }
}
