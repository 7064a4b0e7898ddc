/*
 * Wraps a MediaPlayer that plays or pre-buffers an audio path and reports playback position on a
 * timer. A Timer thread checks the player every 100 ms (progressTask) or 200 ms (bufferTask).
 * While audio plays, it messages a Handler, which reads position and duration on the looper thread
 * and passes them to the ProgressListener. The progress path also updates the time label and the
 * seek bar.
 */
package app.book.reader;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayer implements
		MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnSeekCompleteListener
		{
	public MediaPlayer mediaPlayer;
	public ProgressListener progressListener;
	/**
	 * A TimerTask can be scheduled only once, so these flags keep later calls to play and
	 * prepareBuffering from scheduling their task again.
	 */
	public boolean progressScheduled = false;
	public boolean bufferScheduled = false;
	
	public TextView timeView;
	public SeekBar seekBar;
	
	public Timer bufferTimer;
	public TimerTask bufferTask = new TimerTask(){
		public void run(){
			if(mediaPlayer ==null){
				return;
			}
			if(mediaPlayer.isPlaying()){
				progressHandler.sendEmptyMessage(0);
			}
		}
	};
	
	public static String twoDigits(int i){
		if(i >= 0 && i < 10){
			return new StringBuilder().append("0").append(Integer.toString(i)).toString();
		} else{
			return new StringBuilder().append("").append(i).toString();
		}
	}
	
	/**
	 * Turns whole seconds into mm:ss below one hour and hh:mm:ss from one hour up: 125 gives
	 * 02:05, and 3725 gives m=62, then h=1, m=2, s=5, so 01:02:05. Zero or negative input gives
	 * 00:00, and 360000 seconds or more (h above 99) is capped at 99:59:59.
	 */
	public static String formatTime(int seconds){
		if(seconds <= 0){
			return "00:00";
		}
		int h = 0;
		int m = seconds/60;
		int s;
		if(m < 60){
			s = seconds%60;
			return new StringBuilder().append(twoDigits(m)).append(":").append(twoDigits(s)).toString();
		} else{
			h = m/60;
			if(h > 99){
				return "99:59:59";
			}
			m = m%60;
			s = seconds-(h*3600)-(m*60);
			return new StringBuilder().append(twoDigits(h)).append(":").append(twoDigits(m)).append(":").append(twoDigits(s)).toString();
		}
	}
	
	/**
	 * Built without a looper argument, so it is bound to the thread that constructs the
	 * AudioPlayer, and the Timer-thread tasks reach that thread through it.
	 */
	public Handler progressHandler = new Handler(){
		public void handleMessage(Message msg){
			if(mediaPlayer == null){
				return;
			}
			int position = mediaPlayer.getCurrentPosition();
			int duration = mediaPlayer.getDuration();
			if(progressListener != null){
				progressListener.onProgress(position, duration);
			}
		}
	};
	
	public Handler uiHandler = new Handler(){
		public void handleMessage(Message msg){
			if(mediaPlayer == null){
				return;
			}
			int position = mediaPlayer.getCurrentPosition();
			int duration = mediaPlayer.getDuration();
			if(progressListener != null){
				progressListener.onProgress(position, duration);
			}
			// Skipping when duration is 0 or less also guards the division below; for example max
			// 100, position 30000 ms and duration 120000 ms set progress 25 and the text
			// 00:30/02:00.
			if(duration > 0){
				timeView.setText(formatTime(position/1000)+"/"+formatTime(duration/1000));
				long pos = seekBar.getMax() * position/duration;
				seekBar.setProgress((int)pos);
			}
		}
	};
	
	public Timer progressTimer;
	public TimerTask progressTask = new TimerTask(){
		
		public void run(){
			if(mediaPlayer == null){
				return;
			}
			// Not sending while the seek bar is pressed keeps the timer from moving the thumb
			// under the user's finger.
			if(mediaPlayer.isPlaying() && !seekBar.isPressed()){
				uiHandler.sendEmptyMessage(0);
			}
		}
	};
	
	public AudioPlayer(){
		try{
			progressTimer = new Timer();
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		} catch(Exception e){
			Log.e("mediaPlayer", "error", e);
		}
	}

    /**
     * The bufferOnly value is not read; this constructor creates bufferTimer rather than
     * progressTimer, so it pairs with prepareBuffering, while the no-argument constructor pairs
     * with play.
     */
    public AudioPlayer(Boolean bufferOnly){
        try{
            bufferTimer = new Timer();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } catch(Exception e){
            Log.e("mediaPlayer", "error", e);
        }
    }
	
	public void setProgressListener(ProgressListener progressListener){
		this.progressListener = progressListener;
	}
	
	public void setTimeView(TextView timeView){
		this.timeView = timeView;
	}
	
	public void play(String path){
		if(mediaPlayer == null){
			return;
		}
		if(!progressScheduled){
			progressTimer.schedule(progressTask, 0, 100);
			progressScheduled = true;
		}
		try{
			// reset returns the player to idle so a new source can follow an earlier one, and
			// prepare blocks this thread until the source is ready; each caught exception is only
			// printed, leaving the player where it stopped.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch(IllegalArgumentException e){
			e.printStackTrace();
		} catch(IOException e){
			e.printStackTrace();
		} catch(IllegalStateException e){
			e.printStackTrace();
		}
	}

    public void prepareBuffering(String path){
        if(mediaPlayer == null){
            return;
        }
        if(!bufferScheduled){
            bufferTimer.schedule(bufferTask, 0, 200);
            bufferScheduled = true;
        }
        try{
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();

        } catch(IllegalArgumentException e){
            e.printStackTrace();
        } catch(IOException e){
            e.printStackTrace();
        } catch(IllegalStateException e){
            e.printStackTrace();
        }
    }

    public void pause(){
        mediaPlayer.pause();
    }

    /**
     * Stops the timers and releases the player when the screen that owns it goes; later calls to
     * play and prepareBuffering do nothing.
     */
    public void release(){
        if(progressTimer != null){
            progressTimer.cancel();
        }
        if(bufferTimer != null){
            bufferTimer.cancel();
        }
        if(mediaPlayer != null){
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
	
	public void setSeekBar(SeekBar seekBar){
		this.seekBar = seekBar;
	}
	

	
	public static interface ProgressListener{
		public void onProgress(int progress, int duration);
	}
	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		seekBar.setSecondaryProgress(percent);
		int currentProgress = seekBar.getMax() * mediaPlayer.getCurrentPosition()/mediaPlayer.getDuration();
		Log.e(currentProgress+"% play", percent + "% buffer");
		
	}

	/**
	 * Starts playback once a seek finishes, so a seek resumes play even from a paused state.
	 */
	@Override
	public void onSeekComplete(MediaPlayer mediaPlayer) {
		
		this.mediaPlayer.start();
	}
}
