/*
 * Shows a second MMUFeedVideoView for the same creative in a full-screen dialog, with a back
 * button in the top-left corner. The caller builds it with the inline view's state, sets a
 * listener, then calls showVideoFullScreen with the current play position. Both the back button
 * and the embedded view's close request dismiss the dialog. On dismissal the embedded view's state
 * and position go to the listener, so the listener must be set before the dialog is dismissed.
 */
package com.taobao.newxp.view.feed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telnenor.config.MMUCretiveInfo;
import com.telnenor.mobile.sdk.config.MMUFeedController;
import com.telnenor.mobile.sdk.feed.R;

public class MMUFeedVideoFullScreenView extends Dialog{
	
	public interface MMUFeedVideoFullScreenViewListenner{
		public void onPlayingProgress(int videoState, long time);
	}
	
	private MMUFeedVideoFullScreenViewListenner feedVideoFullScreenViewListenner;
	
	private MMUFeedVideoView feedVideoView;
	
	public MMUFeedVideoFullScreenView(Context context,MMUCretiveInfo cretiveInfo,MMUFeedController.FeedViewActionListener actionListener,int videoState){
		// The full-screen, no-title theme makes the dialog cover the whole screen.
		super(context,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		 RelativeLayout root = new RelativeLayout(context);
		 feedVideoView = new MMUFeedVideoView(context,cretiveInfo);
		 // The embedded view raises this both from its controller's close action and from its own
		 // reset() in full-screen mode, so the dialog also closes when playback completes.
		 feedVideoView.setFeedVideoViewListener(new MMUFeedVideoView.MMUFeedVideoViewListener() {
			@Override
			public void onClickClosedFullScreen() {
				close();
			}
		});
		 // setAutoPlay(true) starts the underlying player at once; the state passed in is the
		 // inline view's state at the moment full screen was requested.
		 feedVideoView.setFullScreen(true);
		 feedVideoView.setActionListener(actionListener);
		 feedVideoView.setVideoState(videoState);
		 feedVideoView.setAutoPlay(true);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		root.addView(feedVideoView,params);
		
		ImageView backView = new ImageView(context);
		backView.setImageResource(R.drawable.back);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		// 44x44 is in raw pixels, unlike the margin, which is converted from dp.
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(44,44);
		int margin = dip2px(context,10);
		params1.setMargins(margin, margin, margin, margin);
		root.addView(backView,params1);
		
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
	    setContentView(root,params2);
	    
	    // This is the only path that hands state back, and it runs on every dismissal, whether
	    // from close(), the back button or the embedded view.
	    this.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(feedVideoFullScreenViewListenner != null && feedVideoView != null){
					feedVideoFullScreenViewListenner.onPlayingProgress(feedVideoView.getVideoState(),feedVideoView.getCurrentPosition());
				}
			}
	    });
	}
	
	/**
	 * The start time is set before show() so the embedded video resumes from the inline position;
	 * a dialog that is already showing only gets the new start time.
	 */
	public void showVideoFullScreen(long playTime){
		if(feedVideoView != null){
			feedVideoView.setStartTime(playTime);
		}
		if(!isShowing()){
			show();
		}
	}
	
    /**
     * The isShowing guard makes repeated close requests harmless.
     */
    public void close(){
		if(isShowing()){
			dismiss();
		}
    }

	public void setFeedVideoFullScreenViewListenner(
			MMUFeedVideoFullScreenViewListenner feedVideoFullScreenViewListenner) {
		this.feedVideoFullScreenViewListenner = feedVideoFullScreenViewListenner;
	}
    
    
	/**
	 * Rounds to the nearest pixel: 10 dp at density 2.0 gives 10*2+0.5 = 20.5, which truncates to
	 * 20.
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
