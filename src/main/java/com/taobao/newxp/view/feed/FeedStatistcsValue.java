/*
 * Holds request and click timestamps for one feed slot and renders them as a statistics value of
 * type 1. With req_st 100, req_ed 250, no clicks and 3 requests, toValue gives "100_250_0_0-3".
 */
package com.taobao.newxp.view.feed;

import android.text.TextUtils;

import com.taobao.newxp.net.SDKStatistics;
import com.taobao.newxp.net.SDKStatisticsBuilder;

public class FeedStatistcsValue implements SDKStatisticsBuilder.Value {
	String slot;
	long req_st, req_ed, use_ts, use2_ts;
	@Override
	public int toType() {
		return 1;
	}

	@Override
	public Object toValue() {
		String count = "0";
		if(!TextUtils.isEmpty(slot)) {
			// The request count is "0" when slot is empty or has no entry in REQ_COUNT.
			Integer i = (Integer) SDKStatistics.REQ_COUNT.get(slot);
			count = (i == null)? "0" : i.toString();
		}
		//分别是: 请求开始时间 请求结束时间 初次点击时间(0为无点击) 第二次及以后点击时间(0为无第二次点击) 请求次数
		return String.format("%s_%s_%s_%s-%s", req_st, req_ed, use_ts, use2_ts, count);
	}
	
	/**
	 * Complete means the request started, finished, and was clicked at least once; a second click
	 * is not required.
	 */
	public synchronized boolean isComplete() {
		return req_st > 0 && req_ed > 0 && use_ts > 0;
	}

	public void clean() {
		req_st = req_ed = use_ts = use2_ts = 0;
	}
}
