/*
 * Shows a dialog with one OK button and reports the tap through PermissionCallback. The
 * constructor only stores the context. onCreate inflates permission_dialog, wires the button and
 * sizes the window from the screen size. The dialog never dismisses itself, so the callback
 * decides what happens next.
 */
package com.example.bbqtemperature.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import qlnet.com.easybbq.R;

public class PermissionDialog extends Dialog   {
	
	private TextView okButton;
	/**
	 * Used in initViews to inflate the layout and to read the screen size.
	 */
	private Context context ;
	public interface PermissionCallback {
		void onConfirm() ;
	}

	/**
	 * onClick calls this with no null check, so it must be set before the button can be tapped.
	 */
	private PermissionCallback callback ;
	
	public PermissionDialog(Context context) {
		super(context, R.style.Theme_dialog);
		this.context = context ;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews() ;
	}
	
	private void initViews() {

		View view = LayoutInflater.from(context).inflate(R.layout.permission_dialog, null) ;
		this.setContentView(view);
		// The button is found by the id dia_device_ok inside the permission_dialog layout.
		okButton = (TextView) findViewById(R.id.dia_device_ok) ;

		PermissionClickListener clickListener = new PermissionClickListener() ;
		okButton.setOnClickListener(clickListener);
		Window dialogWindow = this.getWindow();  
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();  
		DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕宽、高 
		// On a 1080x1920 screen this gives 810 by 864 pixels, and the int cast drops any fraction.
		lp.width = (int) (d.widthPixels * 0.75); // 宽度为屏幕宽度的0.75
		lp.height = (int) (d.heightPixels * 0.45); // 高度为屏幕高度的0.45
		dialogWindow.setAttributes(lp);
	}
	
	public void setCallback(PermissionCallback callback){
		this.callback = callback ;
	}
	
	private class PermissionClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
        	// Only the OK id is handled, and any other view id does nothing.
        	switch (v.getId()) {
			case R.id.dia_device_ok:
				callback.onConfirm();
				break;
			default:
				break;
	        }
        }
        
    }
}
