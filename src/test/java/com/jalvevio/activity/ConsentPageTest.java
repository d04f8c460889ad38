package com.jalvevio.activity;

import static org.junit.Assert.assertTrue;

import app.network2.AppPreferences;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The consent screen closes at once when the consent check finds consent already in place. */
@RunWith(RobolectricTestRunner.class)
public class ConsentPageTest {

    @Test
    public void consentScreenClosesWhenConsentExists() {
        CmpActivity cmp = Robolectric.buildActivity(CmpActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue("consent screen stayed open", cmp.isFinishing());
        assertTrue("cmp_checked not stored", AppPreferences.getMmkv().getBoolean("cmp_checked", false));
    }
}
