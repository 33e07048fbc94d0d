/*
 * Runs one native feed ad request cycle that may span several ad networks until the requested
 * number of ads is collected. startRequestAd_AdsMogoNative admits one cycle at a time, and
 * startRequestAd asks RationManager for the next ration and posts an adapter build to the handler
 * of adsmogoNative. Adapters report back through onRequestSuccess or onRequestFailure, which add
 * up the returned ads and then either ask the next ration for the rest or hand the list to the app
 * listener. roundId and roundTypes record the networks tried in the current round, and
 * sendCountRequest reports them and empties the map. Show and click callbacks forward counts to
 * countService.
 */
package com.adsmogo.natives.controller;

import android.text.TextUtils;

import com.adsmogo.adapters.AdsMogoNativeAdapter;
import com.adsmogo.base.AdsMogoAdapterFactory;
import com.adsmogo.base.RationManager;
import com.adsmogo.config.AdsMogoFeedAdInfo;
import com.adsmogo.config.Ration;
import com.adsmogo.listener.AdsMogoNativeCoreListener;
import com.adsmogo.natives.AdsMogoNative;
import com.adsmogo.util.AdsMogoCountService;
import com.adsmogo.util.L;
import com.telnenor.mobile.sdk.config.AdsMogoFeedProperties;
import com.taobao.munion.base.utdid.UTDevice;
import com.taobao.newxp.config.model.Tmpl;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AdsMogoNativeCore implements AdsMogoNativeCoreListener {

	private AdsMogoFeedProperties configCenter;

	private AdsMogoNative adsmogoNative;
	private RationManager rationManager;

	private AdsMogoCountService countService;

	/**
	 * Ads gathered so far in the current cycle, or null between cycles; adapters append to it.
	 */
	private List<AdsMogoFeedAdInfo> list_AdsMogoNativeAdInfo = null;

	/**
	 * Total ads asked for at the start of the cycle. Later passes subtract the ads already
	 * gathered from it instead of lowering this field.
	 */
	private int reqAD = -1;
	/**
	 * True while idle; cleared when a cycle starts and set again when the cycle ends with success
	 * or failure.
	 */
	private boolean isStartRequestAd_AdsMogoNative = true;

	private String roundId = "";
	/**
	 * Maps ration type to "id-reqAD", with a count appended later. An empty map marks the first
	 * adapter of a new round.
	 */
	private Map<String, String> roundTypes;

	public AdsMogoNativeCore(AdsMogoNative adsMogoNative,
			AdsMogoFeedProperties configCenter) {
		this.configCenter = configCenter;
		this.rationManager = new RationManager(configCenter);
	
		this.adsmogoNative = adsMogoNative;
		this.roundTypes = new LinkedHashMap<String, String>();
		countService = new AdsMogoCountService(roundTypes);

	}

	public void startRequestAd_AdsMogoNative(int reqAD) {

		// A second call while a cycle is running is only logged, so only one cycle's state lives
		// in the shared fields.
		if (isStartRequestAd_AdsMogoNative) {
			isStartRequestAd_AdsMogoNative = false;

			this.reqAD = reqAD;

			startRequestAd(reqAD, true);

		} else {
			L.w("AdsMOGO SDK :", "Is in the request, can not be repeated calls");
		}

	}

	/**
	 * isFirstRequest is passed to RationManager so the rotation can restart on the first pass and
	 * continue on later passes.
	 */
	public void startRequestAd(int reqAD, boolean isFirstRequest) {
		L.d("AdsMOGO SDK :", "startRotate");
		if (null == rationManager) {
			L.e("AdsMOGO SDK :", "startRotate core rationManager is null");
			return;
		}
		Ration nextRation = null;
		if (rationManager.isHaveValidRations()) {
			try{
				// If this throws, nextRation stays null and the code below treats the rotation as
				// used up.
				nextRation = rationManager.getNextRation(isFirstRequest);
				
			}catch(Exception e){
				L.e("AdsMOGO SDK :", "getNextRation err:"+e);
			}
		} else {
			L.e("AdsMOGO SDK :", "Sum of ration weights is 0 - no ads to be shown");
			// No weighted rations at all, so the cycle fails with code 0 and the core returns to
			// idle without sending a count.
			if (null != adsmogoNative
					&& null != adsmogoNative.getAdsMogoNativeListener()) {
				adsmogoNative.getAdsMogoNativeListener()
				.onRequestFeedAdFail(configCenter.getSlot_id(), 0);
			}
			isStartRequestAd_AdsMogoNative = true;
			return;
		}
		if (null != nextRation) {
			// The adapter is built and started on the handler of adsmogoNative, not on the calling
			// thread.
			adsmogoNative.handler.post(new BulidAndRequestAdapterRunnable(
					nextRation, reqAD));
		} else {
			L.d("AdsMOGO SDK :", "startRequestAd ration is null");

			// Rations are used up: any ads already gathered are delivered as a partial success,
			// otherwise the failure callback fires, and the round is reported as failed.
			if (null != list_AdsMogoNativeAdInfo
					&& list_AdsMogoNativeAdInfo.size() > 0) {
				if (null != adsmogoNative
						&& null != adsmogoNative.getAdsMogoNativeListener()) {
					adsmogoNative.getAdsMogoNativeListener()
					.onRequestFeedAdSuccess(configCenter.getSlot_id(), list_AdsMogoNativeAdInfo);
					list_AdsMogoNativeAdInfo = null;
				}
			} else {
				if (null != adsmogoNative
						&& null != adsmogoNative.getAdsMogoNativeListener()) {
					adsmogoNative.getAdsMogoNativeListener()
					.onRequestFeedAdFail(configCenter.getSlot_id(), 0);
				}
			}
			isStartRequestAd_AdsMogoNative = true;
			sendCountRequest(false);
		}
	}

	class BulidAndRequestAdapterRunnable implements Runnable {

		Ration ration;
		int reqAD;

		public BulidAndRequestAdapterRunnable(Ration ration, int reqAD) {
			this.ration = ration;
			this.reqAD = reqAD;
		}

		@Override
		public void run() {
			bulidAndRequestAdapter(ration, reqAD);
		}
	};
	
	/**
	 * Gets an adapter for a clone of the ration, wires this core in as its listener, tags it with
	 * the round, and starts it with the count still needed.
	 */
	protected void bulidAndRequestAdapter(Ration nextRation, int reqAD) {
		AdsMogoNativeAdapter requestAdapter = AdsMogoAdapterFactory
				.getNetworkAdapter(adsmogoNative, nextRation.clone());
		L.d_developer("AdsMOGO SDK :", "bulidAndRequestAdapter:  "+nextRation.n + "  " +  nextRation.ty);
		if (null != requestAdapter) {
			String info = String
					.format("request ad info: \nkey: %s\nnid: %s\ntype: %s\nname:%s",
							nextRation.k, nextRation.id, nextRation.ty,
							nextRation.n);

			L.d_developer("AdsMOGO SDK :", info);

			requestAdapter.setAdsMogoNativeCoreListener(this);
			requestAdapter.setModelType(getModelType());
			try {
				// The round id is made from the device id plus the current time, only for the
				// first adapter of a round, so every adapter in the round shares it.
				if (roundTypes.isEmpty()) {
					roundId = UTDevice.getUtdid(configCenter.getActivity())
							+ System.currentTimeMillis();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			requestAdapter.setRound_id(roundId);
			// The key is the ration type, so a second ration of the same type in one round
			// replaces the earlier entry.
			roundTypes.put("" + nextRation.ty, nextRation.id + "-" + reqAD);
			requestAdapter.handle(reqAD);
		} else {
			L.d_developer("AdsMOGO SDK :", "Request Adapter is null");
			// If no adapter exists for this network, it counts as a failure, so the rotation moves
			// on to the next ration.
			onRequestFailure(null);
		}
	}

	/**
	 * Picks a template at random by weight and returns 0 for "bigImg" and 1 for any other
	 * template. With weights 3 and 1, rwight falls in 1..4: values 1 to 3 pick the first template
	 * and 4 picks the second. If the list is empty, nextInt(0) throws, and the method returns 0.
	 */
	public int getModelType() {
		try {
			List<Tmpl> tmpls = configCenter.adsMogoConfigDataList
					.getCurConfigDatas().getAdslot().tmpls;

			Random random = new Random();
			int wight = 0;
			for (Tmpl t : tmpls) {
				wight += t.w;
			}
			int rwight = random.nextInt(wight) + 1;

			int tmpwight = 0;
			for (int i = 0; i < tmpls.size(); i++) {
				Tmpl t = tmpls.get(i);
				tmpwight += t.w;
				if (tmpwight >= rwight) {

					return t.tmpl.equals("bigImg") ? 0 : 1;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			L.i("AdsMOGO SDK :", "getModelType :" + e.getMessage());
		}
		return 0;
	}
	
	@Override
	public void onRequestSuccess(List<AdsMogoFeedAdInfo> list_AdsMogoNativeAdInfo, Ration nextRation) {

		L.d("AdsMOGO SDK :", "onRequestSuccess  ");

		if (null == this.list_AdsMogoNativeAdInfo) {
			this.list_AdsMogoNativeAdInfo = list_AdsMogoNativeAdInfo;
		} else {
			for (int i = 0; i < list_AdsMogoNativeAdInfo.size(); i++) {
				this.list_AdsMogoNativeAdInfo
				.add(list_AdsMogoNativeAdInfo.get(i));
			}
		}
		buildRoundTypesId(list_AdsMogoNativeAdInfo.size(), nextRation);
		// Subtracts the running total, not just this batch. With reqAD 5, a batch of 3 leaves 2 to
		// request; a second batch of 2 leaves 0 and delivers all 5.
		int reqad_ = reqAD - this.list_AdsMogoNativeAdInfo.size();
		L.d("AdsMOGO SDK :", "onRequestSuccess reqad_ :  " + reqad_);
		if (reqad_ > 0) {
			startRequestAd(reqad_, false);
		} else {
			L.d("AdsMOGO SDK :", "reqAD_ <= 0 , adsMogoNativeListener.onRequestNativeAdSuccess");

			if (null != adsmogoNative
					&& null != adsmogoNative.getAdsMogoNativeListener()) {
				adsmogoNative.getAdsMogoNativeListener()
				.onRequestFeedAdSuccess(configCenter.getSlot_id(), this.list_AdsMogoNativeAdInfo);
				this.list_AdsMogoNativeAdInfo = null;
			}
			isStartRequestAd_AdsMogoNative = true;
			sendCountRequest(true);
		}
	}

	/**
	 * Appends the number of ads returned to this type's entry. "12-5" with size 3 becomes
	 * "12-5-3"; when the ration has sid "s9" the entry becomes "s9-5-3".
	 */
	private void buildRoundTypesId(int size, Ration nextRation) {
		if (null != nextRation) {
			if (roundTypes.containsKey("" + nextRation.ty)) {
				if (!TextUtils.isEmpty(nextRation.sid)) {
					String[] split = roundTypes.get("" + nextRation.ty).split(
							"-");
					if (split.length > 1) {
						roundTypes.put("" + nextRation.ty, nextRation.sid + "-"
								+ split[1] + "-" + size);
					}
				} else {
					roundTypes.put("" + nextRation.ty,
							roundTypes.get("" + nextRation.ty) + "-" + size);
				}
			}

		}
	}

	/**
	 * Clearing roundTypes here makes the next adapter build start a new roundId.
	 */
	public void sendCountRequest(boolean isSucess) {
		countService.sendRequest(configCenter.adsMogoConfigDataList
				.getCurConfigDatas().getReq(), isSucess, false, roundId);
		roundTypes.clear();
	}

	public void sendCountClick(int type, String id, String roundId) {
		L.i("AdsMOGO SDK :", "sendCountClick :" + type + "-" + id);
		countService.sendClick(configCenter.adsMogoConfigDataList
				.getCurConfigDatas().getClk(), type, id, roundId);
	}

	public void sendCountShow(int type, String id, String roundId) {
		L.i("AdsMOGO SDK :", "sendCountShow :" + type + "-" + id);
		countService.sendImp(configCenter.adsMogoConfigDataList
				.getCurConfigDatas().getImp(), type + "", id, roundId);
	}

	@Override
	public void onRequestFailure(Ration ration) {

		L.e("AdsMOGO SDK :", "onRequestFailure ");
		if (null != ration) {
			buildRoundTypesId(0, ration);
		}
		// After partial results it asks only for the remainder. With no results yet it asks again
		// for the full count, as a later pass.
		if (null != list_AdsMogoNativeAdInfo
				&& list_AdsMogoNativeAdInfo.size() > 0) {
			int reqad_ = reqAD - list_AdsMogoNativeAdInfo.size();
			L.e("AdsMOGO SDK :", "onRequestFailure reqad_ :  " + reqad_);

			if (reqad_ > 0) {
				startRequestAd(reqad_, false);
			}
		} else {
			startRequestAd(reqAD, false);
		}

	}

	
	public void onClickAd(Ration ration) {

		L.d("AdsMOGO SDK :", "core onClickAd");
		if (null != ration) {
			// The click is counted under the ration's sid, or under its numeric id when sid is
			// empty.
			String id = ration.sid;
			if (TextUtils.isEmpty(id)) {
				id = ration.id + "";
			}
			sendCountClick(ration.ty, id, ration.roundId);

		}
		
		if (null != adsmogoNative
				&& null != adsmogoNative.getAdsMogoNativeListener()) {
			adsmogoNative.getAdsMogoNativeListener().onClicked(configCenter.getSlot_id());
		}
	}

	

	@Override
	public void onShowFailure() {

		
	}

	@Override
	public void onShowSuccess(Ration ration) {

		L.d("AdsMOGO SDK :", "core onShowSuccess ");
		if(null != ration){
			String id = ration.sid;
			// Stamps the current round onto the ration so a later click on the same ad reports the
			// round in which it was shown.
			ration.roundId=roundId;
			if (TextUtils.isEmpty(id)) {
				id = ration.id + "";
			}
			sendCountShow(ration.ty, id, ration.roundId);
		}
	}


}
