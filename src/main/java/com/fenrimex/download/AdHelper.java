/*
 * Holds static helpers for the ad download flow, and as an instance wraps an image-loader memory
 * cache. showAdDialog and showInstallDialog build a dimmed, untitled card dialog for an AppInfo.
 * They set its button from AppManager and DownloadManagerHelper.getStatus, then hand the button to
 * OpenOrInstallClickListener or DownloadClickListener. sha1Hex and getApkFile fix where a
 * downloaded APK lives: the SHA-1 hex of its download URL plus ".apk", in the folder
 * DownloadManagerHelper saves to and checks. The instance methods forward to the delegate, except
 * put, which first evicts a kept key the comparator ranks equal to the new one.
 */
package com.fenrimex.download;

import android.app.DownloadManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrimex.StatReporter;
import com.fenrimex.model.AppInfo;
import com.fenrimex.theme.ColorPalette;
import com.fenrimex.appwall.ItemCardView;
import com.fenrimex.appwall.ProgressItemView;
import com.fenrimex.appwall.SelectButton;
import com.fenrimex.menuviews.CardLayout;
import com.fenrimex.menuviews.EmptyStateView;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;

public class AdHelper implements com.nostra13.universalimageloader.cache.memory.MemoryCache {
	/**
	 * Converts density-independent pixels to pixels by the metrics' density, truncating the float
	 * result toward zero; for example 10 dp at density 1.5 gives 15.
	 */
	public static int dpToPx(int dp, DisplayMetrics metrics) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				metrics);
	}

	/**
	 * Holds every entry; each cache method forwards to it.
	 */
	private com.nostra13.universalimageloader.cache.memory.MemoryCache delegate;
	/**
	 * Compares a new key with kept keys in put; a result of 0 marks the kept key the new one
	 * replaces.
	 */
	private Comparator comparator;

	/**
	 * A memory cache over the delegate in which a new key replaces a kept key that the comparator
	 * finds equal to it.
	 */
	public AdHelper(com.nostra13.universalimageloader.cache.memory.MemoryCache delegate, Comparator comparator) {
		this.delegate = delegate;
		this.comparator = comparator;
	}

	/**
	 *
	 * @param info 应用详情
	 * @param con 上下文
	 * @param rowView 列表中对应的行
	 * @return Dialog实例
	 */
	public static Dialog showAdDialog(AppInfo info, Context con, ProgressItemView rowView) {
		// Init ImageLoader
		com.nostra13.universalimageloader.core.ImageLoader imageLoader = ImageLoaders.getImageLoader(con);
		// No title bar and a transparent window background, so only the card shows, centered on
		// screen.
		Dialog dialog = new Dialog(con);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.CENTER);

		// dimAmount 0.5 darkens the screen behind by half, and only takes effect with the
		// FLAG_DIM_BEHIND added below.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount = 0.5f;
		window.setAttributes(lp);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		//设置dialog内容
		ItemCardView adcard = new ItemCardView(con);
		dialog.setContentView(adcard);
		//找出相应view
		TextView title = adcard.getTitleView();
		TextView description = adcard.getSubtitleView();
		ImageView iconView = adcard.getCoverImage();
		TextView size = adcard.getDetailView();
		SelectButton button = adcard.getFooterView();
		//set title,description,size
		title.setText(info.getTitle());
		description.setText("简介：" + info.getDescription());
		size.setText("大小：" + info.getSize());
		description.setMovementMethod(ScrollingMovementMethod.getInstance());
		//set icon
		imageLoader.displayImage(info.getIconUrl(), iconView,
				ImageLoaders.getRgb565Options(con));
		//判断是否安装了该应用
		String packageName = info.getPackageName();
		AppManager mgr = AppManager.getInstance(con);
		mgr.refresh();
		// installed and status are read once here and also passed into the click listener, which
		// acts on these values rather than reading them again on click.
		boolean installed = mgr.isInstalled(packageName);
		//判断是否下载
		int status = DownloadManagerHelper.getInstance(con).getStatus(info.getDownloadUrl());

		// An installed app gets a highlighted open button. Otherwise the label follows the
		// download status: successful gives install, running gives downloading with the
		// downloading color, and anything else gives download. That includes the -1 getStatus
		// returns for no download or a missing file.
		if (installed) {
			if (!button.isHighlighted()) {
				button.setHighlighted(true);
			}
			button.setText("打开");
		} else {
			button.setHighlighted(false);
			if (status == DownloadManager.STATUS_SUCCESSFUL) {
				button.setText("安装");
			} else if (status == DownloadManager.STATUS_RUNNING) {
				button.setText("下载中...");
				button.setBackgroundColor(ColorPalette.DOWNLOADING_COLOR);
			} else {
				button.setText("下载");
			}
		}

		// Both a null and an empty list reach the card as null, so it sees a single form of no
		// images.
		ArrayList<String> images = info.getImageUrls();
		if (images == null || images.size() == 0) {
			adcard.setImageUrls(null);
		} else {
			adcard.setImageUrls(images);
		}
		//show
		dialog.show();
		//set click event
		button.setOnClickListener(new OpenOrInstallClickListener(con, info, rowView, installed, status));

		return dialog;
	}

	/**
	 *
	 * @param info 应用详情
	 * @param con 上下文
	 * @param holder EmptyStateView用于在点击安装按钮后更新一些布局元素
	 * @return Dialog实例
	 */
	public static Dialog showInstallDialog(AppInfo info, Context con, EmptyStateView holder) {
		// Init ImageLoader
		com.nostra13.universalimageloader.core.ImageLoader imageLoader = ImageLoaders.getImageLoader(con);

		// Same untitled, transparent, centered window with half dimming as showAdDialog, but
		// holding a CardLayout.
		Dialog dialog = new Dialog(con);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.CENTER);

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount = 0.5f;
		window.setAttributes(lp);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		//set content view
		CardLayout card = new CardLayout(con, con.getResources().getDisplayMetrics());
		dialog.setContentView(card);
		//set title description
		TextView title = card.getTitle();
		TextView description = card.getSubtitle();
		ImageView iconView = card.getIcon();
		Button button = card.getActionButton();

		title.setText(info.getTitle());
		description.setText(info.getDescription());

		description.setMovementMethod(ScrollingMovementMethod.getInstance());

		imageLoader.displayImage(info.getIconUrl(), iconView,
				ImageLoaders.getDefaultOptions(con.getApplicationContext()));

		// The label is always install here, whatever the app's state; startDownload decides on
		// click whether to open a saved APK or to download.
		button.setText("安装");

		dialog.show();

		// Each time this dialog is shown, an ad click is reported with the game_folder type and
		// the ad's id.
		StatReporter.getInstance().reportAdEvent(con.getApplicationContext(),
				"game_folder", "ad_click", info.getAdId());

		button.setOnClickListener(new DownloadClickListener(con, info, holder));
		return dialog;
	}

	/**
	 * Broadcasts the launcher's install-shortcut action. The shortcut carries the given name and
	 * icon and opens url through an ACTION_VIEW intent.
	 */
	public static void createShortcut(String url, String name, Bitmap icon, Context context) {
		Intent shortcutIntent = new Intent();
		// 快捷方式动作
		shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		// 快捷方式的图标
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
		// 是否允许重复生成快捷方式
		shortcutIntent.putExtra("duplicate", false);
		// 快捷方式的名称
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,	name);
		// 快捷的开启对象
		Intent openIntent = new Intent(Intent.ACTION_VIEW);
		openIntent.setData(Uri.parse(url));
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, openIntent);
		context.sendBroadcast(shortcutIntent);
	}

	/**
	 * The id of the app's resource of that type and name, 0 when there is none.
	 */
	public static int getResourceId(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * Integer division rounded up through float: 7 and 2 give ceil(3.5) = 4, while 6 and 2 give
	 * exactly 3.
	 */
	public static int divideCeil(int a, int b) {
		return (int) Math.ceil(((float) a) / b);
	}

    /**
     * SHA1( 字符串转换为 SHA1 )
     *
     * @param desc
     *            : String 字符串格式
     * @return str: String 返回字符串的 SHA1 值
     */
    public static String sha1Hex(String desc) {
        // The empty string is returned only when the platform has no SHA-1 digest.
        String result = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            // getBytes uses the platform default charset, so the digest of non-ASCII text depends
            // on that encoding.
            messageDigest.update(desc.getBytes());
            byte[] sha1Byte = messageDigest.digest();
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < sha1Byte.length; i++) {
                // Masking turns the signed byte into 0 to 255. Values under 16 get a leading zero,
                // so 0x0a becomes "0a" and every result is 40 hex characters.
                int t = sha1Byte[i] & 0xff;
                if (t < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(t));
            }
            result = buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

	/**
	 * Builds the path download root, the apk subfolder, then SHA-1 of the URL plus ".apk".
	 * startDownload treats a null result as "not yet downloaded".
	 */
	public static File getApkFile(String downloadUrl) {
		String apkPath = DownloadManagerHelper.getDownloadRoot()
				+ File.separator
				+ "ningmob_download/apk"
				+ File.separator
				+ sha1Hex(downloadUrl) + ".apk";
		File apkFile = new File(apkPath);

		if (!apkFile.exists()) {
			apkFile = null;
		}
		return apkFile;
	}

	/**
	 * get, keys, remove and clear pass straight to the delegate with no extra rule.
	 */
	@Override
	public Bitmap get(String key) {
		return this.delegate.get(key);
	}

	@Override
	public Collection keys() {
		return this.delegate.keys();
	}

	@Override
	public boolean put(String key, Bitmap value) {
		// Scans the kept keys under the delegate's lock and removes the first one the comparator
		// ranks equal to key. At most one earlier entry is dropped per put, before the new pair is
		// stored.
		synchronized (this.delegate) {
			Iterator iterator = this.delegate.keys().iterator();
			String result = null;
            while (iterator.hasNext()) {
                String keptKey = (String) iterator.next();
                if (this.comparator.compare(key, keptKey) != 0) {
                    continue;
                } else {
					result = keptKey;
					break;
				}
            }
			if (result != null) {
				this.delegate.remove(result);
			}
		}
		return this.delegate.put(key, value);
	}

	@Override
	public Bitmap remove(String key) {
		return this.delegate.remove(key);
	}

	@Override
	public void clear() {
		this.delegate.clear();
	}
}
