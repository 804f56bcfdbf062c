package com.obsazo.nymfz.seemove;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.obsazo.nymfz.util.SystemUtils;

class PictureSaveClickListener implements View.OnClickListener {

    final PictureInfoActivity activity;

    PictureSaveClickListener(PictureInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        String url = (String) activity.pictureUrls.get(activity.position);
        Bitmap b = activity.imageLoader.loadImageSync(url);
        String filePath = SystemUtils.saveBitmap(b);
        Toast.makeText(activity, "图片已保存在" + filePath, Toast.LENGTH_SHORT).show();
    }
}
