/*
 * Static dialog helpers that share the field ErrorDialog: every builder calls close() first, so a
 * new warning dismisses a tracked one that is still showing. The show overloads differ by their
 * buttons: one button with the caller's label and listener, one button that just closes, or a
 * confirm and dismiss pair. show_retry offers a cancel button that closes and a confirm button
 * handled by the caller. For the one-button forms, a null or empty title selects the error layout
 * without a title view.
 */
package helper;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.vv.thegroup.R;

public class WarningDialog {
	/**
	 * The single tracked dialog, replaced on each show and cleared by close().
	 */
	static  Dialog ErrorDialog;
		
	public static void show( String title, String msg, Activity c,
			View.OnClickListener clicklistener,String buttonName) {

		ErrorDialog = initializeDialog(c, title, msg);
		Button cancle = (Button) ErrorDialog.findViewById(R.id.done_btn);
		// The caller's label and listener replace the button defaults; the dialog goes away only
		// if the listener calls close() or, when titled, the user cancels it.
		cancle.setText(buttonName);
		cancle.setOnClickListener(clicklistener);
		ErrorDialog.show();
	}
	;
	public static void show( String title, String msg, Activity c) {

		ErrorDialog = initializeDialog(c, title, msg);
		Button cancle = (Button) ErrorDialog.findViewById(R.id.done_btn);
		// The default button action only dismisses the dialog.
		cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    close();
				
			}
		});
		ErrorDialog.show();
	}
	;
	public static void show( String title, String msg, Activity c,
			View.OnClickListener clickConfirm,View.OnClickListener clickdismis) {

		ErrorDialog = initializeDialog_confirm(c, title, msg);
		// A non-empty title selects confirm_order_dialog, whose dismiss and confirm buttons are
		// wired here to the two caller listeners.
		Button cancle = (Button) ErrorDialog.findViewById(R.id.dismis_btn);
		
		cancle.setOnClickListener(clickdismis);
		Button confirm = (Button) ErrorDialog.findViewById(R.id.confirm_btn);
		cancle.setOnClickListener(clickdismis);
		confirm.setOnClickListener(clickConfirm);
		ErrorDialog.show();
	}
	public static void show_retry(Activity c,
			View.OnClickListener clickConfirm) {

		ErrorDialog = initializeDialog_retry(c);
		// The retry layout shows no title or message from this code; its cancel button only
		// closes.
		Button cancle = (Button) ErrorDialog.findViewById(R.id.cancle_btn);
		
		cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				close();
				
			}
		});
		Button confirm = (Button) ErrorDialog.findViewById(R.id.done_btn);
		confirm.setOnClickListener(clickConfirm);
		ErrorDialog.show();
	};
	private static Dialog initializeDialog(Activity c, String title,
			String msg) {
		close();
		Dialog d = new Dialog(c);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Titled dialogs here stay cancelable, while NotficatinActivity's titled dialog is not.
		if (title == null || title.equals("")) {
			d.setContentView(R.layout.error_data_dialog);
		}else{
			d.setContentView(R.layout.wrong_code_dialog);
			d.setCancelable(true);
			TextView textViewTiltle = (TextView) d.findViewById(R.id.textViewTiltle);
			textViewTiltle.setText(title);
		}
		
		d.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		TextView errorCodetv = (TextView) d.findViewById(R.id.errorCodetv);
		errorCodetv.setText(msg);

		return d;
	};
	
	private static Dialog initializeDialog_confirm(Activity c, String title,
			String msg) {
		close();
		Dialog d = new Dialog(c);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The title must be non-null because it is compared directly; a non-empty title gives the
		// non-cancelable confirm layout.
		if (!title.equals("")) {
			d.setContentView(R.layout.confirm_order_dialog);
			d.setCancelable(false);
			TextView textViewTiltle = (TextView) d.findViewById(R.id.textViewTiltle);
			textViewTiltle.setText(title);
			
		}else{
			d.setContentView(R.layout.error_data_dialog);
		}

		d.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		TextView errorCodetv = (TextView) d.findViewById(R.id.errorCodetv);
		errorCodetv.setText(msg);

		return d;
	};

	private static Dialog initializeDialog_retry(Activity c) {
		close();
			Dialog d = new Dialog(c);
			d.requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			d.setContentView(R.layout.wrong_code_dialog_cancle_btn);
			// Not cancelable, so only the cancel and confirm buttons can end it.
			d.setCancelable(false);
			
			
			d.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

			return d;
	};
	/**
	 * Dismisses and clears the field only when the dialog is showing.
	 */
	public static void close() {
		if (ErrorDialog != null) {
			if (ErrorDialog.isShowing()) {
				ErrorDialog.dismiss();
				ErrorDialog = null;
			}
		}
	}
	
}
