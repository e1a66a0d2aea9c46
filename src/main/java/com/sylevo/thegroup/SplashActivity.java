/*
 * Entry screen: it fixes orientation by device type, applies the stored language and clears both
 * login flags. With no network it shows an error whose button closes the app. Online, it fetches
 * configuration into App.config in the background while a timer thread waits, then opens
 * MainActivity and finishes; navigation does not wait for the configuration. The volatile _active
 * flag, cleared by finish, lets that thread stop early and skip the launch.
 */
package com.sylevo.thegroup;

import ModelObj.ConfigData;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.sylevo.thegroup.data.Language;
import com.vv.thegroup.R;

import helper.Connection;

import parser.Parse_Utilities;

public class SplashActivity extends Activity {
    // Splash screen timer
    protected volatile boolean _active = true;
    /**
     * This limit is in units of the waited counter, not milliseconds. Each 100 ms sleep adds 50,
     * so 1500 is reached after 30 passes, about 3 seconds.
     */
    protected int _splashTime = 1500;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getResources().getBoolean(R.bool.is_tablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }
        Language.setCurrentLocal(getApplicationContext());
        setContentView(R.layout.splash);

        App.isLoged = false;
        App.isLoged_sahl = false;

        if (Connection.isNetworkOnline()) {
            //retreive data -time
            new RetreiveconfigData().execute();
            getActionBar().hide();

            Thread splashTread = new Thread() {
                @Override
                public void run() {
                    int waited = 0;
                    try {
                        // The loop ends early once finish has cleared _active. The finally block
                        // runs in every case, including after an interruption.
                        while (_active && waited < _splashTime) {
                            sleep(100);
                            if (_active) {
                                waited += 50;
                            }

                        }
                    }

                    catch (InterruptedException e) {
                        // do nothing
                    }
                    finally {
                        viewActvity();
                        finish();
                    }

                }
            };

            splashTread.start();
        } else {
            getActionBar().hide();

            View.OnClickListener closeApp = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Connection.closeDialog();
                    finish();
                }
            };

            Connection.showErrorNoServer(this, closeApp);
        }

    }

    // finished Splash screen
    protected void viewActvity() {
        // App.Symobl_type, price_type and percentage_value are reset to 1 every time the splash
        // completes.
        App.Symobl_type = 1;
        App.price_type = 1;
        App.percentage_value = 1;
        Intent i = new Intent(this, MainActivity.class);
        // If the splash was already finished, _active is false and MainActivity is not started.
        if (_active) {
            startActivity(i);
        }

    }

    /** Called when the splash screen becomes visible */
    @Override
    public void onStart() {
        super.onStart();
    }

    /** Called when the splash screen becomes invisible */
    @Override
    public void onStop() {
        super.onStop();
    }

    /** Marks the splash screen inactive before finishing */
    @Override
    public void finish() {
        // Cleared before finishing, so the timer thread stops waiting and viewActvity does not
        // launch MainActivity.
        _active = false;
        super.finish();
    }

    class RetreiveconfigData extends AsyncTask<Void, Void, ConfigData> {
        Dialog dialog;
        private Exception exception;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ConfigData doInBackground(Void... params) {
            return Parse_Utilities.parseConfig();
        }

        @Override
        protected void onPostExecute(ConfigData result) {
            // A failed fetch leaves App.config unchanged.
            if (result != null) {
                App.config = result;
            }

        }
    }
}
