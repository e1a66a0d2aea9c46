/*
 * Runs the Sahl screen with three buttons: the two transfer buttons fetch bank info in the
 * background and open Sahl_TransferFragment with a "from" or "to" type and the parsed account, and
 * the calculator button opens a date dialog whose send button lists calculator rows. Both
 * background tasks show MainActivity.dialog before their work and dismiss it on the UI thread once
 * the result arrives. The fragment shares static state in MainActivity (hideRefresh, backEnable,
 * the drawer toggle, the drawer list) and reads App.isLoged_sahl on each resume. The type field is
 * set by onClick before the bank task starts and is read when that task finishes.
 */
package com.sylevo.thegroup;

import ModelObj.BanckAcc;
import ModelObj.Calculator_response;
import ModelObj.Sahl_Login;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.gson.Gson;
import com.sylevo.Adapter.CalculatorAdapter;
import com.vv.thegroup.R;

import helper.Connection;
import helper.WarningDialog;

import org.json.JSONObject;

import parser.Parse_Utilities;

public class SahlFragment extends SherlockFragment implements
		android.view.View.OnClickListener {

	public static final String TAG = SahlFragment.class.getSimpleName();
	private Button transfer_from, transfer_to, calculator;
	Sahl_Login sl = new Sahl_Login();
	/**
	 * Holds "from" or "to"; onClick writes it before each RetreiveBankInfo run, and that task's
	 * onPostExecute reads it to choose the Bundle's type.
	 */
	public String type = "";

	public static SahlFragment newInstance() {
		return new SahlFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container.
		View v = inflater.inflate(R.layout.fragment_sahl, container, false);
		transfer_from = (Button) v
				.findViewById(R.id.btn_transfer_from_acc);
		transfer_from.setOnClickListener(this);
		transfer_to = (Button) v
				.findViewById(R.id.btn_transfer_to_acc);
		transfer_to.setOnClickListener(this);
		calculator = (Button) v.findViewById(R.id.btn_calculator);
		calculator.setOnClickListener(this);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Without a Sahl login the fragment pops itself off the back stack at once, so the title,
		// drawer and menu are left as they were.
		if(!App.isLoged_sahl)
		{
			getActivity().getSupportFragmentManager().popBackStackImmediate();
		}
		else
		{
		getActivity().getActionBar().setTitle(
				getActivity().getResources().getString(R.string.Sahl_title));
		// Drawer indicator on and backEnable false mark this as a top-level screen;
		// RetreiveBankInfo reverses both when it pushes the transfer screen.
		MainActivity.mDrawerToggle.setDrawerIndicatorEnabled(true);
		MainActivity.backEnable = false;
		MainActivity.hideRefresh=true;
		getActivity().invalidateOptionsMenu();
		// Checks position 5 of the drawer list and scrolls to it, so the drawer selection matches
		// this screen.
		MainActivity.lv.setItemChecked(5, true);
		MainActivity.lv.setSelection(5);
		}

	}
	@Override
	public void onPause() {
		// Clearing hideRefresh and rebuilding the menu lets the refresh action return on other
		// screens; onResume and onAttach set the flag again.
		MainActivity.hideRefresh=false;
		getActivity().invalidateOptionsMenu();
		super.onPause();
		
	}
	
	@Override
	public void onAttach(Activity activity) {
		MainActivity.hideRefresh=true;
		getActivity().invalidateOptionsMenu();
		super.onAttach(activity);
	}
	
	@Override
	public void onDetach() {
		MainActivity.hideRefresh=false;
		getActivity().invalidateOptionsMenu();
		super.onDetach();
	}

	@Override
	public void onClick(View v) {
		// Compares the clicked view by identity with the buttons stored in onCreateView.
		if (v == transfer_from) {
			type = "from";
			new RetreiveBankInfo().execute();
		} else if (v == transfer_to) {
			type = "to";
			new RetreiveBankInfo().execute();
		} else if (v == calculator) {
			// The date range dialog; its send button lists the companies traded in that range.
			final Dialog d = new Dialog(getActivity());
			d.requestWindowFeature(Window.FEATURE_NO_TITLE);
			d.setContentView(R.layout.dialog_calculator);
			d.findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View b) {
					// The two dates are passed as typed, as params[0] and params[1]; the dialog
					// stays open, so the rows appear in its own list.
					new RetreiveCalculator(d).execute(((EditText) d.findViewById(R.id.et_date_from)).getText().toString(),
							((EditText) d.findViewById(R.id.et_date_to)).getText().toString());
				}
			});
			d.show();
		}

	}

	/**
	 * params: date from, date to. Lists the answer's Message.mycalculatorResponse rows in the dialog
	 * through CalculatorAdapter; a refused request shows the server's ResDesc.
	 */
	class RetreiveCalculator extends AsyncTask<String, Void, JSONObject> {
		Dialog d;

		RetreiveCalculator(Dialog d) {
			this.d = d;
		}

		@Override
		protected void onPreExecute() {
			MainActivity.dialog.show();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// Runs off the UI thread; a null result reaches onPostExecute, where reading it throws
			// and the catch branch takes over.
			return Parse_Utilities.parseCalculator(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			MainActivity.dialog.dismiss();
			try {
				JSONObject status = result.getJSONObject("ResponseStatus");
				// A ResCode of "0" means success; any other code shows the server's ResDesc
				// instead of rows.
				if (status.getString("ResCode").equals("0"))
					((ListView) d.findViewById(R.id.lv_calculator)).setAdapter(new CalculatorAdapter(getActivity(), new Gson().fromJson(
							result.getJSONObject("Message").getJSONArray("mycalculatorResponse").toString(), Calculator_response[].class)));
				else
					WarningDialog.show(null, status.getString("ResDesc"), getActivity());
			} catch (Exception e) {
				// No answer, or one that does not read: the connection dialog; send tries again.
				Connection.showErrorInConnectionDialog(getActivity(), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Connection.closeDialog();
					}
				});
			}
		}
	}

	class RetreiveBankInfo extends AsyncTask<Void, Void, JSONObject> {
		/**
		 * A fresh account object is made per task, filled in onPostExecute and handed to the
		 * transfer screen as a Parcelable.
		 */
		BanckAcc bankacc = new BanckAcc();

		@Override
		protected void onPreExecute() {
			MainActivity.dialog.show();
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			return Parse_Utilities.parseBankInfo();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			MainActivity.dialog.dismiss();
			// A null result means the request failed, and the else branch offers a retry.
			if (result != null) {
				try {

					if (null != result.getJSONObject("Message")) {
						JSONObject Message = new JSONObject();
						Message = result.getJSONObject("Message");
						JSONObject BnkInfoResponse = new JSONObject();
						BnkInfoResponse = Message
								.getJSONObject("BnkInfoResponse");
						// AllowedBal is kept as a string and BanksInfo as the raw JSON array for
						// the transfer screen to read.
						bankacc.AllowedBal = BnkInfoResponse
								.getString("AllowedBal");
						bankacc.Banksinfo = BnkInfoResponse
								.getJSONArray("BanksInfo");
						Sahl_TransferFragment st = new Sahl_TransferFragment();
						Bundle b = new Bundle();
						// Both branches store the same account object; only the type string
						// differs.
						if (type.equals("from")) {
							b.putString("type", "from");
							b.putParcelable("bankacc", bankacc);
						} else {
							b.putString("type", "to");
							b.putParcelable("bankacc", bankacc);
						}
						st.setArguments(b);
						FragmentTransaction transaction = getActivity()
								.getSupportFragmentManager()
								.beginTransaction();
						// Replacing the content container and adding to the back stack means Back
						// returns here, where onResume runs again.
						transaction.replace(R.id.content, st);
						transaction.addToBackStack(null);
						transaction.commit();

						// The transfer screen is a child screen, so the drawer indicator is hidden
						// and backEnable is set.
						MainActivity.mDrawerToggle
								.setDrawerIndicatorEnabled(false);
						MainActivity.backEnable = true;
					} else {
						new RetreiveBankInfo().execute();
					}

				} catch (Exception e) {
					// A response that does not read gets the connection dialog below, as no response
					// does; a screen already left shows nothing.
					if (getActivity() != null)
						onPostExecute(null);
				}
			} else {
				View.OnClickListener callsendWebService = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A retry tap does something only when the network is online; otherwise
						// the connection dialog stays open.
						if (Connection.isNetworkOnline()) {
							Connection.closeDialog();
							new RetreiveBankInfo().execute();
						}
					}
				};
				Connection.showErrorInConnectionDialog(getActivity(),
						callsendWebService);
			}

		}

	}

}
