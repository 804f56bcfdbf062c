/*
 * Tests AppManager's installed and pending apps, together with DownloadManagerHelper and the
 * AdHelper functions they rely on. A download started through DownloadManagerHelper records a
 * status under its ad id. AppManager.refreshStatus turns that record into a pending app once the
 * package is installed, and launchApp clears it. Apk files are looked up under external storage by
 * the SHA-1 of their url.
 */
package com.fenrimex.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;

import com.fenrimex.Device;
import com.obsazo.nymfz.Launch;
import com.obsazo.nymfz.LegacyStorageRequest;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandInServer;

/** Installed and pending apps, and where a download's apk is looked for. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LegacyStorageRequest.class)
public class AppManagerTest {
    private StandInServer server;
    private Application app;

    /**
     * Mounted storage is needed because apk files are looked up on external storage.
     */
    @Before
    public void startServer() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = Launch.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Starting a download stores 2 under ad5. After the package is installed, refreshStatus stores
     * 16 and reports the app as pending. Opening it through launchApp clears the pending state,
     * and a later refresh does not bring it back.
     */
    @Test
    public void anAppThatASdkDownloadInstalledIsPendingUntilOpened() {
        String url = server.baseUrl() + "/apk/game5.apk";
        DownloadManagerHelper.getInstance(app).startDownload("com.example.game5", "ad5", url, "app_wall");
        SharedPreferences status = app.getSharedPreferences("ningmob_game_status", 0);
        assertEquals(2, status.getInt("ad5", 0));
        AppManager apps = AppManager.getInstance(app);
        apps.refreshStatus();
        assertFalse("not installed yet", apps.isPending("com.example.game5"));

        Device.install("com.example.game5", "游戏5");
        apps.refreshStatus();
        assertTrue(apps.isPending("com.example.game5"));
        assertEquals(16, status.getInt("ad5", 0));
        assertTrue(apps.isInstalled("com.example.game5"));
        assertTrue(apps.getInstalledApps().toString().contains("\"com.example.game5\""));

        apps.launchApp("com.example.game5");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.game5", opened.getComponent().getPackageName());
        assertFalse(apps.isPending("com.example.game5"));
        apps.refreshStatus();
        assertFalse("a download makes its app pending once", apps.isPending("com.example.game5"));
    }

    /**
     * The apk path is "ningmob_download/apk/<sha1 hex of url>.apk" under external storage, and
     * getApkFile returns null until that file exists. When the apk is already there, startDownload
     * starts the package installer and stores no status for ad1. The digest of "abc" checks that
     * sha1Hex yields lowercase hex.
     */
    @Test
    public void apkIsLookedForUnderTheSha1OfItsUrl() throws Exception {
        String url = server.baseUrl() + "/apk/game1.apk";
        assertNull(AdHelper.getApkFile(url));
        File apk = new File(Environment.getExternalStorageDirectory(), "ningmob_download/apk/" + AdHelper.sha1Hex(url) + ".apk");
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        assertEquals(apk.getPath(), AdHelper.getApkFile(url).getPath());
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", AdHelper.sha1Hex("abc"));

        DownloadManagerHelper.getInstance(app).startDownload("com.example.game1", "ad1", url, "app_wall");
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals("an apk already there is installed, not downloaded again",
                "application/vnd.android.package-archive", installer.getType());
        assertEquals(0, app.getSharedPreferences("ningmob_game_status", 0).getInt("ad1", 0));
    }

    /**
     * 17 items at 8 per page need two full pages and one more, giving 3. Zero items give zero
     * pages.
     */
    @Test
    public void pagesRoundUp() {
        assertEquals(3, AdHelper.divideCeil(17, 8));
        assertEquals(2, AdHelper.divideCeil(16, 8));
        assertEquals(0, AdHelper.divideCeil(0, 4));
        assertEquals(1, AdHelper.divideCeil(1, 4));
    }
}
