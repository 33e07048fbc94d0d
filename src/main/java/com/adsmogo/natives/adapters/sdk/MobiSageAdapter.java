/*
 * Adapts the MobiSage native SDK to the Adsmogo native-ad flow. handle reads PublisherID and
 * slotToken from the ration's JSON, initializes the MobiSage manager and creates a
 * MobiSageAdNativeFactory sized to the screen width, whose group callbacks go to MobiSageListener.
 * On success each returned native ad becomes its own AdsMogoFeedAdInfo in infos, with view and
 * adapter listeners bound to that ad, and sendResult(true) follows the loop. A group error, a
 * setup exception or requestTimeOut sends false.
 */
package com.adsmogo.natives.adapters.sdk;

import android.view.View;
import android.view.ViewGroup;

import com.adsmogo.adapters.AdsMogoNativeAdapter;
import com.adsmogo.config.AdsMogoConfigInterface;
import com.adsmogo.config.AdsMogoFeedAdInfo;
import com.adsmogo.config.Ration;
import com.adsmogo.listener.AdsMogoNativeAdapterListener;
import com.adsmogo.listener.AdsMogoNativeViewListener;
import com.adsmogo.natives.AdsMogoBigImageView;
import com.adsmogo.natives.AdsMogoNativeAdapterCountListeneParent;
import com.adsmogo.natives.AdsMogoSmallImageView;
import com.adsmogo.util.L;
import com.mobisage.android.MobiSageAdNative;
import com.mobisage.android.MobiSageAdNativeFactory;
import com.mobisage.android.MobiSageAdNativeFactoryListener;
import com.mobisage.android.MobiSageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MobiSageAdapter extends AdsMogoNativeAdapter {

	private MobiSageAdNativeFactory mMobiSageAdNativeFactory;

	public MobiSageAdapter(AdsMogoConfigInterface adsMogoConfigInterface,
			Ration ration) {
		super(adsMogoConfigInterface, ration);
	}

	/**
	 * A null activity only logs, and sendResult is not called on that path.
	 */
	@Override
	public void handle(int reqAD) {
		activity = weakReference.get();
		if (activity == null) {
			L.e("AdsMOGO SDK :", "activity 为空!");
		} else {
			try {
				startTimer();
				JSONObject keyObj = new JSONObject(getRation().k);
				String PublisherID = keyObj.getString("PublisherID");
				String slotToken = keyObj.getString("slotToken");
				MobiSageManager.getInstance().initMobiSageManager(activity,
						PublisherID);
				HashMap<String, Object> hashmap = new HashMap<String, Object>();
				hashmap.put("disableToLoad", true);
				// Screen width in pixels minus 10 dp, truncated by the cast. For example, 1080
				// pixels at density 3.0 gives 1080 - 30 = 1050, and 720 at 1.5 gives 705.
				int mAdWidth = (int) (activity.getResources()
						.getDisplayMetrics().widthPixels - (10 * activity
						.getResources().getDisplayMetrics().density));
				// reqAD and a height of 0 go straight to the factory, and the listener is attached
				// right after construction.
				mMobiSageAdNativeFactory = new MobiSageAdNativeFactory(
						activity, slotToken, reqAD, mAdWidth, 0, hashmap);
				mMobiSageAdNativeFactory
						.setMobiSageAdNativeGroupListener(new MobiSageListener());
			} catch (Exception e) {
				L.e("AdsMOGO SDK :", "mobisage fail error:" + e.getMessage());
				sendResult(false);
			}

		}

	}

	public void requestTimeOut() {
		L.e("AdsMOGO SDK :", "mobisage requestTimeOut");
		sendResult(false);
	}

	/**
	 * Only the core listener reference is cleared; the factory stays until clearCache.
	 */
	public void finish() {
		adsMogoNativeCoreListener = null;
		L.d("AdsMOGO SDK :", "mobisage finished");
	}

	@Override
	public void clearCache() {
		if (null != mMobiSageAdNativeFactory) {
			mMobiSageAdNativeFactory = null;
		}
		super.clearCache();
	}

	private class MobiSageListener implements MobiSageAdNativeFactoryListener {

		public void onMobiSageNativeGroupError(MobiSageAdNativeFactory group,
				String error) {
			L.e("AdsMOGO SDK :", "mobisage request fail ,errorCode is" + error);
			sendResult(false);
		}

		/**
		 * infos is replaced before the loop so only this group's ads are reported. An item that
		 * throws while being converted is logged and skipped without stopping the loop. Example:
		 * with three items where the second throws, infos holds two entries. If every item throws,
		 * infos is empty and sendResult(true) is still called.
		 */
		public void onMobiSageNativeGroupSuccess(MobiSageAdNativeFactory group) {
			L.d("AdsMOGO SDK :", "mobisage request success");
			infos = new ArrayList<AdsMogoFeedAdInfo>();
			List<MobiSageAdNative> items = group.getAdNatives();
			for (final MobiSageAdNative item : items) {
				try {
					adsMogoNativeAdInfo = new AdsMogoFeedAdInfo();
					final AdsMogoFeedAdInfo itemInfo = adsMogoNativeAdInfo;
					HashMap<String, Object> hashmap = item.getContent();
					HashMap<String, Object> content = new HashMap<String, Object>();
					// MobiSage supplies title, desc, logo and image; link and rating stay empty
					// and every size is "0".
					content.put("title", hashmap.get("title"));
					content.put("description", hashmap.get("desc"));
					content.put("link", "");
					content.put("latype", "10");
					content.put("rating", "");
					content.put("icon_url", hashmap.get("logo"));
					content.put("icon_width", "0");
					content.put("icon_height", "0");
					content.put("image_url", hashmap.get("image"));
					content.put("image_width", "0");
					content.put("image_height", "0");
					content.put("ration_name", "艾德思奇");
					adsMogoNativeAdInfo.setContent(content);
					adsMogoNativeAdInfo.setGetViewListener(new AdsMogoFeedAdInfo.GetViewListener() {

						public View getView() {
							AdsMogoNativeViewListener listener = new AdsMogoNativeViewListener() {
								@Override
								public void onShow(ViewGroup root) {
									// The entry of this item, not the adapter field, which
									// holds the last item's entry once the loop is done.
									itemInfo.attachAdView(root);
								}

								@Override
								public void onClicked() {
									itemInfo.clickAd();
								}
							};
							View view = null;
							// Both branches parse the stored size strings, which are always "0"
							// here, so each layout gets 0 as its last argument.
							if (getModelType() == 0) {
								view = new AdsMogoBigImageView(activity,
										(String) content.get("title"),
										(String) content.get("image_url"),
										Integer.parseInt((String) content
												.get("image_height")));
								((AdsMogoBigImageView) view)
										.setListener(listener);
							} else {
								view = new AdsMogoSmallImageView(
										activity,
										(String) content.get("title"),
										(String) content.get("description"),
										(String) content.get("icon_url"),
										Integer.parseInt((String) content
												.get("icon_height")));
								((AdsMogoSmallImageView) view)
										.setListener(listener);
							}
							return view;
						}
					});
					// Each entry's AdapterListener is bound to the same MobiSageAdNative its
					// content came from.
					adsMogoNativeAdInfo
							.setAdsMogoNativeAdapterListener(new AdapterListener(
									item));
					infos.add(adsMogoNativeAdInfo);
				} catch (Exception e) {
					e.printStackTrace();
					L.e("AdsMOGO SDK :", "mobisage fail error:" + e.getMessage());
				}

			}
			sendResult(true);
		}

	}

	/**
	 * The SDK's attachToView and handleClick run on every attach or click. Adsmogo is notified
	 * only while the inherited isSendShow or isSendClick flag is true, and that flag is then
	 * cleared.
	 */
	private class AdapterListener extends AdsMogoNativeAdapterCountListeneParent implements
			AdsMogoNativeAdapterListener {

		private MobiSageAdNative ref;

		public AdapterListener(MobiSageAdNative ref) {
			super();
			this.ref = ref;
		}

		public void onAttachAdView(ViewGroup mAdsMogoLayout) {
			ref.attachToView(mAdsMogoLayout);
			if(isSendShow){
				sendOnAttachAdView(getRation());
				isSendShow = false;
			}else {
				L.d("AdsMOGO SDK :", "Do not send OnAttachAdView");
			}
			
		}

		public void onClickAd() {
			ref.handleClick();
			if(isSendClick){
				sendonClickAd(getRation());
				isSendClick = false;
			}else{
				L.d("AdsMOGO SDK :", "Do not send onClickAd");
			}

		}

		public void onBackPressed() {
		}

	}

}
