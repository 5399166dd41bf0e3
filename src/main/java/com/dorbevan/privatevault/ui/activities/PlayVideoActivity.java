/*
 * Shows one video full screen with a back button that closes it, a VideoView driven by a
 * MediaController, and playback of the file path passed in the launching intent, starting at once.
 */
package com.dorbevan.privatevault.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dorbevan.privatevault.R;

/**
 * In-app player for the video file whose absolute path arrives under "path".
 */
public class PlayVideoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);

        findViewById(R.id.iv_toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        VideoView videoView = findViewById(R.id.activity_play_video_videoView);
        MediaController mediaController = new MediaController(this);
        // Anchoring the controller to the video places its play and seek bar over the video.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoPath(getIntent().getStringExtra("path"));
        // VideoView waits for its player to finish preparing before it actually starts.
        videoView.start();
    }
}
