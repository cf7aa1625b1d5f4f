/*
 * Test helper and runnable entry point: each stream in the bundled station list is registered with
 * ShadowMediaPlayer, then the activity is launched and the name in each grid cell is printed.
 */
package com.zalnetia.malawi;

import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStreamReader;

/** Starts the app under Robolectric, the Android host here: mvn -q test -Dtest=RunApp */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    /** The host's part: the device's player (ShadowMediaPlayer) accepts the stations' streams. */
    static void acceptStations() {
        // Reads the same bundled JSON the activity falls back to; an array suffices since only
        // stream addresses are used.
        RadioItem[] radios = new Gson().fromJson(new InputStreamReader(RuntimeEnvironment.getApplication()
                .getResources().openRawResource(R.raw.radios)), RadioItem[].class);
        for (RadioItem radio : radios) {
            // A default MediaInfo lets preparation succeed, which the tests rely on for playback
            // to start.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(radio.streamUrl),
                    new ShadowMediaPlayer.MediaInfo());
        }
    }

    @Test
    public void start() {
        acceptStations();
        GridView grid = (GridView) Robolectric.buildActivity(MainActivity.class).setup().get()
                .findViewById(R.id.grid);
        // Prints only the cells the grid has laid out as children.
        for (int i = 0; i < grid.getChildCount(); i++) {
            System.out.println(((TextView) grid.getChildAt(i).findViewById(R.id.txtRadios)).getText());
        }
    }
}
