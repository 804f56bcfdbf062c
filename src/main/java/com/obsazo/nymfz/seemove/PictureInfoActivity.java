/*
 * Shows a swipeable gallery of stills or wallpapers, chosen by the "type" extra and opened at the
 * "position" extra. initData builds the request and image loader and sends the request. On success
 * the URL list is parsed, one page view is inflated per URL and the pager is wired up. Each page
 * loads its image when instantiated and, once loaded, reveals the save button and, for wallpapers,
 * the set-wallpaper button. position follows the selected page so setWallpaper acts on the image
 * on screen.
 */
package com.obsazo.nymfz.seemove;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obsazo.nymfz.sgnb.R;
import com.obsazo.nymfz.ui.ViewPagerFixed;
import com.obsazo.nymfz.util.JsonParser;
import com.obsazo.nymfz.util.RequestManager;
import com.obsazo.nymfz.util.SystemUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PictureInfoActivity extends Activity{

	private String type;
	/**
	 * Parallel to pictureUrls, so page i shows URL i; both lists are filled only in
	 * RequestCallback.onSuccess.
	 */
	private List pageViews;
	List pictureUrls;
	RequestManager request;
	ImageLoader imageLoader;
	/**
	 * Index of the page on screen. It starts from the intent and is updated by PageChangeListener.
	 */
	int position;

	int currentPage=-1;
	
	private DisplayImageOptions displayOptions;
	private Button wallpaperButton;
	private Button saveButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_picture_info);
		

		initData();
		initViews();

	}

	private void initData(){
		request = new RequestManager("GET", "get_pictures"); 
		request.setParam("app_id", 44);
		request.setParam("big", "1");
		
		Intent intent = getIntent();
		position = intent.getIntExtra("position",0);

		pictureUrls = new ArrayList();
		pageViews = new ArrayList();
		type = intent.getStringExtra("type");
		// Any type other than "still" requests wallpapers, so this one string decides both the
		// request and which buttons appear.
		if(type.equals("still")){
			request.setParam("type", "photo");
		}else{
			request.setParam("type", "wallpaper");
		}

		displayOptions  = new DisplayImageOptions.Builder()
		.showImageOnFail(R.color.loadfialed)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
		
		imageLoader = ImageLoader.getInstance();
		// The shared loader is given a default configuration before the request is sent and any
		// image is displayed.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		request.send(new RequestCallback());
	}

	private void initViews(){
		wallpaperButton = (Button)findViewById(R.id.bt_wallpaper);
		TextView tv_picType =(TextView)findViewById(R.id.tv_picture_type);
		//判断剧照和壁纸
		if(type.equals("still")){
			wallpaperButton.setVisibility(View.GONE);
			tv_picType.setText("剧照");
		}else{
			tv_picType.setText("壁纸");
			// In wallpaper mode the button is wired here, and onLoadingComplete makes it visible
			// once a page's image has loaded.
			wallpaperButton.setOnClickListener(new PictureRetryClickListener(this));
		}

		ImageButton backButton = (ImageButton)findViewById(R.id.iv_back);
		backButton.setOnClickListener(new PictureCloseClickListener(this));

		saveButton = (Button)findViewById(R.id.bt_save);
		saveButton.setOnClickListener(new PictureSaveClickListener(this));
	}

	class RequestCallback implements RequestManager.Callback
	{

		@Override
		public void onFailure() {
			showNetworkError();
		}

		@Override
		public void onError(int code, String message, String response) {
			showNetworkError();	
		}

		@Override
		public void onSuccess(Object response) {
			JsonParser.parseStringList(response, pictureUrls);

			ViewPagerFixed viewPager = (ViewPagerFixed)findViewById(R.id.vp_picture_info);
			// Page views are created only after the URL list is parsed, so getCount equals the
			// number of URLs.
			for (int i=0; i<pictureUrls.size();i++){
				View view = View.inflate(PictureInfoActivity.this, R.layout.viewpager_pictureinfo, null);
				pageViews.add(view);
			}

			ProgressBar titleProgress =(ProgressBar)findViewById(R.id.pb_pic_info);
			titleProgress.setVisibility(View.GONE);

			viewPager.setOnPageChangeListener(new PageChangeListener());
			viewPager.setAdapter(new PictureAdapter());
			// The intent position is applied without animation. The adapter is set first so that
			// index exists.
			viewPager.setCurrentItem(position,false);
			viewPager.setPageMargin(SystemUtils.dpToPx(getApplication(), 18));
		}
	}
	
	//网络不佳时 点击重新加载
	private void showNetworkError() {
		// Shows the reload area and hides the spinner. The spinner is stored as the layout's tag
		// so the click listener can reach it.
		LinearLayout reloadLayout = (LinearLayout) findViewById(R.id.ll_network);
		reloadLayout.setVisibility(View.VISIBLE);
		ProgressBar  titleProgress=(ProgressBar)findViewById(R.id.pb_pic_info);
		titleProgress.setVisibility(View.GONE);

		reloadLayout.setTag(titleProgress);
		reloadLayout.setOnClickListener(new PictureLoadClickListener(this));
	}
	
	
	public class PictureAdapter extends PagerAdapter {

		/**
		 * Adds the prebuilt view for this page at index 0, then starts loading its image. The
		 * ImageView's tag carries this page's progress bar so ImageLoadListener can hide it when
		 * the bitmap arrives.
		 */
		@Override  
		public Object instantiateItem(View container, int position) {  
			((ViewPager)container).addView((View)pageViews.get(position), 0);

			View view = (View)pageViews.get(position);
			ImageView imageview = (ImageView)view.findViewById(R.id.iv_picture);

			ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.pb_load_pic);
			imageview.setTag(progressBar);
			imageLoader.displayImage((String)pictureUrls.get(position), imageview, displayOptions, new ImageLoadListener());

			return view;  
		}  

		@Override  
		public void destroyItem(View container, int position, Object object) {  
			((ViewPager) container).removeView((View) pageViews.get(position));  
		}  

		@Override  
		public int getCount() {  
			return pageViews.size();  
		}  

		@Override  
		public boolean isViewFromObject(View view, Object object) {  
			// Pages are the views themselves, because instantiateItem returns the view it adds.
			return view == object;  
		}  
	}  

	
	private class PageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// position is copied back so setWallpaper uses the image on screen.
			if(currentPage!=position){
				wallpaperButton.setClickable(true);
				PictureInfoActivity.this.position = position;
			}else{
				wallpaperButton.setClickable(false);
			}
		}
	}

	public class ImageLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener{
		@Override
		public void onLoadingStarted(String url, View view) {

		}

		@Override
		public void onLoadingComplete(String url, View view, Bitmap bitmap) {
			// view is the ImageView passed to displayImage, whose tag was set to its page's
			// progress bar in instantiateItem.
			ProgressBar titleProgress =(ProgressBar)view.getTag();
			titleProgress.setVisibility(View.GONE);
			// Zoom handling is attached only after the bitmap is set, and the image is fitted to
			// the center.
			uk.co.senab.photoview.PhotoViewAttacher wrapper = new uk.co.senab.photoview.PhotoViewAttacher((ImageView)view);
			wrapper.setScaleType(ImageView.ScaleType.FIT_CENTER);
			wrapper.update();
			//显示设置壁纸按钮
			if(type.equals("wallpaper")){
				wallpaperButton.setVisibility(View.VISIBLE);
			}
			//显示保存按钮
			saveButton.setVisibility(View.VISIBLE);
		}

		@Override
		public void onLoadingFailed(String url, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

		}

		@Override
		public void onLoadingCancelled(String url, View view) {

		}
	}

	/**
	 * Loads the selected image synchronously on the calling thread, inserts it into the media
	 * store and asks another app to use that content URI. The result comes back to
	 * onActivityResult with request code 0.
	 */
	public void setWallpaper(){
		Bitmap bitmap = imageLoader.loadImageSync((String)pictureUrls.get(position));
		Intent intent =new Intent(Intent.ACTION_ATTACH_DATA);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("mimeType","image/*");
		intent.setData(Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null)));
		startActivityForResult(intent, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result intent counts as failure and re-enables the button; any non-null result
		// counts as success and disables the button until another page is selected.
		if(null==data){
			Toast.makeText(this, "壁纸设置失败", Toast.LENGTH_SHORT).show();
			wallpaperButton.setClickable(true);
		}else{
			Toast.makeText(this, "壁纸设置成功", Toast.LENGTH_SHORT).show();
			wallpaperButton.setClickable(false);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart( "PictureInfoActivity" );
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd( "PictureInfoActivity" );
		MobclickAgent.onPause(this);
	}
}
