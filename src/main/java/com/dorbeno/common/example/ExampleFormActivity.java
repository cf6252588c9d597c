/*
 * Activity whose whole content is one ExampleFormFragment in android.R.id.content.
 */
package com.dorbeno.common.example;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Hosts the example parameter form.
 */
public class ExampleFormActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation: after recreation the fragment manager restores the existing
        // fragment, and adding again would stack a second form.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new ExampleFormFragment())
                    .commit();
        }
    }
}
