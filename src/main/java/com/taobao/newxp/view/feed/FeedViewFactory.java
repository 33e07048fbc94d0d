/*
 * Builds an ad feed view from a Feed. getFeedView reads the feed's promoters, data service and
 * style, then fills a FeedView with one of two layouts: a swipeable pager with one page per
 * promoter, or a horizontal strip of item cells whose width comes from the measured width. Each
 * layout sends clicks to the service's clickOnPromoter after notifying the shared static incubated
 * listener. It reports impressions for visible positions through reportImpression and records each
 * position in feed.reported so the position is not reported again. Impressions are checked from
 * three triggers: page or visibility changes, global layout, and a post on the FeedView, so
 * whichever fires first once the view shows does the reporting. adapterStyle maps display-type
 * strings and resource types to styles, and getImageFetcher lazily creates one shared image
 * fetcher.
 */
package com.taobao.newxp.view.feed;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.telnenor.mobile.sdk.config.ExchangeConstants;
import com.telnenor.mobile.sdk.config.FeedController;
import com.taobao.newxp.Promoter;
import com.taobao.newxp.UFPResType;
import com.taobao.newxp.common.AlimmContext;
import com.taobao.newxp.controller.ExchangeDataService;
import com.taobao.newxp.imagecache.utils.ImageCache;
import com.taobao.newxp.imagecache.utils.ImageFetcher;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class FeedViewFactory {
	
	/**
	 * Shared by every feed this class builds and read at click time, so a later
	 * setIncubatedListener call also affects views built earlier; null means clicks go straight to
	 * the service.
	 */
	private static FeedController.IncubatedListener incubatedListener = null;
	/**
	 * Created on the first getImageFetcher call and reused after that.
	 */
	private static ImageFetcher mImageFetcher = null;

	/**
	 * Adds to fv a pager of FeedPagerSmallImgApp pages, one per promoter, at a fixed height from a
	 * dimension resource. It writes params.height, so the caller's params object is changed and
	 * then given to the pager.
	 */
	public static void getSmallAppView(final FeedView fv, final List<Promoter> mPromoters, 
			final ExchangeDataService mService, final Feed feed, FrameLayout.LayoutParams params, final Activity activity) {
		Context context = AlimmContext.getAliContext().getAppContext();
		final DragViewPager pager = new DragViewPager(context);
		pager.setScrollAble(feed.isScrollAble());
        List<View> views = new ArrayList<View>(); 
        for(Promoter p : mPromoters)
		{
			
			FeedPagerSmallImgApp feedPager = new FeedPagerSmallImgApp(context, p, mService);
			feedPager.setService(mService);
			views.add(feedPager);
		}
		// getDimension returns pixels as a float and the cast truncates it, so 120.6 becomes a
		// height of 120.
		float dimension = context.getResources().getDimension(FeedRes.dimen_taobao_xp_feed_pager_smallimg_app_height(activity));
		params.height = (int)dimension;
		pager.setLayoutParams(params);
		// instantiateItem tags each page with its Integer position, and the listeners below need
		// that tag to find the current page with findViewWithTag.
		ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(views);
		pager.setAdapter(viewPagerAdapter);
		pager.setOnItemClickListener(new ItemClickViewPager.OnItemClickListener() {
			
			@Override
			public void onItemClick(View view, int position) {
				if(incubatedListener != null)
				{
					incubatedListener.onClick();
				}
				
				// A position past the end of mPromoters throws IndexOutOfBoundsException, which
				// leaves p null, so the click reaches the incubated listener but not the service.
				Promoter p = null;
				try{
					p = mPromoters.get(position);
				}catch(IndexOutOfBoundsException e)
				{
					
				}
				if(p!=null)
				{
					mService.clickOnPromoter(activity, p);
				}
			}
		});
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				// The Integer position is autoboxed to match the adapter's tag; a page that is not
				// yet instantiated gives null and nothing is reported.
				View view = pager.findViewWithTag(position);
				if(null != view && view instanceof FeedPagerSmallImgApp)
				{
					FeedPagerSmallImgApp f = (FeedPagerSmallImgApp)view;
			    	if(f.mPromoter != null)
					{
			    		// Without this check, swiping back to a page would report the same
			    		// promoter again.
			    		if(!feed.reported.contains(position))
			    		{
			    			mService.reportImpression(new Promoter[]{f.mPromoter});
			    			feed.reported.add(position);
			    		}
					}
				}
			}
			
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		// onPageSelected does not fire for the page shown first, so each layout pass checks the
		// current page; because of the reported check, repeated passes report nothing new.
		pager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				int position = pager.getCurrentItem();
				View view = pager.findViewWithTag(position);
				if(null != view && view instanceof FeedPagerSmallImgApp)
				{
					FeedPagerSmallImgApp f = (FeedPagerSmallImgApp)view;
			    	if(f.mPromoter != null)
					{
			    		if(!feed.reported.contains(position))
			    		{
			    			mService.reportImpression(new Promoter[]{f.mPromoter});
			    			feed.reported.add(position);
			    		}
					}
				}
			}
		});
		// The runnable runs after the messages already queued, which gives one more check once fv
		// has been attached and laid out.
		fv.post(new Runnable() {

			@Override
			public void run() {
				int position = pager.getCurrentItem();
				View view = pager.findViewWithTag(position);
				if(null != view && view instanceof FeedPagerSmallImgApp)
				{
					FeedPagerSmallImgApp f = (FeedPagerSmallImgApp)view;
			    	if(f.mPromoter != null)
					{
			    		if(!feed.reported.contains(position))
			    		{
			    			mService.reportImpression(new Promoter[]{f.mPromoter});
			    			feed.reported.add(position);
			    		}
					}
				}
			}
		});
		fv.addView(pager);
	}
	
	/**
	 * Same flow as getSmallAppView, but with FeedPagerSmallImgItem pages and the item-height
	 * dimension; the instanceof checks use this type, so only pages of this type are reported.
	 */
	public static void getSmallItemView(final FeedView fv, final List<Promoter> mPromoters, 
			final ExchangeDataService mService, final Feed feed, FrameLayout.LayoutParams params, final Activity activity) {
		Context context = AlimmContext.getAliContext().getAppContext();
		final DragViewPager pager = new DragViewPager(context);
		pager.setScrollAble(feed.isScrollAble());
        List<View> views = new ArrayList<View>(); 
        for(Promoter p : mPromoters)
		{
			
			FeedPagerSmallImgItem feedPager = new FeedPagerSmallImgItem(context, p, mService);
			feedPager.setService(mService);
			views.add(feedPager);
		}
		float dimension = context.getResources().getDimension(FeedRes.dimen_taobao_xp_feed_pager_smallimg_item_height(activity));
		params.height = (int)dimension;
		pager.setLayoutParams(params);
		ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(views);
		pager.setAdapter(viewPagerAdapter);
		pager.setOnItemClickListener(new ItemClickViewPager.OnItemClickListener() {
			
			@Override
			public void onItemClick(View view, int position) {
				if(incubatedListener != null)
				{
					incubatedListener.onClick();
				}
				
				Promoter p = null;
				try{
					p = mPromoters.get(position);
				}catch(IndexOutOfBoundsException e)
				{
					
				}
				if(p!=null)
				{
					mService.clickOnPromoter(activity, p);
				}
			}
		});
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				View view = pager.findViewWithTag(position);
				if(null != view && view instanceof FeedPagerSmallImgItem)
				{
					FeedPagerSmallImgItem f = (FeedPagerSmallImgItem)view;
			    	if(f.mPromoter != null)
					{
			    		if(!feed.reported.contains(position))
			    		{
			    			mService.reportImpression(new Promoter[]{f.mPromoter});
			    			feed.reported.add(position);
			    		}
					}
				}
			}
			
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		pager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				int position = pager.getCurrentItem();
				View view = pager.findViewWithTag(position);
				if(null != view && view instanceof FeedPagerSmallImgItem)
				{
					FeedPagerSmallImgItem f = (FeedPagerSmallImgItem)view;
			    	if(f.mPromoter != null)
					{
			    		if(!feed.reported.contains(position))
			    		{
			    			mService.reportImpression(new Promoter[]{f.mPromoter});
			    			feed.reported.add(position);
			    		}
					}
				}
			}
		});
		fv.post(new Runnable() {

			@Override
			public void run() {
				int position = pager.getCurrentItem();
				View view = pager.findViewWithTag(position);
				if(null != view && view instanceof FeedPagerSmallImgItem)
				{
					FeedPagerSmallImgItem f = (FeedPagerSmallImgItem)view;
			    	if(f.mPromoter != null)
					{
			    		if(!feed.reported.contains(position))
			    		{
			    			mService.reportImpression(new Promoter[]{f.mPromoter});
			    			feed.reported.add(position);
			    		}
					}
				}
			}
		});
		fv.addView(pager);
	}

	/**
	 * Chooses the layout by style. Styles not handled here, such as SINGLE_TUAN or TEXT_ICON,
	 * return an empty FeedView. The passed params get their height set and are used by the child
	 * that is added.
	 */
	public static FeedView getFeedView(final Activity activity, final Feed feed, FrameLayout.LayoutParams params) {
	    Context context = AlimmContext.getAliContext().getAppContext();
	    
	    FeedView fv = new FeedView(activity);
		final List<Promoter> mPromoters = feed.getPromoters();
		// The service is obtained with the application context, while views that need theming or
		// clicks use the activity.
		final ExchangeDataService mService = feed.getDataService(context);		
		Feed.STYLE style = feed.getStyle();
		
		if(Feed.STYLE.SINGLE_BIGIMG == style)
		{
			final DragViewPager pager = new DragViewPager(context);
			pager.setScrollAble(feed.isScrollAble());
			// imageHeight ends as the value of the last page built, and reduceheight is the
			// largest mReduceHeight of all pages; with no promoters both stay 0 and the height is
			// just the dimension.
			int imageHeight = 0;
			int reduceheight = 0;
	        List<View> views = new ArrayList<View>(); 
	        for(Promoter p : mPromoters)
			{
				
				FeedPager feedPager = new FeedPager(context, p, mService);
				feedPager.setService(mService);
				imageHeight = feedPager.imageHeight;
				if(reduceheight<feedPager.mReduceHeight)
					reduceheight = feedPager.mReduceHeight;
				views.add(feedPager);
			}
			float dimension = context.getResources().getDimension(FeedRes.dimen_taobao_xp_feed_pager_height(activity));
			// Example: dimension 200px, imageHeight 300, largest reduce 40 gives 200 + (300 - 40)
			// = 460px.
			params.height = (int)(dimension + (imageHeight-reduceheight));
			pager.setLayoutParams(params);
			ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(views);
			pager.setAdapter(viewPagerAdapter);
			
			pager.setOnItemClickListener(new ItemClickViewPager.OnItemClickListener() {
				
				@Override
				public void onItemClick(View view, int position) {
					if(incubatedListener != null)
					{
						incubatedListener.onClick();
					}
					
					Promoter p = null;
					try{
						p = mPromoters.get(position);
					}catch(IndexOutOfBoundsException e)
					{
						
					}
					if(p!=null)
					{
						mService.clickOnPromoter(activity, p);
					}
				}
			});
			pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				public void onPageSelected(int position) {
					View view = pager.findViewWithTag(position);
					if(null != view && view instanceof FeedPager)
					{
						FeedPager f = (FeedPager)view;
				    	if(f.mPromoter != null)
						{
				    		if(!feed.reported.contains(position))
				    		{
				    			mService.reportImpression(new Promoter[]{f.mPromoter});
				    			feed.reported.add(position);
				    		}
						}
					}
				}
				
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					
				}
				
				public void onPageScrollStateChanged(int arg0) {
					
				}
			});
			pager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				
				@Override
				public void onGlobalLayout() {
					int position = pager.getCurrentItem();
					View view = pager.findViewWithTag(position);
					if(null != view && view instanceof FeedPager)
					{
						FeedPager f = (FeedPager)view;
				    	if(f.mPromoter != null)
						{
				    		if(!feed.reported.contains(position))
				    		{
				    			mService.reportImpression(new Promoter[]{f.mPromoter});
				    			feed.reported.add(position);
				    		}
						}
					}
				}
			});
			fv.post(new Runnable() {

				@Override
				public void run() {
					int position = pager.getCurrentItem();
					View view = pager.findViewWithTag(position);
					if(null != view && view instanceof FeedPager)
					{
						FeedPager f = (FeedPager)view;
				    	if(f.mPromoter != null)
						{
				    		if(!feed.reported.contains(position))
				    		{
				    			mService.reportImpression(new Promoter[]{f.mPromoter});
				    			feed.reported.add(position);
				    		}
						}
					}
				}
			});
			fv.addView(pager);
		}
		else if (Feed.STYLE.GROUP_ICON_TB == style){
			

			LazyLoadView lazyLoadView = new LazyLoadView(context);
		    // landing_size is split on "x" and only the second part, read as dp, is used:
		    // "320x100" gives dip2px(100). If parsing fails, the exception is printed and the rest
		    // of the try block, including adding lazyLoadView to fv, is skipped.
		    if(!TextUtils.isEmpty(mService.getEntity().landing_size)){
		    	
		    	try {
		    		String[] size = mService.getEntity().landing_size.split("x");				
					float dimension = context.getResources().getDimension(FeedRes.dimen_taobao_xp_feed_simple_text_height(activity));
					
			    	// Only the first promoter decides: when it has neither ad_words nor price, the
			    	// text row height is left out; otherwise the text height is added to the image
			    	// height.
			    	if(mPromoters != null && mPromoters.size() > 0 && TextUtils.isEmpty(mPromoters.get(0).ad_words) 
			    			&& TextUtils.isEmpty(mPromoters.get(0).price)){
			    		params.height = FeedPager.dip2px(activity, Integer.parseInt(size[1]));
			    	}else{
			    		params.height = (int)dimension+ FeedPager.dip2px(activity, Integer.parseInt(size[1]));
			    	}
					
					lazyLoadView.setLayoutParams(params);
					fv.addView(lazyLoadView, params);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}else{
				// Without landing_size the height starts from the simple-feed dimension and drops
				// the text-row height under the same first-promoter rule.
				float dimension = context.getResources().getDimension(FeedRes.dimen_taobao_xp_feed_simple_height(activity));
				if(mPromoters != null && mPromoters.size() > 0 && TextUtils.isEmpty(mPromoters.get(0).ad_words) 
						 && TextUtils.isEmpty(mPromoters.get(0).price)){
					dimension = dimension - context.getResources().getDimension(FeedRes.dimen_taobao_xp_feed_simple_text_height(activity));
				}
				params.height = (int)dimension;
				lazyLoadView.setLayoutParams(params);
				fv.addView(lazyLoadView, params);
			}

			// The inflated layout's root is cast to ItemClickStrip, and a root view of another
			// type makes the cast throw.
			final ItemClickStrip mStrip = (ItemClickStrip) View.inflate(context, FeedRes.layout_taobao_xp_feed_horizontalstrip(activity), null);
			mStrip.setScrollAble(feed.isScrollAble());
			
			// Children that are not FeedItemView are ignored completely, so neither the incubated
			// listener nor the service is called for them.
			mStrip.setOnItemClickListener(new ItemClickStrip.OnItemClickListener() {

				@Override
				public void onItemClick(View view, int position) {
					if(view instanceof FeedItemView){
						if(incubatedListener != null)
						{
							incubatedListener.onClick();
						}
						Promoter p = ((FeedItemView)view).mPromoter;
						mService.clickOnPromoter(activity, p);
					}
				}
			});
			// Checks child indexes first through last, inclusive. An index is added to reported
			// even when its child is not a FeedItemView or has no promoter, so it is not checked
			// again. An exception thrown before the add is swallowed and leaves the index open for
			// a later try.
			AbsHorizontalStrip.onChildVisibleChanged reportListner = new AbsHorizontalStrip.onChildVisibleChanged(){

				@Override
				public void onChildVisibleChanged(int first, int last) {
					for(int i = first;i<=last;i++){
						if(!feed.reported.contains(i)){
							View view = mStrip.getChildAt(i);
							FeedItemView feedItemView = null;
							try{
								if(view instanceof FeedItemView)
								{
									
									feedItemView = (FeedItemView)view;
									Promoter p = feedItemView.mPromoter;
									if(p != null){
										mService.reportImpression(new Promoter[]{p});
									}
								}
								
								feed.reported.add(i);
							}catch(Exception e)
							{
								
							}
						}
					}
				}
				
			};
			mStrip.setChildVisibleChanged(reportListner);
			// Covers the cells visible at first display, before any scroll fires
			// onChildVisibleChanged; getVisibleChild may be null or empty before the adapter is
			// set.
			mStrip.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				
				@Override
				public void onGlobalLayout() {
					List<Integer> visibleChild = mStrip.getVisibleChild();
					if(visibleChild != null && visibleChild.size() >0){
						for(int a = 0; a < visibleChild.size();a++)
						{
							int i = visibleChild.get(a);
							

							if(!feed.reported.contains(i))
							{
								View view = mStrip.getChildAt(i);
								FeedItemView feedItemView = null;
								try{
									if(view instanceof FeedItemView)
									{
										
										feedItemView = (FeedItemView)view;
										Promoter p = feedItemView.mPromoter;
										if(p != null)
										{
											mService.reportImpression(new Promoter[]{p});
										}
										
									}
									feed.reported.add(i);
								}catch(Exception e)
								{
									
								}
							}
						}
					}
				}
			});
			
			lazyLoadView.addView(mStrip, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			
			// The adapter can be set only once a width is known, because cell width comes from it;
			// obtainedSize stops later measure passes from replacing the adapter, and a width of 0
			// is skipped until a real one arrives.
			lazyLoadView
					.setMeasuredListener(new LazyLoadView.onMeasuredListener() {
						boolean obtainedSize = false; // 只需要测量一次

						@Override
						public void onMeasured(int widthMeasureSpec,
								int heightMeasureSpec) {
							int width = View.MeasureSpec.getSize(widthMeasureSpec);
							if ((!obtainedSize)&&width>0) {
								// Three cells with two margins between them: width 720 and margin
								// 12 give (720 - 24) / 3 = 232px per cell, with integer division
								// dropping any remainder.
								int mXChild = (width - mStrip.getLayoutMargin() * 2) / 3;
								mStrip.setAdapter(new HorizoltalStripAdapter(mPromoters, mXChild, mService));
								obtainedSize = true;
							}

						};

					});
			
			// Posted check of the strip's visible cells, with the same rules as the layout
			// listener, for the case where layout finished before the listener saw any children.
			fv.post(new Runnable() {

				@Override
				public void run() {
					List<Integer> visibleChild = mStrip.getVisibleChild();
					if(visibleChild != null && visibleChild.size() >0){
						for(int a = 0; a < visibleChild.size();a++)
						{
							int i = visibleChild.get(a);
							

							if(!feed.reported.contains(i))
							{
								View view = mStrip.getChildAt(i);
								FeedItemView feedItemView = null;
								try{
									if(view instanceof FeedItemView)
									{
										
										feedItemView = (FeedItemView)view;
										Promoter p = feedItemView.mPromoter;
										if(p != null)
										{
											mService.reportImpression(new Promoter[]{p});
										}
										
									}
									feed.reported.add(i);
								}catch(Exception e)
								{
									
								}
							}
						}
					}
				}
			});
		}else if(Feed.STYLE.GROUP_ICON_APP == style){
			

			// Icon-app strips use the simple-feed height as it is, with no landing_size and no
			// text-row adjustment.
			LazyLoadView lazyLoadView = new LazyLoadView(context);
			params.height = (int)context.getResources().getDimension(FeedRes.dimen_taobao_xp_feed_simple_height(activity));
			lazyLoadView.setLayoutParams(params);
			fv.addView(lazyLoadView, params);

			final ItemClickStrip mStrip = (ItemClickStrip) View.inflate(context, FeedRes.layout_taobao_xp_feed_horizontalstrip(activity), null);
			mStrip.setScrollAble(feed.isScrollAble());
			// Same click rule as the TB strip, but only FeedItemViewApp children count.
			mStrip.setOnItemClickListener(new ItemClickStrip.OnItemClickListener() {

				@Override
				public void onItemClick(View view, int position) {
					if(view instanceof FeedItemViewApp){
						if(incubatedListener != null)
						{
							incubatedListener.onClick();
						}
						Promoter p = ((FeedItemViewApp)view).mPromoter;
						mService.clickOnPromoter(activity, p);
					}
				}
			});
			// Same reporting rules as the TB strip's visibility listener, with FeedItemViewApp
			// cells.
			AbsHorizontalStrip.onChildVisibleChanged reportListner = new AbsHorizontalStrip.onChildVisibleChanged(){

				@Override
				public void onChildVisibleChanged(int first, int last) {
					for(int i = first;i<=last;i++){
						if(!feed.reported.contains(i)){
							View view = mStrip.getChildAt(i);
							FeedItemViewApp feedItemView = null;
							try{
								if(view instanceof FeedItemViewApp)
								{
									
									feedItemView = (FeedItemViewApp)view;
									Promoter p = feedItemView.mPromoter;
									if(p != null)
									{
										mService.reportImpression(new Promoter[]{p});
									}
									
								}
								feed.reported.add(i);
							}catch(Exception e)
							{
								
							}
						}
					}
				}
				
			};
			mStrip.setChildVisibleChanged(reportListner);
			// Reports cells that are already visible after a layout pass, before any scroll.
			mStrip.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				
				@Override
				public void onGlobalLayout() {
					List<Integer> visibleChild = mStrip.getVisibleChild();
					if(visibleChild != null && visibleChild.size() >0){
						for(int a = 0; a < visibleChild.size();a++)
						{
							int i = visibleChild.get(a);
							

							if(!feed.reported.contains(i))
							{
								View view = mStrip.getChildAt(i);
								FeedItemViewApp feedItemView = null;
								try{
									if(view instanceof FeedItemViewApp)
									{
										
										feedItemView = (FeedItemViewApp)view;
										Promoter p = feedItemView.mPromoter;
										if(p != null)
										{
											mService.reportImpression(new Promoter[]{p});
										}
										
									}
									feed.reported.add(i);
								}catch(Exception e)
								{
									
								}
							}
						}
					}
				}
			});
			
			lazyLoadView.addView(mStrip, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			
			lazyLoadView
					.setMeasuredListener(new LazyLoadView.onMeasuredListener() {
						boolean obtainedSize = false; // 只需要测量一次

						@Override
						public void onMeasured(int widthMeasureSpec,
								int heightMeasureSpec) {
							int width = View.MeasureSpec.getSize(widthMeasureSpec);
							if ((!obtainedSize)&&width>0) {
								// Four cells with three margins: width 720 and margin 12 give (720
								// - 36) / 4 = 171px per cell.
								int mXChild = (width - mStrip.getLayoutMargin() * 3) / 4;
								mStrip.setAdapter(new HorizoltalStripAdapter(mPromoters, mXChild, mService,true,true));
								obtainedSize = true;
							}

						};

					});
			// Posted check of the visible icon-app cells, run once after fv's queued work.
			fv.post(new Runnable() {

				@Override
				public void run() {
					List<Integer> visibleChild = mStrip.getVisibleChild();
					if(visibleChild != null && visibleChild.size() >0){
						for(int a = 0; a < visibleChild.size();a++)
						{
							int i = visibleChild.get(a);
							

							if(!feed.reported.contains(i))
							{
								View view = mStrip.getChildAt(i);
								FeedItemViewApp feedItemView = null;
								try{
									if(view instanceof FeedItemViewApp)
									{
										
										feedItemView = (FeedItemViewApp)view;
										Promoter p = feedItemView.mPromoter;
										if(p != null)
										{
											mService.reportImpression(new Promoter[]{p});
										}
										
									}
									feed.reported.add(i);
								}catch(Exception e)
								{
									
								}
							}
						}
					}
				}
			});
		}else if(Feed.STYLE.CUSTOM_STYLE_APP == style){
			// Small-image app style hands the same fv, params and listeners' inputs to the pager
			// builder.
			getSmallAppView(fv, mPromoters, mService, feed, params, activity);
		}else if(Feed.STYLE.CUSTOM_STYLE_TB == style){
			getSmallItemView(fv, mPromoters, mService, feed, params, activity);
		}
		return fv;
	}

	/**
	 * Replaces the one listener shared by all feed views, including views built before this call.
	 */
	public static void setIncubatedListener(FeedController.IncubatedListener incubatedListener) {
		FeedViewFactory.incubatedListener = incubatedListener;
	}
	
	/**
	 * Reads the field named "feed" from MMFeed through reflection. Any failure, such as a missing
	 * field or a value that is not a Feed, is logged and null is returned.
	 */
	public static View getFeedView(final Activity activity, FeedController.MMFeed feed)
	{
		View returnView = null;
        try {  
            Field f = FeedController.MMFeed.class.getDeclaredField("feed");  
            f.setAccessible(true);  
            Feed o = (Feed) f.get(feed);  
            returnView = getFeedView(activity, o);
        } catch (Exception e) {  
        	Log.e(ExchangeConstants.LOG_TAG, "", e);
        }
        return returnView;
	}

	/**
	 * The default params fill the width and wrap the height; getFeedView then sets the height for
	 * every style it builds.
	 */
	public static View getFeedView(final Activity activity, Feed feed) {
		return getFeedView(activity, feed, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
				
	}

	/**
	 * Examples: "bigImg" with TUAN gives SINGLE_TUAN; "icon" with TB_ITEM gives GROUP_ICON_TB;
	 * "smallImg" with TUAN falls to the default, CUSTOM_STYLE_APP. A display type made only of
	 * digits, such as "3", gives NEW_STYLE.
	 */
	public static Feed.STYLE adapterStyle(String disPlayType, UFPResType resType) {
		Feed.STYLE style = Feed.STYLE.SINGLE_BIGIMG;
		//转化融合使用的resType类型为，图片样式
		if (!TextUtils.isEmpty(disPlayType)
				&& "bigImg".equals(disPlayType)) {

			switch (resType){
				case TUAN:
					style = Feed.STYLE.SINGLE_TUAN;
					break;

				case APP:
					style = Feed.STYLE.SINGLE_APP;

					break;

				case TB_ITEM:
					style = Feed.STYLE.SINGLE_BIGIMG;

					break;

				default:
					style = Feed.STYLE.SINGLE_BIGIMG;

					break;
			}
		} else if (!TextUtils.isEmpty(disPlayType)
				&& "icon".equals(disPlayType)) {
			switch (resType){
				case APP:
					style = Feed.STYLE.GROUP_ICON_APP;
					break;
				case TB_ITEM:
					style = Feed.STYLE.GROUP_ICON_TB;
					break;

				default:
					style = Feed.STYLE.GROUP_ICON_APP;
					break;
			}
		} else if (!TextUtils.isEmpty(disPlayType)
				&& "smallImg".equals(disPlayType)) {
			switch (resType){
			case APP:
				style = Feed.STYLE.CUSTOM_STYLE_APP;
				break;
			case TB_ITEM:
				style = Feed.STYLE.CUSTOM_STYLE_TB;
				break;

			default:
				style = Feed.STYLE.CUSTOM_STYLE_APP;
				break;
		}
		}else if (!TextUtils.isEmpty(disPlayType)
				&& "icontext".equals(disPlayType)) {
			style = Feed.STYLE.TEXT_ICON;
		}else if (!TextUtils.isEmpty(disPlayType)
				&& "bannertext".equals(disPlayType)) {
			style = Feed.STYLE.TEXT_BANNER;
		} else {
			// Integer.parseInt throws NumberFormatException for null, "" or any non-numeric text,
			// so an empty or unrecognised display type gives UNKNOW.
			try{
				Integer.parseInt(disPlayType);
				style = Feed.STYLE.NEW_STYLE;
			}catch(NumberFormatException e)
			{
				style = Feed.STYLE.UNKNOW;
			}
		}
		return style;

	}

	//获取一次全局图片管理类
	public static ImageFetcher getImageFetcher(){
		// The application context is used, so the long-lived static fetcher holds no reference to
		// an activity.
		Context mContext = AlimmContext.getAliContext().getAppContext();
		if (mImageFetcher == null) {
			mImageFetcher = new ImageFetcher(mContext,0);
			mImageFetcher.setAutoRatio(true);
			mImageFetcher.setExitTasksEarly(false);
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(mContext,
					"thumbs");
			cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25%
														// of app memory

			mImageFetcher.addGlobalImageCache(cacheParams);
		}
		return mImageFetcher;
	}

	/**
	 * Holds views built ahead of time; pages are never recreated, only added to and removed from
	 * the container, and each page's key object is the view itself, so isViewFromObject compares
	 * identity.
	 */
	public static class ViewPagerAdapter extends PagerAdapter{
		List<View> views = null;
		public ViewPagerAdapter(List<View> views) {
			this.views = views;
		}
		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final View view = views.get(position);
			// The Integer position tag is what the pager listeners search for with
			// findViewWithTag.
			view.setTag(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			// Removes by looking the position up in the list, which gives the same view instance
			// that instantiateItem returned as the object.
			container.removeView(views.get(position));
		}

	}
	
	
}
