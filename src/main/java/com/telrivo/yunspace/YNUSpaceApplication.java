/*
 * At process start, loads app settings and initialises the push SDK. It then uses the device UDID,
 * without hyphens, both as the push alias and as the id registered with ICS, and logs the outcome.
 */
package com.telrivo.yunspace;

import android.app.Application;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.yunspace.pull.PullTools;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.setting.SettingStatic;

public class YNUSpaceApplication extends Application{
    private static final String TAG = "YNUSpaceApplication";
    @Override
    public void onCreate() {
        super.onCreate();
        DataSetting.getAppsetting(getApplicationContext());
        JPushInterface.setDebugMode(SettingStatic.DEBUG);
        JPushInterface.init(this);

        // Hyphens are stripped, so a UDID such as "ab-cd" becomes "abcd" before it is used as the
        // alias and the registration id.
        String udid = JPushInterface.getUdid(this).replaceAll("-", "");
        //设置极光推送别名
        PullTools.setAlias(this, udid);

        //向ICS注册
        PullTools.regisgerPullForService(udid,null,new ConnCallBack<Integer>() {
            @Override
            public void onSuccess(Integer e, int statusCode) {
                // A result of 1 means registration succeeded; any other value is logged as a
                // failure.
                if(e==1){
                    Log.d(TAG, "向ICS注册 成功");
                }else{
                    Log.d(TAG,"向ICS注册 失败");
                }
            }

            @Override
            public void onError(CallBackFace.ConnError err) {
                Log.d(TAG,"向ICS注册 错误"+err.statusCode+"   "+err.connMessage);
            }
        });
    }
}
