// Stand-in for the Logentries logger: sends nothing, writes each message to the log (tag "Logentries").
package com.logentries.logger;

import android.content.Context;
import android.util.Log;

public class AndroidLogger {

	private static AndroidLogger instance;

	public static AndroidLogger createInstance(Context context, boolean useHttpPost, boolean useSsl,
			boolean isUsingDataHub, String dataHubAddr, int dataHubPort, String token, boolean logHostName) {
		if (instance == null) {
			instance = new AndroidLogger();
		}
		return instance;
	}

	public void log(String message) {
		Log.i("Logentries", message);
	}
}
