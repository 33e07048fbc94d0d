/*
 * Parses a slot's config JSON in one pass in the constructor into ConfigData, which holds the
 * count addresses, the weighted templates and the Ration list that RationManager draws from. Any
 * missing required key throws JSONException, which AdsMogoNative reports as a failed request.
 */
package com.taobao.newxp.config.model;

import com.adsmogo.config.Ration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A mediated slot's config as the platform gives it: count addresses ("req", "imp", "clk"), the
 * templates ("adslot": {"tmpls": [{"tmpl", "w"}]}) and the rations ("rations": [{"id", "ty", "n",
 * "w", "k", "attr", "sid"}], where "k" and "attr" are JSON objects or their text).
 */
public class MMUAdsConfigDataList {

    private final ConfigData curConfigDatas;

    public MMUAdsConfigDataList(JSONObject json) throws JSONException {
        curConfigDatas = new ConfigData(json);
    }

    public ConfigData getCurConfigDatas() {
        return curConfigDatas;
    }

    public static class Adslot {
        public final List<Tmpl> tmpls = new ArrayList<Tmpl>();
    }

    public static class ConfigData {
        private final String req;
        private final String imp;
        private final String clk;
        private final Adslot adslot = new Adslot();
        private final List<Ration> rations = new ArrayList<Ration>();

        ConfigData(JSONObject json) throws JSONException {
            // optString with a null fallback gives null for a missing address, and
            // AdsMogoCountService sends nothing to an empty one.
            req = json.optString("req", null);
            imp = json.optString("imp", null);
            clk = json.optString("clk", null);
            // getJSONObject and getJSONArray throw on a missing "adslot", "tmpls" or "rations",
            // which fails the whole config; getInt does the same for a ration without "id" or
            // "ty".
            JSONArray tmpls = json.getJSONObject("adslot").getJSONArray("tmpls");
            for (int i = 0; i < tmpls.length(); i++) {
                Tmpl t = new Tmpl();
                t.tmpl = tmpls.getJSONObject(i).getString("tmpl");
                t.w = tmpls.getJSONObject(i).getInt("w");
                adslot.tmpls.add(t);
            }
            JSONArray array = json.getJSONArray("rations");
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                Ration r = new Ration();
                r.id = o.getInt("id");
                r.ty = o.getInt("ty");
                r.n = o.optString("n");
                // A missing weight becomes 0, and RationManager never picks a ration whose weight
                // is not positive.
                r.w = o.optDouble("w", 0);
                // optString returns "" for a missing key and returns the JSON text when the value
                // is an object, which is how both forms of "k" and "attr" end up as text.
                r.k = o.optString("k");
                r.attr = o.optString("attr");
                r.sid = o.optString("sid", null);
                rations.add(r);
            }
        }

        public Adslot getAdslot() {
            return adslot;
        }

        public String getReq() {
            return req;
        }

        public String getImp() {
            return imp;
        }

        public String getClk() {
            return clk;
        }

        public List<Ration> getRations() {
            return rations;
        }
    }
}
