/*
 * Checks that the launcher intent resolves to the home activity and that, once home is set up,
 * both its giris_btn and uyeol_btn buttons are shown; isShown requires the view and all its
 * ancestors to be visible.
 */
package com.belvivia.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherIsHomeAndShowsItsButtons() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.belvivia.us");
        assertEquals(home.class.getName(), launch.getComponent().getClassName());
        home screen = Robolectric.buildActivity(home.class, launch).setup().get();
        View giris = screen.findViewById(R.id.giris_btn);
        assertTrue(giris.isShown());
        assertTrue(screen.findViewById(R.id.uyeol_btn).isShown());
    }
}
