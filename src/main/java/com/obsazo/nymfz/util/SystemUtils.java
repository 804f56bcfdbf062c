/*
 * Android helpers for the UI and for another app: converting dp to pixels, saving a bitmap as a
 * timestamped JPEG on external storage, reading the screen size, and checking for, launching or
 * downloading that app. The methods keep no state of their own. installApkFromUrl reads and sets
 * the shared SyncState download flag, so no new download is started while that flag is set.
 */
package com.obsazo.nymfz.util;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.obsazo.nymfz.model.SyncState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SystemUtils {

	/**
	 * Converts dip value to pixel
	 */
	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
		// + 0.5 = 5.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	public static String currentTimeStamp() {
		Calendar rightNow = Calendar.getInstance(); 
		StringBuffer timestamp = new StringBuffer();
		// Produces 14 digits, year, month, day, hour, minute and second in local time, so its
		// resolution is one second.
		timestamp.append(String.format("%tY%<tm%<td%<tH%<tM%<tS", rightNow));
		
		return timestamp.toString();
	}
	
	public static String saveBitmap(Bitmap bitmap) {
		String fullPath = null;
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			// Two saves within the same second get the same name, and the second overwrites the
			// first because FileOutputStream truncates the existing file.
			String fileName = currentTimeStamp() + ".jpg";
			String path = Environment.getExternalStorageDirectory() + "/seeMovie/picture/";
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			
			// The path is assigned before writing, so it is returned whenever storage is mounted;
			// null means external storage was not mounted.
			fullPath = path + fileName;
			File file = new File(fullPath);
			
			try {
				if (!file.exists()) {
					file.createNewFile();
				}
				
				FileOutputStream out = new FileOutputStream(file);
				if (out != null) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return fullPath;
	}

	public static List<Integer> getScreenSize(Context context) {
		List<Integer> size = new ArrayList<Integer>();
		
		WindowManager wm = (WindowManager) context
	             .getSystemService(Context.WINDOW_SERVICE);

	    DisplayMetrics metrics = new DisplayMetrics();

	    wm.getDefaultDisplay().getMetrics(metrics);

	    // Height comes first, so callers must read index 0 as height and index 1 as width.
	    size.add(metrics.heightPixels);
	    size.add(metrics.widthPixels);
	    
	    return size;
	}
	
	public static void launchApp(Context context, String packageName)
	{
	    PackageManager manager = context.getPackageManager();
	    // getLaunchIntentForPackage returns null for a package with no launchable activity, so
	    // callers check isAppInstalled first. NEW_TASK is needed to start an activity from a
	    // context that is not an Activity.
	    Intent i = manager.getLaunchIntentForPackage(packageName);
	    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    context.startActivity(i);
	}
	
	
	public static boolean isAppInstalled(String packageName, Context context) {
	    PackageInfo packageInfo = null;
	    try {
	        packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }
	    return packageInfo != null;
	}	
	
	public static String getSdCardPath(){ 
		  // Returns null unless external storage is mounted, which installApkFromUrl relies on as
		  // its storage check.
		  boolean exist =Environment.getExternalStorageState().equals (Environment. MEDIA_MOUNTED); 
		  File sdDir = null; 
		  if (exist){ 
			sdDir = Environment.getExternalStorageDirectory();
		  } 
		  return sdDir == null ? null : sdDir.toString (); 
	}
	
	/**
	 * Launches the app if it is installed, otherwise downloads its apk from the given url
	 * unless a download is already in progress. Only an apk on the app's own server (the scheme,
	 * host and port of RequestManager.apiRoot) is downloaded, and only onto mounted storage.
	 */
	@SuppressLint("InlinedApi")
	public static void installApkFromUrl(String url, Context context) {
		// Scheme and encoded authority are compared case-insensitively; the authority includes any
		// port, so the same host on another port does not match. A url without a scheme has a null
		// scheme, and equalsIgnoreCase then returns false.
		Uri root = Uri.parse(RequestManager.apiRoot), link = Uri.parse(url);
		if(isAppInstalled("com.example.huobaoniao", context)){
			SystemUtils.launchApp(context, "com.example.huobaoniao");
			Toast.makeText(context,  "您已安装火爆鸟, 正在打开", Toast.LENGTH_SHORT).show();
		} else if (root.getScheme().equalsIgnoreCase(link.getScheme())
				&& root.getEncodedAuthority().equalsIgnoreCase(link.getEncodedAuthority())
				&& getSdCardPath() != null) {
			// The flag is set before enqueueing, so repeated calls show the waiting toast instead
			// of starting a second download.
			if(!SyncState.downloading){
				Toast.makeText(context,  "开始下载火爆鸟", Toast.LENGTH_SHORT).show();
				SyncState.downloading = true;
				DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE); 
		        Uri uri = Uri.parse(url); 
		        DownloadManager.Request request = new DownloadManager.Request(uri);
		        request.setDescription("正在下载火爆鸟");  
		        request.setTitle("下载");
		        // This directory and the apk removed below are the same location that
		        // setDestinationInExternalPublicDir writes to, under the external storage root.
		        String path=  SystemUtils.getSdCardPath()+"/"+"example/apk";
		        File file = new File(path);  
		        if(!file.exists()){  
		            file.mkdirs();  
		        }  
		          
		        File apk = new File(SystemUtils.getSdCardPath()+"/"+"example/apk"+"/"+"huobaoniao.apk");  
		        if(apk.exists()){  
		            apk.delete();    
		        }  
		          
		        request.setShowRunningNotification(true);
		        request.setVisibleInDownloadsUi(true);
		        request.setDestinationInExternalPublicDir("example/apk", "huobaoniao.apk");
		        SyncState.downloadId = downloadManager.enqueue(request);
			} else {
				Toast.makeText(context,  "正在下载火爆鸟, 请稍候...", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
