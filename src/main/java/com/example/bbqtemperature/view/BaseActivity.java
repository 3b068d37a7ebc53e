/*
 * Base class for the app's activities. On creation it tints the status bar on API 19 and later,
 * records itself in a static list of live activities, and opens the shared preferences and the
 * AlarmController instance. The static list lets finishAll close every activity recorded in it,
 * and each activity removes itself in onDestroy.
 */
package com.example.bbqtemperature.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.example.bbqtemperature.d.AlarmController;
import qlnet.com.easybbq.R;

public class BaseActivity extends Activity {

	/**
	 * Static, so all subclasses share it. Entries are added in onCreate and removed in onDestroy,
	 * on the main thread.
	 */
	private static final List<BaseActivity> activityStack = new ArrayList<BaseActivity>() ;
	protected SharedPreferences prefs ;
	protected SharedPreferences.Editor prefsEditor ;
	public AlarmController dataManager ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("current Activity" ,  this.getClass().getSimpleName() ) ;
		
		// The status bar flag is set before super.onCreate. The tint manager then paints the
		// statusbar_bg color behind the translucent bar.
		if (Build.VERSION.SDK_INT >= 19) {
		    setStatusBarTranslucent(true);
		    SystemBarTintManager tintManager = new SystemBarTintManager(this);
		    tintManager.setStatusBarTintEnabled(true);
		    tintManager.setStatusBarTintResource(R.color.statusbar_bg);
		}
		
		super.onCreate(savedInstanceState);
		activityStack.add(this) ;
		// Every subclass opens the same private preferences file.
		prefs = getSharedPreferences("SHAR_DATA_BBQ_120", MODE_PRIVATE); 
		prefsEditor = prefs.edit() ;
		dataManager = AlarmController.getInstance(this) ;
	}

	@TargetApi(19)
	protected void setStatusBarTranslucent(boolean makeTranslucent) {
	    Window window = getWindow();
	    WindowManager.LayoutParams winParams = window.getAttributes();
	    final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	    // Only the translucent-status bit is set or cleared, and the other window flags keep their
	    // values.
	    if (makeTranslucent) winParams.flags |= bits;
	    else winParams.flags &= ~bits;
	    window.setAttributes(winParams);
	}

	public void finishAll() {
		// finish only asks for the activity to close. Each entry leaves the list later in its own
		// onDestroy, not during this loop.
		for (BaseActivity activity : activityStack) {
			activity.finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		activityStack.remove(this) ;
		super.onDestroy();
	}
}
