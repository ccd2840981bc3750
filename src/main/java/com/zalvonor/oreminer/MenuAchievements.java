/*
 * Builds the achievements menu view: a completion percentage header, the Achievement entries
 * listed through AchievementItemAdapter, and buttons for the cards menu and the Play Games
 * leaderboard. It uses MainActivity.activity as its Context and that class's static Google API
 * client, so it must run after MainActivity.onCreate.
 */
package com.zalvonor.oreminer;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beltalin.data.Resourcer;
import com.beltalin.general.Achievement;
import com.beltalin.utils.AchievementItemAdapter;
import com.beltalin.utils.Fonts;
import com.beltalin.utils.MenuLayout;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.Leaderboards;

public class MenuAchievements extends Menu{

	@Override
	public LinearLayout getView() {
		LayoutInflater inflater =  LayoutInflater.from(MainActivity.activity);
		// Passing attachToRoot as false means the parent only supplies layout params; the caller
		// attaches the view.
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.menu_achievements, MenuLayout.getEmptyParent(), false);
		
		TextView completed = (TextView)layout.findViewById(R.id.layout_achievement_completed_text);
		completed.setTypeface(Fonts.getTypeface());
		completed.setText(Achievement.getDonePercentage()+Resourcer.getString(R.string.menuachievements_1));
		
		AchievementItemAdapter adapter = new AchievementItemAdapter(MainActivity.activity, Achievement.getAchievements());
		ListView list_view = (ListView)layout.findViewById(R.id.activity_achievements_list);
		list_view.setAdapter(adapter);
		
		
		TextView cards = (TextView)layout.findViewById(R.id.layout_achievement_cards_button);
		cards.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainActivity.activity.open_cards(null);				
			}
		});
		
		View googlePlay = layout.findViewById(R.id.layout_achievement_googlegames_button);
		googlePlay.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
		        // When connected, the leaderboard opens. When not, the click is flagged so that a
		        // failed connect starts sign-in through MainActivity.onConnectionFailed, and the
		        // button must then be tapped again.
		        if (MainActivity.mGoogleApiClient != null){
		            if (MainActivity.mGoogleApiClient.isConnected()) {
		                Leaderboards leaderboards = Games.Leaderboards;
		                MainActivity.activity.startActivityForResult(leaderboards.getLeaderboardIntent(MainActivity.mGoogleApiClient, "YOUR_LEADERBOARD_ID"), MainActivity.REQUEST_LEADERBOARD);
		            }
		        }				
				
				
		        if (MainActivity.mGoogleApiClient!=null){
		            if (!MainActivity.mGoogleApiClient.isConnected()){
		                MainActivity.mSignInClicked = true;
		                MainActivity.mGoogleApiClient.connect();
		            }
		        }
			}
		});
		
		
		Fonts.overrideFonts(layout);
		return layout;
	} 
	
}
