/*
 * Broadcast receiver that reacts to every broadcast delivered to it, whatever its action, by
 * creating a WeChat open SDK API for the context and registering the app ID that CachePaths
 * returns for that context.
 */
package com.evroren.materialspace.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evroren.framework.utils.Logger;
import com.evroren.materialspace.common.CachePaths;

public class AppRegister extends BroadcastReceiver {
    static final String TAG = AppRegister.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log(TAG, "onReceive");
        final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(CachePaths.Companion.getWeixinId(context));
    }
}
