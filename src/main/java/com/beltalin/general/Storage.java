/*
 * Serializes game state for cloud save as one line per class, each of the form
 * "ClassName:::payload". The text is compressed with LZString to UTF-16 and uploaded along with a
 * score from a background AsyncTask. loadFromUserData reverses this: it decompresses the text,
 * splits it into lines and dispatches each payload by its class prefix. Each class defines the
 * format of its own payload, both when writing and when reading it.
 */
package com.beltalin.general;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.beltalin.data.Resourcer;
import com.beltalin.server.Server;
import com.beltalin.utils.LZString;
import com.beltalin.utils.Notification;
import com.zalvonor.oreminer.R;

import java.io.IOException;

public class Storage {
	/**
	 * This must match the prefix each class writes in its cloud data; StoneType, for example,
	 * writes "StoneType:::".
	 */
	private static final String SEPARATOR = ":::";
	public static final boolean COMPRESSION_ENABLED = true;
	
	public static String getUserData() throws IOException {
		StringBuilder sb = new StringBuilder();
		sb.append(Achievement.getUserData() + "\n");
		sb.append(Inventory.getCloudData() + "\n");
		sb.append(OreGenerator.getUserData() + "\n");
		sb.append(Talent.getUserData() + "\n");
		sb.append(Player.getCloudData() + "\n");
		sb.append(StoneType.getCloudData() + "\n");
		
		Log.e("DataSize", sb.toString().getBytes().length + " bytes");
		
		// The text is compressed and both sizes are logged even when COMPRESSION_ENABLED is false.
		String compressed = LZString.compressToUTF16(sb.toString());
		
		Log.e("DataSizeC", compressed.getBytes().length + " bytes");
		
		if(COMPRESSION_ENABLED) {
			return compressed;
		}
		else {
			return sb.toString(); 
		}
	}

	public static void loadFromUserData(String cloud_data) {
		try {
			// The input must be in the form getUserData produced. If decompression returns null or
			// an empty string, nothing is loaded.
			if(COMPRESSION_ENABLED) {
				cloud_data = LZString.decompressFromUTF16(cloud_data);
			}
			String[] parseable_data;
			if(cloud_data != null && cloud_data.length() != 0) {
				Log.e("CloudData:", cloud_data);
				// The newline after the last line adds no extra element, because split drops
				// trailing empty strings.
				parseable_data = cloud_data.split("\n");
				
				for(String data : parseable_data) {
					// Lines whose prefix matches no branch are ignored. Only the piece after the
					// first separator is passed on, so a payload containing ":::" is cut off
					// there.
					String class_name = data.split(SEPARATOR)[0];
					
					if(class_name.equalsIgnoreCase("achievement")){
						Achievement.loadFromCloudData(data.split(SEPARATOR)[1]);
					}
					
					if(class_name.equalsIgnoreCase("inventory")){
						Inventory.loadFromCloudData(data.split(SEPARATOR)[1]);
					}
					
					if(class_name.equalsIgnoreCase("oregenerator")){
						OreGenerator.loadFromCloudData(data.split(SEPARATOR)[1]);
					}
					
					if(class_name.equalsIgnoreCase("talent")){
						Talent.loadFromCloudData(data.split(SEPARATOR)[1]);
					}
					
					if(class_name.equalsIgnoreCase("player")){
						Player.loadFromCloudData(data.split(SEPARATOR)[1]);
					}
					
					if(class_name.equalsIgnoreCase("stonetype")){
						StoneType.loadFromCloudData(data.split(SEPARATOR)[1]);
					}
				}
				
				Log.e("CloudData:", "Load finished, check inventory!");
			}
		}
		catch (Exception e) {
			// One exception ends the whole loop. Classes on lines after the bad one are not
			// restored, while earlier ones stay loaded.
			e.printStackTrace();
		}
	}
	
	public static void saveDataToCloud() {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// Nothing is sent without a player name or while cloud saving is off. The score is
				// submitted first, then the data is uploaded.
				if(Player.NAME != null && Game.CLOUD_SAVE) {
					try {
						Server.submitScore(Player.LEVEL, Player.PRESTIGE, Talent.getSpecializationIndex());
						Server.uploadCloudData(Player.NAME, "", getUserData());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				return null;
			}
		}.execute();
	}
	
	public static void saveDataToCloud(final View view) {
		new AsyncTask<Void, Void, Void>() {
			// Set on the background thread and read in onPostExecute, which runs after
			// doInBackground has finished.
			boolean failed = false;
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// This runs on the UI thread. The view is disabled and shows half transparent
				// while the upload runs.
				view.setClickable(false);
				view.setEnabled(false);
				view.setAlpha(0.5f);
			}
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				view.setClickable(true);
				// Once finished, the view is enabled again and fully opaque.
				view.setEnabled(true);
				view.setAlpha(1.0f);
				if(failed)
					Notification.makeCustom(Resourcer.getString(R.string.bad_internet_access));
			}

			@Override
			protected Void doInBackground(Void... params) {
				if(Player.NAME != null && Game.CLOUD_SAVE) {
					try {
						Server.submitScore(Player.LEVEL, Player.PRESTIGE, Talent.getSpecializationIndex());
						// A false return from uploadCloudData marks the save as failed. After a
						// completed upload, the sleep keeps the view disabled for three more
						// seconds, and an interruption leaves failed unchanged.
						failed = !Server.uploadCloudData(Player.NAME, "", getUserData());
						Thread.sleep(3000);
					} catch (IOException e) {
						e.printStackTrace();
						failed = true;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				return null;
			}
		}.execute();
	}
}
