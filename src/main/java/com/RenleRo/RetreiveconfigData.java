/*
 * Fetches configuration on a background thread through Parse_Utilities.parseConfig and stores a
 * non-null result in App.config on the UI thread. A null result leaves the earlier value
 * unchanged.
 */
package com.RenleRo;

import ModelObj.ConfigData;

import android.app.Dialog;
import android.os.AsyncTask;

import com.sylevo.thegroup.App;

import parser.Parse_Utilities;

class RetreiveconfigData extends AsyncTask<Void, Void, ConfigData> {

	private Exception exception;
	Dialog dialog;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected ConfigData doInBackground(Void... args) {
		return Parse_Utilities.parseConfig();
	}

	protected void onPostExecute(ConfigData result) {
		if (result != null) App.config=result;

	}
}
