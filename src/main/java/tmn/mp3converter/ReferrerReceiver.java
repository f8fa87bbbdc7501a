package tmn.mp3converter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.appinvite.AppInviteReferral;

/**
 * Receiver für Referrer-Daten nach App-Invite aus anderer App play-store-referrer
 * Reicht die Daten per lokalem Broadcast weiter
 *
 */
public class ReferrerReceiver extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent receivedIntent)
  {
    // Referrer-Daten an Deep-Link-Intent anhängen
    Intent intent = AppInviteReferral.addPlayStoreReferrerToIntent(receivedIntent, new Intent("tmn.mp3converter.DEEP_LINK_ACTION"));

    // A local broadcast reaches only receivers inside this app's process.
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }
}
