// Stand-in for the Play services client: it never connects; connect() reports SERVICE_MISSING.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

		public Builder(Context context) {
		}

		/**
		 * The callbacks are dropped in this stub, so onConnected never fires, unlike Play services
		 * after a successful connect.
		 */
		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			failedListeners.add(listener);
			return this;
		}

		public Builder addApi(Api api) {
			return this;
		}

		public Builder addScope(Scope scope) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(failedListeners);
		}
	}

	private final List<OnConnectionFailedListener> failedListeners;

	private GoogleApiClient(List<OnConnectionFailedListener> failedListeners) {
		this.failedListeners = failedListeners;
	}

	/** Like the real client, reports the outcome later on the main thread, never inside connect(). */
	public void connect() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (OnConnectionFailedListener listener : failedListeners) {
					listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
				}
			}
		});
	}

	public void disconnect() {
	}

	/**
	 * Always false here, as no connect succeeds.
	 */
	public boolean isConnected() {
		return false;
	}
}
