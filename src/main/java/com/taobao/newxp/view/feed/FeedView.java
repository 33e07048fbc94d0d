package com.taobao.newxp.view.feed;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * The container that FeedViewFactory returns; it holds the view built for a feed's style.
 */
public class FeedView extends FrameLayout {

    public FeedView(Activity activity) {
        super(activity);
    }
}
