package com.fenrimex.download;

import android.content.Context;
import android.graphics.Bitmap;

import com.fenrimex.e.a.a.a.a.b;
import com.fenrimex.e.a.b.a_2;
import com.fenrimex.e.a.b.d_2;
import com.fenrimex.e.a.b.e_2;
import com.fenrimex.e.a.b.f_2;
import com.fenrimex.e.a.b.g;
import com.fenrimex.e.a.b.h;

import java.io.File;

public final class ImageLoaders {
	private static d_2 defaultOptions = null;
	private static d_2 rgb565Options = null;
	private static f_2 imageLoader = null;
	
    public static synchronized d_2 getDefaultOptions(Context context) {
		if (defaultOptions == null) {
			int loadingResId = a_2.a(context, "drawable",
					"ningmob_ic_loading");
            defaultOptions = new e_2()
                .a(true)
                .b(true)
                .c(6)
                .a(loadingResId)
                .b(loadingResId)
                .a();
		}
		return defaultOptions;
	}
    
    public static synchronized d_2 getRgb565Options(Context context) {
        if (rgb565Options == null) {
            int loadingResId = a_2.a(context, "drawable",
                    "ningmob_ic_loading");
            rgb565Options = new e_2()
                .a(true)
                .a(Bitmap.Config.RGB_565)
                .c(5)
                .a(loadingResId)
                .b(loadingResId)
                .a();
    	}
      return rgb565Options;
     }
    
    public static synchronized f_2 getImageLoader(Context context) {
		if (imageLoader == null) {
			imageLoader = f_2.a();
			File cacheDir = a_2.a(context, "ningmob/images");
			g config = new h(context)
					.a(new b(cacheDir)).a();
			imageLoader.a(config);
		}
		return imageLoader;
	}
}
