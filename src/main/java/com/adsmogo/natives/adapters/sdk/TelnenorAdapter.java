/*
 * Adapts a Tanx feed, served through the newxp FeedsManager and Telnenor's FeedProperties, to the
 * Adsmogo native-ad flow. handle initializes the Ali context, builds FeedProperties for the config
 * center's slot id and asks the manager for material, with completion arriving in
 * TanxListener.onComplete. On success the feed's promoters, capped at reqAD, each become an
 * AdsMogoFeedAdInfo that shares one Feed object, and sendResult(true) follows. The slotID,
 * feedProperties and mFeedsMgr fields written by handle are read later by that callback and by
 * each entry's view factory.
 */
package com.adsmogo.natives.adapters.sdk;

import android.view.View;
import android.view.ViewGroup;

import com.adsmogo.adapters.AdsMogoNativeAdapter;
import com.adsmogo.config.AdsMogoConfigInterface;
import com.adsmogo.config.AdsMogoFeedAdInfo;
import com.adsmogo.config.Ration;
import com.adsmogo.listener.AdsMogoNativeAdapterListener;
import com.adsmogo.natives.AdsMogoNativeAdapterCountListeneParent;
import com.adsmogo.util.L;
import com.telnenor.mobile.sdk.config.FeedController;
import com.telnenor.mobile.sdk.config.FeedProperties;
import com.taobao.newxp.Promoter;
import com.taobao.newxp.common.AlimmContext;
import com.taobao.newxp.view.feed.Feed;
import com.taobao.newxp.view.feed.FeedsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TelnenorAdapter extends AdsMogoNativeAdapter {

	private FeedsManager mFeedsMgr;
	private String slotID;
	private FeedProperties feedProperties;

	public TelnenorAdapter(AdsMogoConfigInterface adsMogoConfigInterface,
			Ration ration) {
		super(adsMogoConfigInterface, ration);
	}

	@Override
	public void handle(int reqAD) {
		try {
			activity = weakReference.get();
			if (activity == null) {
				L.e("AdsMOGO SDK :", "activity 为空!");
			} else {
				startTimer();
				AlimmContext.getAliContext().init(activity);
				// The slot id comes from the config center, not from the ration, and onComplete
				// fetches the feed by this same id.
				slotID = adsMogoConfigInterface.getAdsMogoConfigCenter()
						.getSlot_id();
				feedProperties = new FeedProperties(slotID);
				mFeedsMgr = new FeedsManager(activity);
				// The listener is set before addMaterial so it is in place when the request
				// starts.
				mFeedsMgr
						.setIncubatedListener(new TanxListener(reqAD));

				mFeedsMgr.addMaterial(feedProperties, getRation().ty + "");

			}
		} catch (Exception e) {
			L.e("AdsMOGO SDK :", "telnenor fail error:" + e.getMessage());
			// Any exception during setup, including from the Telnenor calls, reports failure once.
			sendResult(false);
		}
	}

	public void requestTimeOut() {
		L.e("AdsMOGO SDK :", "telnenor requestTimeOut");
		sendResult(false);
	}

	public void finish() {
		adsMogoNativeCoreListener = null;
		L.d("AdsMOGO SDK :", "telnenor finished");
	}

	/**
	 * Its isSendClick is its own field, default false, with the opposite sense to the inherited
	 * one: true means already sent, so only the first onClick reaches Adsmogo. req caps how many
	 * promoters become entries.
	 */
	private class TanxListener implements FeedController.IncubatedListener {

		private boolean isSendClick;

		private int req;

		public TanxListener(int reqCount) {
			super();
			req = reqCount;
		}

		@Override
		public void onClick() {
			L.e("AdsMOGO SDK :", "tanx广告点击!");
			if (!isSendClick) {
				sendonClickAd(getRation());
				isSendClick=true;
			}
		}

		@Override
		public void onComplete(int code, String msg) {

			// Code 0 reports failure and code 1 builds the list, or reports failure when the feed
			// has no promoters. Other codes send nothing from here.
			if (code == 0) {
				L.e("AdsMOGO SDK :", "tanx请求广告失败!");
				sendResult(false);
			} else if (1 == code) {

				infos = new ArrayList<AdsMogoFeedAdInfo>();
				final Feed feed = mFeedsMgr.getProduct(slotID);

				getRation().sid = feed.getDataService(activity).getEntity().sid; // 保存效果监测的sid

				List<Promoter> listFeed = feed.getPromoters();
				if (listFeed != null && listFeed.size() > 0) {
					// Example: with reqAD 3 and five promoters, subList(0, 3) keeps the first
					// three as a view of the feed's list; with two promoters both are kept.
					if (listFeed.size() > req) {
						listFeed = listFeed.subList(0, req);
					}
					for (final Promoter info : listFeed) {
						adsMogoNativeAdInfo =new AdsMogoFeedAdInfo();
						HashMap<String, Object> content = new HashMap<String, Object>();
						// A failure inside this try is only logged, and the entry is still added
						// with whichever keys were set.
						try {
							content.put("title", info.title);
							content.put("description", info.description);
							content.put("link", info.url);
							content.put("latype", "10");
							content.put("rating", "");
							content.put("icon_url", info.icon);
							content.put("icon_width", "0");
							content.put("icon_height", "0");
							content.put("image_url", info.img);
							content.put("image_width", "0");
							content.put("image_height", "0");
							content.put("ration_name", "Tanx");

						} catch (Exception e) {
							L.e("AdsMOGO SDK :",
									"mobisage fail error:" + e.getMessage());
						}
						adsMogoNativeAdInfo
								.setGetViewListener(new AdsMogoFeedAdInfo.GetViewListener() {

									// Renders the shared Feed through the MMU controller and
									// reports an impression to Adsmogo on every call, independent
									// of the isSendShow flag used by AdapterListener.
									public View getView() {
										sendOnAttachAdView(getRation());
										return feedProperties.getMmuController()
												.getFeedView(
														activity,
														new FeedController.MMFeed(feed));
									}
								});
						adsMogoNativeAdInfo.setContent(content);
						adsMogoNativeAdInfo
								.setAdsMogoNativeAdapterListener(new AdapterListener(
										feed, info, getRation()));
						infos.add(adsMogoNativeAdInfo);

					}

					L.d("AdsMOGO SDK :", "telnenor request success");
					sendResult(true);
				} else {
					sendResult(false);
				}

			}

		}

	}

	/**
	 * The impression and click are always passed to the Telnenor data service. Adsmogo is notified
	 * only while the inherited flags are true, and the flags are then cleared.
	 */
	private class AdapterListener extends AdsMogoNativeAdapterCountListeneParent implements
			AdsMogoNativeAdapterListener{

		private Promoter info;

		private Feed data;

		private Ration ration;

		public AdapterListener(Feed feed, Promoter info, Ration ration) {
			super();
			data = feed;
			this.info = info;
			this.ration = ration;
		}

		public void onAttachAdView(ViewGroup mAdsMogoLayout) {
			data.getDataService(activity).reportImpression(
					new Promoter[] { info });// 通知展现监测
			if(isSendShow){
				sendOnAttachAdView(ration);// 通知adsmogo
				isSendShow = false;
			}else {
				L.d("AdsMOGO SDK :", "Do not send OnAttachAdView");
			}
		}

		public void onClickAd() {
			data.getDataService(activity).clickOnPromoter(activity, info);// 通知点击监测
			if(isSendClick){
				sendonClickAd(ration);// 通知adsmogo
				isSendClick=false;
			}else {
				L.d("AdsMOGO SDK :", "Do not send onClickAd");
			}
		}

		/**
		 * Going back clears the whole adapter's cache, which drops mFeedsMgr, not just this entry.
		 */
		public void onBackPressed() {
			TelnenorAdapter.this.clearCache();
		}

	}

	@Override
	public void clearCache() {
		if (null != mFeedsMgr) {
			mFeedsMgr = null;
		}
		super.clearCache();
	}

}
