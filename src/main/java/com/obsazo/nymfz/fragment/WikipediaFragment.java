/*
 * Shows a movie's details page: title, poster, credits, play button, strips of actor and role
 * pictures, a buzz section and an introduction. onAttach keeps the activity, which onCreate then
 * uses to register a broadcast receiver; onDestroy unregisters it. onCreateView inflates once and
 * sends the get_info request. InfoCallback parses the reply into a ContentData and calls
 * fillWikipediaInfo, which builds the views and sets the tags the click listeners read. Failures
 * show a tappable network hint and set needsReload so the next onCreateView fetches again.
 */
package com.obsazo.nymfz.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obsazo.nymfz.model.ContentData;
import com.obsazo.nymfz.seemove.MainActivity;
import com.obsazo.nymfz.sgnb.R;
import com.obsazo.nymfz.ui.MImageView;
import com.obsazo.nymfz.util.JsonParser;
import com.obsazo.nymfz.util.RequestManager;
import com.obsazo.nymfz.util.RequestManager.Callback;
import com.obsazo.nymfz.util.SystemUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class WikipediaFragment extends Fragment {

	/**
	 * Set in onAttach and used throughout, including for receiver registration in onCreate, which
	 * the lifecycle runs after onAttach.
	 */
	Activity activity;

	private View rootView;

	/**
	 * Filled by JsonParser.parseMovieDetail and read by fillWikipediaInfo for every section.
	 */
	private ContentData wikipediaInfo;

	private ImageLoader imageLoader;

	private DisplayImageOptions imageOptions;

	private VideoAvailableReceiver videoAvailableReceiver;

	RequestManager infoRequest;

	/**
	 * Set true by either failure callback and false on success; onCreateView refetches while it is
	 * true.
	 */
	private boolean needsReload = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragement_wikipedia,
					container, false);
			// Loading starts only when the view is first inflated; later calls return the cached
			// view.
			loadWikipedia();
		}
		// The cached view may still belong to a previous container, so that container is cleared
		// before the view is handed back.
		ViewParent parent = rootView.getParent();
		if (parent != null) {
			ViewGroup parentViewGroup = (ViewGroup) parent;
			parentViewGroup.removeAllViews();
		}
		if (needsReload == true)
			loadWikipedia();
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		infoRequest = new RequestManager("GET", "get_info");
		infoRequest.setParam("app_id", 44);
		wikipediaInfo = new ContentData();
		// Unlike the actor and role pictures, the buzz image is loaded without these options.
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.color.loading)//设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.color.loading)
				.showImageOnFail(R.color.loadfialed)//设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		imageLoader = ImageLoader.getInstance();//取得imageLoader
		imageLoader.init(//加载配置到imageloader
				ImageLoaderConfiguration.createDefault(getActivity()));
		videoAvailableReceiver = new VideoAvailableReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("seeMovie.action.videoAvailable");
		// The receiver lets the play button appear when the broadcast arrives after the details
		// were filled in.
		activity.registerReceiver(videoAvailableReceiver, filter);
	}

	/**
	 * Hides the error hint and shows the spinner before the request, so a retry starts from a
	 * clean loading state.
	 */
	private void loadWikipedia() {
		LinearLayout networkHint = (LinearLayout) rootView.findViewById(R.id.ll_network);
		networkHint.setVisibility(View.GONE);
		ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.pb_wikipdia);
		progressBar.setVisibility(View.VISIBLE);
		infoRequest.send(new InfoCallback());
	}
	
	private void showNetworkError() {
		LinearLayout networkHint = (LinearLayout) rootView.findViewById(R.id.ll_network);
		networkHint.setVisibility(View.VISIBLE);
		ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.pb_wikipdia);
		progressBar.setVisibility(View.GONE);
		// The progress bar is stored as the hint's tag so InfoRetryClickListener can show it again on
		// click.
		networkHint.setTag(progressBar);
		networkHint.setOnClickListener(new InfoRetryClickListener(this));
	}
	
	 
	/**
	 * Both failure kinds are handled alike: error hint plus a reload flag.
	 */
	class InfoCallback implements Callback {

		@Override
		public void onFailure() {
			showNetworkError();
			needsReload = true;
		}

		@Override
		public void onError(int errno, String strerror, String errmsg) {
			showNetworkError();
			needsReload = true;
		}

		@Override
		public void onSuccess(Object obj) {
			// Data is parsed first so that fillWikipediaInfo reads filled fields.
			JsonParser.parseMovieDetail(obj, wikipediaInfo);
			LinearLayout networkHint = (LinearLayout) rootView.findViewById(R.id.ll_network);
			networkHint.setVisibility(View.GONE);
			fillWikipediaInfo();
			needsReload = false;
		}
	}
	
	private void fillWikipediaInfo() {
		ScrollView contentView = (ScrollView) rootView.findViewById(R.id.sv_content);
		contentView.setVisibility(View.VISIBLE);
		ContentData.Item name = wikipediaInfo.getItem();
		// The name is shown and also stored in the static MainActivity.movieName. Every click
		// listener sends that static value as the "name" extra.
		MainActivity.movieName = name.name;
		ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.pb_wikipdia);
		progressBar.setVisibility(View.GONE);

		ImageView moviePic = (ImageView) rootView.findViewById(R.id.iv_moviePic);
		TextView preview = (TextView) rootView.findViewById(R.id.tv_preview);
		moviePic.setVisibility(View.VISIBLE);
		TextView moveName = (TextView) rootView.findViewById(R.id.tv_name);
		moveName.setText(name.name);
		imageLoader.displayImage(name.imageUrl, moviePic, imageOptions);
		preview.setVisibility(View.VISIBLE);
		preview.setText(name.credits);
		LinearLayout play = (LinearLayout) rootView.findViewById(R.id.ll_play);
		play.setTag(name.playUrl);
		// This covers a video flag already set before the details load; VideoAvailableReceiver
		// covers a broadcast that arrives later.
		if (MainActivity.videoAvailable)
			play.setVisibility(View.VISIBLE);
		play.setOnClickListener(new PlayClickListener(this));
		// pics of protagonists
		List<ContentData.Story> protagonistsPic = wikipediaInfo.getActors();
		LinearLayout pics = (LinearLayout) rootView.findViewById(R.id.ll_protagonistPic);
		// One list is shared by every StarClickListener and filled as the loop runs, so at click
		// time it holds all links and the index tag picks one.
		List<String> actorLinks = new ArrayList<String>();

		for (int i = 0; i < protagonistsPic.size(); i++) {
			actorLinks.add(protagonistsPic.get(i).linkUrl);

			LinearLayout l = new LinearLayout(activity);
			l.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			l.setGravity(Gravity.CENTER_HORIZONTAL);
			// setPadding takes left, top, right, bottom in that order. The first picture gets no
			// left padding and the last no bottom padding; all others get 10dp on every side. With
			// a single actor the i == 0 branch wins.
			if (i == 0)
				l.setPadding(SystemUtils.dpToPx(activity, 0),
						SystemUtils.dpToPx(activity, 10),
						SystemUtils.dpToPx(activity, 10),
						SystemUtils.dpToPx(activity, 10));
			else if (i == protagonistsPic.size() - 1)
				l.setPadding(SystemUtils.dpToPx(activity, 10),
						SystemUtils.dpToPx(activity, 10),
						SystemUtils.dpToPx(activity, 10),
						SystemUtils.dpToPx(activity, 0));
			else
				l.setPadding(SystemUtils.dpToPx(activity, 10),
						SystemUtils.dpToPx(activity, 10),
						SystemUtils.dpToPx(activity, 10),
						SystemUtils.dpToPx(activity, 10));
			l.setLayoutParams(params);

			MImageView pic = new MImageView(activity);
			int screenWidth = SystemUtils
					.getScreenSize(activity).get(1);
			// The width is whatever getScreenSize returns at index 1, less 40dp and 20dp, split
			// four ways. For example, if that value is 1080 and the dp values convert to 120 and
			// 60, each picture is (1080 - 120 - 60) / 4 = 225 px square.
			int picSize = (screenWidth - SystemUtils.dpToPx(activity, 40) - SystemUtils
					.dpToPx(activity, 20)) / 4;
			LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(
					picSize, picSize);
			pic.setScaleType(ScaleType.CENTER_INSIDE);
			pic.setClickable(true);
			// The tag is the index StarClickListener sends as "position" into actorLinks.
			pic.setTag(i);
			pic.setLayoutParams(imageViewParams);

			pic.setOnClickListener(new StarClickListener(this, actorLinks));

			imageLoader.displayImage(protagonistsPic.get(i).imageUrl, pic, imageOptions);
			l.addView(pic);

			TextView title = new TextView(activity);
			LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			titleParams.setMargins(0, SystemUtils.dpToPx(activity, 0), 0, 0);
			title.setLayoutParams(titleParams);
			title.setText(protagonistsPic.get(i).name);
			l.addView(title);

			pics.addView(l);
		}

		// pics of roles
		List<ContentData.Detail> rolesPic = wikipediaInfo.getRoles();
		LinearLayout rolePics = (LinearLayout) rootView
				.findViewById(R.id.ll_rolePic);
		List<String> roleLinks = new ArrayList<String>();
		// Mirrors the actor loop, but each picture is stretched with FIT_XY and opens
		// RoleClickListener with roleLinks.
		for (int i = 0; i < rolesPic.size(); i++) {
			roleLinks.add(rolesPic.get(i).linkUrl);

			LinearLayout l = new LinearLayout(activity);
			l.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Same padding rule as the actor strip: no left padding on the first picture and no
			// bottom padding on the last.
			if (i == 0)
				l.setPadding(SystemUtils.dpToPx(activity, 0),
						SystemUtils.dpToPx(activity, 10),
						SystemUtils.dpToPx(activity, 10),
						SystemUtils.dpToPx(activity, 10));
			else if (i == rolesPic.size() - 1)
				l.setPadding(SystemUtils.dpToPx(activity, 10),
						SystemUtils.dpToPx(activity, 10),
						SystemUtils.dpToPx(activity, 10),
						SystemUtils.dpToPx(activity, 0));
			else
				l.setPadding(SystemUtils.dpToPx(activity, 10),
						SystemUtils.dpToPx(activity, 10),
						SystemUtils.dpToPx(activity, 10),
						SystemUtils.dpToPx(activity, 10));
			l.setLayoutParams(params);
			l.setGravity(Gravity.CENTER_HORIZONTAL);

			MImageView pic = new MImageView(activity);
			int screenWidth = SystemUtils.getScreenSize(activity)
					.get(1);
			int picSize = (screenWidth - SystemUtils.dpToPx(activity, 40) - SystemUtils
					.dpToPx(activity, 20)) / 4;
			LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(
					picSize, picSize);
			pic.setScaleType(ScaleType.FIT_XY);
			pic.setTag(i);
			pic.setLayoutParams(imageViewParams);
			pic.setOnClickListener(new RoleClickListener(this, roleLinks));
			imageLoader.displayImage(rolesPic.get(i).imageUrl, pic, imageOptions);
			l.addView(pic);
			TextView title = new TextView(activity);
			LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			titleParams.setMargins(0, SystemUtils.dpToPx(activity, 0), 0, 0);
			title.setLayoutParams(titleParams);
			title.setText(rolesPic.get(i).name);
			l.addView(title);
			rolePics.addView(l);
		}

		// buzze info
		ImageView buzzeImg = (ImageView) rootView.findViewById(R.id.iv_buzze);
		TextView buzzeInfo = (TextView) rootView
				.findViewById(R.id.tv_buzze_dsc);
		LinearLayout buzzeLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_buzze);
		// The buzz section is hidden when it has no description, though its image, text and click
		// target are still set.
		if (wikipediaInfo.getInfo().description == null
				|| wikipediaInfo.getInfo().description.equals(""))
			buzzeLayout.setVisibility(View.GONE);
		imageLoader.displayImage(wikipediaInfo.getInfo().imageUrl, buzzeImg);
		buzzeInfo.setText(wikipediaInfo.getInfo().description);
		// BuzzClickListener opens this link from the tag.
		buzzeLayout.setTag(wikipediaInfo.getInfo().linkUrl);
		buzzeLayout.setOnClickListener(new BuzzClickListener(this));

		// movie intro
		TextView movieIntro = (TextView) rootView
				.findViewById(R.id.tv_introduction);
		ContentData.Tag tag = wikipediaInfo.getTag();
		// The introduction text comes from the ContentData tag's label.
		movieIntro.setText(tag.label);
	}

	public class VideoAvailableReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the video-available action is registered in onCreate; the action check guards
			// against any other intent delivered here.
			if (intent.getAction().equals("seeMovie.action.videoAvailable")) {
				LinearLayout play = (LinearLayout) rootView
						.findViewById(R.id.ll_play);
				play.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("fragmentWikipedia");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("fragmentWikipedia");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering here matches the registration in onCreate.
		activity.unregisterReceiver(videoAvailableReceiver);
	}

}
