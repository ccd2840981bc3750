// Stand-in for the Play Games sample helpers: nothing resolves here, so each shows its message in a dialog.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class BaseGameUtils {

	public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client,
			ConnectionResult result, int requestCode, String errorMessage) {
		new AlertDialog.Builder(activity).setMessage(errorMessage)
				.setNeutralButton(android.R.string.ok, null).show();
		return false;
	}

	public static void showActivityResultError(Activity activity, int requestCode, int actResp,
			int errorDescription) {
		new AlertDialog.Builder(activity).setMessage(errorDescription)
				.setNeutralButton(android.R.string.ok, null).show();
	}
}
