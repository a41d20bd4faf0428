/*
 * Forwards activity pause and resume to the Umeng MobclickAgent analytics agent; call each from
 * the matching lifecycle method.
 */
package com.velronor.new_v4.product.base;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class BaseTool {

    public static void onPauseThirdParty(Context context){
        MobclickAgent.onPause(context);
    }
    
    public static void onResumeThirdParty(Context context){
        MobclickAgent.onResume(context);
    }
}
