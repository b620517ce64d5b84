package com.fl.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fl.utils.NetUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered in the manifest for connectivity changes; posts whether a network is now available.
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        EventBus.getDefault().post(new NetChangeEvent(NetUtil.isNetworkAvailable(context)));
    }

    public static class NetChangeEvent {
        public boolean isNetAvaliable;

        public NetChangeEvent(boolean isNetAvaliable) {
            this.isNetAvaliable = isNetAvaliable;
        }
    }
}
