/*
 * A single static step shared by click handling: it sends the report through the service's entity,
 * then opens the promoter's url in whatever app handles it.
 */
package com.taobao.newxp.controller;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.newxp.Promoter;
import com.taobao.newxp.common.Log;
import com.taobao.newxp.net.ReportRequest;
import com.telnenor.mobile.sdk.config.ExchangeConstants;

/**
 * Acts on a tapped promoter: reports the click (a download for an app's button) and opens its
 * link.
 */
public class DisplayManager {

    public static void adpter(Promoter promoter, Context context, ExchangeDataService service, boolean download) {
        // The report goes out before the url check, so a promoter with no url still counts its
        // click or download.
        new ReportRequest.Builder(service.getEntity())
                .setAction_type(download ? ReportRequest.ACTION_DOWNLOAD : ReportRequest.ACTION_CLICK)
                .setPromoters(promoter).build().send();
        if (TextUtils.isEmpty(promoter.url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(promoter.url));
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(ExchangeConstants.LOG_TAG, "no app opens " + promoter.url);
        }
    }
}
