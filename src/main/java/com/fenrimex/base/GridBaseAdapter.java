/*
 * Base for the game folder's page adapters. The static context and layoutSizes are one per process
 * and shared by every adapter. Each instance keeps its own page, GridView and icon size.
 */
package com.fenrimex.base;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.fenrimex.layout.LayoutSizes;

/**
 * State shared by the game folder's grid adapters: the page a grid shows and its icon size, and
 * the context and sizes set once for all pages.
 */
public abstract class GridBaseAdapter extends BaseAdapter {
    public static Context context;
    public static LayoutSizes layoutSizes;

    public int pageIndex;
    public GridView gridView;
    public int iconWidth;
    public int iconHeight;
}
