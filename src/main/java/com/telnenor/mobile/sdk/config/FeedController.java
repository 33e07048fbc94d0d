package com.telnenor.mobile.sdk.config;

import android.app.Activity;
import android.view.View;

import com.taobao.newxp.view.feed.Feed;
import com.taobao.newxp.view.feed.FeedViewFactory;

/**
 * The app's side of a feed slot: its listeners, and the view of a feed.
 */
public class FeedController {

    public interface IncubatedListener {
        void onClick();

        /** code: 1 online data, 0 failure or no data, 2 cached data. */
        void onComplete(int code, String slotId);
    }

    public interface LazyDataCallback {
        void onReviced(MMFeed feed);
    }

    /** A feed handed to the app; FeedViewFactory reads its declared field "feed". */
    public static class MMFeed {
        private final Feed feed;

        public MMFeed(Feed feed) {
            this.feed = feed;
        }
    }

    public View getFeedView(Activity activity, MMFeed feed) {
        return FeedViewFactory.getFeedView(activity, feed);
    }
}
