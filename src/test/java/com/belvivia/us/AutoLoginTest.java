/*
 * Covers automatic sign-in from saved credentials when home starts. Good saved phone credentials
 * lead to MainActivity with the user ids stored, and home finishes after starting MainActivity
 * only once. A wrong saved password shows the invalid-user toast and stores no user id.
 */
package com.belvivia.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AutoLoginTest extends StandInTest {

    @Test
    public void storedPhoneLoginOpensMain() {
        // anahtar = 1 together with nos_mail, sifre and ulkekod make up the saved login that home
        // acts on.
        prefs().edit().putInt("anahtar", 1).putString("nos_mail", "5551112233").putString("sifre", "123456")
                .putString("ulkekod", "90").commit();
        Robolectric.buildActivity(home.class).setup();
        waitStarted(MainActivity.class);
        assertEquals("101", prefs().getString("userid", null));
        assertEquals("5551112233", prefs().getString("sid", null));
    }

    @Test
    public void storedLoginOpensMainOnceAndLeavesHome() throws Exception {
        prefs().edit().putInt("anahtar", 1).putString("nos_mail", "5551112233").putString("sifre", "123456")
                .putString("ulkekod", "90").commit();
        home h = Robolectric.buildActivity(home.class).setup().get();
        waitStarted(MainActivity.class);
        assertTrue(h.isFinishing());
        // Twenty more rounds of real sleep and looper idling give any second start time to appear
        // before the check that none did.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotStarted(MainActivity.class);
    }

    @Test
    public void staleStoredPasswordIsReported() {
        prefs().edit().putInt("anahtar", 1).putString("nos_mail", "5551112233").putString("sifre", "old-one")
                .putString("ulkekod", "90").commit();
        Robolectric.buildActivity(home.class).setup();
        waitFor("error toast", () -> toast().equals(str(R.string.hatali_kullanici)));
        // The failed login must not leave a user id in preferences.
        assertNull(prefs().getString("userid", null));
    }
}
