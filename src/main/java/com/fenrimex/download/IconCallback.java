/*
 * One-method callback that is handed the icon drawable once it is at hand.
 */
package com.fenrimex.download;

import android.graphics.drawable.Drawable;

/**
 * Receives an app icon that IconLoader found in its caches or loaded.
 */
public interface IconCallback {
    void onImageLoaded(Drawable icon);
}
