/*
 * An inline video ad for a feed: a title line above a black area that holds the player, the
 * controller overlay and a detail button that stays hidden until playback starts. Construction
 * starts a download of the creative's video and prepares it once the download succeeds. From then
 * on, callbacks from the player and the controller move videoState between playing, pause and
 * reset, start or stop the progress ticker and report events to the action listener. Going full
 * screen hands playback to a new MMUFeedVideoFullScreenView and pauses this view. When that dialog
 * is dismissed, this view restores itself from the state and position it reports back. Detaching
 * from the window stops the ticker and releases the player.
 */
package com.taobao.newxp.view.feed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnenor.config.MMUCretiveInfo;
import com.telnenor.mobile.sdk.config.MMUFeedController;
import com.telnenor.mobile.sdk.feed.R;
import com.telnenor.video.MMUVideoController;
import com.telnenor.video.MMUVideoDownLoader;
import com.telnenor.video.MMUVideoView;
import com.telnenor.video.MMUVideoViewListener;

public class MMUFeedVideoView extends RelativeLayout{
	
	/**
	 * These values are also passed between the inline and full-screen views through the
	 * constructor and the dismiss callback.
	 */
	public static final int VIDEO_STATE_PLAYING = 0;
	public static final int VIDEO_STATE_PAUSE = 1;
	public static final int VIDEO_STATE_RESET = 2; 
	
	/**
	 * Starts as pause, so a seek that completes before any play call ends paused (see
	 * onSeekComplete).
	 */
	private int videoState = VIDEO_STATE_PAUSE;
	private Context context;
	private TextView titleView;
	private ImageView detailbtn;
	private MMUVideoView mmuVideoView;
	private MMUFeedController.FeedViewActionListener actionListener;
	private MMUCretiveInfo cretiveInfo;
	private boolean isFullScreen;
	private Handler handler;
	private	NotifyProgress notifyProgress;
	private MMUVideoController mmuVideoController;
	private MMUFeedVideoViewListener feedVideoViewListener;
	private RelativeLayout videoLayout;
	
	/**
	 * Each run reports the player's current position to the controller, then reposts itself 500 ms
	 * later. The loop ends only when the runnable is removed from the handler, and it keeps the
	 * references it was given at creation.
	 */
	public static class NotifyProgress implements Runnable{
        MMUVideoController mmuVideoController;
        MMUVideoView mmuVideoView;
        Handler handler;
        
        public NotifyProgress(Handler handler,MMUVideoController mmuVideoController,MMUVideoView mmuVideoView){
        	this.mmuVideoController = mmuVideoController;
        	this.mmuVideoView = mmuVideoView;
        	this.handler = handler;
        }
        
		@Override
		public void run() {
            if(mmuVideoController != null && mmuVideoView != null){
            	mmuVideoController.notifyProgress(mmuVideoView.getCurrentPosition());
            }
            if(handler != null){
            	handler.postDelayed(this, 500);
            }
		}
	}
	
	public MMUFeedVideoView(Context context,MMUCretiveInfo cretiveInfo){
		super(context);
		this.context = context;
		this.cretiveInfo = cretiveInfo;
		// The no-argument Handler binds to the current thread's Looper; the download-failure
		// callback posts through it.
		handler = new Handler();
		initView(context);
	}
	
	public static interface MMUFeedVideoViewListener{
		public void onClickClosedFullScreen();
	}

