/*
 * Restarts the push service when the user unlocks the device or the device finishes booting. It
 * does so only when no polling client exists yet and CheckLobbyInfo allows push, so one poller
 * runs per process.
 */
package com.pelranor.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PokerPushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("PokerPushServiceGW onReceive  --- "+intent.getAction());
		if(intent.getAction().equalsIgnoreCase(Intent.ACTION_USER_PRESENT) || intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED))
		{
			System.out.println("PokerPushServiceGW onReceive  -------- ok---single lobby,"+PokerPushServiceDoMiNo.CheckLobbyInfo(context));
			if(PokerPushServiceDoMiNo.pushClient==null && PokerPushServiceDoMiNo.CheckLobbyInfo(context)>0){
				System.out.println("PokerPushServiceGW onReceive  -------- ok2---single lobby");
				Intent intent_startservice = new Intent("com.pelranor.push.PokerPushServiceDoMiNo");
				// Limiting the action-named intent to this package means only this app's service
				// can receive it.
				intent_startservice.setPackage(context.getPackageName());
				context.startService(intent_startservice);
			}
		}
	}


}
