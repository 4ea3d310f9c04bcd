/*
 * Full-screen video player: hides the action bar, plays the path passed as the "filePath" intent
 * extra in a VideoView, and attaches standard media controls.
 */
package com.peltatec.directwifi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

public class PlayVideoActivity extends Activity {
	private VideoView videoPlayer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_video);
		
		getActionBar().hide();
		
		// A missing extra gives null, which goes straight to setVideoPath.
		String filePath = getIntent().getStringExtra("filePath");
		System.out.println("PlayVideoActivity   " + filePath);
		videoPlayer = (VideoView) findViewById(R.id.videoPlayer);
		videoPlayer.setVideoPath(filePath);
		
		MediaController mediaController = new MediaController(PlayVideoActivity.this);
		videoPlayer.setMediaController(mediaController);
		videoPlayer.start();
		
	}
}
