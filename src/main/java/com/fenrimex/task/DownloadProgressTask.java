/*
 * Background task that reads the progress and size text of one download and shows them in a list
 * item's progress views. doInBackground queries the download helper off the main thread and packs
 * both values into a JSONObject. onPostExecute unpacks it on the main thread, switches the item
 * into its downloading look, and fills in the text and the bar.
 */
package com.fenrimex.task;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.fenrimex.download.DownloadManagerHelper;
import com.fenrimex.appwall.ProgressItemViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

public final class DownloadProgressTask extends AsyncTask {

    private ProgressItemViewHolder holder;
    private DownloadManagerHelper progressProvider;

    public DownloadProgressTask(ProgressItemViewHolder holder, Context context) {
        this.holder = holder;
        this.progressProvider = DownloadManagerHelper.getInstance(context);
    }

    private JSONObject buildProgressJson(String... downloadUrls) {
        // Only the first URL is used, so callers must pass a String array with at least one
        // element, because doInBackground casts params to String[].
        String downloadUrl = downloadUrls[0];
        int progress = this.progressProvider.getProgress(downloadUrl);
        String progressStr = this.progressProvider.getSizeText(downloadUrl);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("progressStr", progressStr);
            jsonObject.put("progress", progress);
        } catch (JSONException e) {
            e.printStackTrace();
            // A failed put yields null, which onPostExecute treats as nothing to show.
            jsonObject = null;
        }
        return jsonObject;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return buildProgressJson((String[]) params);
    }

    /**
     * 计算进度，并设置到组件
     */
    @Override
    protected void onPostExecute(Object result) {
        JSONObject jsonObject = (JSONObject) result;
        try {
            if (jsonObject != null) {
                // A null size text leaves no key, which reads as null.
                String progressStr = jsonObject.optString("progressStr", null);
                int progress = jsonObject.getInt("progress");
                // 设置进度组件
                this.holder.actionView.setText("下载中...");
                // The subtitle is hidden, and the detail text and progress bar are made visible in
                // its place.
                this.holder.subtitleView.setVisibility(View.GONE);
                if (progressStr == null) {
                    // Missing size text shows a wait message instead of an empty label.
                    this.holder.detailView.setText("请稍等...");
                } else {
                    this.holder.detailView.setText(progressStr);
                }
                this.holder.progressBar.setProgress(progress);
                this.holder.detailView.setVisibility(View.VISIBLE);
                this.holder.progressBar.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
