/*
 * Lets the user pick a track from the device's shared audio. onCreate reads every audio row's file
 * path, title and duration from the media store, sorted by title, into three parallel lists and
 * shows the titles. A tap returns the matching three values as extras and finishes with RESULT_OK.
 */
package com.melvetia.realtalkingmonkey;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's audio files; picking one finishes with its path, title and duration.
 */
public class AudioBrowser extends Activity implements AdapterView.OnItemClickListener {
    /**
     * The three lists are filled together, so one index names the same track in each.
     */
    final List<String> paths = new ArrayList<String>();
    final List<String> names = new ArrayList<String>();
    final List<String> durations = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Cursor c = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION},
                null, null, MediaStore.Audio.Media.TITLE);
        // A null cursor leaves all three lists and the shown list empty.
        if (c != null) {
            while (c.moveToNext()) {
                paths.add(c.getString(0));
                names.add(c.getString(1));
                // The duration is the store's value in milliseconds, kept as a string.
                durations.add(c.getString(2));
            }
            c.close();
        }

        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        data.putExtra("audioFilePath", paths.get(position));
        data.putExtra("trackName", names.get(position));
        data.putExtra("trackDuration", durations.get(position));
        setResult(RESULT_OK, data);
        finish();
    }
}
