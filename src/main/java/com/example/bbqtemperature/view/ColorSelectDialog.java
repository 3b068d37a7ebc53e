/*
 * Lets the user pick one of six colors with radio buttons and then confirm or cancel through a
 * callback. The index given to the constructor checks the matching button in onCreate, before the
 * change listener is attached. From then on, ColorCheckedListener writes each new choice back into
 * selectedIndex, and callers read it with getSelectedIndex. Cancel does not restore the starting
 * index, so the field holds the last checked button either way. The window is sized from the
 * screen size, and the dialog never dismisses itself.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import qlnet.com.easybbq.R;

public class ColorSelectDialog extends Dialog   {
	
	private TextView cancelButton;
	private TextView okButton;
	private RadioGroup colorGroup ;
	private RadioButton radioButton0 ;
	private RadioButton radioButton1 ;
	private RadioButton radioButton2 ;
	private RadioButton radioButton3 ;
	private RadioButton radioButton4 ;
	private RadioButton radioButton5 ;
	/**
	 * Package-private so that ColorCheckedListener can write to it. It is meant to hold 0 to 5.
	 */
	int selectedIndex ;
	private Context context ;
	public interface ColorSelectCallback{
		void onConfirm() ;
		void onCancel() ;
	}

	private ColorSelectCallback callback ;
	
	/**
	 * If index is outside 0 to 5, no button is checked here, but getSelectedIndex still returns
	 * that index until the user picks a button.
	 */
	public ColorSelectDialog(Context context , int index) {
		super(context, R.style.Theme_dialog);
		this.context = context ;
		this.selectedIndex = index ;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews() ;
	}
	
	private void initViews() {

		View view = LayoutInflater.from(context).inflate(R.layout.color_select_dialog, null) ;
		this.setContentView(view);

		cancelButton =(TextView) findViewById(R.id.dia_color_cancle) ;
		okButton = (TextView) findViewById(R.id.dia_color_ok) ;

		colorGroup = (RadioGroup) findViewById(R.id.probe_rg) ;
		radioButton0 = (RadioButton) findViewById(R.id.radio0) ;
		radioButton1 = (RadioButton) findViewById(R.id.radio1) ;
		radioButton2 = (RadioButton) findViewById(R.id.radio2) ;
		radioButton3 = (RadioButton) findViewById(R.id.radio3) ;
		radioButton4 = (RadioButton) findViewById(R.id.radio4) ;
		radioButton5 = (RadioButton) findViewById(R.id.radio5) ;

		// This runs before the listener is attached, so setting the first check does not call
		// ColorCheckedListener. The index already matches the checked button.
		switch (selectedIndex) {
			case 0 :
				radioButton0.setChecked(true);
				break ;
			case 1 :
				radioButton1.setChecked(true);
				break ;
			case 2 :
				radioButton2.setChecked(true);
				break ;
			case 3 :
				radioButton3.setChecked(true);
				break ;
			case 4 :
				radioButton4.setChecked(true);
				break ;
			case 5 :
				radioButton5.setChecked(true);
				break ;
		}
		colorGroup.setOnCheckedChangeListener(new ColorCheckedListener(this) );


		ColorClickListener clickListener = new ColorClickListener() ;
		cancelButton.setOnClickListener(clickListener);
		okButton.setOnClickListener(clickListener);
		Window dialogWindow = this.getWindow();  
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();  
		DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕宽、高 
		// The dialog is wider than the others at 0.9 of the screen, which is 972 by 864 pixels on
		// a 1080x1920 screen.
		lp.width = (int) (d.widthPixels * 0.90); // 宽度为屏幕宽度的0.9
		lp.height = (int) (d.heightPixels * 0.45); // 高度为屏幕高度的0.45
		dialogWindow.setAttributes(lp);
	}
	
	/**
	 * Returns the latest radio check, which also holds after cancel.
	 */
	public int getSelectedIndex(){
		return selectedIndex ;
	}

	public void setCallback(ColorSelectCallback callback){
		this.callback = callback ;
	}

	private class ColorClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
        	// Both buttons share one listener and are told apart by view id. onConfirm and
        	// onCancel run with no null check, so setCallback must come before any tap.
        	switch (v.getId()) {
			case R.id.dia_color_cancle:
				callback.onCancel();
				break;
			case R.id.dia_color_ok:
				callback.onConfirm();
				break;
			default:
				break;
	        }
        }
        
    }
}
