/*
 * Lets the user pick one of the bank accounts passed in the fragment's arguments and move an
 * amount to or from it, depending on the "type" argument. onCreateView turns the JSON records of
 * the "bankacc" parcel into spinner entries behind a placeholder, and the selection listener
 * copies the chosen record into the shared field bank. onClick checks the selection, the account
 * status and the amount. For "to" it runs CheckTransfer, whose confirmation starts bankTransferTo;
 * any other type confirms directly and starts bankTransferFrom. Each task shows
 * MainActivity.dialog while it runs, sends bank with the shared amount, and on a null or
 * unreadable result offers a retry that reruns the same task.
 */
package com.sylevo.thegroup;

import ModelObj.BanckAcc;
import ModelObj.BankInfoRec;
import ModelObj.Transfer_fees;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;

import c.NoDefaultSpinner;

import com.actionbarsherlock.app.SherlockFragment;
import com.sylevo.Adapter.CatSpinnerAdapter;
import com.vv.thegroup.R;

import helper.Connection;
import helper.WarningDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import parser.Parse_Utilities;

public class Sahl_TransferFragment extends SherlockFragment implements OnClickListener {

	public static final String TAG = Sahl_TransferFragment.class.getSimpleName();

	private CatSpinnerAdapter BankAccAdapter;
	private NoDefaultSpinner AccountsSpinner;
	/**
	 * Spinner entries in spinner order: index 0 is the placeholder and accounts follow, so a
	 * spinner position is used directly as an index here.
	 */
	private ArrayList<BankInfoRec> data;
	private Button send;
	private EditText et_amount;
	/**
	 * onClick treats "to" as the checked send-to path and any other value as the from path, while
	 * onResume shows the from title only for "from".
	 */
	String type = "";
	/**
	 * Starts as an empty record and is replaced only when the spinner selects a real account; all
	 * three tasks send this record along with the amount.
	 */
	BankInfoRec bank = new BankInfoRec();
	/**
	 * Each of the three tasks stores the amount it sends here, and its retry handlers resend it.
	 */
	String amount = "";

	/**
	 * Sets no arguments, so the caller must supply a bundle holding "type" and "bankacc" through
	 * setArguments before the view is created, because onCreateView reads both.
	 */
	public static Sahl_TransferFragment newInstance() {
		return new Sahl_TransferFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_sahl_transfer, container,
				false);

		send = (Button) v.findViewById(R.id.btnSend);
		send.setOnClickListener(this);
		et_amount = (EditText) v.findViewById(R.id.Sahl_et_amount);

