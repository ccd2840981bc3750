// Stand-in for Play Games leaderboards: only reached with a connected client, which never exists here.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class Leaderboards {

	public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
		return new Intent();
	}

	public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
	}
}
