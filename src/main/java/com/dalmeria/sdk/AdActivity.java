/*
 * Reflection builds the hosted object in onCreate; each later callback forwards to it only if that
 * succeeded, and any failure finishes the activity instead of crashing it.
 */
package com.dalmeria.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalmeria.sdk.ad.CutoutAvoider;

/**
 * The SDK's one activity: the intent's "impl_clazz" names the CutoutAvoider that runs in it
 * (made with this activity), and each lifecycle call is handed on to it.
 */
public class AdActivity extends Activity {

    public CutoutAvoider impl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            String clazz = getIntent().getStringExtra("impl_clazz");
            // The class needs a public constructor that takes exactly an Activity; a missing
            // extra, an unknown class, or a type that isn't a CutoutAvoider all throw here.
            impl = (CutoutAvoider) Class.forName(clazz).getConstructor(Activity.class).newInstance(this);
        } catch (Exception exception) {
            // Calling finish() in onCreate skips onStart and onResume, but onDestroy still runs
            // and finds impl null.
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (impl != null) impl.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (impl != null) impl.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (impl != null) impl.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (impl != null) impl.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (impl != null) impl.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (impl != null) impl.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Window focus is reported to the hosted object as a visibility change.
        if (impl != null) impl.onVisibilityChanged(hasFocus);
    }

}
