/*
 * Adapts the InMobi native SDK to the Adsmogo native-ad flow. handle starts the base timer, reads
 * an API key from the ration's JSON, initializes InMobi and loads one IMNative whose callbacks go
 * to InmobiListener. On success the listener maps the ad's JSON content into a single
 * AdsMogoFeedAdInfo, using field names taken from the ration's attr JSON, adds it to the inherited
 * infos list and calls sendResult(true). Request errors, parse errors and requestTimeOut send
 * false instead.
 */
package com.adsmogo.natives.adapters.sdk;

import android.content.Intent;
import android.text.TextUtils;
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
import com.telnenor.mobile.plugin.framework.FrameworkLoader;
import com.telnenor.mobile.sdk.config.ExchangeConstants;
import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMNative;
import com.inmobi.monetization.IMNativeListener;
import com.taobao.newxp.common.Log;
import com.taobao.newxp.view.common.UMBrowser;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class InmobiAdapter extends AdsMogoNativeAdapter {
	
	public IMNative nativeAd;

	public InmobiAdapter(AdsMogoConfigInterface adsMogoConfigInterface,
			Ration ration) {
		super(adsMogoConfigInterface, ration);
	}

	/**
	 * reqAD is not used: a single IMNative is created whatever count the caller asks for. A null
	 * activity only logs, so no result is sent on that path.
	 */
	@Override
	public void handle(int reqAD) {
		activity = weakReference.get();
		if (activity == null) {
			L.e("AdsMOGO SDK :", "activity is null!");
		} else {
			try {
				startTimer();
				// Throws if that string is not JSON or lacks the "API Key" entry, and the catch
				// below turns any such exception into sendResult(false).
				String apikey = new JSONObject(getRation().k)
						.getString("API Key");
				InMobi.initialize(activity, apikey);
				// attr is expected to be a JSON object that maps each role (icon, screenshots,
				// title, description, url, action, rating) to the key holding it in the ad's
				// content.
				nativeAd = new IMNative(new InmobiListener(getRation().attr));
				nativeAd.loadAd();
			} catch (Exception e) {
				L.e("AdsMOGO SDK :", "inmobi fail error:" + e.getMessage());
				sendResult(false);
			}
		}
	}

	public void requestTimeOut() {
		L.e("AdsMOGO SDK :", "inmobi requestTimeOut");
		sendResult(false);
	}

	public void finish() {
		adsMogoNativeCoreListener = null;
		L.d("AdsMOGO SDK :", "inmobi finished");
	}

	@Override
	public void clearCache() {
		if (null != nativeAd) {
			nativeAd = null;
		}
		super.clearCache();
	}

	private class InmobiListener implements IMNativeListener {

		String config;

		public InmobiListener(String attr) {
			super();
			this.config = attr;
		}

		/**
		 * Each field is read in its own try block, so a missing or mistyped field keeps its
		 * default instead of failing the ad: empty text, "0" for sizes and null for link. Only
		 * unparsable content or attr JSON reaches the outer catch. Example: if attr lacks
		 * "rating", ad_config.getString throws, rating stays "" and the ad is still delivered with
		 * sendResult(true).
		 */
		public void onNativeRequestSucceeded(IMNative ad) {
			infos = new ArrayList<AdsMogoFeedAdInfo>();
			adsMogoNativeAdInfo=new AdsMogoFeedAdInfo();
			HashMap<String, Object> content = new HashMap<String, Object>();
			String icon_url="";
			String icon_width="0";
			String icon_height="0";
			String image_url="";
			String image_width="0";
			String image_height="0";
			String title="";
			String description="";
			String link=null;
			String rating="";
			
			try {
				JSONObject ret_data=new JSONObject(ad.getContent());
				JSONObject ad_config=new JSONObject(config);
				
				//解析广告数据
				try {
					// The attr value for "icon" names a nested object in the content that must
					// carry url, width and height; the sizes are kept as strings.
					JSONObject icon=ret_data.getJSONObject(ad_config.getString("icon"));
					icon_url=icon.getString("url");
					icon_width=icon.getString("width");
					icon_height=icon.getString("height");
				} catch (Exception e) {
					L.e("AdsMOGO SDK :", "inmobi parse icon error:"+ e.getMessage());
				}
				try {
					JSONObject screenshots = ret_data.getJSONObject(ad_config.getString("screenshots"));
					image_url = screenshots.getString("url");
					image_width = screenshots.getString("width");
					image_height = screenshots.getString("height");
				} catch (Exception e) {
					L.e("AdsMOGO SDK :","inmobi parse screenshots error:"+ e.getMessage());
				}
				try {
					title = ret_data.getString(ad_config.getString("title"));
				} catch (Exception e) {
					L.e("AdsMOGO SDK :", "inmobi parse title error:"+ e.getMessage());
				}

				try {
					description = ret_data.getString(ad_config.getString("description"));
				} catch (Exception e) {
					L.e("AdsMOGO SDK :", "inmobi parse description error:"+ e.getMessage());
				}
				try {
					link = ret_data.getString(ad_config.getString("url"));
				} catch (Exception e) {
					L.e("AdsMOGO SDK :", "inmobi parse url error:"+ e.getMessage());
				}
				try {
					ret_data.getString(ad_config.getString("action"));
				} catch (Exception e) {
					L.e("AdsMOGO SDK :", "inmobi parse action error:"+ e.getMessage());
				}
				try {
					rating = ret_data.getString(ad_config.getString("rating"));
				} catch (Exception e) {
					L.e("AdsMOGO SDK :", "inmobi parse rating error:"+ e.getMessage());
				}
				// The map uses the same twelve keys as the MobiSage and Telnenor adapters, with
				// latype and ration_name fixed per adapter.
				content.put("title", title);
				content.put("description", description);
				content.put("link", link);
				content.put("latype", "10");
				content.put("rating", rating);
				content.put("icon_url", icon_url);
				content.put("icon_width", icon_width);
				content.put("icon_height", icon_height);
				content.put("image_url", image_url);
				content.put("image_width",image_width);
				content.put("image_height", image_height);
				content.put("ration_name", "inmobi");
				adsMogoNativeAdInfo.setContent(content);
				adsMogoNativeAdInfo.setGetViewListener(new AdsMogoFeedAdInfo.GetViewListener() {

					// Built each time a view is requested. getModelType 0 gives the big-image
					// layout fed by image_url, and any other value gives the small layout fed by
					// description and icon_url. Both get 0 as their last argument instead of the
					// parsed sizes.
					public View getView() {
						AdsMogoNativeViewListener listener = new AdsMogoNativeViewListener() {
							@Override
							public void onShow(ViewGroup root) {
								adsMogoNativeAdInfo.attachAdView(root);
							}

							@Override
							public void onClicked() {
								adsMogoNativeAdInfo.clickAd();
								// A null link becomes "", so no browser opens, though clickAd
								// above has already recorded the click.
								String url = (null == content.get("link")) ? ""
										: content.get("link").toString();
								if (!TextUtils.isEmpty(url)) {
									try {
										// The browser activity is looked up by class name through
										// FrameworkLoader; if that lookup or the launch throws,
										// the link opens in UMBrowser instead.
										Class<?> browser = FrameworkLoader
												.loadClass("com.adsmogo.mobile.sdk.shell.AdsMogoBrowserWebView");
										Intent intent = new Intent(activity,
												browser);
										intent.putExtra("url",
												content.get("link").toString());
										activity.startActivity(intent);
									} catch (Exception e) {
										Log.e(ExchangeConstants.LOG_TAG,
												e.toString());
										new UMBrowser(activity).setInterceptBack(
												ExchangeConstants.BROWSER_GRADUAL_BACK)
												.loadAndShow(url);
									}
								}
							}
						};
						View view = null;
						if (getModelType() == 0) {
							view = new AdsMogoBigImageView(activity,
									(String) content.get("title"),
									(String) content.get("image_url"), 0);
							((AdsMogoBigImageView) view).setListener(listener);
						} else {
							view = new AdsMogoSmallImageView(activity,
									(String) content.get("title"),
									(String) content.get("description"),
									(String) content.get("icon_url"), 0);
							((AdsMogoSmallImageView) view).setListener(listener);
						}
						return view;
					}
				});
				// The listener keeps the loaded IMNative, so showing and clicking this entry call
				// attachToView and handleClick on it.
				adsMogoNativeAdInfo
				.setAdsMogoNativeAdapterListener(new AdapterListener(
						ad));
				infos.add(adsMogoNativeAdInfo);
				sendResult(true);
			} catch (Exception e) {
				L.e("AdsMOGO SDK :", "inmobi fail error:" + e.getMessage());
				sendResult(false);
			}
		}

		public void onNativeRequestFailed(IMErrorCode ec) {
			L.e("AdsMOGO SDK :", "inmobi request fail ,errorCode is" + ec);
			sendResult(false);
		}

	}

	/**
	 * Each Adsmogo report goes out only while its inherited flag is true and then clears it. The
	 * InMobi call runs on every attach or click, but Adsmogo hears of each at most once unless the
	 * flag is set again elsewhere.
	 */
	private class AdapterListener extends AdsMogoNativeAdapterCountListeneParent implements
			AdsMogoNativeAdapterListener {

		private IMNative adinfo;

		public AdapterListener(IMNative adinfo) {
			super();
			this.adinfo = adinfo;
		}

		public void onAttachAdView(ViewGroup mAdsMogoLayout) {
			adinfo.attachToView(mAdsMogoLayout);
			if(isSendShow){
				sendOnAttachAdView(getRation());
				isSendShow = false;
			}else {
				L.d("AdsMOGO SDK :", "Do not send OnAttachAdView");
			}
		}

		public void onClickAd() {
			adinfo.handleClick(null);
			if(isSendClick){
				sendonClickAd(getRation());
				isSendClick = false;
			}else {
				L.d("AdsMOGO SDK :", "Do not send onClickAd");
			}
		}

		public void onBackPressed() {
		}

	}
}
