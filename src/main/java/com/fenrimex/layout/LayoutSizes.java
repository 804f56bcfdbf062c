/*
 * Computes the game folder's and app wall's sizes from the screen width, keeping one cached
 * instance for that width.
 */
package com.fenrimex.layout;

import android.util.DisplayMetrics;

/**
 * Sizes of the game folder and app wall, all derived from one block of an eighth of the screen
 * width: 90 px on a 720 px screen, which gives a folder padding of 30 and page margins of 18, and
 * four item columns that fill the folder's 90 % of the width.
 */
public final class LayoutSizes {
    private static LayoutSizes instance;

    private final int screenWidth;
    private final int blockSize;

    private LayoutSizes(DisplayMetrics metrics) {
        this.screenWidth = metrics.widthPixels;
        // Integer division: a 1080 px width gives 135, a 700 px width 87.
        this.blockSize = metrics.widthPixels / 8;
    }

    /** One instance per screen width; a new width replaces it. */
    public static synchronized LayoutSizes getInstance(DisplayMetrics metrics) {
        if (instance == null || instance.screenWidth != metrics.widthPixels) {
            instance = new LayoutSizes(metrics);
        }
        return instance;
    }

    public int getBlockSize() {
        return blockSize;
    }

    public int getIconWidth() {
        // Multiplying first keeps the fraction: 90 gives 54, whereas blockSize * (3 / 5) would be
        // 0.
        return blockSize * 3 / 5;
    }

    public int getIconHeight() {
        return blockSize * 3 / 5;
    }

    public int getHorizontalSpacing() {
        return blockSize / 5;
    }

    public int getVerticalSpacing() {
        return blockSize / 5;
    }

    /** A quarter of the folder width less its padding and the three column gaps. */
    public int getItemWidth() {
        // On 720 px: 648 − 2 × 30 − 3 × 18 = 534, and 534 / 4 gives 133 with the remainder
        // dropped.
        return ((int) (screenWidth * 0.9) - 2 * (blockSize / 3) - 3 * getHorizontalSpacing()) / 4;
    }

    public int getItemHeight() {
        return blockSize;
    }
}
