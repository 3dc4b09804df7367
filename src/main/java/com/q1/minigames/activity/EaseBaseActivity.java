package com.q1.minigames.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens.
 */
public abstract class EaseBaseActivity extends AppCompatActivity {
}
