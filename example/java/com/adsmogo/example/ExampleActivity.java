/*
 * Builds a scrolling vertical list, asks the mediation layer for three ads of MOGO_SLOT and the
 * feed manager for the FEED_SLOT feed, and adds each answer's views to the list as it arrives.
 * Mediated views are placed ahead of the feed view, whatever order the two answers come in. The
 * two answered flags and the ads and adViews lists are left public so that ExampleRun can poll and
 * read them.
 */
package com.adsmogo.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.adsmogo.config.AdsMogoFeedAdInfo;
import com.adsmogo.listener.AdsMogoNativeListener;
import com.adsmogo.natives.AdsMogoNative;
import com.taobao.newxp.common.AlimmContext;
import com.taobao.newxp.view.feed.Feed;
import com.taobao.newxp.view.feed.FeedViewFactory;
import com.taobao.newxp.view.feed.FeedsManager;
import com.telnenor.mobile.sdk.config.FeedController;
import com.telnenor.mobile.sdk.config.FeedProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * The example app: three mediated ads of slot "mogo-demo", each shown by its own view, then the
 * feed view of Tanx slot "60001". ExchangeConstants.BASE_URL must point at the ad platform first.
 */
public class ExampleActivity extends Activity {

    public static final String MOGO_SLOT = "mogo-demo";
    public static final String FEED_SLOT = "60001";

    /**
     * These two lists stay index-aligned: entry i of adViews is the view of entry i of ads, which
     * is how ExampleRun finds the first ad's view to tap.
     */
    public final List<AdsMogoFeedAdInfo> ads = new ArrayList<AdsMogoFeedAdInfo>();
    public final List<View> adViews = new ArrayList<View>();
    /**
     * Each flag is set once its side has answered, on success or failure; ExampleRun stops waiting
     * when both are true.
     */
    public boolean mogoAnswered;
    public boolean feedAnswered;
    private LinearLayout list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);

        AlimmContext.getAliContext().init(this);
        AdsMogoNative mogo = new AdsMogoNative(this, MOGO_SLOT, new AdsMogoNativeListener() {
            @Override
            public void onRequestFeedAdSuccess(String slotId, List<AdsMogoFeedAdInfo> result) {
                for (AdsMogoFeedAdInfo ad : result) {
                    View view = ad.getView();
                    ads.add(ad);
                    adViews.add(view);
                    // Inserting at ads.size() - 1 keeps mediated views at the top in arrival
                    // order. If the feed view already sits at index 0, the first ad goes to index
                    // 0 and pushes the feed view to 1, and the second ad goes to 1.
                    list.addView(view, ads.size() - 1);
                }
                mogoAnswered = true;
            }

            @Override
            public void onRequestFeedAdFail(String slotId, int code) {
                System.out.println("no ads for " + slotId + ", code " + code);
                mogoAnswered = true;
            }

            @Override
            public void onClicked(String slotId) {
                System.out.println("ad of " + slotId + " clicked");
            }
        });
        mogo.requestFeedAd(3);

        final FeedsManager feeds = new FeedsManager(this);
        feeds.setIncubatedListener(new FeedController.IncubatedListener() {
            @Override
            public void onClick() {
                System.out.println("feed ad clicked");
            }

            @Override
            public void onComplete(int code, String slotId) {
                // A code of 0 is taken as no feed, so getProduct is asked only on a nonzero code;
                // the flag is set either way.
                Feed feed = code == 0 ? null : feeds.getProduct(slotId);
                if (feed != null) {
                    list.addView(FeedViewFactory.getFeedView(ExampleActivity.this, feed));
                }
                feedAnswered = true;
            }
        });
        feeds.addMaterial(new FeedProperties(FEED_SLOT));
    }
}
