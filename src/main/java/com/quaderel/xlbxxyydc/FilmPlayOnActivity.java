package com.quaderel.xlbxxyydc;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.TextView;

import com.quaderel.xlbxxyydc.videoplay.FullScreenVideoView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Plays a video full screen: extra "url" (file path or http URL) from extra "time" (ms), titled extra "title".
 */
@ContentView(R.layout.activity_film_play)
public class FilmPlayOnActivity extends BaseActivity {
    @ViewInject(R.id.film_video)
    private FullScreenVideoView videoView;
    @ViewInject(R.id.film_title)
    private TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        titleView.setText(extras.getString("title"));
        videoView.setMediaController(new MediaController(this));
        // The view keeps the video's aspect ratio once it knows the video's size.
        videoView.setOnPreparedListener(mp -> {
            videoView.setVideoWidth(mp.getVideoWidth());
            videoView.setVideoHeight(mp.getVideoHeight());
            videoView.requestLayout();
        });
        videoView.setVideoURI(Uri.parse(extras.getString("url")));
        videoView.seekTo(extras.getInt("time"));
        videoView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
    }
}
