/*
 * Holds two process-wide string flags, alipay and wx. Both start as "true" and are overwritten
 * from a SwitchEntity.
 */
package com.fl.helper;

import com.fl.entity.SwitchEntity;
import com.fl.utils.StringUtils;

public class SwitchHelper {

    public static String alipay = "true";
    public static String wx = "true";

    /**
     * eneity must not be null. Each flag is replaced only by a non-empty value, so missing data
     * keeps the earlier setting.
     */
    public static void setSwitchHelper(SwitchEntity eneity){
        SwitchEntity.DataEntity mDataEntity = eneity.getData();
        if(mDataEntity !=null && StringUtils.isNotEmpty(mDataEntity.getAlipay())){
            alipay = mDataEntity.getAlipay();
        }
        if(mDataEntity !=null && StringUtils.isNotEmpty(mDataEntity.getWx())){
            wx = mDataEntity.getWx();
        }
    }

    public static String getAlipay() {
        return alipay;
    }

    public static String getWx() {
        return wx;
    }
}
