/*
 * Overrides Robolectric's handling of setDestinationInExternalPublicDir so that any public
 * directory type is accepted. The directory is created first, then the destination is set from it
 * and the sub path. The real request is returned so that calls can keep chaining.
 */
package com.obsazo.nymfz;

import android.app.DownloadManager;
import android.os.Environment;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * The device's legacy external storage, which an app targeting SDK 19 has: a download may go to
 * any folder of the public storage. Robolectric's own request shadow allows only the standard
 * folders, as for apps targeting SDK 29 and later; this shadow keeps the rest of it.
 */
@Implements(DownloadManager.Request.class)
public class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
    /**
     * The real DownloadManager.Request behind this shadow, returned so that builder-style calls
     * chain.
     */
    @RealObject
    private DownloadManager.Request request;

    @Implementation
    @Override
    protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
        File dir = Environment.getExternalStoragePublicDirectory(dirType);
        // The result of mkdirs is ignored: it is false when the folder already exists, and the
        // destination is set either way.
        dir.mkdirs();
        setDestinationFromBase(dir, subPath);
        return request;
    }
}