	private void initView(Context context){
		mmuVideoView = new MMUVideoView(context);
		mmuVideoView.setMmuVideoViewListener(new MMUVideoViewListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if(mmuVideoController != null){
				   mmuVideoController.notifyLoadVideoState(false);
				}
				return false;
			}

			@Override
			public void onPrepared(MediaPlayer mp) {
                if(mmuVideoController != null){
                	mmuVideoController.notifyLoadVideoState(true);
                	mmuVideoController.setPlayDuration(mp.getDuration());
                }
                // The tap-to-pause listener is installed only after preparation, and it only
                // pauses; resuming goes through the controller's onPlayVideo.
                mmuVideoView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(videoState == VIDEO_STATE_PLAYING){
							pauseVideo();
						}
					}
				});
			}

			@Override
			public void onSeekComplete(MediaPlayer mp) {
				if(mmuVideoView != null){
					mmuVideoView.playVideo();
					registeredNotifyProgress();
					if(mmuVideoController != null){
						mmuVideoController.notifyPlayVideo();
					}
					if(videoState == VIDEO_STATE_PAUSE){
						mmuVideoView.pauseVideo();
						unRegisteredNotifyProgress();
						if(mmuVideoController != null){
						   mmuVideoController.notifyPauseVideo();
						}
					}	
				}
			}

			@Override
			public void onCompletion(MediaPlayer mp) {
				reset();
				if(actionListener != null){
					actionListener.onVideoComplete(cretiveInfo);
				}
			}

			@Override
			public void onAutoPlay(MediaPlayer mp) {
				playVideo();
				if(actionListener != null){
					actionListener.onEvent(cretiveInfo, 1002, "");
				}
			}

			@Override
			public void onSeekPlay(long msc) {
              if(mmuVideoController != null){
            	  mmuVideoController.notifyPlayVideo();
              }
              if(detailbtn != null){
              	detailbtn.setVisibility(VISIBLE);
              }
			}
		});
		mmuVideoController = new MMUVideoController(context);
		mmuVideoController.setMmuVideoControllerListener(new MMUVideoController.MMUVideoControllerListener() {
			
			@Override
			public void onPlayVideo() {
				playVideo();
				if(actionListener != null){
					actionListener.onEvent(cretiveInfo, 1001, "");
				}
			}
			
			@Override
			public void onPauseVideo() {
				pauseVideo();
			}

			@Override
			public void onClosedFullScreen() {
				if(feedVideoViewListener != null){
					feedVideoViewListener.onClickClosedFullScreen();
				}
			}

			@Override
			public void onFullScreen() {
				if(mmuVideoView != null){
					MMUFeedVideoFullScreenView feedVideoFullScreenView = new MMUFeedVideoFullScreenView(context,cretiveInfo,actionListener,videoState);
					feedVideoFullScreenView.setFeedVideoFullScreenViewListenner(new MMUFeedVideoFullScreenView.MMUFeedVideoFullScreenViewListenner() {
						@Override
						public void onPlayingProgress(int videoState, long time) {
							// The state is assigned first so that a later onSeekComplete sees it.
							// Pause stores the start time and updates the controller; reset clears
							// both player and controller; playing seeks to the reported time, and
							// onSeekComplete then resumes playback because the state is now
							// playing.
							MMUFeedVideoView.this.videoState = videoState;
							if(videoState == VIDEO_STATE_PAUSE){
								setStartTime(time);
								if(mmuVideoController != null){
								    mmuVideoController.notifyPauseVideo();	
								}
							}else if(videoState == VIDEO_STATE_RESET){
								if(mmuVideoView != null){
								   mmuVideoView.reset();
								}
								reset();
							}else{
                                if(mmuVideoView != null){
                                	mmuVideoView.seekTo(time);
 								}
							}
							
						}
					});
					feedVideoFullScreenView.showVideoFullScreen(mmuVideoView.getCurrentPosition());
				}
				if(mmuVideoView != null){
					mmuVideoView.pauseVideo();
					unRegisteredNotifyProgress();
				}
			}
		});
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		
		videoLayout = new RelativeLayout(context);
		titleView = new TextView(context);
		titleView.setTextSize(16);
		titleView.setSingleLine();
		titleView.setTextColor(Color.BLACK);
		// cretiveInfo is read here and for video_url without a null check, so it must be non-null
		// at construction.
		titleView.setText(cretiveInfo.title);
		int pading = dip2px(context, 10);
		titleView.setPadding(pading, pading, pading, pading);
		LinearLayout.LayoutParams lnparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		root.addView(titleView,lnparams);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mmuVideoView.setBackgroundColor(Color.BLACK);
		videoLayout.addView(mmuVideoView,params);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		params1.addRule(RelativeLayout.CENTER_IN_PARENT);
		videoLayout.addView(mmuVideoController.getControllerLayout(),params1);
		
		detailbtn = new ImageView(context);
		detailbtn.setVisibility(View.GONE);
		detailbtn.setImageResource(R.drawable.detail_btn); 
		detailbtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openDetail();
			}
		});
		// The detail button is 75x23 dp in the top-right corner; it is made visible by playVideo
		// and onSeekPlay.
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(dip2px(context, 75),dip2px(context, 23));
		params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		int margin = dip2px(context, 10);
		params2.setMargins(margin, margin, margin, margin);
		videoLayout.addView(detailbtn,params2);
		videoLayout.setBackgroundColor(Color.BLACK);
		LinearLayout.LayoutParams lnparams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		root.addView(videoLayout,lnparams1);
		
		LayoutParams params3 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(root,params3);
		// On success the video is prepared directly from the listener; on failure the controller
		// is told through the handler.
		MMUVideoDownLoader.getInstance().getVideoFile(cretiveInfo.video_url, new MMUVideoDownLoader.DownLoadListener() {
			@Override
			public void onDownLoadSuccess(String url, Uri uri) {
				prepareVideo(uri);
			}
			@Override
			public void onDownLoadFail(String url) {
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						if(mmuVideoController != null){
						  mmuVideoController.notifyLoadVideoState(false);
						}
					}
				});
			}
		});
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The video area is sized only when this view's own height is WRAP_CONTENT. The default is
		// 100 dp; otherwise the part of img_size after "x" is used as dp, so "640x360" gives 360
		// dp, or 1080 px at density 3. A malformed size is swallowed, and the 100 dp default
		// stays.
		if(getLayoutParams() != null && getLayoutParams().height == LayoutParams.WRAP_CONTENT){
		   int videoLayoutHeight = dip2px(context, 100);
		   try {
			  String landing_size = cretiveInfo.img_size;
			  if(!TextUtils.isEmpty(landing_size)){
			     int height = Integer.parseInt(landing_size.split("x")[1]);
			     videoLayoutHeight = dip2px(context, height);
			  }
		   } catch (Exception e) {
		   }
		   if(videoLayout != null && videoLayout.getLayoutParams() != null){
			   videoLayout.getLayoutParams().height = videoLayoutHeight;
		   }
		}
		if(cretiveInfo != null && mmuVideoController != null){
		   // The preview image is requested on every attach.
		   FeedViewFactory.getImageFetcher().loadImage(cretiveInfo.img_url, mmuVideoController.getPreview());
		}
		// An impression is reported on every attach, but only when the context is an Activity and
		// the parent is a ViewGroup.
		if(actionListener != null && context != null && getParent() != null && context instanceof Activity && getParent() instanceof ViewGroup){
			actionListener.onImpression(cretiveInfo, (ViewGroup)getParent(),0);
		}
    }
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removing the ticker before releasing the player stops further posts to the handler after
		// detach.
		unRegisteredNotifyProgress();
		stopVideo();
	}
	
	/**
	 * In full-screen mode the reset closes the dialog instead of resetting the controller; the
	 * inline view then resets its own controller when the dialog reports VIDEO_STATE_RESET.
	 */
	private void reset(){
		videoState = VIDEO_STATE_RESET;
		if(isFullScreen){
			if(feedVideoViewListener != null){
				feedVideoViewListener.onClickClosedFullScreen();
			}
		}else{
			if(mmuVideoController != null){
			   mmuVideoController.reset();
			}
		}
	}
	
	/**
	 * The click is forwarded only when the context is an Activity, but the video is always paused.
	 */
	private void openDetail(){
		if(actionListener != null && context instanceof Activity){
			actionListener.onClick((Activity)context, cretiveInfo);
		}
		pauseVideo();
	}
	
	public void setMute(boolean isMute){
		if(mmuVideoView != null){
			mmuVideoView.setMute(isMute);
		}
	}
	
	public long getCurrentPosition(){
		return mmuVideoView !=null? mmuVideoView.getCurrentPosition() : 0;
	}
	
	public void setFullScreen(boolean isFullScreen){
		this.isFullScreen = isFullScreen;
		if(titleView != null){
		   titleView.setVisibility(isFullScreen ? GONE : VISIBLE);
		}
		if(mmuVideoController != null){
		   mmuVideoController.setFullScreen(isFullScreen);
		}
	}
	
	/**
	 * Only starts the underlying player; it sets no state, starts no ticker and sends no events.
	 */
	public void setAutoPlay(boolean isAutoPlay){
		if(isAutoPlay && mmuVideoView != null){
			mmuVideoView.playVideo();
		}
	}
	
	public void prepareVideo(Uri  videoUri){
		if(mmuVideoView != null){
			mmuVideoView.setVideoURI(videoUri);
			mmuVideoView.prepareVideo();
		}
	}
	
	public void playVideo(){
		// The state is set before the player starts so that seek callbacks see it as playing.
		videoState = VIDEO_STATE_PLAYING;
		if(mmuVideoView != null){
			mmuVideoView.playVideo();
			registeredNotifyProgress();
		}
		if(mmuVideoController != null){
			mmuVideoController.notifyPlayVideo();
		}
        if(detailbtn != null){
        	detailbtn.setVisibility(VISIBLE);
        }
        if(actionListener != null){
        	actionListener.onVideoStart(cretiveInfo);
        }
	}
	
	public void pauseVideo(){
	    videoState = VIDEO_STATE_PAUSE;
		if(mmuVideoView != null){
			mmuVideoView.pauseVideo();
			unRegisteredNotifyProgress();
		}
		if(mmuVideoController != null){
			mmuVideoController.notifyPauseVideo();
		}
		// The position and duration are sent in seconds as "pos,dur", so 12500 ms of 30000 ms
		// gives "12.5,30.0"; a zero value is sent as 0.0.
		if(actionListener != null && mmuVideoView != null){
			long pos = getCurrentPosition();  
			long dur = mmuVideoView.getDuration();  
			float posF = pos==0 ? 0 : (float) (pos/1000.0);
			float durF = dur==0 ? 0 : (float) (dur/1000.0);
			actionListener.onEvent(cretiveInfo, 1003, posF + "," + durF);
		}
	}
	
	public void stopVideo(){
		if(mmuVideoView != null){
		   mmuVideoView.releaseVideo();
		   unRegisteredNotifyProgress();
		}
	}
	
	public void setStartTime(long msec){
		if(mmuVideoView != null){
		   mmuVideoView.setStartTime(msec);
		}
	}
	
	/**
	 * Sends one report at once, then posts the runnable with no delay, so run() reports again and
	 * begins the 500 ms loop. The runnable is created once and reused.
	 */
	private void registeredNotifyProgress(){
		if(handler == null){
			handler = new Handler();
		}
		if(notifyProgress == null){
			notifyProgress = new NotifyProgress(handler, mmuVideoController, mmuVideoView);	
		}
		if(notifyProgress != null){
           if(mmuVideoController != null && mmuVideoView != null){
        	  mmuVideoController.notifyProgress(mmuVideoView.getCurrentPosition());
           }
		   handler.postDelayed(notifyProgress, 0);
		}
    }
	
	/**
	 * removeCallbacks drops every pending post of this runnable, which ends the loop.
	 */
	private void unRegisteredNotifyProgress(){
		if(handler == null){
			handler = new Handler();
		}
		if(notifyProgress != null){
		   handler.removeCallbacks(notifyProgress);
		}
	}
	
	
	public void setVideoState(int videoState) {
		this.videoState = videoState;
	}
	
	public int getVideoState() {
		return videoState;
	}

	public void setActionListener(MMUFeedController.FeedViewActionListener actionListener) {
		this.actionListener = actionListener;
	}
	
	public void setFeedVideoViewListener(MMUFeedVideoViewListener feedVideoViewListener) {
		this.feedVideoViewListener = feedVideoViewListener;
	}

	/**
	 * Rounds to the nearest dp: 30 px at density 2.0 gives 15.5, which truncates to 15.
	 */
	public int px2dip(Context context, float  pxValue) {    
         final float scale = context.getResources().getDisplayMetrics().density;    
         return (int) (pxValue / scale + 0.5f);    
    } 
	
	/**
	 * Same conversion as in MMUFeedVideoFullScreenView: 10 dp at density 3.0 gives 30.5, which
	 * truncates to 30.
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
