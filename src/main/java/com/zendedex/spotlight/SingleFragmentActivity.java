package com.zendedex.spotlight;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/** An activity that shows the one fragment its subclass creates, filling the window. */
public abstract class SingleFragmentActivity extends AppCompatActivity {

    protected abstract Fragment createFragmemt();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, createFragmemt())
                    .commit();
        }
    }
}
