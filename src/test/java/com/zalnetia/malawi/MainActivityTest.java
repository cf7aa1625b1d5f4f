/*
 * Robolectric tests that drive MainActivity as a user would and check the stored station list,
 * grid cells and search filter, tap-to-play with its service start, the play button, the
 * foreground notification with its STOP action, and pausing for a ringing call. Before each test
 * the stations' streams are registered with the shadow player and a fresh activity is built, which
 * stores the bundled three-station list. The helpers tap the first cell, read the button's
 * drawable and build cells directly.
 */
package com.zalnetia.malawi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zalnetia.malawi.prefs.RadioListLoader;
import com.zalnetia.malawi.prefs.RadioListSaver;
import com.zalnetia.malawi.service.myForeGroundService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    private GridView grid;

    @Before
    public void start() {
        // Must run before any tap, because the shadow player only accepts data sources it has
        // media info for.
        RunApp.acceptStations();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        grid = activity.findViewById(R.id.grid);
    }

    private Intent tapFirstStation() {
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Running the main looper lets the asynchronous preparation finish, so the prepared
        // listener starts playback.
        shadowOf(Looper.getMainLooper()).idle();
        // This is the intent that play passed to startService, which later tests use to start the
        // service.
        return shadowOf(activity).getNextStartedService();
    }

    private int playButtonImage() {
        // Tells which drawable resource the button was last given, play or pause.
        return shadowOf(MainActivity.playButton.getDrawable()).getCreatedFromResId();
    }

    private View cell(int position, View convertView) {
        // Calls the adapter directly, so a cell can be built either fresh or from a recycled view.
        return grid.getAdapter().getView(position, convertView, grid);
    }

    @Test
    public void stationListIsStoredOnFirstStartAndReadOnTheNext() {
        // A key never saved loads as null, the case that makes onCreate read the bundled list.
        assertNull(RadioListLoader.load(activity, "nothing stored"));
        ArrayList<RadioItem> kept = new ArrayList<>(RadioListLoader.load(activity, "radios"));
        assertEquals(3, kept.size());
        assertEquals("Radio Maria", kept.get(1).name);
        assertEquals("https://example.com/streams/maria", kept.get(1).streamUrl);
        assertEquals("null", kept.get(1).imageUrl);

        kept.remove(0);
        RadioListSaver.save(activity, "radios", kept);
        // A second activity must now read the two saved stations rather than the bundled three,
        // leaving Radio Maria first.
        GridView next = (GridView) Robolectric.buildActivity(MainActivity.class).setup().get()
                .findViewById(R.id.grid);
        assertEquals(2, next.getCount());
        assertEquals("Radio Maria", ((RadioItem) next.getItemAtPosition(0)).name);
    }

    @Test
    public void gridShowsNamesAndIconsAndSearchFiltersIt() {
        View capital = cell(0, null);
        assertEquals("Capital FM", ((TextView) capital.findViewById(R.id.txtRadios)).getText().toString());
        assertEquals(View.VISIBLE, capital.findViewById(R.id.imgvRadios).getVisibility());
        View maria = cell(1, null);
        // Radio Maria's image address hides the icon, while Capital FM's shows it.
        assertEquals(View.GONE, maria.findViewById(R.id.imgvRadios).getVisibility());
        // "" shows a recycled cell's icon blank, as a new cell's.
        assertEquals(View.VISIBLE, cell(2, maria).findViewById(R.id.imgvRadios).getVisibility());

        EditText search = activity.findViewById(R.id.search);
        // Only Radio Maria contains ARIA once case is ignored, so one cell remains.
        search.setText("ARIA");
        assertEquals(1, grid.getCount());
        assertEquals("Radio Maria", ((RadioItem) grid.getItemAtPosition(0)).name);
        search.setText("");
        assertEquals(3, grid.getCount());
    }

    @Test
    public void tapPlaysTheStationAndStartsTheService() {
        Intent started = tapFirstStation();
        assertEquals("Capital FM", MainActivity.currentRadioName);
        assertEquals(DataSource.toDataSource("https://example.com/streams/capital"),
                shadowOf(MainActivity.player).getDataSource());
        assertTrue(MainActivity.player.isPlaying());
        assertEquals(R.drawable.pause, playButtonImage());
        assertEquals("com.marothiatechs.foregroundservice.action.startforeground", started.getAction());
        assertEquals(myForeGroundService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void playButtonPausesAndPlaysAgain() {
        tapFirstStation();
        // The first click pauses the playing stream; the second resumes it because a station name
        // is set.
        MainActivity.playButton.performClick();
        assertFalse(MainActivity.player.isPlaying());
        assertEquals(R.drawable.play, playButtonImage());
        MainActivity.playButton.performClick();
        assertTrue(MainActivity.player.isPlaying());
        assertEquals(R.drawable.pause, playButtonImage());
    }

    @Test
    public void notificationShowsTheStationAndItsStopEndsPlayback() {
        ServiceController<myForeGroundService> service =
                Robolectric.buildService(myForeGroundService.class, tapFirstStation()).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Radios", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Playing: Capital FM", notification.extras.getString(Notification.EXTRA_TEXT));
        // The ongoing flag keeps the notification from being swiped away while the stream plays.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("STOP", notification.actions[0].title);

        // The activity opened from the notification keeps the playing stream that STOP pauses.
        MediaPlayer playing = MainActivity.player;
        // Opening the activity from the notification must reuse the non-null static player
        // captured above.
        Robolectric.buildActivity(MainActivity.class, open).setup();

        // The STOP action's intent reaches the same service as a second start; the captured stream
        // must pause, the notification go and the service stop itself.
        service.withIntent(shadowOf(notification.actions[0].actionIntent).getSavedIntent()).startCommand(0, 2);
        assertFalse(playing.isPlaying());
        assertEquals(0, shadowOf(manager).size());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void serviceRestartedWithoutIntentShowsNothing() {
        myForeGroundService service = Robolectric.buildService(myForeGroundService.class).create().get();
        // A null intent, which the system passes when it recreates a killed service, must post no
        // notification.
        service.onStartCommand(null, 0, 1);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void ringingPausesPlaybackAndIdlePlaysAgain() {
        tapFirstStation();
        MainActivity.playButton.performClick();
        // The phone-state broadcast is delivered and the looper run, so whatever it sets up is
        // watching the call states changed below.
        activity.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Idle with no call that paused it leaves the user's pause alone.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(MainActivity.player.isPlaying());
        // Playback resumes by hand so the ringing below has a playing stream to pause.
        MainActivity.playButton.performClick();

        // Ringing pauses the stream and resets the button to the play icon; the idle that follows
        // resumes, since the call caused the pause.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(MainActivity.player.isPlaying());
        assertEquals(R.drawable.play, playButtonImage());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(MainActivity.player.isPlaying());
    }
}
