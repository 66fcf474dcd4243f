// Stand-in for com.badlogic.androidgames.jumperpro.SuperJumper, the separate jumper game: an
// activity that only says what it stands in for.
package com.badlogic.androidgames.jumperpro;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class SuperJumper extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Stand-in for the jumper game (SuperJumper)");
        setContentView(text);
    }
}
