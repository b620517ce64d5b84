package com.fl.entity;

/**
 * The payment switches; each channel is "true" or "false".
 */
public class SwitchEntity {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String alipay;
        private String wx;

        public String getAlipay() {
            return alipay;
        }

        public String getWx() {
            return wx;
        }
    }
}
