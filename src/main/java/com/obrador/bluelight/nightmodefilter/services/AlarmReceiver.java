package com.obrador.bluelight.nightmodefilter.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("Reciver","Reciever may guss ghaya");
        // The extra is keyed "true"; if it is absent, getBooleanExtra yields false and the service
        // is stopped.
        boolean startFilter =  intent.getBooleanExtra("true", false);
        if (startFilter){
        context.startService(new Intent(context, BlueLightService.class));
       }
       else {
           context.stopService(new Intent(context, BlueLightService.class));

        }
    }
}
