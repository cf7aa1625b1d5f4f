/*
 * Shows a searchable grid of radio stations and plays the tapped one through a single static
 * MediaPlayer. The station list comes from stored preferences or, on first start, from a bundled
 * JSON resource that is then stored. Tapping a station resets the player, loads its stream
 * asynchronously and starts the foreground service. The prepared listener set in onCreate begins
 * playback, and the play button toggles pause and resume. The player, the button and the current
 * name are public statics that the tests read directly.
 */
package com.zalnetia.malawi;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalnetia.malawi.prefs.RadioListLoader;
import com.zalnetia.malawi.prefs.RadioListSaver;
import com.zalnetia.malawi.service.myForeGroundService;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class MainActivity extends Activity {

    public static MediaPlayer player;
    public static ImageButton playButton;
    /**
     * Empty until a station is tapped; the play button will not start the player while it is
     * empty, since no source has been set.
     */
    public static String currentRadioName = "";

    private RadioAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Without this permission the PHONE_STATE broadcast never reaches CallRecord.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
        }
        // One player for the app: an activity opened again from the notification keeps it.
        if (player == null) {
            player = new MediaPlayer();
            // Playback starts only here, once the asynchronous preparation requested in play
            // finishes.
            player.setOnPreparedListener(MediaPlayer::start);
        }

        // On the first start nothing is stored yet: the shipped list is read and stored.
        ArrayList<RadioItem> radios = (ArrayList<RadioItem>) RadioListLoader.load(this, "radios");
        if (radios == null) {
            radios = new Gson().fromJson(new InputStreamReader(getResources().openRawResource(R.raw.radios)),
                    new TypeToken<ArrayList<RadioItem>>(){}.getType());
            RadioListSaver.save(this, "radios", radios);
        }
        adapter = new RadioAdapter(this, R.layout.itemgv, radios);

        GridView grid = findViewById(R.id.grid);
        grid.setAdapter(adapter);
        // Positions follow the filtered grid, so the station is looked up through the adapter.
        grid.setOnItemClickListener((parent, view, position, id) -> play(adapter.getRadio(position)));

        ((EditText) findViewById(R.id.search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every change; the tests show that the match ignores case and that an
                // empty query restores every station.
                adapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        playButton = findViewById(R.id.playButton);
        playButton.setOnClickListener(v -> {
            if (player.isPlaying()) {
                player.pause();
                playButton.setImageResource(R.drawable.play);
            } else if (!currentRadioName.equals("")) {
                player.start();
                playButton.setImageResource(R.drawable.pause);
            }
        });
    }

    private void play(RadioItem radio) {
        currentRadioName = radio.name;
        try {
            // Reset returns the player to idle, the state in which a new data source may be set.
            player.reset();
            player.setDataSource(radio.streamUrl);
            player.prepareAsync();
        } catch (IOException e) {
            // The button and the service are left as they were when the stream address is
            // rejected.
            return;
        }
        playButton.setImageResource(R.drawable.pause);
        // The tests show the service then posts an ongoing notification naming the tapped station.
        startService(new Intent(this, myForeGroundService.class)
                .setAction("com.marothiatechs.foregroundservice.action.startforeground"));
    }
}
