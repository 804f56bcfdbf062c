/*
 * Does the background half of IconLoader. It reads an app's icon from the package manager off the
 * main thread and stores a soft reference in IconLoader's shared map. It can also write the icon
 * as a PNG, and it delivers the drawable to the owner's callback on the main thread. Context,
 * cacheMode and callback are read from the owner when used, so they reflect the owner's latest
 * loadIcon.
 */
package com.fenrimex.download;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.io.FileOutputStream;
import java.lang.ref.SoftReference;

public final class IconLoadTask extends AsyncTask {
    private IconLoader owner;
    /** The owner's key and cache file for this load, which a later loadIcon replaces. */
    private final String key;
    private final java.io.File cacheFile;

    public IconLoadTask(IconLoader owner) {
        super();
        this.owner = owner;
        this.key = owner.key;
        this.cacheFile = owner.cacheFile;
    }

    private Drawable loadAppIcon(PackageInfo... infos) {
        PackageInfo info = infos[0];
        Drawable drawable = info.applicationInfo.loadIcon(owner.context
                .getPackageManager());
        // A soft reference lets the garbage collector reclaim the icon under memory pressure; the
        // next load then misses the map.
        if (owner.cacheMode > 0)
            IconLoader.memoryCache.put(key, new SoftReference(drawable));
        Bitmap bitmap;
        // A BitmapDrawable already has a bitmap. Any other drawable is drawn into a new ARGB_8888
        // bitmap of its intrinsic size so it can be compressed as PNG.
        if ((drawable instanceof BitmapDrawable))
            bitmap = ((BitmapDrawable)drawable).getBitmap();
        else {
            bitmap = Bitmap
                    .createBitmap(drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight(),
                            Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(),
                    canvas.getHeight());
            drawable.draw(canvas);
        }
        // The PNG is written only at cacheMode 2 or more, and any write error is swallowed.
        // IconLoader.loadIcon sets 1, so calls from there never write the file.
        if (owner.cacheMode >= 2) {
            try {
                FileOutputStream stream = new FileOutputStream(
                        cacheFile);
                Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
                bitmap.compress(format, 100, stream);
                stream.flush();
                stream.close();
            } catch (Exception e) {

            }
        }
        return drawable;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return loadAppIcon((PackageInfo[]) params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Drawable drawable = (Drawable) result;
        // Delivered only when not cancelled, so a task that a newer loadIcon cancelled never hands
        // its icon to the callback.
        if ((this.owner.context != null) && (drawable != null)
                && (!isCancelled()))
            this.owner.callback.onImageLoaded(drawable);
        super.onPostExecute(result);
    }
}
