package com.nortatra.standardmarket.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.nortatra.standardmarket.activity.AnnouncementDetailActivity;
import com.nortatra.standardmarket.attre.Constant;

import frame.commonutils.SPUtil;
import frame.commonutils.StringUtil;

import org.json.JSONObject;

/**
 * Handles push broadcasts. A tapped notification opens an announcement; a delivered one updates
 * the stored unread-news state.
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
            String result = bundle.getString(JPushInterface.EXTRA_ALERT);
            // A null bundle or a missing or non-JSON extra throws before any branch runs, and the
            // catch below swallows it.
            JSONObject jsonObject = new JSONObject(extra);
            if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                String extTarget = (String) jsonObject.get("extTarget");
                // This is read before the target check, so a missing extNoticeId aborts even when
                // extTarget is not noticeList.
                String announceId = (String) jsonObject.get("extNoticeId");
                if (!StringUtil.isEmpty(extTarget)) {
                    if (extTarget.equals("noticeList")) {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("id", announceId);
                        resultIntent.setClass(context, AnnouncementDetailActivity.class);
                        // NEW_TASK is required when starting an activity from a receiver's
                        // context.
                        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(resultIntent);
                    }
                }

            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                SPUtil.putBoolean(context, "hasNews", true);
                SPUtil.putString(context, "firstNews", result);
                // Counts every delivered notification; nothing in this receiver resets the
                // counter.
                SPUtil.putInt(context,"read_message",SPUtil.getInt(context,"read_message",0)+1);
                // A missing level key reads as empty, so only the update.level broadcast is sent.
                String level = jsonObject.optString("level");
                if (!StringUtil.isEmpty(level)){
                    SPUtil.putString(context,"user_level",level);
                    context.sendBroadcast(new Intent(Constant.NOTIFI_INFO));
                }
                context.sendBroadcast(new Intent(Constant.UPDATE_LEVEL));
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
