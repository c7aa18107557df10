/*
 * Drives the settings screen Ayarlar for member 707. open() signs in with a chosen login type and
 * builds a new screen on each call, so a later call in the same test sees prefs left by earlier
 * steps. One test walks the hidden-mode toggle, the notification switch, the document pages and
 * the linked screens. The other checks that logout clears the session differently for each login
 * type.
 */
package com.belvivia.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.facebook.AccessToken;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;

public class SettingsTest extends StoreStandIn {

    private Ayarlar open(int loginTuru) {
        signIn("707", "5557070707", "Ada Ayar", loginTuru);
        return Robolectric.buildActivity(Ayarlar.class).setup().get();
    }

    @Test
    public void hiddenModeNotificationsPagesAndScreens() throws Exception {
        Ayarlar a = open(1);
        // The version label shows "v1.3.8".
        assertEquals("v1.3.8", a.version.getText().toString());
        waitFor("hidden mode toggle", () -> a.gizlimod_btn.getVisibility() == View.VISIBLE);
        assertEquals(str(R.string.pasif), a.gizlimod_durum.getText().toString());
        click(a, R.id.gizlimod_btn);
        waitFor("hidden mode on", () -> a.gizlimod_durum.getText().toString().equals(str(R.string.aktif)));
        // Each toggle round trip writes gizlimod to the server record: 1 when on and 0 when off.
        assertEquals(1, member("5557070707").getInt("gizlimod"));
        click(a, R.id.gizlimod_btn);
        waitFor("hidden mode off", () -> a.gizlimod_durum.getText().toString().equals(str(R.string.pasif)));
        assertEquals(0, member("5557070707").getInt("gizlimod"));

        assertFalse(a.bildirimsw.isChecked());
        a.bildirimsw.toggle();
        waitFor("notifications on", () -> prefs().getInt("bildirimsw", 0) == 1);
        // A new screen reads the bildirimsw pref back into the switch.
        assertTrue(open(1).bildirimsw.isChecked());

        int[] pages = {R.id.gizlilik_sozlesmesi, R.id.kullanim_sartlari, R.id.sss};
        String[] heads = {"<h2>Gizlilik Sözleşmesi</h2>", "<h2>Kullanıcı Sözleşmesi</h2>", "<h2>Yardım</h2>"};
        // Parallel to pages and heads: both agreements open with durum 3 and the FAQ with durum 2.
        int[] bars = {3, 3, 2};
        for (int i = 0; i < pages.length; i++) {
            click(a, pages[i]);
            Intent w = waitStarted(Webview.class);
            assertEquals(bars[i], w.getIntExtra("durum", -1));
            assertTrue(new String(fetch(w.getStringExtra("url")), StandardCharsets.UTF_8).contains(heads[i]));
        }
        click(a, R.id.dil);
        waitStarted(dil.class);
        click(a, R.id.bize_ulas);
        waitStarted(BizeUlasin.class);
        click(a, R.id.bildirim);
        waitStarted(Bildirimler.class);
    }

    @Test
    public void logOutClearsTheSessionByLoginType() {
        Ayarlar phone = open(1);
        click(phone, R.id.cikis);
        // Logging out with login type 1 goes home, finishes the screen, removes userid and sid,
        // and zeroes login_turu and anahtar.
        waitStarted(home.class);
        assertTrue(phone.isFinishing());
        assertNull(prefs().getString("userid", null));
        assertNull(prefs().getString("sid", null));
        assertEquals(0, prefs().getInt("login_turu", -1));
        assertEquals(0, prefs().getInt("anahtar", -1));

        Ayarlar facebook = open(2);
        // The Facebook token is set after the screen opens, so it is the logout that must clear
        // it.
        AccessToken.setCurrentAccessToken(new AccessToken("token-707", "707"));
        click(facebook, R.id.cikis);
        waitStarted(home.class);
        assertNull(AccessToken.getCurrentAccessToken());
        assertNull(prefs().getString("userid", null));
        assertEquals(0, prefs().getInt("uid", -1));

        Ayarlar none = open(0);
        click(none, R.id.cikis);
        // With login type 0, logout starts no screen and keeps the userid that open(0) just wrote.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals("707", prefs().getString("userid", null));
    }
}
