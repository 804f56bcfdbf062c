package com.obsazo.nymfz.seemove;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.fenrimex.PushScheduler;
import com.fenrimex.ShortcutCreator;

// 远程控制接口回调
class VideoAvailableListener implements com.fenrimex.listener.OnlineParamListener {

    final MainActivity activity;

    VideoAvailableListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNetworkUnavailable() {
        Log.d("Ningmob", "网络不可用！");
    }

    @Override
    public void onError(int errorCode, String key, String errorInfo) {

        Log.d("Ningmob", "错误：" + errorInfo);
    }

    @Override
    public void onParamValue(String key) {

        if(key.equals("1")) {
            Log.d("Ningmob", "当前paramKey的值为1，添加游戏文件夹图标。");
            ShortcutCreator gm = ShortcutCreator.getInstance(activity.getApplicationContext());
            gm.createShortcut();

            MainActivity.videoAvailable = true;
            activity.videoTab.setVisibility(View.VISIBLE);

            Intent intent = new Intent("seeMovie.action.videoAvailable");
            activity.sendBroadcast(intent);

            PushScheduler dns = PushScheduler.getInstance(activity);
            dns.schedulePush();
        } else {

            Log.d("Ningmob", "当前paramKey的值不为1，不添加游戏文件夹图标。");
        }
    }
}
