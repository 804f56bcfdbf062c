/*
 * Shows a game folder window with two pagers: installed games in 4-column grids, with page counts
 * derived from 8 games per page, and recommended games in one-row grids, with page counts from 4
 * per page. onStart builds the views and fills both pagers from JSON cached in the ningmob_games
 * preferences, then sends get_game_folder with the installed apps. showInstalledGames and
 * showRecommendedGames take a fresh JSON array, resize the page lists in place and write the array
 * back to the cache. The grid and pager adapters get their apps, pages, context and sizes through
 * static setters, which must be called before pages are built or an adapter is attached.
 */
package com.fenrimex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrimex.StatReporter;
import com.fenrimex.adapter.AppGridAdapter;
import com.fenrimex.adapter.AppGridPageAdapter;
import com.fenrimex.adapter.AppPagerAdapter;
import com.fenrimex.adapter.GridPagerAdapter;
import com.fenrimex.download.AdHelper;
import com.fenrimex.download.ApiRequest;
import com.fenrimex.download.AppManager;
import com.fenrimex.download.DownloadManagerHelper;
import com.fenrimex.download.ImageLoaders;
import com.fenrimex.layout.LayoutSizes;
import com.fenrimex.model.AppInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenrimex.net.http.parser.JsonParser;
import com.fenrimex.menuviews.DotIndicatorView;
import com.fenrimex.menuviews.GameListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class GfActivity extends Activity {

	DownloadManagerHelper downloadHelper;
	SharedPreferences prefs;
	ArrayList<AppInfo> recommendedGames;
	private GameListView folderView;
	AppManager appManager;
	Handler handler;
	private ImageLoader imageLoader;
	/**
	 * Pages of the installed pager, one GridView per page index; AppPagerAdapter is handed this
	 * same list through setPages.
	 */
	ArrayList installedPages;
	ArrayList recommendedPages;
	/**
	 * Installed list parsed from the cache; it stays null when there is no cache or it fails to
	 * parse, which makes showInstalledGames build the pager from scratch.
	 */
	ArrayList installedData;
	ArrayList<PackageInfo> installedGames;
	private DisplayMetrics metrics;
	LayoutSizes layoutSizer;
	/**
	 * True between onResume and onPause.
	 */
	boolean visible;
	private RelativeLayout rootLayout = null;
	ViewPager installedPager = null;
	DotIndicatorView indicator = null;
	private TextView installedTitle;
	TextView emptyText = null;
	View installedLoading = null;
	TextView linkText = null;
	private RelativeLayout recommendedContainer = null;
	ViewPager recommendedPager = null;
	Dialog dialog;
	View contentView;
	private LinearLayout indicatorLayout = null;
	
	/**
	 * Every view reference stays null until onStart builds the folder view, so showInstalledGames
	 * and showRecommendedGames need onStart to have run first.
	 */
	public GfActivity()
	{
		rootLayout = null;
		folderView = null;
		contentView = null;
		installedTitle = null;
		installedPager = null;
		indicatorLayout = null;
		indicator = null;
		emptyText = null;
		installedLoading = null;
		linkText = null;
		recommendedContainer = null;
		recommendedPager = null;
		prefs = null;
		installedPages = null;
		recommendedPages = null;
		recommendedGames = null;
		installedData = null;
		visible = false;
		dialog = null;
	}
	
    /**
     * The same page index is handed to the grid adapter and to the click listener, so both know
     * which page this grid is.
     */
    final GridView createInstalledGrid(int index){
    	GridView grid = new GridView(this);
    	// An empty ColorDrawable replaces the default selector, so nothing is drawn behind a
    	// pressed item.
    	grid.setSelector(new ColorDrawable());
    	// Four columns in two rows of item height fit the installed pager height set in onStart.
    	grid.setNumColumns(4);
    	grid.setHorizontalSpacing(layoutSizer.getHorizontalSpacing());
    	grid.setVerticalSpacing(layoutSizer.getVerticalSpacing());
    	grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
    	grid.setOverScrollMode(View.OVER_SCROLL_NEVER);
    	grid.setAdapter(new AppGridAdapter(index, grid));
    	grid.setOnItemClickListener(new AppItemClickListener(this, index));
    	return grid;
    }
    
    final void buildInstalledPages()
    {
    	installedPages = new ArrayList();
    	// One grid per page index, replacing any earlier list: a count of 3 yields grids 0, 1 and
    	// 2.
    	int pagesCount = AdHelper.divideCeil(installedGames.size(), 8);
    	for(int i=0;i<pagesCount;i++){
    		installedPages.add(createInstalledGrid(i));
    	}
    }
    
    static void showInstalledGames(GfActivity activity, JSONArray array) {
    	// An empty array means no installed games: existing pages and the cache entry are dropped,
    	// and the empty text is shown either way.
    	if (array.length() == 0) {
    		// An attached adapter means pages were built earlier, from the cache or from a
    		// previous response.
    		if (activity.installedPager.getAdapter() != null) {
    			activity.installedPages = new ArrayList();
    			// Only the installed cache goes; the cached recommended_games stay.
    			activity.prefs.edit().remove("installed_games").commit();
    			AppPagerAdapter.setPages(activity.installedPages);
    			activity.installedPager.getAdapter().notifyDataSetChanged();
    			activity.indicator.setDotCount(0);
    		}
    		activity.emptyText.setVisibility(View.VISIBLE);
    	} else {
    		ArrayList games = JsonParser.parseApps(array);
    		// When the parsed list equals the cached one nothing is rebuilt, the cache is not
    		// rewritten and the indicator is left as it is.
    		if (!games.equals(activity.installedData)) {
    			// The page count below comes from the list filterInstalled returns, not from the
    			// raw response.
    			activity.installedGames = AppManager.getInstance(activity.getApplicationContext()).filterInstalled(games);
    			AppGridAdapter.setApps(activity.installedGames);
    			// Cached pages already exist, so only the change in page count is applied and the
    			// attached pager adapter is kept.
    			if (activity.installedData != null) {
    				AppGridAdapter.setApps(activity.installedGames);
    				int oldCount = activity.installedPages.size();
    				// Example: 3 old pages and 1 needed removes pages 2 and then 1 from the end.
    				int newCount = AdHelper.divideCeil(activity.installedGames.size(), 8);
    				if (oldCount < newCount) {
    					// New grids continue the numbering: with 2 old pages and 4 needed, grids 2
    					// and 3 are appended.
    					for (int i = 0; i < newCount - oldCount; i++) {
    						GridView grid = activity.createInstalledGrid(oldCount + i);
    						activity.installedPages.add(grid);
    					}
    				} else {
    					// drop the pages that are no longer needed
    					while (activity.installedPages.size() > newCount) {
    						// The last page leaves the pager first and is then removed from the
    						// list.
    						activity.installedPager.getAdapter().destroyItem(activity.installedPager, activity.installedPages.size() - 1, activity.installedPages.get(activity.installedPages.size() - 1));
    						activity.installedPages.remove(activity.installedPages.size() - 1);
    					}
    				}
    				// Every grid adapter is notified because all pages read the one static app
    				// list that was just replaced.
    				for (int i = 0; i < activity.installedPages.size(); i++) {
    					((AppGridAdapter) ((GridView) activity.installedPages.get(i)).getAdapter()).notifyDataSetChanged();
    				}
    				// The pager itself is told to refresh only when the number of pages changed.
    				if (oldCount != newCount) {
    					AppPagerAdapter.setPages(activity.installedPages);
    					activity.installedPager.getAdapter().notifyDataSetChanged();
    				}
    			} else {
    				// With no cached pages, the size provider and context are set before the pages
    				// are built and the first adapter is attached.
    				AppGridAdapter.setSizeProvider(activity.layoutSizer);
    				AppGridAdapter.setContext(activity);
    				activity.buildInstalledPages();
    				AppPagerAdapter.setPages(activity.installedPages);
    				activity.installedPager.setAdapter(new AppPagerAdapter());
    			}
    			if (array != null) {
    				// The raw response array, not the filtered list, is what goes into the cache.
    				activity.prefs.edit().putString("installed_games", array.toString()).commit();
    			}
    			// The indicator gets one dot per page and marks the first.
    			activity.indicator.setDotCount(activity.installedPages.size());
    			activity.indicator.setSelectedIndex(0);
    		}
    	}
    }
    
    /**
     * Built like an installed grid, but with a page adapter and a click listener that also
     * receives the grid itself.
     */
    final GridView createRecommendedGrid(int page){

    	GridView grid = new GridView(this);
    	grid.setNumColumns(4);
    	grid.setSelector(new ColorDrawable());
    	grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
    	grid.setHorizontalSpacing(layoutSizer.getHorizontalSpacing());
    	grid.setVerticalSpacing(layoutSizer.getVerticalSpacing());
    	grid.setOverScrollMode(View.OVER_SCROLL_NEVER);
    	grid.setAdapter(new AppGridPageAdapter(page, grid));
    	grid.setOnItemClickListener(new GameItemClickListener(this, page, grid));
    	return grid;
    }
    
    final void buildRecommendedPages()
    {
    	recommendedPages = new ArrayList();
    	// Pages are counted at 4 games each, one row of the 4-column grid, which matches the
    	// single item height of the recommended pager.
    	int totalPages = AdHelper.divideCeil(recommendedGames.size(), 4);
    	for(int i=0;i<totalPages;i++)
    	{
    		recommendedPages.add(createRecommendedGrid(i));
    	}
    }
    
    static void showRecommendedGames(GfActivity activity, JSONArray array) {
    	int index = 0;
    	ArrayList games = JsonParser.parseApps(array);
    	// The static list is replaced before the comparison, so grids redraw from the new games
    	// even when the page count stays the same.
    	AppGridPageAdapter.setApps(games);
    	// A non-empty current list means recommended pages exist and can be resized in place; an
    	// empty or null list takes the full build below.
    	if (activity.recommendedGames != null && activity.recommendedGames.size() != 0) {
    		if (activity.recommendedGames == null || !activity.recommendedGames.equals(games)) {
    			activity.recommendedGames = games;
    			int oldCount = activity.recommendedPages.size();
    			int newCount = AdHelper.divideCeil(activity.recommendedGames.size(), 4);
    			// Example: 2 old pages and 5 needed appends grids 2, 3 and 4; 5 old and 2 needed
    			// destroys and removes pages 4, 3 and 2.
    			if (oldCount < newCount) {
    				for (int i = 0; i < newCount - oldCount; i++) {
    					GridView grid = activity.createRecommendedGrid(oldCount + i);
    					activity.recommendedPages.add(grid);
    				}
    			} else {
    				// drop the pages that are no longer needed
    				while (activity.recommendedPages.size() > newCount) {
    					activity.recommendedPager.getAdapter().destroyItem(activity.recommendedPager, activity.recommendedPages.size() - 1, activity.recommendedPages.get(activity.recommendedPages.size() - 1));
    					activity.recommendedPages.remove(activity.recommendedPages.size() - 1);
    				}
    			}
    			for (int i = 0; i < activity.recommendedPages.size(); i++) {
    				((AppGridPageAdapter) ((GridView) activity.recommendedPages.get(i)).getAdapter()).notifyDataSetChanged();
    			}
    			if (oldCount != newCount) {
    				GridPagerAdapter.setPages(activity.recommendedPages);
    				activity.recommendedPager.getAdapter().notifyDataSetChanged();
    			}
    			// The cache is rewritten only when the list changed.
    			activity.prefs.edit().putString("recommended_games", array.toString()).commit();
    		}
    	} else {
    		// First build: context and sizes go onto the static adapter before the pages exist,
    		// then a new pager adapter is attached.
    		activity.recommendedGames = games;
    		AppGridPageAdapter.setContext(activity);
    		AppGridPageAdapter.setSizes(activity.layoutSizer);
    		activity.buildRecommendedPages();
    		GridPagerAdapter.setPages(activity.recommendedPages);
    		activity.recommendedPager.setAdapter(new GridPagerAdapter());
    		activity.prefs.edit().putString("recommended_games", array.toString()).commit();
    	}
    	// report the games shown on the first page
    	ArrayList shownPackages = new ArrayList();
    	// At most 4 names are reported, so 3 games report 3 and 10 games report the first 4; the
    	// report is sent on every call, changed or not.
    	int shownCount = activity.recommendedGames.size() < 4 ? activity.recommendedGames.size() : 4;
    	for (; index < shownCount; index++) {
    		shownPackages.add(((AppInfo) activity.recommendedGames.get(index)).getPackageName());
    	}
    	StatReporter.getInstance().reportAdIds(activity.getApplicationContext(), "game_folder", "ad_show", shownPackages);
    }
    
    /**
     * Fills the installed pager from the cached JSON before the request in onStart is sent; with
     * no cache or a JSON error installedData stays null and nothing is built.
     */
    private void loadInstalledGames(){
    	String cachedJson = prefs.getString("installed_games", null);
    	if(cachedJson!= null){
    		try {
				installedData = JsonParser.parseApps(new JSONArray(cachedJson));
				if(installedData!= null){
					installedGames = appManager.filterInstalled(installedData);
					// Context, apps and size provider are set on the static adapter before the
					// grids and the pager adapter are created.
					AppGridAdapter.setContext(this);
					AppGridAdapter.setApps(installedGames);
					AppGridAdapter.setSizeProvider(layoutSizer);
					buildInstalledPages();
					AppPagerAdapter.setPages(installedPages);
	
					indicator.setDotCount(installedPages.size());
					installedPager.setAdapter(new AppPagerAdapter());
					indicator.setSelectedIndex(0);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    }
    
    /**
     * Works like loadInstalledGames for the recommended pager; without a cache the empty list from
     * onCreate stays in place.
     */
    private void loadRecommendedGames(){
    	String cachedJson = prefs.getString("recommended_games", null);
    	if(cachedJson!= null){
    		try {
				recommendedGames = JsonParser.parseApps(new JSONArray(cachedJson));
				if(recommendedGames!= null){
					AppGridPageAdapter.setApps(recommendedGames);
					AppGridPageAdapter.setContext(this);
					AppGridPageAdapter.setSizes(layoutSizer);
					buildRecommendedPages();
					GridPagerAdapter.setPages(recommendedPages);
					recommendedPager.setAdapter(new GridPagerAdapter());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    }
    
    protected void onCreate(Bundle savedInstanceState) {

			// Window features and the window background are set before super.onCreate and
			// setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
	        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);        //去除阴影        
			super.onCreate(savedInstanceState);
			
			// The cached game lists live in these preferences under installed_games and
			// recommended_games.
			prefs = this.getApplicationContext().getSharedPreferences("ningmob_games", Activity.MODE_PRIVATE);
			metrics = this.getResources().getDisplayMetrics();
			downloadHelper = DownloadManagerHelper.getInstance(this.getApplicationContext());
	    	appManager = AppManager.getInstance(this.getApplicationContext());
			rootLayout = new RelativeLayout(this);
			layoutSizer = LayoutSizes.getInstance(metrics);
			imageLoader = ImageLoaders.getImageLoader(getApplicationContext());
			AppGridPageAdapter.setImageLoader(imageLoader);
			setContentView(rootLayout);
			// Starting with an empty list makes showRecommendedGames take its first-build branch
			// and keeps recommendedGames non-null for the check in onStart, unless the cache load
			// replaces it.
			recommendedGames = new ArrayList();
    }
    
	protected void onPause(){
		super.onPause();
		if(this.dialog!= null&&this.dialog.isShowing()){
			this.dialog.dismiss();
		}
		visible = false;
	}
	

	
	@Override
    protected void onResume() {
		 	// The handler is made once and reused; each resume posts a new StatusRefresher to it.
		 	if(handler==null){
		    	handler = new Handler();
		    }
            visible = true;
            StatusRefresher refresher = new StatusRefresher(this);
            handler.post(refresher);
            super.onResume();
    }
	
	@Override
    protected void onStart() {
			StatReporter.getInstance().reportAdEvent(getApplicationContext(), "game_folder", "folder_show", null);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			param.addRule(RelativeLayout.CENTER_IN_PARENT);			
			// The folder view is rebuilt on every start because onStop removes all views from the
			// root layout.
			folderView = new GameListView(this, this.metrics);
			indicator = folderView.getDotIndicator();
			installedLoading = folderView.getLoadingContainer();
			contentView = folderView.getContentContainer();
			installedPager = folderView.getGameViewPager();
			emptyText = folderView.getEmptyText();
			installedPager.setOnPageChangeListener(new PageIndicatorListener(this));
			recommendedPager = folderView.getGuessPager();
			// setOffscreenPageLimit(2) keeps two pages on each side of the current one attached.
			recommendedPager.setOffscreenPageLimit(2);
			recommendedPager.setOnPageChangeListener(new PageAdReporter(this));
			linkText = folderView.getNextBatchView();
			linkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			linkText.setOnTouchListener(new NextPageTouchListener(this));
			rootLayout.addView(folderView, param);
			installedTitle = folderView.getGameTitle();
			indicatorLayout = folderView.getDotsContainer();
			recommendedContainer = folderView.getGuessLayout();
			installedLoading.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.GONE);
			// Sizes derive from the block size b: padding b/3, title and recommended header 2b/3,
			// indicator b/15; with b 90 these are 30, 60 and 6.
			int blockWidth = layoutSizer.getBlockSize();
			int padding = blockWidth/3;
			folderView.setPadding(padding, padding, padding, padding);
			
			ViewGroup.LayoutParams mParam = installedTitle.getLayoutParams();
			mParam.height = 2*blockWidth/3;
			installedTitle.setLayoutParams(mParam);
			mParam = this.recommendedContainer.getLayoutParams();
			mParam.height = 2*blockWidth/3;
			recommendedContainer.setLayoutParams(mParam);
			LinearLayout.LayoutParams msgParam = (LinearLayout.LayoutParams) indicatorLayout.getLayoutParams();
			msgParam.setMargins(0, padding, 0, padding);
			indicatorLayout.setLayoutParams(msgParam);
			
			mParam = indicator.getLayoutParams();
			mParam.height = blockWidth/15;
			indicator.setLayoutParams(mParam);
			mParam = installedPager.getLayoutParams();
			// Two rows of items plus one vertical gap, the height of one installed grid page.
			mParam.height = layoutSizer.getItemHeight()*2 + layoutSizer.getVerticalSpacing();
			mParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			installedPager.setLayoutParams(mParam);
			installedPager.setPageMargin(blockWidth/5);
			mParam = recommendedPager.getLayoutParams();
			mParam.height = layoutSizer.getItemHeight();
			recommendedPager.setLayoutParams(mParam);
			recommendedPager.setPageMargin(blockWidth/5);

			
			mParam = rootLayout.getLayoutParams();
			// The window root takes 90% of the screen width, e.g. 972 of 1080 pixels.
			mParam.width = (int) (metrics.widthPixels*0.9);
			
			// 4b/3 covers the top and bottom padding plus the margins above and below the
			// indicator, four gaps of b/3; with b 90 that adds 120 to the heights of the title,
			// indicator, both pagers and recommended header.
			mParam.height = 4*blockWidth/3 +installedTitle.getLayoutParams().height + indicator.getLayoutParams().height + recommendedPager.getLayoutParams().height+installedPager.getLayoutParams().height+ recommendedContainer.getLayoutParams().height;
			rootLayout.setLayoutParams(mParam);	
			loadInstalledGames();
			loadRecommendedGames();
			
			// The content replaces the loading view only when both cached lists are present;
			// otherwise the loading view stays visible.
			if(installedData!= null&&recommendedGames!= null){
				installedLoading.setVisibility(View.GONE);
				contentView.setVisibility(View.VISIBLE);
			}
			
			ApiRequest gfRequest = new ApiRequest(this.getApplicationContext(), "POST", "get_game_folder");
			gfRequest.addParam("installed_apps", appManager.getInstalledApps().toString());
			gfRequest.send(new LoadCallback(this));
			super.onStart();
	}
	
	@Override
	protected void onStop(){
		// All views are removed here, and the next onStart builds a fresh folder view and fills it
		// again.
		super.onStop();
		rootLayout.removeAllViews();
	}
	
	
	
}
