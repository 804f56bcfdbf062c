/*
 * Adds a home-screen shortcut named "我的游戏" that opens GfActivity. It runs only when a publisher id
 * is stored and the "game_folder_icon_existed" flag in ningmob_flags is unset. After sending the
 * launcher broadcast it sets that flag, so later calls return early. It also reports a
 * game_folder/icon_create stat.
 */
package com.fenrimex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.fenrimex.activity.GfActivity;
import com.fenrimex.download.AdHelper;

/**
 * 游戏目录快捷启动
 */
public class ShortcutCreator {
    private static ShortcutCreator instance;
    private Context context;
    private int iconResId;

    private ShortcutCreator(Context context) {
        this.context = context;
        // The icon resource is looked up by name once, when the singleton is built from the first
        // caller's Context.
        this.iconResId = AdHelper.getResourceId(context, "drawable", "ningmob_ic_game_folder");
    }

    public static ShortcutCreator getInstance(Context context) {
        if (instance == null) {
            instance = new ShortcutCreator(context);
        }
        return instance;
    }

    public void createShortcut() {
        final SharedPreferences flags =
          context.getSharedPreferences("ningmob_flags", 0);
        // This check comes first, so a repeat call does no work and sends no second broadcast.
        if (flags.getBoolean("game_folder_icon_existed", false)) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("ningmob_developer", 0);
            String publisherId = sp.getString("publisher_id", null);
            // The id is read straight from storage, so a shortcut can only appear after
            // SdkConfig.init has saved one.
            if (publisherId == null) {
                //不创建游戏目录icon
                return;
            }

            // The install broadcast carries three extras: the label, the icon resource and the
            // intent the shortcut will launch.
            Intent createShortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            Intent.ShortcutIconResource iconRes =
              Intent.ShortcutIconResource.fromContext(this.context, iconResId);
            final Intent openIntent = new Intent(context, GfActivity.class);
            createShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, "我的游戏");
            createShortcut.putExtra(
              Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
                createShortcut.putExtra(
                  Intent.EXTRA_SHORTCUT_INTENT, openIntent);
            context.sendBroadcast(createShortcut);

            // The flag is set as soon as the broadcast is sent; nothing waits for the launcher to
            // confirm that a shortcut was added.
            flags.edit().putBoolean("game_folder_icon_existed", true).commit();

            StatReporter.getInstance().reportAdEvent(context,
                    "game_folder", "icon_create", null);

    }

}
