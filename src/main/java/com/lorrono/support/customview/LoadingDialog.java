/*
 * Loading dialog that shows a single text message, falling back to a loading string resource when
 * no message is passed. The message lives in a field and is copied into the view in onCreate, so
 * text stored before the first show appears then, while setText also updates an already created
 * view.
 */
package com.lorrono.support.customview;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.lorrono.support.R;

public class LoadingDialog extends AlertDialog{
	private String message = null;
	private TextView tips_loading_msg;
	public LoadingDialog(Context context) {
		super(context);
		this.message = getContext().getResources().getString(R.string.load_ing);
	}

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		this.message = getContext().getResources().getString(R.string.load_ing);
	}
	public LoadingDialog(Context context, int theme,String message) {
		super(context,theme);
		this.message = message;
	}
	public LoadingDialog(Context context, String message) {
		super(context);
		this.message = message;
	}
	
	@Override  
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);  
		this.setContentView(R.layout.loading_dialog_view_tips1);
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(false);
		tips_loading_msg = (TextView) this.findViewById(R.id.tips_loading_msg);
		tips_loading_msg.setText(message);
	}  
	/**
	 * 设置文字
	 * @param message
	 */
	public void setText_old(String message) {
		// Only stores the text without touching the view, so it appears only if onCreate runs
		// afterwards.
		this.message = message;
	}  

	public void saveShow(){
		if(this != null){
			if(this.isShowing()){
				this.dismiss();
			}
			this.show();
		}
	}
	
	public void saveDismiss(){
		if(this != null && this.isShowing()){  
			this.dismiss();  
		}
	}
	/**
	 * 设置文字
	 * @param message
	 */
	public void setText(String message) {
		try{
			// A showing dialog is dismissed here and not shown again, so callers must call show or
			// saveShow afterwards to see the new text.
			if(this.isShowing()){
				this.dismiss();
			}
			this.message = message;
			if(tips_loading_msg != null){
				tips_loading_msg.setText(message);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 设置文字
	 * @param messageID
	 */
	public void setText(int messageID) {
		this.setText(getContext().getResources().getString(messageID));
	}
}
