/*
 * Receives the result of a data request for the activity. On success it fills the installed and
 * recommended sections from a JSON object and reveals the content. On error it shows the error in
 * a dialog. On retry it warns about the network while either data set is still missing.
 */
package com.fenrimex.activity;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

import com.fenrimex.lib.common.http.callback.RequestCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class LoadCallback implements RequestCallback {

    private GfActivity activity;

    LoadCallback(GfActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoaded(Object obj) {
        JSONObject data = (JSONObject) obj;
        // 获得所有数据
        if (data != null) {
            try {
                // Installed games are parsed first; if this key is missing, the exception also
                // skips the recommended section.
                JSONArray installedGames = data.getJSONArray("installed_games");
                GfActivity.showInstalledGames(this.activity, installedGames);
                JSONArray recommendedGames = data.getJSONArray("recommended_games");
                GfActivity.showRecommendedGames(this.activity, recommendedGames);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs even for null data or a parse failure, so the loading view always gives way to the
        // content view.
        this.activity.installedLoading.setVisibility(View.GONE);
        this.activity.contentView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onError(int domainCode, String errorType, String errorMessage) {
        // 弹框显示错误信息
        new AlertDialog.Builder(this.activity).setTitle("出错了！")
                .setMessage("errorType:" + errorType + "\n errorMessage:" + errorMessage).create()
                .show();
    }

    @Override
    // 数据未加载成功时提示网络不可用
    public final void showRetry() {
        // If either set is still null, the load is incomplete and the warning is shown; if both
        // are present, only the loading view is hidden.
        if (this.activity.installedData == null || this.activity.recommendedGames == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setTitle("网络不可用");
            builder.setMessage("数据加载失败，请确保您已经联网！");
            AlertDialog dialog = builder.create();
            dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "确定", new DismissDialogListener(this,
                    dialog));
            // Cleared so the screen behind the warning is not darkened.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.show();
        }
        if (this.activity.installedData != null && this.activity.recommendedGames != null) {
            this.activity.installedLoading.setVisibility(View.GONE);
        }
    }

}