		// Works together with hideKeyBoard: leaving the field hides the keyboard and blocks
		// typing, and focusing it again restores numeric decimal input.
		et_amount.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					hideKeyBoard((EditText) v);
				} else {
					// Back from hideKeyBoard's TYPE_NULL to the layout's numberDecimal, so the keyboard shows.
					((EditText) v).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				}
			}
		});

		// placeholder entry shown at position 0 of the spinner
		data = new ArrayList<BankInfoRec>(1);
		BankInfoRec dumy = new BankInfoRec();
		dumy.BnkName = getString(R.string.span_0);
		// Inserting at index 0 of the empty list puts the placeholder first, and the loop below
		// appends the accounts after it.
		data.add(0, dumy);

		type = getArguments().getString("type");

		BanckAcc bankacc = new BanckAcc();
		// The new BanckAcc above is replaced at once by the parcel; when the parcel is absent,
		// bankacc is null and the spinner holds only the placeholder.
		bankacc = (BanckAcc) getArguments().getParcelable("bankacc");

		if (bankacc != null && bankacc.Banksinfo.length() > 0) {

			for (int i = 0; i < bankacc.Banksinfo.length(); i++) {
				try {
					// A record missing any of the six keys throws JSONException and is skipped
					// after the stack trace, so later records still load and spinner positions
					// stay matched to data.
					JSONObject rec = bankacc.Banksinfo.getJSONObject(i);

					BankInfoRec acc = new BankInfoRec();

					acc.AccountCode = rec.getString("AccountCode");
					acc.AccountType = rec.getString("AccountType");
					acc.AccountStatus = rec.getString("AccountStatus");
					acc.AccountStatusDesc = rec.getString("AccountStatusDesc");
					acc.BnkCode = rec.getString("BnkCode");
					acc.BnkName = rec.getString("BnkName");

					data.add(acc);

				} catch (JSONException e) {

					e.printStackTrace();
				}

			}
		}

		AccountsSpinner = (NoDefaultSpinner) v
				.findViewById(R.id.Account_type_spinner);
		// The adapter gets the same list that the listener indexes, so the spinner's positions and
		// data's indices agree.
		BankAccAdapter = new CatSpinnerAdapter(getActivity(), data, true);

		AccountsSpinner.setAdapter(BankAccAdapter);

		AccountsSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View selectedView, int pos, long id) {

						// Position 0 is skipped, so choosing the placeholder after an account
						// leaves bank on that account; onClick therefore checks the spinner
						// position rather than this field.
						if (pos > 0) {
							bank = data.get(pos);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Sets the static flag and invalidates the options menu so the activity rebuilds the menu
		// with the new value; onPause and onDetach clear it again.
		MainActivity.hideRefresh = true;
		getActivity().invalidateOptionsMenu();
		if (type.equals("from"))
			getActivity().getActionBar().setTitle(
					getActivity().getString(R.string.Sahl_tra_frm_acc));
		else
			getActivity().getActionBar().setTitle(
					getActivity().getString(R.string.Sahl_tra_to_acc));
	}

	@Override
	public void onPause() {
		MainActivity.hideRefresh = false;
		getActivity().invalidateOptionsMenu();
		super.onPause();
	}

	@Override
	public void onAttach(Activity activity) {
		MainActivity.hideRefresh = true;
		getActivity().invalidateOptionsMenu();
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		// Restores the drawer indicator when the toggle exists and resets backEnable and
		// hideRefresh to false before the menu is rebuilt.
		if (MainActivity.mDrawerToggle != null)
			MainActivity.mDrawerToggle.setDrawerIndicatorEnabled(true);
		MainActivity.backEnable = false;
		MainActivity.hideRefresh = false;
		getActivity().invalidateOptionsMenu();
		super.onDetach();
	}

	@Override
	public void onClick(View v) {
		if (v == send) {
			// A position above 0 means a real account is selected, since position 0 is the
			// placeholder.
			if (AccountsSpinner.getSelectedItemPosition() > 0) {

				// Only an account whose AccountStatus is "4" may transfer; any other status shows
				// the invalid account warning.
				if (bank.AccountStatus.equals("4")) {
					// Final so the dialog listener below can capture it; it shadows the field
					// until a task stores it there. For example, "12." and ".5" pass the check
					// below, while "0.0" matches the pattern but fails the greater-than-zero test.
					final String amount = et_amount.getText().toString();

					// The pattern check comes first so parseDouble sees only digits with at most one
					// point (not "" or "."). Zero and negative amounts are rejected.
					if (amount.matches("\\d+\\.?\\d*|\\.\\d+") && Double.parseDouble(amount) > 0) {
						if (type.equals("to")) {
							// The server checks the transfer first (fees, maximum, hint); CheckTransfer then
							// asks the user to confirm and runs bankTransferTo.
							new CheckTransfer().execute(amount);

						} else { // transfer from
							// The from path skips the server check: accepting the dialog starts
							// bankTransferFrom with the checked amount, and Close only dismisses
							// it.
							OnClickListener TransferTo = new OnClickListener() {

								@Override
								public void onClick(View v) {

									new bankTransferFrom().execute(amount);
								}
							};

							OnClickListener Close = new OnClickListener() {

								@Override
								public void onClick(View v) {
									WarningDialog.close();
								}
							};

							// The message joins string resources with the amount and the bank
							// name, with spaces between the parts.
							WarningDialog.show(
									getString(R.string.transfer_confirm),
									getString(R.string.transfer_msg6) + " "
											+ amount + " "
											+ getString(R.string.transfer_msg2)
											+ " "
											+ getString(R.string.transfer_msg5)
											+ " " + bank.BnkName,
									getActivity(), TransferTo, Close);
						}

					} else {
						OnClickListener Close = new OnClickListener() {

							@Override
							public void onClick(View v) {
								WarningDialog.close();
							}
						};

						// Reached when the pattern check or the greater-than-zero test fails; the
						// dialog only closes and nothing is sent.
						WarningDialog.show(getString(R.string.warning),
								getString(R.string.invalid_amount),
								getActivity(), Close, getString(R.string.OK));
					}
				} else {

					OnClickListener Close = new OnClickListener() {

						@Override
						public void onClick(View v) {
							WarningDialog.close();
						}
					};

					WarningDialog.show(getString(R.string.warning),
							getString(R.string.invalid_acc), getActivity(),
							Close, getString(R.string.OK));
				}

			} else {

				OnClickListener Close = new OnClickListener() {

					@Override
					public void onClick(View v) {
						WarningDialog.close();
					}
				};

				// Shown while the placeholder is still selected.
				WarningDialog.show(getString(R.string.warning),
						getString(R.string.invalid_bank), getActivity(), Close,
						getString(R.string.OK));
			}

		}

	}

	private void hideKeyBoard(EditText et) {
		// The field stays TYPE_NULL until it takes the focus again (see onCreateView).
		et.setInputType(InputType.TYPE_NULL);
		// Hides the soft keyboard for the window that holds et, through the activity's
		// InputMethodManager.
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);

	}

	/**
	 * Asks the server through parseCheckTransfer whether the selected account can take the amount.
	 * A "Y" in TrnxIsPossible leads to a confirmation whose accept button starts bankTransferTo;
	 * any other value shows the server's HintMessage.
	 */
	class CheckTransfer extends AsyncTask<String, Void, JSONObject> {
		/**
		 * Filled from the response, but only TrnxIsPossible decides what happens next.
		 */
		Transfer_fees transfer = new Transfer_fees();

		@Override
		protected void onPreExecute() {

			// Shown before the request and dismissed first in onPostExecute, so it covers the
			// whole network call.
			MainActivity.dialog.show();
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... params) {

			amount = params[0];

			return Parse_Utilities.parseCheckTransfer(bank, amount);
		}

		@Override
		protected void onPostExecute(JSONObject result) {

			MainActivity.dialog.dismiss();

			if (result != null) // there is internet
			{
				try {

					// getJSONObject and getString throw when "Message", "IsBankTransferResponse"
					// or any of the four fields is missing, so such a reply falls into the catch
					// and gets the same retry dialog as a null result.
					if (result.getJSONObject("Message") != null) {
						JSONObject Message = new JSONObject();
						Message = result.getJSONObject("Message");

						JSONObject BankTransResponse = new JSONObject();
						BankTransResponse = Message
								.getJSONObject("IsBankTransferResponse");

						transfer.TrnxFees = BankTransResponse
								.getString("TrnxFees");
						transfer.TrnxIsPossible = BankTransResponse
								.getString("TrnxIsPossible");
						transfer.MaximumAmount = BankTransResponse
								.getString("MaximumAmount");
						transfer.HintMessage = BankTransResponse
								.getString("HintMessage");

						if (transfer.TrnxIsPossible.equals("Y")) {
							OnClickListener TransferTo = new OnClickListener() {

								@Override
								public void onClick(View v) {

									// Uses the field amount, which doInBackground set from the
									// value this check sent.
									new bankTransferTo().execute(amount);
								}
							};

							OnClickListener Close = new OnClickListener() {

								@Override
								public void onClick(View v) {
									WarningDialog.close();
								}
							};

							WarningDialog.show(
									getString(R.string.transfer_confirm),
									getString(R.string.transfer_msg1) + " "
											+ amount + " "
											+ getString(R.string.transfer_msg2)
											+ " "
											+ getString(R.string.transfer_msg3)
											+ " " + bank.BnkName,
									getActivity(), TransferTo, Close);

						} else {
							OnClickListener Close = new OnClickListener() {

								@Override
								public void onClick(View v) {
									WarningDialog.close();
								}
							};

							WarningDialog.show(
									getString(R.string.warning),
									BankTransResponse.get("HintMessage")
											.toString(), getActivity(), Close,
									getString(R.string.OK));
						}
					}
				} catch (Exception e) {

					// The retry runs only when Connection reports the network online; otherwise
					// the tap starts nothing.
					OnClickListener callsendWebService = new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (Connection.isNetworkOnline()) {
								Connection.closeDialog();
								new CheckTransfer().execute(amount);
							}
						}
					};

					Connection.showErrorInConnectionDialog(getActivity(),
							callsendWebService);

				}
			} else {
				OnClickListener callsendWebService = new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (Connection.isNetworkOnline()) {
							Connection.closeDialog();
							new CheckTransfer().execute(amount);
						}
					}
				};

				Connection
						.showErrorInConnectionDialog(getActivity(), callsendWebService);
			}
		}

	}

	/**
	 * Sends the transfer through parseTransferTobank. A ResCode of "0" means the request was
	 * accepted. In that case, ShowHint "N" reports success, while any other ShowHint shows
	 * HintMessage and keeps the form. A ResCode other than "0" shows ResDesc instead.
	 */
	class bankTransferTo extends AsyncTask<String, Void, JSONObject> {
		Transfer_fees transfer = new Transfer_fees();

		@Override
		protected void onPreExecute() {

			MainActivity.dialog.show();
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... params) {

			amount = params[0];

			return Parse_Utilities.parseTransferTobank(bank, amount);

		}

		@Override
		protected void onPostExecute(JSONObject result) {
			MainActivity.dialog.dismiss();

			if (result != null) // there is internet
			{
				try {

					// A reply missing an expected key falls into the catch, whose retry sends the
					// same transfer request again.
					JSONObject ResponseStatus = result
							.getJSONObject("ResponseStatus");

					if (ResponseStatus.getString("ResCode").equals("0")) {

						JSONObject Message = new JSONObject();
						Message = result.getJSONObject("Message");

						JSONObject BankTransResponse = new JSONObject();
						BankTransResponse = Message
								.getJSONObject("GetBankTransferResponse");

						if (BankTransResponse.getString("ShowHint").equals("N")) {
							OnClickListener Close = new OnClickListener() {

								@Override
								public void onClick(View v) {
									WarningDialog.close();
									// Leaving through the back stack happens only after a
									// successful transfer; warnings leave the form open for
									// another try.
									getActivity().getSupportFragmentManager()
											.popBackStackImmediate();
								}
							};

							WarningDialog.show(getString(R.string.TransactionDone), getString(R.string.transfer_done), getActivity(), Close, getResources().getString(R.string.OK));

						} else {
							OnClickListener Close = new OnClickListener() {

								@Override
								public void onClick(View v) {
									WarningDialog.close();
								}
							};

							WarningDialog.show(getString(R.string.warning),
									BankTransResponse.getString("HintMessage"),
									getActivity(), Close, getResources().getString(R.string.OK));
						}
					} else {

						OnClickListener Close = new OnClickListener() {

							@Override
							public void onClick(View v) {
								WarningDialog.close();
							}
						};

						WarningDialog.show(
								getString(R.string.warning),
								ResponseStatus.getString("ResDesc"),
								getActivity(), Close, getString(R.string.OK));
					}

				} catch (Exception e) {

					OnClickListener callsendWebService = new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (Connection.isNetworkOnline()) {
								Connection.closeDialog();
								// This resends the field amount, the value params[0] stored.
								new bankTransferTo().execute(amount);
							}
						}
					};

					Connection.showErrorInConnectionDialog(getActivity(),
							callsendWebService);

				}
			} else {
				OnClickListener callsendWebService = new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (Connection.isNetworkOnline()) {
							Connection.closeDialog();
							new bankTransferTo().execute(amount);
						}
					}
				};

				Connection
						.showErrorInConnectionDialog(getActivity(), callsendWebService);
			}
		}
	}

	/**
	 * Handles the response the same way as bankTransferTo but calls parseTransferFrombank, and
	 * onClick starts it straight from its confirmation, with no CheckTransfer step.
	 */
	class bankTransferFrom extends AsyncTask<String, Void, JSONObject> {
		Transfer_fees transfer = new Transfer_fees();

		@Override
		protected void onPreExecute() {

			MainActivity.dialog.show();
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... params) {

			// Storing the amount in the field lets the retry listeners below resend the same
			// value.
			amount = params[0];

			return Parse_Utilities.parseTransferFrombank(bank, amount);

		}

		@Override
		protected void onPostExecute(JSONObject result) {
			MainActivity.dialog.dismiss();

			if (result != null) // there is internet
			{
				try {

					JSONObject ResponseStatus = result.getJSONObject("ResponseStatus");

					if (ResponseStatus.getString("ResCode").equals("0")) {

						JSONObject Message = new JSONObject();
						Message = result.getJSONObject("Message");

						JSONObject BankTransResponse  = new JSONObject();
						BankTransResponse = Message.getJSONObject("GetBankTransferResponse");
						

						if (BankTransResponse.getString("ShowHint").equals("N")) {
							
							OnClickListener Close = new OnClickListener() {

								@Override
								public void onClick(View v) {
									WarningDialog.close();
									// Returns to the previous screen once the user acknowledges
									// the successful transfer.
									getActivity().getSupportFragmentManager().popBackStackImmediate();
								}
							};

							WarningDialog.show(getString(R.string.TransactionDone), getString(R.string.transfer_done), getActivity(), Close, 
									getResources().getString(R.string.OK));

						} else {
							OnClickListener Close = new OnClickListener() {

								@Override
								public void onClick(View v) {
									WarningDialog.close();
								}
							};

							WarningDialog.show(getString(R.string.warning),
									BankTransResponse.getString("HintMessage"),
									getActivity(), Close, 
									getResources().getString(R.string.OK));
						}
					} else {

						OnClickListener Close = new OnClickListener() {

							@Override
							public void onClick(View v) {
								WarningDialog.close();
							}
						};

						WarningDialog.show(getString(R.string.warning), ResponseStatus.getString("ResDesc"), getActivity(), Close, getString(R.string.OK));
					}

				} catch (Exception e) {
					Log.d("", e.getMessage());
					OnClickListener callsendWebService = new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (Connection.isNetworkOnline()) {
								Connection.closeDialog();
								// Starts a fresh task, because an AsyncTask instance can run only
								// once.
								new bankTransferFrom().execute(amount);
							}
						}
					};

					Connection.showErrorInConnectionDialog(getActivity(), callsendWebService);

				}
			} else {
				OnClickListener callsendWebService = new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (Connection.isNetworkOnline()) {
							Connection.closeDialog();
							new bankTransferFrom().execute(amount);
						}
					}
				};

				Connection.showErrorInConnectionDialog(getActivity(), callsendWebService);
			}
		}
	}
}
