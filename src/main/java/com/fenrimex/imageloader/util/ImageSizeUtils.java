/*
 * Static helpers that compare image sizes to pick a decode sample factor and a display scale. The
 * class initializer reads the GL maximum texture size once and keeps at least 2048 per side. Both
 * sample-size methods then raise their result until the first size, divided by that result, fits
 * inside that square.
 */
package com.fenrimex.imageloader.util;

import android.opengl.GLES10;

import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;

public final class ImageSizeUtils {

    private static ImageSize maxTextureSize;

    static {
        int[] maxTextureSizeArray = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSizeArray, 0);
        // A reported value below 2048, including 0, is replaced by 2048.
        int maxTextureSize = Math.max(maxTextureSizeArray[0], 2048);
        
        ImageSizeUtils.maxTextureSize = new ImageSize(maxTextureSize, maxTextureSize);
    }

    /**
     * 计算采样大小
     */
    public static int calculateMinSampleSize(ImageSize viewCoercion) {
        int width = viewCoercion.getWidth();
        int height = viewCoercion.getHeight();

        int maxWidth = maxTextureSize.getWidth();
        int maxHeight = maxTextureSize.getHeight();

        // Each factor rounds up: 5000 by 3000 against a 2048 limit gives ceil(2.44) = 3 and
        // ceil(1.46) = 2, so the result is 3.
        int widthScale = (int) Math.ceil((float) width / maxWidth);
        int heightScale = (int) Math.ceil((float) height / maxHeight);

        return Math.max(widthScale, heightScale);
    }

    /**
     * 计算采样大小
     */
    public static int computeImageSampleSize(ImageSize viewCoercion, ImageSize src,
            ViewScaleType scaleType, boolean powerOf2Scale) {
        int width = viewCoercion.getWidth();
        int height = viewCoercion.getHeight();
        final int targetWidth = src.getWidth();
        final int targetHeight = src.getHeight();
        int scale = 1;

        // FIT_INSIDE picks the larger reduction, so both sides fit; CROP picks the smaller, so
        // both sides still cover the target. Take 2000 by 1000 against 400 by 400. FIT_INSIDE
        // gives 4 by doubling, as the halves 1000 and 500 shrink to 250 and 125, or 5 by division.
        // CROP gives 2 either way.
        switch (scaleType) {
            case FIT_INSIDE: // 显示全图-适合View
                if (powerOf2Scale) {
                    final int halfWidth = width / 2;
                    final int halfHeight = height / 2;
                    while ((halfWidth / scale) > targetWidth
                            || (halfHeight / scale) > targetHeight) {
                        scale *= 2;
                    }
                } else {
                    scale = Math.max(width / targetWidth, height / targetHeight);
                }
                break;
            case CROP:
                if (powerOf2Scale) {
                    final int halfWidth = width / 2;
                    final int halfHeight = height / 2;
                    while ((halfWidth / scale) > targetWidth
                            && (halfHeight / scale) > targetHeight) {
                        scale *= 2;
                    }
                } else {
                    scale = Math.min(width / targetWidth, height / targetHeight);
                }
                break;
        }
        // Integer division gives 0 when the first size is smaller than the second; the floor of 1
        // keeps the result from upscaling.
        if (scale < 1) {
            scale = 1;
        }

        int maxWidth = maxTextureSize.getWidth();
        int maxHeight = maxTextureSize.getHeight();

        // Texture cap: 5000 px wide against 2048 needs a factor of 4 with doubling, since 2500 is
        // still too wide, or 3 by single steps, giving 1666.
        while ((width / scale) > maxWidth || (height / scale) > maxHeight) {
            if (powerOf2Scale) {
                scale *= 2;
            } else {
                scale++;
            }
        }

        return scale;
    }

    public static ImageSize defineTargetSize(ImageAware view, ImageSize maxImageSize) {
        int width = view.getWidth();
        // A view with no measured size yet, a width or height of zero or less, falls back to the
        // matching side of maxImageSize.
        if (width <= 0) {
            width = maxImageSize.getWidth();
        }
        int height = view.getHeight();
        if (height <= 0) {
            height = maxImageSize.getHeight();
        }
        return new ImageSize(width, height);
    }

    public static float computeImageScale(ImageSize imageSize, ImageSize targetImageSize,
            ViewScaleType scaleType, boolean powerOf2) {
        final int srcWidth = imageSize.getWidth();
        final int srcHeight = imageSize.getHeight();
        final int targetWidth = targetImageSize.getWidth();
        final int targetHeight = targetImageSize.getHeight();
        final float widthScale = (float) srcWidth / targetWidth;
        final float heightScale = (float) srcHeight / targetHeight;

        final int destWidth;
        final int destHeight;
        // The side that limits the fit is pinned to the target and the other side scaled in
        // proportion. For example, 1000 by 500 into 200 by 200 with FIT_INSIDE gives ratios 5 and
        // 2.5, so the result is 200 by 100.
        if (scaleType == ViewScaleType.FIT_INSIDE && widthScale >= heightScale
                || scaleType == ViewScaleType.CROP && widthScale < heightScale) {
            destWidth = targetWidth;
            destHeight = (int) (srcHeight / widthScale);
        } else {
            destWidth = (int) (srcWidth / heightScale);
            destHeight = targetHeight;
        }

        float scale = 1;
        // Without powerOf2 the scale only ever shrinks: 0.2 in the example above, while a 100 by
        // 100 image for a 200 by 200 target keeps 1. With powerOf2 both sides only need to differ,
        // so that same case returns 2.
        if (!powerOf2 && destWidth < srcWidth && destHeight < srcHeight || powerOf2
                && destWidth != srcWidth && destHeight != srcHeight) {
            scale = (float) destWidth / srcWidth;
        }
        return scale;
    }
}
