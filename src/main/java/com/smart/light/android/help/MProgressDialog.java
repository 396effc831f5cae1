/*
 * Shows and hides one app-wide loading dialog built from R.layout.loading_process_dialog, whose
 * R.id.loading_text holds the message. The three show overloads differ in their text and in
 * whether they reuse the dialog or attach a cancel listener. Each one lets the back key cancel the
 * dialog but not a touch outside, and swallows any exception.
 */
package com.smart.light.android.help;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.widget.TextView;

import com.lansavan.hqsmartlight.R;

/**
 * One static dialog is shared by all overloads. dissProgressDialog dismisses the one created last.
 */
public class MProgressDialog {
	static Dialog mDialog;
	public static void showProgressDialog(Context mContext)
	{
		try {
			// The dialog is reused while the same Context asks for it. Every overload dismisses
			// the one it replaces.
			if (mDialog == null || ((ContextWrapper) mDialog.getContext()).getBaseContext() != mContext) {
				dissProgressDialog();
				mDialog = new AlertDialog.Builder(mContext).create();
			}
			mDialog.show();
			// setContentView comes after show() so the layout replaces the content AlertDialog
			// sets up when first shown. The text is reset even when the dialog is reused.
			mDialog.setContentView(R.layout.loading_process_dialog);
			TextView t = (TextView) mDialog.findViewById(R.id.loading_text);
			t.setText("数据加载中");

			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(false);
		} catch (Exception e) {

		}
	}
	
	public static void showProgressDialog(Context mContext,DialogInterface.OnCancelListener onCancelListener)
	{
		try {
			// Always dismisses and rebuilds the dialog, so the listener is attached to a fresh
			// one.
			dissProgressDialog();
			mDialog = new AlertDialog.Builder(mContext).create();
			mDialog.show();
			mDialog.setContentView(R.layout.loading_process_dialog);
			TextView t = (TextView) mDialog.findViewById(R.id.loading_text);
			t.setText("加载数据中...");

			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setOnCancelListener(onCancelListener);
		} catch (Exception e) {

		}
	}
	
	public static boolean isShowing(){
		// Returns false when no dialog was ever created.
		if (mDialog != null) {
			return mDialog.isShowing();
		}else {
			return false;
		}
	}
	
	public static void showProgressDialog(Context mContext,String mess)
	{
		try {
			dissProgressDialog();
			mDialog = new AlertDialog.Builder(mContext).create();
			mDialog.show();
			mDialog.setContentView(R.layout.loading_process_dialog);
			TextView t = (TextView) mDialog.findViewById(R.id.loading_text);
			t.setText(mess);
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(false);
		} catch (Exception e) {

		}
	}
	
	
	
	
	public static void dissProgressDialog()
	{
		try {
			// Does nothing if no dialog exists or it is already hidden. mDialog keeps pointing at
			// the dismissed dialog.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		
	}
}
