/*
 * Static helpers that check connectivity and show one dialog at a time over a given context: a
 * network error with retry, a server error, and a login form. All three dialog builders share the
 * static field d and call closeDialog() first, so a new dialog replaces a showing one. Callers
 * supply the click listener that decides what each button does, and these helpers never dismiss
 * the dialog on a click themselves. isNetworkOnline reads the static App.context, which must be
 * non-null when it is called.
 */
package helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sylevo.thegroup.App;
import com.vv.thegroup.R;

public class Connection {
	static boolean con = true;
	/**
	 * Holds the result of the last isNetworkOnline call, reset to false at the start of each call.
	 */
	static boolean isConnected = false;
	private static Dialog d;

	public static boolean isNetworkOnline() {
		ConnectivityManager cm = (ConnectivityManager) App.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// reachable is always true here, so each check below comes down to whether that network
		// info reports connected.
		boolean reachable = true;
		// recompute on every call so a lost connection is reported
		isConnected = false;

		// Wi-Fi, mobile and the active network are checked in turn, and any one connected makes
		// the result true; for example, Wi-Fi off with mobile on returns true, and all three null
		// or disconnected returns false.
		NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (netInfo != null && netInfo.isConnected()) {
			if (reachable) {

				isConnected = true;
			}
		}

		netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		if (netInfo != null && netInfo.isConnected()) {

			if (reachable) {

				isConnected = true;
			}
		}

		netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {

			if (reachable) {

				isConnected = true;
			}
		}

		return isConnected;
	}

	/**
	 * A cancelable dialog, so the back key closes it; the caller's listener handles the button
	 * labelled with the retry string.
	 */
	public static void showErrorInConnectionDialog(Context c, View.OnClickListener clicklistener) {
		closeDialog();
		d = new Dialog(c);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.wrong_code_dialog);
		
		d.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// Clearing FLAG_DIM_BEHIND leaves the screen behind the dialog undimmed.
		d.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		d.setCancelable(true);
		
		TextView errorCodetv=(TextView)d.findViewById(R.id.errorCodetv);
		
		TextView textViewTiltle=(TextView)d.findViewById(R.id.textViewTiltle);
	
		
		errorCodetv.setText(c.getResources().getString(R.string.tost_conn_error));
		
		Button cancle=(Button)d.findViewById(R.id.done_btn);
		cancle.setText(c.getResources().getString(R.string.retry));

		cancle.setOnClickListener(clicklistener);
		
		d.show();
	}
	public static void showErrorNoServer(Context c, View.OnClickListener clicklistener) {
		closeDialog();
		d = new Dialog(c);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.wrong_code_dialog);
		
		d.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		d.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Not cancelable, so the back key cannot close it and only the caller's listener on the
		// close-app button can act.
		d.setCancelable(false);
		TextView errorCodetv=(TextView)d.findViewById(R.id.errorCodetv);
		
		TextView textViewTiltle=(TextView)d.findViewById(R.id.textViewTiltle);
	
		
		errorCodetv.setText(c.getResources().getString(R.string.tost_server_conn_error));
		
		Button cancle=(Button)d.findViewById(R.id.done_btn);
		cancle.setText(c.getResources().getString(R.string.close_app));
		cancle.setOnClickListener(clicklistener);
		
		
		d.show();
	}
	/**
	 * Dismisses and clears d only when it is showing; a hidden dialog keeps its reference.
	 */
	public static void closeDialog() {
		if (d != null) {
			if (d.isShowing()) {
				d.dismiss();
				d = null;
			}
		}
	}
	/**
	 * Both buttons share one listener, so it must tell close from send by the clicked view. The
	 * dialog stays cancelable by default.
	 */
	public static void showloginDialog(Activity c, View.OnClickListener clicklistener) {
		closeDialog();
		d = new Dialog(c);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.login);
		
		d.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		d.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		EditText userNumber=(EditText)d.findViewById(R.id.et_investorNo);
		EditText Password=(EditText)d.findViewById(R.id.et_Password);
		EditText CellNumber=(EditText)d.findViewById(R.id.et_mobile);
		Button btnClose=(Button)d.findViewById(R.id.btnClose);
		Button btnSend=(Button)d.findViewById(R.id.btnSend);
		btnClose.setOnClickListener(clicklistener);
		btnSend.setOnClickListener(clicklistener);
		
		d.show();
	}
}
