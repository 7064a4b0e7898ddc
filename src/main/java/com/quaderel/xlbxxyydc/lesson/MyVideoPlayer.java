/*
 * Extends VideoView so that a time label, a seek bar and an optional listener follow playback. A
 * Timer ticks every 100 ms on its own thread and, while the video plays and the seek bar is not
 * pressed, posts to a main-thread handler. The handler reads position and duration, notifies the
 * listener, and updates the label and the bar. The seek bar must be set before startPlayback, and
 * the time view before the first tick that has a positive duration. Detaching from the window
 * cancels the Timer, and reattaching creates a fresh Timer and task. When registered with a
 * MediaPlayer, the view also shows buffered progress and resumes playback after a seek.
 */
package com.quaderel.xlbxxyydc.lesson;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.Timer;
import java.util.TimerTask;

public class MyVideoPlayer extends VideoView implements
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener {
	
	public OnMediaPlayTimeUpdateListener timeUpdater;
	public TextView timeView;
	public SeekBar seekBar;
	public Timer timer;
	/**
	 * Set by the first startPlayback and never cleared. onDetachedFromWindow uses it to tell
	 * whether a timer was ever scheduled.
	 */
	public boolean isTimerStarted = false;
	/**
	 * True only between a detach that cancelled the Timer and the next attach, which rebuilds it.
	 */
	private boolean timerCancelled = false;

	
	/**
	 * The task scheduled by the first startPlayback. It is replaced after a reattach.
	 */
	public TimerTask timerTask = newTimerTask();

	public MyVideoPlayer(Context context) {
		super(context);
		initTimer();
	}

	public MyVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTimer();
	}

	public MyVideoPlayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initTimer();
	}

	public MyVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initTimer();
	}
	
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override  
        public void handleMessage(Message msg) {  
            // Example: with a seek bar max of 1000, position 30000 ms and duration 120000 ms, the
            // progress is 1000*30000/120000 = 250, and the label reads "00:30/02:00".
            int position = MyVideoPlayer.this.getCurrentPosition();  
            int duration = MyVideoPlayer.this.getDuration();  
            if(MyVideoPlayer.this.timeUpdater != null) {
            	MyVideoPlayer.this.timeUpdater.onTimeUpdate(position,duration);
            }
            // Until the duration is known (zero or less), the label and bar are left unchanged,
            // but the listener is still called.
            if (duration > 0) {  
            	MyVideoPlayer.this.timeView.setText(formatTime(position / 1000) + "/" + formatTime(duration / 1000));
                long pos = MyVideoPlayer.this.seekBar.getMax() * position / duration;  
                MyVideoPlayer.this.seekBar.setProgress((int) pos);  
            }  
        }  
    };
    
    /**
     * Takes whole seconds. Example: 3725 gives 62 minutes, so 1 hour, 2 minutes and 3725-3600-120
     * = 5 seconds, which formats as "01:02:05". 59 gives "00:59". Any value over 99 hours is
     * capped at "99:59:59".
     */
    public static String formatTime(int time)  
    {  
        if(time <= 0)  
            return "00:00";  
  
        int hours, minutes, seconds;  
        minutes = time / 60;  
        if(minutes < 60)  
        {  
            seconds = time % 60;  
            return padTwoDigits(minutes) + ":" + padTwoDigits(seconds);  
        }  
        hours = minutes / 60;  
        if(hours > 99)  
            return "99:59:59";  
        minutes = minutes % 60;  
        seconds = time - (hours * 3600) - (minutes * 60);  
  
        return padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds);  
    }  
  
    public static String padTwoDigits(int val)  
    {  
        // Only 0 to 9 gets a leading zero. Negative and larger values are returned as they are.
        if(val >= 0 && val < 10)  
            return "0" + Integer.toString(val);  
  
        return "" + val;  
    }  

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// getDefaultSize with a minimum of 0 takes the size from the spec for AT_MOST and EXACTLY,
		// so the view fills the space it is given instead of keeping VideoView's own sizing.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// The buffered percent is used directly as the secondary progress, so it lines up with the
		// bar only when the max is 100.
		this.seekBar.setSecondaryProgress(percent);
		int currentProgress = this.seekBar.getMax() * MyVideoPlayer.this.getCurrentPosition() / MyVideoPlayer.this.getDuration();
		Log.e(currentProgress + "% play", percent + "% buffer");

	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		// Playback always resumes once a seek finishes, even if the video was paused before.
		MyVideoPlayer.this.start();
		
	}
	
	public interface OnMediaPlayTimeUpdateListener {
		/**
		 * 根据时间位置刷新
		 * @param currentPosition  毫秒数
		 * @param allTime   毫秒数
		 */
		public void onTimeUpdate(int currentPosition,int allTime);
	}
	
	public void setOnMediaPlayTimeUpdater(OnMediaPlayTimeUpdateListener u) {
		this.timeUpdater = u;
	}
	
	public void setSkbProgress(SeekBar skb) {
		this.seekBar = skb;
	}
	
	public void setTimeView(TextView v) {
		 this.timeView = v;
	 }
    
	/**
	 * A cancelled Timer cannot be reused, so onAttachedToWindow calls this again to get a new one.
	 */
	public final void initTimer() {
    	try {
			timer = new Timer();

		} catch (Exception e) {
			Log.e("mediaPlayer", "error", e);
		}
	}

	/**
	 * Runs on the Timer thread, so it only posts a message; the UI work happens in handler. It
	 * skips ticks while the seek bar is pressed, so a drag is not overwritten. A new task is made
	 * for each schedule, because a cancelled Timer's task cannot be scheduled again.
	 */
	private TimerTask newTimerTask() {
		return new TimerTask() {
			@Override
			public void run() {
				if (MyVideoPlayer.this.isPlaying() && !MyVideoPlayer.this.seekBar.isPressed()) {
					MyVideoPlayer.this.handler.sendEmptyMessage(0); // 发送消息
				}
			}
		};
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The timer restarts as soon as the view is attached, whether or not the video is playing.
		// The task itself checks isPlaying before it posts.
		if (timerCancelled) {
			timerCancelled = false;
			initTimer();
			timerTask = newTimerTask();
			timer.schedule(timerTask, 0, 100);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (isTimerStarted && !timerCancelled && timer != null) {
			timer.cancel();
			// Drops ticks already queued, so the handler does not update the views after detach.
			handler.removeMessages(0);
			timerCancelled = true;
		}
	}
    
    public void startPlayback(String url) {
		// The schedule is guarded because Timer throws IllegalStateException when the same task is
		// scheduled twice.
		if(!isTimerStarted){
			timer.schedule(timerTask, 0, 100);
			isTimerStarted = true;
		}
		try {
			// Path and start errors are only printed. The timer keeps running, and the view shows
			// no error.
			this.setVideoPath(url);
			this.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
}
