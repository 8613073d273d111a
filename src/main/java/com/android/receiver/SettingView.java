/*
 * A full-screen dimmed overlay for browsing server wallpaper categories and applying one.
 * loadBackgrounds attaches the panel and a spinner and requests the category list.
 * CategoryLoadCallback parses it into imageMap and calls MainView.load, which builds the tabs, the
 * auto-change checkbox and a ViewPager whose ImagePagerAdapter shows currentImages six per page.
 * Reaching the last page asks for 18 more images through requestDetailPage and PageLoadCallback.
 * Tapping a thumbnail hides the panel, shows a progress bar and passes the image to
 * PicUtil.changePic; the overlay removes itself when that ends, or on a tap outside the panel.
 */
package com.android.receiver;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cc.theme.doge.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingView extends FrameLayout {
	MainView mainView;
	
	/**
	 * One entry per category in server order, which becomes the tab order in load(). The PicType
	 * keys carry page counters that are updated as more pages arrive.
	 */
	LinkedHashMap<PicType, List<ImgData>> imageMap = new LinkedHashMap<PicType, List<ImgData>>();
	
	ImagePagerAdapter adapter;
	
	/**
	 * What the pager shows: ImagePagerAdapter reads currentImages on every call, so swapping these
	 * two and calling notifyDataSetChanged redraws the pager.
	 */
	PicType currentCategory;
	List<ImgData> currentImages;
	Context context;
	Context pkgContext;
	
	int screenWidth;
	int screenHeight;
	
	FinalBitmap bitmapLoader;
	ProgressBar loadingBar;
	
	/**
	 * At 3 or fewer categories the tabs share the bar's width; above 3 they scroll.
	 */
	int categoryCount;
	
	/**
	 * Created by CategoryLoadCallback, so it is null until the category list has loaded.
	 */
	ProgressBar progressBar;
	
	/**
	 * loaded means load() has built the panel; loading means a request is in flight and all
	 * touches are swallowed; loadingMore means a page request is pending, which stops
	 * requestDetailPage from sending another.
	 */
	boolean loaded;
	boolean loading;
	boolean loadingMore;
	
	public SettingView(Context context, Context pkgContext, String pack) {
		super(context);
		this.context = context;
		this.pkgContext = pkgContext;
		
		// Alpha 155 of 255 dims whatever lies behind the overlay.
		this.setBackgroundColor(Color.argb(155, 0x00, 0x00, 0x00));

		bitmapLoader = FinalBitmap.create(context);
		
		WindowManager wm = (WindowManager) context
		.getSystemService(Context.WINDOW_SERVICE);
		
		// Display size in pixels; most sizes in the panel are fractions of these two values.
		this.screenWidth = wm.getDefaultDisplay().getWidth();
		this.screenHeight = wm.getDefaultDisplay().getHeight();
		
		this.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		
		loadingBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleLarge);
		
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		loadingBar.setLayoutParams(lp);
		
		this.mainView = new MainView(context);
		
		// The white panel takes 80% of the screen width and 70% of its height, e.g. 576 x 896 on a
		// 720 x 1280 screen.
		lp =  new FrameLayout.LayoutParams(
				(int) (screenWidth * 0.8), (int) (screenHeight * 0.7));
		lp.gravity = Gravity.CENTER;
		this.mainView.setLayoutParams(lp);
	}
	
	/**
	 * Rounds to the nearest pixel by adding 0.5 before the int cast, e.g. 1dp at density 1.5 gives
	 * 1.5 + 0.5 = 2.0, so 2 px.
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
	
	/**
	 * Expects data{page_count, page_num, imgs[{img_id, large_img, small_img}]} and appends its
	 * images to imgDatas. A missing key throws JSONException to the caller, and images appended
	 * before the failure stay in the list.
	 */
	final void parsePageData(PicType pt, List<ImgData> imgDatas, String s) throws JSONException {
		JSONObject jo = new JSONObject(s);
		
		JSONObject jodata = jo.getJSONObject("data");
		// The reply's counters replace the category's own, so the next requestDetailPage asks for
		// this reply's page_num + 1.
		pt.setPage_count(jodata.getInt("page_count"));
		pt.setPage_num(jodata.getInt("page_num"));
		
		JSONArray imgs = jodata.getJSONArray("imgs");
		for (int j = 0; j < imgs.length(); j++) {
			JSONObject imgo = imgs.getJSONObject(j);
			ImgData it = new ImgData();
			it.setImg_id(imgo.getInt("img_id"));
			it.setLarge_img(imgo.getString("large_img"));
			it.setSmall_img(imgo.getString("small_img"));
			imgDatas.add(it);
		}
		
		// When this category is the auto-change one, PicUtil is given the grown list.
		if(pt.getType().equals(PicUtil.getInstance(context, pkgContext).getAutoChangeType())) {
			PicUtil.getInstance(context, pkgContext).setImgDatas(imgDatas);
		}
		
	}
	
	/**
	 * Expects data[{type, type_name, img_data{page_count, page_num, imgs[...]}}] and builds one
	 * PicType with its first page of images per entry.
	 */
	final void parseCategories(String jsonStr) throws JSONException {
		JSONObject jo = new JSONObject(jsonStr);
		JSONArray ja = jo.getJSONArray("data");
		
		this.categoryCount = ja.length();
		
		for (int i = 0; i < ja.length(); i++) {
			JSONObject o = ja.getJSONObject(i);
			PicType pt = new PicType();
			pt.setType(o.getString("type"));
			pt.setType_name(o.getString("type_name"));
			List<ImgData> imgDatas = new ArrayList<>();
			
			JSONObject tjo = o.getJSONObject("img_data");
			pt.setPage_count(tjo.getInt("page_count"));
			pt.setPage_num(tjo.getInt("page_num"));
			
			JSONArray imgs = tjo.getJSONArray("imgs");
			for (int j = 0; j < imgs.length(); j++) {
				JSONObject imgo = imgs.getJSONObject(j);
				ImgData it = new ImgData();
				it.setImg_id(imgo.getInt("img_id"));
				it.setLarge_img(imgo.getString("large_img"));
				it.setSmall_img(imgo.getString("small_img"));
				imgDatas.add(it);
			}
			
			this.imageMap.put(pt, imgDatas);
			
			if(pt.getType().equals(PicUtil.getInstance(context, pkgContext).getAutoChangeType())) {
				PicUtil.getInstance(context, pkgContext).setImgDatas(imgDatas);
			}
			// Reassigned on each pass, so after the loop the last category in the reply is
			// current; with 4 categories the 4th tab starts selected.
			this.currentCategory = pt; 
			this.currentImages = imgDatas;
		}
	}
	
	/**
	 * Asks for the next page of currentCategory; until PageLoadCallback clears loadingMore,
	 * further calls do nothing.
	 */
	final void requestDetailPage() {
		if(!loadingMore) {
			loadingMore = true;
			AjaxParams ajp = new AjaxParams();
			ajp.put("language", Locale.getDefault().getLanguage());
			ajp.put("type", currentCategory.getType());
			// 18 images fill three pager pages of six.
			ajp.put("page_size", "18");
			// The integer addition runs before the string concatenation, e.g. page_num 2 sends
			// "3".
			ajp.put("page_num", currentCategory.getPage_num() + 1 + "");
			final FinalHttp fh = new FinalHttp();
			
			// Category and list are handed over now, so a reply that arrives after a tab switch
			// still goes to the category that asked for it.
			fh.get("http://data.wallpapers.example/Lockscreen/backgroundDetail",ajp, new PageLoadCallback(this, currentCategory, currentImages));
		}
	}
	
	/**
	 * The first call attaches the panel and spinner, blocks touches and requests the category
	 * list. Once load() has set loaded, later calls only drop the spinner, hide the progress bar
	 * and show the panel again, which a thumbnail tap hides.
	 */
	public void loadBackgrounds() {
		if (loaded) {
			try {
				this.removeView(loadingBar);
			}catch (Exception e) {
				e.printStackTrace();
			}
			progressBar.setVisibility(GONE);
			this.mainView.setVisibility(VISIBLE);
		} else {
			loading = true;
			try {
				// addView throws if a view already has a parent; the catch keeps that from
				// stopping the request.
				this.addView(mainView);
				this.addView(loadingBar);
			}catch (Exception e) {
				e.printStackTrace();
			}
			AjaxParams ajp = new AjaxParams();
			// Unlike requestDetailPage, the language code here is lowercased and no type is sent.
			ajp.put("language", Locale.getDefault().getLanguage().toLowerCase());
			ajp.put("page_size", "18");
			
			final FinalHttp fh = new FinalHttp();
			fh.get("http://data.wallpapers.example/Lockscreen/background",ajp, new CategoryLoadCallback(this));
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs before any child sees the event, so tabs, pager and thumbnails are all inert while
		// loading.
		if(this.loading) {
			return true;// blocks all touches while loading
		}else {
			return super.dispatchTouchEvent(ev);
		}
	}
	
	/**
	 * Reached only by touches no child consumed. MainView consumes every touch on the panel, so
	 * this fires for taps on the dimmed area and closes the overlay when the finger lifts.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(MotionEvent.ACTION_UP == event.getAction()) {
			try {
				((ViewGroup)this.getParent()).removeView(this);
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * The white panel: title on top, tab bar at the bottom, the checkbox above the tab bar, three
	 * page dots above that, and the pager area filling the rest. The constructor builds the fixed
	 * parts; load() adds tabs and pager once categories exist.
	 */
	class MainView extends RelativeLayout {
		/**
		 * These ids let the RelativeLayout rules below place siblings relative to each other; they
		 * only need to differ within this layout.
		 */
		private static final int TEXT_ID = 1;
		private static final int BOTTOM_ID = 2;
		private static final int CHECK_BOX_ID = 3;
		private static final int POINT_LAYOUT_ID = 4;
		
		LinearLayout bottomLayout;
		FrameLayout frameLayout;
		
		RelativeLayout middleLayout;
		CheckBox checkBox;
		
		LinearLayout pointLayout;
		
		public MainView(Context context) {
			super(context);
			
			this.setBackgroundColor(Color.WHITE);
			
			TextView textView = new TextView(SettingView.this.context);
			textView.setId(TEXT_ID);
			textView.setGravity(Gravity.CENTER);
			textView.setText(SettingView.this.pkgContext.getString(R.string.bg_change_title));
			textView.setBackgroundColor(Color.rgb(0x3f, 0x6c, 0xb8));
			textView.setTextColor(Color.WHITE);
			
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.05f);
			
			// Heights are fractions of the panel height (screen height x 0.7), e.g. on a 1280 px
			// screen the title is 896 x 0.13 = 116 px and the tab bar 896 x 0.11 = 98 px.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (screenHeight * 0.7f * 0.13f));
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			textView.setLayoutParams(lp);
			
			this.addView(textView);

			frameLayout = new FrameLayout(SettingView.this.context);
			lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(screenHeight * 0.7f * 0.11f));
			// Shifts the tab bar 1dp left, which puts the first tab's 1dp left divider outside the
			// panel's left edge.
			lp.leftMargin = -dip2px(SettingView.this.context,1);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			frameLayout.setLayoutParams(lp);

			frameLayout.setId(BOTTOM_ID);
			this.addView(frameLayout);
			
			// Not attached here; load() puts it in frameLayout, directly or inside a scroll view,
			// depending on categoryCount.
			bottomLayout = new LinearLayout(SettingView.this.context);
			bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
			bottomLayout.setBackgroundColor(Color.rgb(0xab, 0xab, 0xab));

			checkBox = new CheckBox(SettingView.this.context);
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					boolean isAutoChange = PicUtil.getInstance(SettingView.this.context, pkgContext).isAutoChange();
					String autoChangeType = PicUtil.getInstance(SettingView.this.context, pkgContext).getAutoChangeType();

					// Checking switches auto-change to the current category, or turns it on, and
					// hands the current list to PicUtil. Unchecking turns it off only when the
					// current category is the auto-change one. The setChecked calls that sync the
					// box with the stored state therefore change nothing.
					if(isChecked) {
						if(isAutoChange) {
							if(!currentCategory.getType().equals(autoChangeType)) {
								PicUtil.getInstance(SettingView.this.context, pkgContext).setAutoChange(
										SettingView.this.context, pkgContext.getPackageName(),
										isChecked, currentCategory.getType());
								PicUtil.getInstance(SettingView.this.context, pkgContext).setImgDatas(currentImages);
							}
						}else{
							PicUtil.getInstance(SettingView.this.context, pkgContext).setAutoChange(
									SettingView.this.context, pkgContext.getPackageName(),
									isChecked, currentCategory.getType());
							PicUtil.getInstance(SettingView.this.context, pkgContext).setImgDatas(currentImages);
						}
					} else {
						if(isAutoChange) {
							if(currentCategory.getType().equals(autoChangeType)) {
								PicUtil.getInstance(SettingView.this.context, pkgContext).setAutoChange(
										SettingView.this.context, pkgContext.getPackageName(),
										isChecked, currentCategory.getType());
							}
						}
					}
				}
			});
			
			checkBox.setId(CHECK_BOX_ID);
			checkBox.setText(SettingView.this.pkgContext.getString(R.string.auto_change));
			checkBox.setTextColor(Color.BLACK);
			// Integer division, e.g. 720 / 30 = 24 px.
			checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 30);
			checkBox.setSingleLine(true);
			checkBox.setPadding(0, screenHeight / 100, 0, screenHeight / 100);
			lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			lp.addRule(RelativeLayout.ABOVE,BOTTOM_ID);
			checkBox.setLayoutParams(lp);

			this.addView(checkBox);
			
			pointLayout = new LinearLayout(SettingView.this.context);
			pointLayout.setId(POINT_LAYOUT_ID);
			
			pointLayout.setOrientation(LinearLayout.HORIZONTAL);
			
			lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp.addRule(RelativeLayout.ABOVE,CHECK_BOX_ID);
			
			pointLayout.setLayoutParams(lp);
			
			// Three dots regardless of page count; onPageSelected lights dot position % 3.
			for (int i = 0; i < 3; i++) {
				View view = new View(SettingView.this.context);
				view.setBackgroundColor(Color.rgb(0xba, 0xba, 0xba));
				LinearLayout.LayoutParams mm = new LinearLayout.LayoutParams(
						screenWidth / 60, screenWidth / 60);
				mm.setMargins(screenWidth / 80, screenWidth / 80,
						screenWidth / 80, screenWidth / 80);
				view.setLayoutParams(mm);
				pointLayout.addView(view);
			}
			
			// The first dot starts dark to match page 0.
			pointLayout.getChildAt(0).setBackgroundColor(Color.rgb(0x75, 0x75, 0x75));
			
			this.addView(pointLayout);

			middleLayout = new RelativeLayout(SettingView.this.context);

			middleLayout.setBackgroundDrawable(SettingView.this.pkgContext.getResources().getDrawable(R.drawable.middle_back));
			
			lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// Placed between the title and the dots, so the pager gets whatever height the other
			// rows leave.
			lp.addRule(RelativeLayout.BELOW,TEXT_ID);
			lp.addRule(RelativeLayout.ABOVE,POINT_LAYOUT_ID);
			middleLayout.setLayoutParams(lp);

			
			this.addView(middleLayout);
		
		}
		
		/**
		 * Consuming every touch keeps taps on the panel from reaching SettingView.onTouchEvent,
		 * which would close the overlay.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			return true;
		}
		
		/**
		 * Needs parseCategories to have run, as it reads categoryCount, imageMap and
		 * currentCategory. Setting loaded switches loadBackgrounds to its show-again branch.
		 */
		public void load() {
			loaded = true;
			
			// Up to three tabs each get weight 1 against a sum of categoryCount, e.g. 2 tabs take
			// half the width each. More tabs are each a third of the screen wide in a horizontal
			// scroll view, e.g. 5 tabs span 5/3 screen widths.
			if(categoryCount <= 3) {
				bottomLayout.setLayoutParams(new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT,  FrameLayout.LayoutParams.MATCH_PARENT));
				bottomLayout.setWeightSum(categoryCount);
				frameLayout.addView(bottomLayout);
			}else {
				HorizontalScrollView horizontalScrollView = new HorizontalScrollView(context);
				horizontalScrollView.setHorizontalScrollBarEnabled(false);
				horizontalScrollView.setLayoutParams(new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT,  FrameLayout.LayoutParams.MATCH_PARENT));
				bottomLayout.setLayoutParams(new MarginLayoutParams( FrameLayout.LayoutParams.MATCH_PARENT,  FrameLayout.LayoutParams.MATCH_PARENT));
				horizontalScrollView.addView(bottomLayout);
				frameLayout.addView(horizontalScrollView);
			}
			
			boolean isAutoChange = PicUtil.getInstance(context, pkgContext).isAutoChange();
			String autoChangeType = PicUtil.getInstance(context, pkgContext).getAutoChangeType();
			
			// Ticks the box only when auto-change is on and its type is the starting category's.
			if(isAutoChange) {
				if(currentCategory.getType().equals(autoChangeType)) {
					checkBox.setChecked(true);
				} else {
					checkBox.setChecked(false);
				}
			} else {
				checkBox.setChecked(false);
			}

			final ViewPager pager = new ViewPager(SettingView.this.context);
			pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				// Offset from the previous onPageScrolled call; two zeros in a row mean the pager
				// is resting on a page, not mid-swipe.
				private float lastPositionOffset;

				@Override
				public void onPageSelected(int position) {
					// Landing on the last page asks for more; requestDetailPage ignores the call
					// while a request is pending.
					if(adapter.getCount() - 1 == position) {
						requestDetailPage();
					}
					
					for (int i = 0; i < pointLayout.getChildCount(); i++) {
						View view = pointLayout.getChildAt(i);
						view.setBackgroundColor(Color.rgb(0xba, 0xba, 0xba));
					}
					
					// The three dots cycle through the pages, e.g. page 4 lights dot 4 % 3 = 1.
					View dot = pointLayout.getChildAt(position
							% pointLayout.getChildCount());
					dot.setBackgroundColor(Color.rgb(0x75, 0x75, 0x75));
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					// At rest on the last page with more pages left (page_count > page_num + 1,
					// e.g. 5 > 3 + 1), this shows the spinner, blocks touches and asks for the
					// next page. If the spinner is already attached, addView throws and the catch
					// skips the request for that call.
					if(adapter.getCount() - 1 == position) {
						if(currentCategory.getPage_count() > currentCategory.getPage_num() + 1) {
							if (positionOffset == 0 && lastPositionOffset == 0) {
								try {
									loading = true;
									SettingView.this.addView(loadingBar);
									requestDetailPage();
								}catch(Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
					lastPositionOffset = positionOffset;
				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
				
			});
			
			pager.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

			adapter = new ImagePagerAdapter();
			pager.setAdapter(adapter);
			
			middleLayout.addView(pager);
		
			// Insertion order, so tabs follow the server's category order; each tab carries its
			// PicType as tag.
			for (PicType picType : imageMap.keySet()) {
				TabView tabView = new TabView(SettingView.this.context, picType);
				if(categoryCount <= 3) {
					tabView.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
				}else {
					tabView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 3, LayoutParams.MATCH_PARENT));
				}
				
				// Identity check: only the PicType that parseCategories left as current gets the
				// arrow.
				if(picType == currentCategory) {
					tabView.showArrow();
				}else {
					tabView.hideArrow();
				}
				
				tabView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						
						// Tapping the tab already selected does nothing.
						if(currentCategory != v.getTag()) {
							// findViewWithTag compares tags with equals to find the previously
							// selected tab in the bar.
							TabView prev = bottomLayout.findViewWithTag(currentCategory);
							prev.hideArrow();
							
							currentCategory = (PicType) v.getTag();
							
							((TabView) v).showArrow();
							
							currentImages = imageMap.get(currentCategory);
							// The adapter answers POSITION_NONE for every page, so this rebuilds
							// all pages from the new currentImages.
							adapter.notifyDataSetChanged();
							
							boolean isAutoChange = PicUtil.getInstance(context, pkgContext).isAutoChange();
							String autoChangeType = PicUtil.getInstance(context, pkgContext).getAutoChangeType();
							
							Log.i("SettingView", "isAutoChange ==> " + isAutoChange);
							Log.i("SettingView", "autoChangeType ==> " + autoChangeType);
							
							if(isAutoChange) {
								if(currentCategory.getType().equals(autoChangeType)) {
									checkBox.setChecked(true);
								} else {
									checkBox.setChecked(false);
								}
							} else {
								checkBox.setChecked(false);
							}
							// Returns to the first page of the newly chosen category.
							pager.setCurrentItem(0);
						}
					}
				});
				bottomLayout.addView(tabView);
			}
			
		}
		
	}
	
	/**
	 * Serves pages of six thumbnails, two rows of three, from currentImages; each page is built
	 * fresh and never reused.
	 */
	class ImagePagerAdapter extends PagerAdapter {

		private ImagePagerAdapter() {}

		@Override
		public int getCount() {
			// Rounds up: 13 images give 13 / 6 = 2 full pages plus one for the remaining image, 3
			// in all; 12 give exactly 2; an empty list gives 0.
			return currentImages.size() % 6 == 0 ? currentImages
					.size() / 6 : currentImages.size() / 6 + 1;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key object.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			try {
				container.removeView((View) object);
			}catch(Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public int getItemPosition(Object object) {
			// Makes notifyDataSetChanged drop and recreate every page, which tab switches and
			// appended images both rely on.
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LinearLayout page = new LinearLayout(SettingView.this.context);
			page.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
			page.setOrientation(LinearLayout.VERTICAL);
			page.setWeightSum(2f);

			LinearLayout topRow = new LinearLayout(SettingView.this.context);
			topRow.setWeightSum(3);
			topRow.setOrientation(LinearLayout.HORIZONTAL);
			topRow.setLayoutParams(new LinearLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, 0, 1f));
			page.addView(topRow);

			LinearLayout bottomRow = new LinearLayout(SettingView.this.context);
			bottomRow.setWeightSum(3);
			bottomRow.setOrientation(LinearLayout.HORIZONTAL);
			bottomRow.setLayoutParams(new LinearLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, 0, 1f));
			page.addView(bottomRow);

			// Slot i holds image index i, e.g. page 2 covers images 12 to 17. Slots past the end
			// of the list stay empty frames so the last page keeps its 3 x 2 grid.
			for (int i = position * 6; i < position * 6 + 6; i++) {
				FrameLayout frameLayout = new FrameLayout(SettingView.this.context);
				LinearLayout.LayoutParams mm = new LinearLayout.LayoutParams(
						0, FrameLayout.LayoutParams.MATCH_PARENT, 1f);
				mm.setMargins(screenWidth / 40, screenWidth / 40,
						screenWidth / 40, 0);
				frameLayout.setLayoutParams(mm);

				ImageView imageView = new ImageView(SettingView.this.context);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				
				imageView.setLayoutParams(new FrameLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

				// The first three slots fill the top row, the rest the bottom row.
				if (topRow.getChildCount() < 3) {
					topRow.addView(frameLayout);
				} else {
					bottomRow.addView(frameLayout);
				}
				// Only slots with an image get the grey background, the click handler and a
				// picture.
				if (i < currentImages.size()) {
					frameLayout.setBackgroundColor(Color.rgb(195,195,195));
					// The tag carries the ImgData to the click handler.
					imageView.setTag(currentImages.get(i));
					imageView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Resets the bar to spinning each time, since an earlier change may
							// have left it at some percent.
							progressBar.setProgress(0);
							progressBar.setIndeterminate(true);
							
							progressBar.setVisibility(VISIBLE);
							// The panel is hidden, not removed, so loadBackgrounds can show it
							// again.
							mainView.setVisibility(GONE);
							
							PicUtil.getInstance(context, pkgContext)
									.changePic(context, pkgContext.getPackageName(),
											currentCategory,(ImgData) v.getTag(),
											new PicUtil.PicChangeCallBack() {
												@Override
												public void onChangeSuccess() {
													// Success and failure both detach the overlay; a
													// missing parent ends in the catch.
													try {
														progressBar.setProgress(100);
														((ViewGroup) SettingView.this.getParent()).removeView(SettingView.this);
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
												
												@Override
												public void onChangeFailed() {
													try {
														((ViewGroup) SettingView.this.getParent()).removeView(SettingView.this);
													} catch (Exception e) {
														e.printStackTrace();
													}
												}

												@Override
												public boolean isNeedChange() {
													return true;
												}

												@Override
												public void onChanging(int percent) {
													// The first progress report switches the bar from
													// spinning to a percentage.
													progressBar.setIndeterminate(false);
													progressBar.setProgress(percent);
												}
												
											});
						}
					});
					// A small default icon centred in the slot, added before imageView so it sits
					// underneath until the thumbnail arrives.
					ImageView bottomView = new ImageView(SettingView.this.context);
					bottomView.setLayoutParams(new FrameLayout.LayoutParams(screenWidth / 9, screenWidth / 9, Gravity.CENTER));
					bottomView.setScaleType(ImageView.ScaleType.FIT_XY);
					bottomView.setImageDrawable(SettingView.this.pkgContext.getResources().getDrawable(R.drawable.default_icon_small));
					
					frameLayout.addView(bottomView);
					
					frameLayout.addView(imageView);

					// FinalBitmap fills imageView from the small image address.
					bitmapLoader.display(imageView,
							currentImages.get(i).getSmall_img());
				}
			}
			container.addView(page);
			return page;
		}
	}
	
	/**
	 * One tab in the category bar: centred name, a 1dp white divider on its left, and a top arrow
	 * marking the selected category.
	 */
	private class TabView extends RelativeLayout{
		ImageView arrowImageView;
		public TabView(Context context, PicType picType) {
			super(context);
			// The PicType tag is how the click handler and findViewWithTag identify this tab's
			// category.
			this.setTag(picType);

			TextView textView = new TextView(SettingView.this.context);
			textView.setTextColor(Color.WHITE);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.03f);
			
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			textView.setLayoutParams(lp);
			textView.setText(picType.getType_name());
			
			this.addView(textView);
			
			View line = new View(SettingView.this.context);
			line.setBackgroundColor(Color.WHITE);
			lp = new RelativeLayout.LayoutParams(dip2px(SettingView.this.context, 1), LayoutParams.MATCH_PARENT);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			line.setLayoutParams(lp);
			this.addView(line);
			
			arrowImageView = new ImageView(SettingView.this.context);
			arrowImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			arrowImageView.setImageDrawable(SettingView.this.pkgContext.getResources().getDrawable(R.drawable.arrow));
			
			// Arrow size is a fraction of the panel height, e.g. 3% x 2.5% of 896 px gives 26 x 22
			// px.
			lp = new RelativeLayout.LayoutParams((int)(screenHeight  * 0.7f * 0.03f), (int)(screenHeight  * 0.7f * 0.025f));
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			arrowImageView.setLayoutParams(lp);
			this.addView(arrowImageView);
		}
		
		public void showArrow() {
			arrowImageView.setVisibility(VISIBLE);
		}
		
		public void hideArrow() {
			arrowImageView.setVisibility(GONE);
		}
	}
}
