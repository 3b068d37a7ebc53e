/*
 * Scans a code from a camera preview and passes the text on to the rest of the app. The preview
 * holder reaches initCamera either at once in onResume, if the surface already exists, or later
 * from surfaceCreated; hasSurface keeps both paths from running for one surface. A decoded result
 * reaches handleDecode, which beeps and vibrates, then broadcasts non-empty text and closes, or
 * shows a toast and posts restartRunnable. onPause drops captureHandler so that the next
 * initCamera builds a new one.
 */
package com.example.bbqtemperature.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.example.bbqtemperature.view.PermissionDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.mining.app.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

import qlnet.com.easybbq.R;

public class ErweimaActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener{
    private String tag=this.getClass().getSimpleName();
	private ViewfinderView viewfinderView;
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private com.mining.app.zxing.b.f inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean vibrate;
	com.mining.app.zxing.b.a_2 captureHandler;
	private Handler handler;
	private PermissionDialog errorDialog;
	boolean isActive;
	private Runnable restartRunnable =new RestartPreviewRunnable(this);
	private String dataFlag;


	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.activity_erweima);
		bindViews();
		checkActivation();
		bindListeners();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		isActive=true;
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
		}
		decodeFormats = null;
		characterSet = null;
		playBeep = true;
		// The beep is kept only in normal ringer mode; silent or vibrate mode turns it off for
		// this visit, while vibration stays enabled.
		AudioManager audioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		// Runs after playBeep is decided: it builds the player only when beeping is on and none
		// exists yet, so a player from an earlier resume is reused.
		initBeepSound();
		vibrate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isActive=false;
		if (captureHandler != null) {
			captureHandler.a();
			// Cleared so that initCamera builds a new handler on the next resume.
			captureHandler = null;
		}
		com.mining.app.zxing.a.c.a().b();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		inactivityTimer.b();
		// A beep still playing as the screen closes after a scan is left to finish.
		if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	private void bindViews(){
		dataFlag =getIntent().getStringExtra("data_flag");
		handler=new Handler();
		com.mining.app.zxing.a.c.a(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		// Starts false; surfaceCreated sets it and surfaceDestroyed clears it.
		hasSurface = false;
		inactivityTimer = new com.mining.app.zxing.b.f(this);
	}
	private void checkActivation() {
		if("falg_activation".equals(dataFlag)){
			
		}
	}

	private void bindListeners() {
		findViewById(R.id.iv_back).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;

		default:
			break;
		}
	}
	public void handleDecode(Result rawResult, Bitmap barcode) {
		inactivityTimer.a();
		playBeepAndVibrate();
		String resultString = rawResult.getText();
		// Empty text counts as a failed scan: the screen stays open and restartRunnable is posted
		// on the main handler.
		if (TextUtils.isEmpty(resultString)) {
			Toast.makeText(ErweimaActivity.this, "scan failed",Toast.LENGTH_SHORT).show();
			handler.post(restartRunnable);
		} else {
			Log.d("activity", "find code=" + resultString);
			Intent intent = new Intent();
			// Receivers get the text under this extra key with this action; the broadcast is sent
			// before the activity finishes.
			intent.putExtra("com.example.mybbqtest.BarcodeFragment.BARCODE", resultString);
			intent.setAction("com.example.mybbqtest.BarcodeFragment.ACTION_GET_BARCODE");
			sendBroadcast(intent);
			this.finish();
		}
	}

	/**
	 * 初始化相机
	 * 
	 * @param surfaceHolder
	 */
	final void initCamera(SurfaceHolder surfaceHolder) {
		// If this call throws, a PermissionDialog is shown with a retry callback and no
		// captureHandler is created.
		try {
			com.mining.app.zxing.a.c.a().a(surfaceHolder);
		} catch (Exception e) {
			errorDialog=new PermissionDialog(this);
			errorDialog.show();
			errorDialog.setCallback(new CameraErrorRetryListener(this));
			return;
		}
		// Only one handler is kept; a later call while it exists leaves it in place.
		if (captureHandler == null) {
			captureHandler = new com.mining.app.zxing.b.a_2(this, decodeFormats,characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Sets hasSurface before setup so that later resumes call initCamera directly instead of
		// waiting for this callback.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// A later onResume then waits for surfaceCreated again instead of using the old holder.
		hasSurface = false;

	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * Returns the capture handler, which is null until initCamera succeeds and again after
	 * onPause.
	 */
	public Handler getHandler() {
		return captureHandler;
	}

	public void drawViewfinder() {
		viewfinderView.a();
	}
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			// The descriptor is closed when the block ends, once setDataSource has taken its range.
			try (AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep)) {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				// Plays at a tenth of full volume on both channels.
				mediaPlayer.setVolume(0.1f, 0.1f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	}
	private void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(200L);
		}
	}
	private final MediaPlayer.OnCompletionListener beepListener = new BeepCompletionListener(this);

	
}
