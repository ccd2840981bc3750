// Stand-in for Play Games achievements: only reached with a connected client, which never exists here.
package com.google.android.gms.games.achievement;

import com.google.android.gms.common.api.GoogleApiClient;

public class Achievements {

	public void unlock(GoogleApiClient client, String id) {
	}
}
