/*
 * Base activity that separates the first resume from later ones, calling the onResumeAgain hook
 * only on repeat resumes, and unregisters itself from its request queue when destroyed.
 */
package com.ps.framework.core;

import http.RequestQueue;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    public boolean hasResumed = false;

    public BaseActivity() {
    }

    @Override
    public void onDestroy() {
        RequestQueue.forActivity(this).unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first onResume only sets the flag, so subclasses never see onResumeAgain on initial
        // start.
        if (!this.hasResumed) {
            this.hasResumed = true;
        } else {
            this.onResumeAgain();
        }
    }

    public void onResumeAgain() {
    }
}
