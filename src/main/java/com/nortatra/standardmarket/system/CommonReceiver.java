package com.nortatra.standardmarket.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CommonReceiver extends BroadcastReceiver {
    private CommonReceiverCallBack commonReceiverCallBack;

    @Override
    public void onReceive(Context context, Intent intent) {
        // setCallBack must be called before any broadcast arrives, or this line throws
        // NullPointerException.
        commonReceiverCallBack.receiverDone();
        // Runs after the callback, so lower-priority receivers of an ordered broadcast never get
        // it.
        abortBroadcast();
    }

    public void setCallBack(CommonReceiverCallBack callBack) {
        this.commonReceiverCallBack = callBack;
    }

    public interface CommonReceiverCallBack {
        void receiverDone();
    }
}
