/*
 * Shows a themed dialog with cancel and OK buttons and reports each tap through the callback the
 * caller supplies. The constructor only stores the context. The layout, the button wiring and the
 * window size are all set in onCreate, so the views exist only once the dialog has been created.
 * The dialog never dismisses itself, so closing it is up to the callback.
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

public class AliasNameDialog extends Dialog   {
	
	private TextView cancelButton;
	private TextView okButton;
	/**
	 * Used in initViews to inflate the layout and to read the screen size.
	 */
	private Context context ;
	public interface AliasNameCallback {
		void onCancel() ;
		void onConfirm() ;
	}

	/**
	 * Must be set through setCallback before the user can tap a button, because onClick calls it
	 * without a null check.
	 */
	private AliasNameCallback callback ;
	
	public AliasNameDialog(Context context) {
		super(context, R.style.Theme_dialog);
		this.context = context ;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews() ;
	}
	
	private void initViews() {

		// The layout is inflated with no parent, so its root layout_ sizes are ignored, and the
		// window size set below decides the dialog's size.
		View view = LayoutInflater.from(context).inflate(R.layout.alias_name_dialog, null) ;
		this.setContentView(view);

		cancelButton = (TextView) findViewById(R.id.dia_cancle) ;
		okButton = (TextView) findViewById(R.id.dia_ok) ;

		AliasClickListener clickListener = new AliasClickListener() ;
		cancelButton.setOnClickListener(clickListener);
		okButton.setOnClickListener(clickListener);
		Window dialogWindow = this.getWindow();  
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();  
		DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕宽、高 
		// On a 1080x1920 screen this gives 810 by 864 pixels, and the int cast drops any fraction.
		lp.width = (int) (d.widthPixels * 0.75); // 宽度为屏幕宽度的0.75
		lp.height = (int) (d.heightPixels * 0.45); // 高度为屏幕高度的0.45
		dialogWindow.setAttributes(lp);
	}
	
	public void setCallback(AliasNameCallback callback){
		this.callback = callback ;
	}
	
	private class AliasClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
        	// The click is routed by view id, and a view with any other id is ignored.
        	switch (v.getId()) {
			case R.id.dia_cancle:
				callback.onCancel();
				break;
			case R.id.dia_ok:
				callback.onConfirm();
				break;
			default:
				break;
	        }
        }
        
    }
}
