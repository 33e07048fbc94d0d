package com.taobao.newxp.net;

import com.taobao.newxp.Promoter;
import com.taobao.newxp.TLPromoter;
import com.taobao.newxp.UFPResType;
import com.taobao.newxp.common.Log;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the platform's answer for a slot into its entity and promoters.
 */
public class AlimmProvider<T extends MMEntity> {

    /**
     * Sets the entity's fields from the answer, adds a promoter of class cls for each of
     * "promoters" and a TLPromoter for each of "tl_promoters". Returns 1 when the answer held
     * promoters, 0 when it held none or could not be read.
     */
    @SuppressWarnings("unchecked")
    public int warp(T entity, Collection<? extends Promoter> promoters, Class<? extends Promoter> cls,
                    JSONObject jsonObject, Promoter.PromoterCollect... cs) {
        if (jsonObject == null) {
            return 0;
        }
        try {
            entity.displayType = jsonObject.getString("displayType");
            entity.resType = UFPResType.valueOf(jsonObject.getString("resType"));
            entity.landing_size = jsonObject.optString("landing_size", entity.landing_size);
            entity.cache = jsonObject.optInt("cache", entity.cache);
            entity.sid = jsonObject.optString("sid", entity.sid);
            Collection<Promoter> list = (Collection<Promoter>) promoters;
            add(list, cls, jsonObject.optJSONArray("promoters"));
            add(list, TLPromoter.class, jsonObject.optJSONArray("tl_promoters"));
            return list.isEmpty() ? 0 : 1;
        } catch (Exception e) {
            Log.e("AlimmProvider", "bad answer: " + e);
            return 0;
        }
    }

    private static void add(Collection<Promoter> list, Class<? extends Promoter> cls, JSONArray array)
            throws JSONException, ReflectiveOperationException {
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            Promoter p = cls.newInstance();
            p.title = o.optString("title", null);
            p.description = o.optString("description", null);
            p.url = o.optString("url", null);
            p.icon = o.optString("icon", null);
            p.img = o.optString("img", null);
            p.ad_words = o.optString("ad_words", null);
            p.price = o.optString("price", null);
            p.promoterPrice = o.optDouble("promoterPrice", 0);
            p.sell = o.optInt("sell", -1);
            list.add(p);
        }
    }
}
