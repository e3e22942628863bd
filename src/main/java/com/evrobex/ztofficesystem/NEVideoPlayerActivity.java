/*
 * Plays the stream or file given in the videoPath extra in a VideoView, and shows that path as the
 * title. A buffering prompt stays visible until the player reports it is prepared, and the exit
 * button closes the screen.
 */
package com.evrobex.ztofficesystem;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.evrobex.utils.PublicStatics;

/**
 * 年会直播播放界面（用系统 VideoView 播放 videoPath）
 */
public class NEVideoPlayerActivity extends Activity {
	private VideoView video_view;
	private View buffering_prompt;
	private String videoPath;
	// 原播放器SDK的参数，系统播放器不需要
	private String mediaType, decodeType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);
		PublicStatics.TranslucentBar(this);
		videoPath = getIntent().getStringExtra("videoPath");
		mediaType = getIntent().getStringExtra("media_type");
		decodeType = getIntent().getStringExtra("decode_type");
		video_view = (VideoView) findViewById(R.id.video_view);
		buffering_prompt = findViewById(R.id.buffering_prompt);
		((TextView) findViewById(R.id.file_name)).setText(videoPath);
		video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				buffering_prompt.setVisibility(View.GONE); // 开始播放，隐藏缓冲提示
			}
		});
		video_view.setVideoPath(videoPath);
		// start is called straight after setting the path. The view begins playback once the media
		// is ready, which is also when the prompt is hidden.
		video_view.start();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.player_exit:
			finish();
			break;
		default:
			break;
		}
	}
}
