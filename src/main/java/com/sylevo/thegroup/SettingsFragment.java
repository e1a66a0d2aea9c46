/*
 * Settings screen shown in MainActivity's content area, with every button and language control
 * routed through one onClick handler. Sharing, rating and About hand off to an intent or a
 * fragment transaction. Sign-out asks for confirmation, then restarts MainActivity. Sign-in opens
 * a login dialog; checkDataComplete validates its fields before RetreiveLogin sends them in the
 * background. A successful login fills App.cusdata and App.isLoged and relabels the static
 * signoutBtn. Choosing a different language stores it, reloads fonts through App.intiFonts and
 * restarts MainActivity so the new locale applies everywhere.
 */
package com.sylevo.thegroup;

import ModelObj.Customerdata;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.sylevo.thegroup.data.Language;
import com.sylevo.thegroup.data.Registration;
import com.vv.thegroup.R;

import helper.Connection;
import helper.WarningDialog;

import org.json.JSONException;
import org.json.JSONObject;

import parser.Parse_Utilities;

public class SettingsFragment extends Fragment implements View.OnClickListener {
    private Button shareBtn;
    private Button aboutBtn;
    /**
     * Static so the confirm listener and the login task can relabel it; each onCreateView
     * overwrites it with the button of the newest view.
     */
    public static Button signoutBtn;

    RadioButton arabic_rb;
    RadioButton english_rb;
    View arabic_v;
    View english_v;

    /**
     * Title and message for the sign-out confirmation, filled just before WarningDialog.show is
     * called.
     */
    String msg, title;
    /**
     * The current login dialog. showSentDialog replaces it, and RetreiveLogin applies a successful
     * login only while it is still showing.
     */
    private Dialog d;
    EditText investorNo;
    EditText Password;
    EditText mobile;
    /**
     * Credentials of the request in flight, kept so onPostExecute can add the balance and publish
     * them as App.cusdata.
     */
    Customerdata loginData;
    JSONObject result = new JSONObject();

