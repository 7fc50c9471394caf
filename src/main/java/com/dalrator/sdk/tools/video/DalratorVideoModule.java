/*
 * Plays one remote video for the first item of a module transaction, with a description web view
 * shown under it in portrait. setAndStart inflates the layout and loads the description, and
 * updateList builds the video URL from the item and calls playVideo, which sets the prepare,
 * completion and touch listeners. Once the video is prepared, a Timer posts message 1 each second
 * to mHandler, which moves the time label and seek bar on the main thread; ayRecycle cancels that
 * timer and clears the handler. Horizontal swipes on the video seek, vertical swipes change
 * brightness or volume, and a tap shows or hides the control bars, which hideRunnable hides again
 * after HIDE_TIME.
 */
package com.dalrator.sdk.tools.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrator.apps.main.AppConstants;
import com.dalrator.myapp.ActivityStack;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.DensityUtil;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.ProgressWebView;
import com.dalrator.sdk.ui.view.FullScreenVideoView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class DalratorVideoModule extends SpotliveModule implements View.OnClickListener{
	
	LinearLayout descLayout;
	ProgressWebView descWeb;
	
	RelativeLayout videoMainLayout;
	
	private VolumnController volumnController;
	FullScreenVideoView mVideo;
	
	ProgressBar bufferView;
	
	ImageView mPlay;
	TextView mPlayTime;
	SeekBar mSeekBar;
	TextView mDurationTime;
	/** 上方标题控制控制栏 */
	View mTopView;
	/** 下方播放控制栏 */
	View mBottomView;
	/** 4.稳定期进入5秒后自动隐藏播放控制区域 */
	private static final int HIDE_TIME = 5000;
	/** 5.音量管理 */
	private AudioManager mAudioManager;
	/** 6.当前屏幕亮度 */
	private int orginalLight;
	
	LinearLayout mainLayout;
	
	private String videoUrl = "https://videos.example/media/325/32d36bf295a9aafd6c6de5de1e6a476dbc7ae288cc8860_N0.mp4";
	
	Item note;
	/**
	 * Start position in milliseconds applied after prepare; a value of 0 means no seek.
	 */
	int playTime;
	
	float mLastMotionX;
	float mLastMotionY;
	int startX;
	int startY;
	float width;
	private float height;
	/**
	 * Minimum movement in pixels (18dp) before a swipe is acted on, and the maximum drift for a
	 * touch still to count as a tap.
	 */
	int threshold;
	
	/**
	 * Reset to true after every ACTION_UP, so each gesture starts out as a tap.
	 */
	boolean isClick = true;
	/**
	 * Fires every second while playback runs; it is replaced on each prepare and cancelled in
	 * ayRecycle.
	 */
	Timer mTimer;
	public DalratorVideoModule(Context context) {
		super(context);
		// Portrait video height keeps a 720:408 ratio to the screen width, e.g. a width of 1080
		// gives 1080 * 408 / 720 = 612.
		int height = SpotliveTabBarRootActivity.getScreenWidth() * 408 / 720;
		portraitParams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height);
	}
	
	private void initDesc() {
		int contentWidth = SpotliveTabBarRootActivity.getScreenWidth();
		// descWeb must already exist, so this may only run after initMainLayout.
		String video_desc = Item.getShowDescFromItem(note, context, contentWidth - 0);
		MousekeTools.loadDataWithBaseURL(descWeb, video_desc);
	}
	
	/**
	 * Reads the "path" key from the item's options JSON and returns "" when the key is missing or
	 * the JSON does not parse, so the caller's URL then has no path part.
	 */
	private String getVideoPartUrl(Item item) {
		String path = "";
		
		String optionsStr = item.getOptions();
		AyLog.d("DalratorVideoModule", "optionsStr => " + optionsStr);
		try {
			JSONObject json = new JSONObject(optionsStr);
			if (json.has("path")) {
				path = json.getString("path");
			}
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		
		return path;
	}
	private void initMainLayout() {
		mainLayout = (LinearLayout) View.inflate(context, ResourceIndex.getResourceId("R.layout.dalrator_video"), null);
		
		bufferView = (ProgressBar) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.videoview_buffer"));

		descLayout = (LinearLayout) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.dalrator_video_desc"));
		descWeb = new ProgressWebView(context.getApplicationContext(), null);
		MousekeTools.initWebView(descWeb, context, false);
		descLayout.addView(descWeb);
		
		videoMainLayout = (RelativeLayout) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.video_main_layout"));
		// portraitParams is built in the constructor, so the video area opens at its portrait
		// height.
		videoMainLayout.setLayoutParams(portraitParams);
		currentLayout.addView(mainLayout, params);
		
		volumnController = new VolumnController(context);
		
		mVideo = (FullScreenVideoView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.videoview"));
		mPlayTime = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.play_time"));
		mDurationTime = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.total_time"));
		mPlay = (ImageView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.play_btn"));
		mSeekBar = (SeekBar) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.seekbar"));
		
		
		mTopView = findViewById(mainLayout, ResourceIndex.getResourceId("R.id.top_layout"));
		mBottomView = findViewById(mainLayout, ResourceIndex.getResourceId("R.id.bottom_layout"));
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		width = DensityUtil.getWidthInPx(context);
		height = DensityUtil.getHeightInPx(context);
		threshold = DensityUtil.dip2px(context, 18.0f);
		// Brightness at start, saved so spotliveOnPause can restore it after swipes have changed
		// it.
		orginalLight = LightnessController.getLightness(ActivityStack.getBottomActivity());
		mPlay.setOnClickListener(this);
		mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
	}
	
	
	@Override
	public void onClick(View v) {
		// Toggles playback and swaps the button icon to match the new state.
		if (v.getId() == ResourceIndex.getResourceId("R.id.play_btn")) {
			if (mVideo.isPlaying()) {
				mVideo.pause();
				mPlay.setImageResource(ResourceIndex.getResourceId("R.drawable.video_btn_down"));
			} else {
				mVideo.start();
				mPlay.setImageResource(ResourceIndex.getResourceId("R.drawable.video_btn_on"));
			}
			
		}
		
	}

	

	@Override
	public void screenLandSpace() {
		super.screenLandSpace();
		descLayout.setVisibility(View.GONE);
		// Landscape gives the video area the full parent size and hides the description.
		videoMainLayout.setLayoutParams(landSpaceParams);
	}

	LinearLayout.LayoutParams landSpaceParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	LinearLayout.LayoutParams portraitParams;

	@Override
	public void screenPortrait() {
		super.screenPortrait();
		descLayout.setVisibility(View.VISIBLE);
		videoMainLayout.setLayoutParams(portraitParams);
	}

	
	@Override
	public void screenSwitch(float width, float height) {
		super.screenSwitch(width, height);
		// Gesture math divides by these sizes, so they follow each screen switch.
		this.width = width;
		this.height = height;
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		//隐藏title
		hideTitle();
		
		// The layout must be inflated before initDesc, because that is where descWeb is created.
		// Playback does not start here; updateList starts it.
		initMainLayout();
		final int numberOfItems = SpotLiveEngine.spotliveModelHandler.getItemIdListSize(transaction);
		if (numberOfItems > 0) {
			note = SpotLiveEngine.spotliveModelHandler.getItemAtPosition(transaction, 0);
			if (note != null) {
				initDesc();
			}
		} 
	}

	@SuppressLint("NewApi")
	@Override
	public void spotliveOnPause() {
		super.spotliveOnPause();
		//设置回初始亮度
		LightnessController.setLightness(ActivityStack.getBottomActivity(), orginalLight);
		if (descWeb != null)
    	descWeb.onPause();
	}

	@SuppressLint("NewApi")
	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
		if (descWeb != null)
    	descWeb.onResume();
	}

	@Override
	public void updateList() {
		super.updateList();
		final int numberOfItems = SpotLiveEngine.spotliveModelHandler.getItemIdListSize(transaction);
		// An empty item list leaves the current video untouched.
		if (numberOfItems == 0) {
		} else {
			note = SpotLiveEngine.spotliveModelHandler.getItemAtPosition(transaction, 0);
			if (note == null) {
				Toast.makeText(context, getResources().getString(ResourceIndex.getResourceId("R.string.no_video_file")), Toast.LENGTH_SHORT).show();
				return;
			}
			
			initDesc();
	
			String videoName = note.getOption0();
			String option5 = note.getOption5();
			AyLog.d("PDF_videoModule", "option0 = videoName:"+videoName);
			AyLog.d("PDF_videoModule", "option5:"+option5);
			// The URL is the server base, then the options path, then "/" and the file name from
			// option 0.
			String videoUrl = AppConstants.server("http://content.example") + getVideoPartUrl(note) + "/" + videoName;
			this.videoUrl = videoUrl;
			AyLog.d("DalratorVideoModule", "videoUrl => " + videoUrl);
			playVideo();
		}
		
	}
	class AnimationImp implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation arg0) {
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {
		}

		@Override
		public void onAnimationStart(Animation arg0) {
		}
	}
	
	@Override
	public void ayRecycle() {
		super.ayRecycle();
		// Cancelling the timer stops further message 1 posts; the handler is then emptied so no
		// queued update touches the views.
		mHandler.removeMessages(0);
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	    mHandler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public void clearChildMemery() {
		super.clearChildMemery();
		MousekeTools.clearWebViewCache(context);
		if (descWeb != null) {
			MousekeTools.clearWebView(descWeb, descLayout);
		}
	}
	
	
	private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Restarts the auto-hide delay that onStartTrackingTouch removed during the drag.
			mHandler.postDelayed(hideRunnable, HIDE_TIME);
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// 开始拖动先去除自动隐藏
			mHandler.removeCallbacks(hideRunnable);
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (fromUser) {
				// Progress is a percentage of the duration, e.g. progress 25 of a 200000 ms video
				// seeks to 50000 ms. Changes set by code are ignored, so the timer's updates do
				// not seek.
				int time = progress * mVideo.getDuration() / 100;
				mVideo.seekTo(time);
			}
		}
	};
    @SuppressLint("HandlerLeak") 
	Handler mHandler = new Handler() {
        @SuppressWarnings("static-access")
		public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent by the Timer thread each second; the handler runs it on the main thread.
                // E.g. position 30000 of duration 120000 sets progress 25.
                case 1:
                    int currentTime = mVideo.getCurrentPosition();
                    mPlayTime.setText(formatTime(currentTime));
                    mSeekBar.setProgress(currentTime * 100 / mVideo.getDuration());
                    break;
                case 5:
                	checkIsBuffering();
                    break;
            }
        }
    };
    
	Runnable hideRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Acts only while the bars are shown, so it never toggles them back into view.
			if (mTopView.getVisibility() == View.VISIBLE) {
				showOrHide();
			}
		}
	}; 
	private void playVideo() {
		mVideo.setVideoPath(videoUrl);
		mVideo.requestFocus();
		// The video is not playing yet, so this shows the buffering spinner until prepare.
		checkIsBuffering();
		
		mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				int vw = mp.getVideoWidth(); 
				int vh = mp.getVideoHeight();
				// The view is given the real video size as soon as it is known.
				mVideo.setVideoWidth(vw);  
				mVideo.setVideoHeight(vh);
				mVideo.start();
				checkIsBuffering();
				if(playTime!=0){
					mVideo.seekTo(playTime);
				}
				
				// Removing the pending hide first keeps only one timeout queued.
				mHandler.removeCallbacks(hideRunnable);
				mHandler.postDelayed(hideRunnable, HIDE_TIME);
				mDurationTime.setText(formatTime(mVideo.getDuration()));
				// Any timer from an earlier prepare is cancelled so two timers never post at once.
				if (mTimer != null) {
					mTimer.cancel();
				}
				mTimer = new Timer();
				mTimer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						mHandler.sendEmptyMessage(1);
					}
				}, 0, 1000);
			}
		});
		mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer arg0) {
				// On completion the button, label and bar are reset to the start.
				mPlay.setImageResource(ResourceIndex.getResourceId("R.drawable.video_btn_down"));
				mPlayTime.setText("00:00");
				mSeekBar.setProgress(0);
			}
		});
		mVideo.setOnTouchListener(mTouchListener);
	}

	final void checkIsBuffering() {
		if (mVideo.isPlaying()) {
			hideBufferView();
		} else {
			showBufferView();
		}
	}
	@SuppressLint("SimpleDateFormat")
	final String formatTime(long time) {
		SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		String hms = formatter.format(new Date(time));
		return hms;
	}
	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
			
			// Returns true for every event, so the video view gets the whole gesture.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float curX = event.getX();
				float curY = event.getY();
				
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					mLastMotionX = curX;
					mLastMotionY = curY;
					startX = (int) curX;
					startY = (int) curY;
					break;
				case MotionEvent.ACTION_MOVE:
					
					// Deltas are measured from the last handled point, not from the touch-down
					// point.
					float deltaX = curX - mLastMotionX;
					float deltaY = curY - mLastMotionY;
					float absDeltaX = Math.abs(deltaX);
					float absDeltaY = Math.abs(deltaY);
					
					// true: vertical swipe adjusts brightness/volume; false: horizontal swipe seeks
					boolean isScrollHor = false;
					
					if (absDeltaX > threshold && absDeltaY > threshold) {
						if (absDeltaX < absDeltaY) {
							isScrollHor = true;
						} else {
							isScrollHor = false;
						}
					} else if (absDeltaX < threshold && absDeltaY > threshold) {
						isScrollHor = true;
					} else if (absDeltaX > threshold && absDeltaY < threshold) {
						isScrollHor = false;
					} else {
						// When both axes stay under the threshold (or equal it), the last point is
						// not updated, so small moves add up until one axis passes it.
						return true;
					}
					if (isScrollHor) {
						// Vertical swipes on the left half change brightness and on the right half
						// change volume.
						if (curX < width / 2) {
							if (deltaY > 0) {// down
								lightDown(absDeltaY);
							} else if (deltaY < 0) {// up
								lightUp(absDeltaY);
							}
						} else {
							if (deltaY > 0) {
								volumeDown(absDeltaY);
							} else if (deltaY < 0) {// up
								volumeUp(absDeltaY);
							}
						}

					} else {
						if (deltaX > 0) {
							forward(absDeltaX);
						} else if (deltaX < 0) {
							backward(absDeltaX);
						}

					}
					mLastMotionX = curX;
					mLastMotionY = curY;
					break;
				case MotionEvent.ACTION_UP:
					// A total drift past the threshold from touch-down means a swipe, not a tap.
					if (Math.abs(curX - startX) > threshold || Math.abs(curY - startY) > threshold) {
						isClick = false;
					}
					mLastMotionX = 0;
					mLastMotionY = 0;
					startX = 0;
					if (isClick) {
						showOrHide();
					}
					isClick = true;
					break;
				default:
					break;
				}
				
				return true;
			}
		};
	/*** 快进*/
	final void forward(float deltaX) {
		// The seek scales with the swipe's share of the screen width, e.g. 54 px on a 1080 px
		// width over a 600000 ms video jumps 30000 ms; the result is capped at the duration.
		int currentPosition = mVideo.getCurrentPosition();
		int duration = mVideo.getDuration();
		int deltaTime = (int) (deltaX / width * duration);
		int nowPosition = currentPosition + deltaTime;
		if (nowPosition > duration) {
			nowPosition = duration;
		}
		mVideo.seekTo(nowPosition);
		mSeekBar.setProgress(nowPosition * 100 / duration);
		mPlayTime.setText(formatTime(nowPosition));
	}
	/*** 快退 */
	final void backward(float deltaX) {
		// Same scaling as forward, going back and stopping at zero.
		int currentPosition = mVideo.getCurrentPosition();
		int duration = mVideo.getDuration();
		int deltaTime = (int) (deltaX / width * duration);
		int nowPosition = currentPosition - deltaTime;
		if (nowPosition < 0) {
			nowPosition = 0;
		}
		mVideo.seekTo(nowPosition);
		mSeekBar.setProgress(nowPosition * 100 / duration);
		mPlayTime.setText(formatTime(nowPosition));
	}

	/**
	 * Three full screen heights span the whole volume range, e.g. max 15, height 1920, swipe 64
	 * gives (int)(15 * 64 / 1920 * 3) = 1 step. The result is capped at the maximum and shown as a
	 * percentage.
	 */
	final void volumeUp(float deltaY) {

		int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int currVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int diff = (int) (maxVolume * (deltaY / height) * 3);
		currVolume += diff;
		if (currVolume > maxVolume) {
			currVolume = maxVolume;
		}
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currVolume, 0);

		int percent = currVolume * 100 / maxVolume;
		volumnController.show(percent);
	}

	/**
	 * Mirrors volumeUp, lowering the volume and stopping at zero.
	 */
	final void volumeDown(float deltaY) {
		int maxVolume = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int currVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		int diff = (int) (maxVolume * (deltaY / height) * 3);
		currVolume -= diff;
		if (currVolume < 0) {
			currVolume = 0;
		}
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currVolume, 0);

		int percent = currVolume * 100 / maxVolume;
		volumnController.show(percent);
	}

	/**
	 * Uses a 0 to 255 scale over three screen heights, e.g. a 64 px swipe on a 1920 px height adds
	 * (int)(255 * 64 / 1920 * 3) = 25.
	 */
	final void lightUp(float deltaY) {
		int currLight = LightnessController.getLightness(ActivityStack.getBottomActivity());
		int diff = (int) (255 * (deltaY / height) * 3);
		currLight += diff;

		LightnessController.setLightness(ActivityStack.getBottomActivity(), currLight);
	}

	/**
	 * Mirrors lightUp and lowers the brightness by the same amount.
	 */
	final void lightDown(float deltaY) {
		int currLight = LightnessController.getLightness(ActivityStack.getBottomActivity());
		int diff = (int) (255 * (deltaY / height) * 3);
		currLight -= diff;

		LightnessController.setLightness(ActivityStack.getBottomActivity(), currLight);
	}

	final void showOrHide() {
		// On hide, each bar becomes INVISIBLE only when its exit animation ends, so the bars stay
		// visible while they slide out.
		if (mTopView.getVisibility() == View.VISIBLE) {
			mTopView.clearAnimation();
			Animation top_exit = AnimationUtils.loadAnimation(context, ResourceIndex.getResourceId("R.anim.option_leave_from_top"));
			top_exit.setAnimationListener(new AnimationImp(){

				@Override
				public void onAnimationEnd(Animation arg0) {
					mTopView.setVisibility(View.INVISIBLE);
				}
			});
			mTopView.startAnimation(top_exit);

			mBottomView.clearAnimation();
			Animation bottom_exit = AnimationUtils.loadAnimation(context, ResourceIndex.getResourceId("R.anim.option_leave_from_bottom"));
			bottom_exit.setAnimationListener(new AnimationImp(){

				@Override
				public void onAnimationEnd(Animation arg0) {
					mBottomView.setVisibility(View.INVISIBLE);
				}
			});
			mBottomView.startAnimation(bottom_exit);
		} else {
			// On show, the bars are made visible before they animate in, and the auto-hide is
			// queued again.
			mTopView.setVisibility(View.VISIBLE);
			mTopView.clearAnimation();
			Animation top_entry = AnimationUtils.loadAnimation(context, ResourceIndex.getResourceId("R.anim.option_entry_from_top"));
			mTopView.startAnimation(top_entry);
			
			mBottomView.setVisibility(View.VISIBLE);
			mBottomView.clearAnimation();
			Animation bottom_entry = AnimationUtils.loadAnimation(context, ResourceIndex.getResourceId("R.anim.option_entry_from_bottom"));
			mBottomView.startAnimation(bottom_entry);
			mHandler.removeCallbacks(hideRunnable);
			mHandler.postDelayed(hideRunnable, HIDE_TIME);
		}
	}
	private void showBufferView() {
		// The visibility checks mean the spinner is changed only when its state actually differs.
		if (bufferView != null && bufferView.getVisibility() == View.GONE) {
			bufferView.setVisibility(View.VISIBLE);
		}
	}

	private void hideBufferView() {
		if (bufferView != null && bufferView.getVisibility() == View.VISIBLE) {
			bufferView.setVisibility(View.GONE);
		}
	}
}
