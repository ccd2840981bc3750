/*
 * Goes through the Play Games sign-in from the achievements menu and checks how MainActivity
 * handles an RC_SIGN_IN result. The first attempt fails and shows an error dialog. An OK result
 * starts one more connection attempt, which is counted through the "Google:" log entries. A
 * cancelled result shows the unknown-error dialog.
 */
package com.zalvonor.oreminer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayGamesTest {

	@Test
	public void aSignInResultConnectsAgainOrShowsTheError() {
		GameHost host = new GameHost();
		host.tap("activity_main_achievements_button");
		host.tap("layout_achievement_googlegames_button");
		// The stand-in never connects: the failed sign-in goes to BaseGameUtils' resolution.
		AlertDialog failure = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("error", shadowOf(failure).getMessage());
		failure.dismiss();

		// Each connection attempt ends in onConnectionFailed, which logs under "Google:".
		int attempts = ShadowLog.getLogsForTag("Google:").size();
		// RESULT_OK for RC_SIGN_IN makes the activity connect again. Idling lets that attempt fail
		// and log, and it leaves no dialog open.
		shadowOf(host.activity).callOnActivityResult(MainActivity.RC_SIGN_IN, Activity.RESULT_OK, null);
		host.idle(Duration.ofSeconds(1));
		assertEquals(attempts + 1, ShadowLog.getLogsForTag("Google:").size());
		assertNull(host.openDialog());

		// A cancelled sign-in result is reported with the R.string.unknown_error text.
		shadowOf(host.activity).callOnActivityResult(MainActivity.RC_SIGN_IN, Activity.RESULT_CANCELED, null);
		assertEquals(host.activity.getString(R.string.unknown_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
