/*
 * On each broadcast it receives, this receiver registers a call-state listener with the telephony
 * service, and that listener drives the player and play button that MainActivity holds as statics.
 * Ringing pauses playback only when the player is playing, and it switches the button to the play
 * image. When the line later goes idle, playback resumes. The pausedByCall flag links those two
 * states, so a call never starts audio that was already stopped.
 */
package com.zalnetia.malawi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class CallRecord extends BroadcastReceiver {

    public static String labelOne = "akiak";
    public static String labelTwo = "inal/su";
    public static String labelThree = "malawi";

    Context context;
    TelephonyManager telephonyManager;
    /**
     * This is set only when ringing pauses an active player, and it is cleared on the next idle
     * state. If a call arrives while the player is stopped, the player stays stopped after the
     * call.
     */
    boolean pausedByCall;

    // Pauses playback while the phone rings and starts it again once the line is idle, if the
    // ringing paused it.
    private final PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            // Any exception from the player or button calls is swallowed, and that state change is
            // ignored.
            try {
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        if (pausedByCall) {
                            pausedByCall = false;
                            MainActivity.player.start();
                        }
                        break;
                    // Answering the call changes nothing, and playback stays paused until the line
                    // returns to idle.
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        if (MainActivity.player.isPlaying()) {
                            MainActivity.player.pause();
                            pausedByCall = true;
                            MainActivity.playButton.setImageResource(R.drawable.play);
                        }
                        break;
                }
            } catch (Exception e) {
            }
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context =context;
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
    }

}
