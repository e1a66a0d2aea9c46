/*
 * Reads a JSON payload from the launching intent's "com.parse.Data" extra and acts on its "type"
 * field: "0" shows the "alert" text in a dialog, and "1" finishes this screen and opens the app's
 * store listing. The dialog's button dismisses it, finishes this activity and starts MainActivity.
 * The dialog sits in a static field so close() can dismiss whichever one is open, and
 * initializeDialog calls close() first so an earlier tracked dialog that is still showing is
 * dismissed before a new one is built.
 */
package com.vv.thegroup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sylevo.thegroup.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class NotficatinActivity extends Activity {
	/**
	 * Static, so it outlives this activity instance; show() sets it and close() clears it only
	 * after dismissing it while showing.
	 */
	static  Dialog ErrorDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notficatin);
		if (getIntent() != null && getIntent().getExtras()!=null) {
			String data = getIntent().getExtras().getString("com.parse.Data");
			if (data != null && data.length()>0) {
				try {
					JSONObject jsonData = new JSONObject(data);
					// getString throws JSONException when "type" or "alert" is missing; the catch
					// below logs it, and the activity stays open showing only its layout.
					String type=jsonData.getString("type");
					if (type.equals("0")) {
						String alert=jsonData.getString("alert");
						// A title of two spaces is not empty, so initializeDialog picks the
						// titled, non-cancelable layout rather than the error layout.
						show("  ", alert, this);
					}
					if (type.equals("1")) {
						finish();
						startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + "com.vv.thegroup")));
					}
					
						
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	public void show( String title, String msg, Activity c) {

		ErrorDialog = initializeDialog(c, title, msg);
		Button cancle = (Button) ErrorDialog.findViewById(R.id.done_btn);
		cancle.setText(R.string.OK);
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				close();
				finish();
				startActivity(new Intent(getApplicationContext(),MainActivity.class));
			}
		});
		ErrorDialog.show();
	};

	private  Dialog initializeDialog(Activity c, String title, String msg) {
		close();
		Dialog d = new Dialog(c);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A null or empty title picks the error layout, which stays cancelable; any other title
		// picks the titled layout and disables cancelling with the back key.
		if (title == null || title.equals("")) {
			d.setContentView(R.layout.error_data_dialog);
		}else{
			d.setContentView(R.layout.wrong_code_dialog);
			d.setCancelable(false);
			TextView textViewTiltle = (TextView) d.findViewById(R.id.textViewTiltle);
			textViewTiltle.setText(title);
		}
		d.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		TextView errorCodetv = (TextView) d.findViewById(R.id.errorCodetv);
		errorCodetv.setText(msg);

		return d;
	};

	public void close() {
		if (ErrorDialog != null) {
			if (ErrorDialog.isShowing()) {
				ErrorDialog.dismiss();
				// The reference is cleared only when the dialog was showing; a dialog that is no
				// longer showing stays referenced until the next dismissal.
				ErrorDialog = null;
			}
		}
	}
}
