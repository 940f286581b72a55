/*
 * Declares a broadcast receiver whose onReceive does nothing with any broadcast it gets.
 */
package gr.brivetia.ccta.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyBroadcastReceiver extends BroadcastReceiver {
    public MyBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