    Button rate_btn;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.activity_settings,
                container, false);

        // Applies the stored language before any resources are read below, so the button labels
        // come out in that language.
        Language.setCurrentLocal(getActivity());

        rate_btn = (Button) v.findViewById(R.id.rate_btn);
        shareBtn = (Button) v.findViewById(R.id.share_btn);
        aboutBtn = (Button) v.findViewById(R.id.about_btn);
        signoutBtn = (Button) v.findViewById(R.id.signout_btn);
        // The label follows the shared login flag, and onClick uses the same flag to choose
        // between confirming sign-out and opening the login dialog.
        if (App.isLoged == true)
            signoutBtn.setText(getResources().getString(R.string.signout));
        else
            signoutBtn.setText(getResources().getString(R.string.signin));


        shareBtn.setOnClickListener(this);
        aboutBtn.setOnClickListener(this);
        signoutBtn.setOnClickListener(this);
        rate_btn.setOnClickListener(this);

        arabic_v = v.findViewById(R.id.arabic_v);
        english_v = v.findViewById(R.id.english_v);

        arabic_v.setOnClickListener(this);
        english_v.setOnClickListener(this);

        english_rb = (RadioButton) v.findViewById(R.id.english_rb);
        english_rb.setOnClickListener(this);
        arabic_rb = (RadioButton) v.findViewById(R.id.arabic_rb);
        arabic_rb.setOnClickListener(this);

        // Checks the radio button that matches the stored language. performClick also runs
        // onClick, but the language already matches, so neither language branch changes anything.
        if (Language.isArabic())
            arabic_rb.performClick();
        else
            english_rb.performClick();

        return v;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks entry 1 of MainActivity's list as current while this screen is visible; onDetach
        // unchecks it.
        MainActivity.lv1.setItemChecked(1, true);
        MainActivity.lv1.setSelection(1);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onAttach(Activity activity) {
        // Tells MainActivity to hide its refresh action and forces the options menu to be rebuilt;
        // onDetach reverses both steps.
        MainActivity.hideRefresh = true;
        getActivity().invalidateOptionsMenu();
        super.onAttach(activity);
    }


    @Override
    public void onDetach() {
        MainActivity.hideRefresh = false;
        getActivity().invalidateOptionsMenu();
        MainActivity.lv1.setItemChecked(1, false);
        MainActivity.lv1.setSelection(1);
        super.onDetach();
    }

    /**
     * One handler for all controls, matched by object identity. After the matching branch runs, a
     * set App.lang_canged flag makes the activity finish and relaunch MainActivity, which is how a
     * language switch takes effect.
     */
    @Override
    public void onClick(View v) {

        if (v == shareBtn) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);

            shareIntent.setType("text/plain");

            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Thegroup ");

            // The shared text is a store link built from the package name, so it always carries
            // the installed app's id.
            String shareMessage = "https://play.google.com/store/apps/details?id="
                    + getActivity().getPackageName();
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);

            startActivity(Intent
                    .createChooser(shareIntent, "Share to"));

        } else if (v == aboutBtn) {
            Fragment fragment;
            fragment = new About();
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // About replaces whatever fills R.id.content and goes on the back stack, so Back
            // returns to this screen.
            ft.replace(R.id.content, fragment);
            ft.addToBackStack(null);
            ft.commit();
        } else if (v == rate_btn) {
            Language.setCurrentLocal(getActivity());
            Uri uri = Uri.parse("market://details?id="
                    + getActivity().getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // If no app handles the market: scheme, startActivity throws and a toast is shown
            // instead.
            try {
                startActivity(goToMarket);
            } catch (Exception e) {
                Toast.makeText(getActivity(), "Could not launch Market",
                        Toast.LENGTH_LONG).show();
            }
        } else if (v == signoutBtn) {
            if (App.isLoged == true) {
                title = getString(R.string.sign_out_tit);
                msg = getString(R.string.sign_q);
                View.OnClickListener confirm = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Confirming clears the login flag, then finishes and relaunches
                        // MainActivity so its screens are rebuilt as logged out.
                        App.isLoged = false;
                        getActivity().finish();
                        getActivity().startActivity(new Intent(getActivity(), MainActivity.class));
                        WarningDialog.close();
                        signoutBtn.setText(getResources().getString(R.string.signin));

                    }
                };
                View.OnClickListener dismis = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        WarningDialog.close();

                    }
                };
                WarningDialog.show(title, msg, getActivity(), confirm, dismis);
            } else {
                // When not logged in, the same button opens the login dialog instead.
                showSentDialog();
            }
        } else if (v == arabic_rb || v == arabic_v) {
            // Acts only when the language actually changes; tapping the option that is already
            // selected does nothing.
            if (!Language.isArabic()) {
                Language.setLanguage(Language.lang_ar);
                Language.setCurrentLocal(getActivity());
                english_rb.setChecked(false);
                arabic_rb.setChecked(true);

                // Setting the flag defers the restart to the check after this chain. App.intiFonts
                // runs with the activity's assets before that restart.
                App.lang_canged = true;
                App.intiFonts(getActivity().getAssets());
            }
        } else if (v == english_rb || v == english_v) {
            if (Language.isArabic()) {
                Language.setLanguage(Language.lang_en);
                Language.setCurrentLocal(getActivity());
                arabic_rb.setChecked(false);
                english_rb.setChecked(true);

                App.lang_canged = true;
                App.intiFonts(getActivity().getAssets());
                // This branch also finishes the activity itself; the flag check below then
                // finishes it again and starts MainActivity.
                getActivity().finish();
            }
        }
        // The flag is reset before restarting. Otherwise the performClick in the next onCreateView
        // would reach this check and restart again.
        if (App.lang_canged == true) {
            App.lang_canged = false;
            getActivity().finish();
            getActivity().startActivity(new Intent(getActivity(), MainActivity.class));
        }

    }

    private void showSentDialog() {
        // Keeps one login dialog at a time: a still-visible earlier one is dismissed before the
        // field references are rebound to the new dialog.
        if (d != null && d.isShowing()) {
            d.dismiss();
        }
        d = new Dialog(getActivity());
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.login);
        // Not cancelable, so Back and outside touches leave it open; it closes through Close, a
        // successful login, or a new showSentDialog.
        d.setCancelable(false);

        investorNo = (EditText) d.findViewById(R.id.et_investorNo);
        // NIN and phone are prefilled from Registration; the password field always starts empty.
        investorNo.setText(Registration.getNIN());

        Password = (EditText) d.findViewById(R.id.et_Password);

        mobile = (EditText) d.findViewById(R.id.et_mobile);
        mobile.setText(Registration.getphone());

        Button Send = (Button) d.findViewById(R.id.btnSend);
        Send.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Nothing is sent unless all three fields are non-empty; checkDataComplete shows
                // its own warning when one is missing.
                if (checkDataComplete()) {
                    Customerdata cd = new Customerdata();
                    cd.setMobileNumber(mobile.getText().toString());
                    cd.setNIN(investorNo.getText().toString());
                    cd.setPassword(Password.getText().toString());

                    new RetreiveLogin().execute(cd);
                }
            }
        });

        Button Close = (Button) d.findViewById(R.id.btnClose);
        Close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (d.isShowing()) {
                    hideKeyBoard(investorNo);
                    hideKeyBoard(Password);
                    hideKeyBoard(mobile);
                    d.dismiss();
                }
            }
        });

        // The keyboard is hidden on every dismissal, including the one made by a successful login.
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                hideKeyBoard(investorNo);
                hideKeyBoard(Password);
                hideKeyBoard(mobile);
            }
        });

        d.show();
    }

    private void hideKeyBoard(final EditText et) {
        // TYPE_NULL stops the field from bringing the soft keyboard back once it has been hidden.
        et.setInputType(InputType.TYPE_NULL);
        // The field's own context: the dialog can be dismissed after the fragment is detached.
        InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);

    }

    /**
     * Checks in a fixed order and reports only the first problem: all three empty, then NIN, then
     * mobile, then password. For example, NIN filled with mobile and password empty gives
     * wrong_MobileNo_entered, and the password is not mentioned. Only equals("") is tested, so a
     * field holding spaces counts as filled. Returns true only when no field is empty.
     */
    private boolean checkDataComplete() {
        boolean complete = false;

        if (investorNo.getText().toString().equals("")
                && mobile.getText().toString().equals("")
                && Password.getText().toString().equals("")) {

            View.OnClickListener showCompalintData = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    WarningDialog.close();

                }
            };
            WarningDialog.show(null, getResources().getString(R.string.wrong_all_entered),
                    getActivity(),
                    showCompalintData, getResources().getString(R.string.retry));

        } else if (investorNo.getText().toString().equals("")) {
            View.OnClickListener showCompalintData = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    WarningDialog.close();

                }
            };
            WarningDialog.show(null, getResources().getString(R.string.wrong_NIN_entered),
                    getActivity(),
                    showCompalintData, getResources().getString(R.string.retry));
        } else if (mobile.getText().toString().equals("")) {
            View.OnClickListener showCompalintData = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    WarningDialog.close();

                }
            };
            WarningDialog.show(null, getResources().getString(R.string.wrong_MobileNo_entered),
                    getActivity(),
                    showCompalintData, getResources().getString(R.string.retry));

        } else if (Password.getText().toString().equals("")) {
            View.OnClickListener showCompalintData = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    WarningDialog.close();

                }
            };
            WarningDialog.show(null, getResources().getString(R.string.wrong_password_entered),
                    getActivity(),
                    showCompalintData, getResources().getString(R.string.retry));
        } else
            complete = true;

        return complete;
    }

    class RetreiveLogin extends
            AsyncTask<Customerdata, Void, JSONObject> {
        Dialog dialog;
        private Exception exception;

        @Override
        protected void onPreExecute() {
            // Transparent loading dialog without dimming, shown for the whole request and
            // dismissed first in onPostExecute.
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.loading_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(
                Customerdata... params) {
            // Stores the request's credentials on the fragment for onPostExecute; the request
            // itself is made by Parse_Utilities.parseLogin.
            loginData = params[0];
            return Parse_Utilities.parseLogin(params[0]);
        }

        @Override
        protected void onPostExecute(JSONObject loginresult) {
            dialog.dismiss();
            // A null result means no usable response and leads to the connection-error dialog.
            if (loginresult != null) {
                result = loginresult;
                try {
                    // Success means Status equals Found. A missing Status or Balance key throws
                    // JSONException, which is only printed.
                    if (result.get("Status").equals("Found")) {
                        // The login is applied only while the login dialog is open. If the user
                        // closed it during the wait, a successful response changes nothing.
                        if (d.isShowing()) {
                            d.dismiss();
                            loginData.setBalance(result.getString("Balance"));
                            App.cusdata = loginData;
                            App.isLoged = true;
                            // The button's own resources: the fragment may be detached by now.
                            signoutBtn.setText(R.string.signout);
                        }

                    } else if (getActivity() != null) {
                        // wrong entered response, shown only while the fragment is still attached

                        View.OnClickListener showCompalintData = new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                WarningDialog.close();

                            }
                        };
                        WarningDialog.show(null, getResources().getString(R.string.wrong_error_response),
                                getActivity(),
                                showCompalintData, getResources().getString(R.string.retry));

                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                // Skipped once the fragment is detached, because the error dialog needs an
                // activity.
                if (getActivity() != null) {
                    Connection.showErrorInConnectionDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Connection.closeDialog();
                        }
                    });
                }
            }
        }
    }
}
