package com.beltalin.general;

import com.beltalin.data.Resourcer;
import com.beltalin.utils.Notification;
import com.beltalin.utils.Sounds;
import com.zalvonor.oreminer.MainActivity;
import com.zalvonor.oreminer.R;
import com.zalvonor.oreminer.YesNoDialog;

//A package bought with artifacts
public abstract class Package {

	//Name of the package
	public String name;

	//Description of the package
	public String description;
	
	//Cost of the package
	public int cost;
	
	//Basic constructor
	public Package(String name, String description, int cost)
	{
		this.name = name;
		this.description = description;
		this.cost = cost;
	}
	
	//Initiate the package buying process
	public void buy()
	{
		new YesNoDialog(MainActivity.activity, Resourcer.getString(R.string.menubuy_confirm_header), Resourcer.getString(R.string.menubuy_confirm_content))
		{
			@Override
			public void onYesPressed() 
			{ 
				
				// The count is read when Yes is pressed; with too few artifacts, only a negative
				// sound plays.
				if(Inventory.getArtifactsCount(MainActivity.activity) - Package.this.cost >= 0)
				{
					// The reward is granted before the artifacts are removed and saved.
					Package.this.onBuy();
					Notification.makeCustom(Resourcer.getString(R.string.package_1));
					Inventory.removeArtifacts(MainActivity.activity, Package.this.cost);
					Inventory.saveArtifacts(MainActivity.activity, Inventory.ENCRYPT);
					// A missing player name is logged as an empty string.
					String username = Player.NAME == null ? "" : Player.NAME;
					MainActivity.LOGGER.log(username + " [PACKAGE] USER HAS BOUGHT " + Package.this.name);
					MainActivity.activity.updateArtifacts();
				}
				else
					Sounds.playNegative();
				
				// The dialog closes whether or not the purchase went through.
				dismiss(); 
			}
			
			@Override public void onNoPressed() { dismiss(); }
		}.show();
	}
	
	//This method should be overriden for implementing the package reward
	public abstract void onBuy();
}
