/*
 * Drives the Facebook sign-in buttons on the home, Loginx and Login screens and checks what ends
 * up in the shared preferences. The facebook.user.* system properties choose the account for each
 * test. A run counts as done once MainActivity is started and userid is stored. Tests that sign in
 * twice clear the current AccessToken and remove userid between runs, so the second run has to go
 * through sign-in again instead of skipping ahead.
 */
package com.belvivia.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.facebook.AccessToken;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FacebookSignInTest extends StandInTest {

    @Test
    public void registersThenFindsTheSameUser() {
        System.setProperty("facebook.user.id", "100200300");
        System.setProperty("facebook.user.name", "Jane Doe");
        home h = Robolectric.buildActivity(home.class).setup().get();
        click(h, R.id.login_button);
        waitStarted(MainActivity.class);
        assertTrue(h.isFinishing());
        // The server's answer arrives after MainActivity starts, so userid is polled rather than
        // read at once.
        waitFor("sign-up answer", () -> prefs().getString("userid", null) != null);
        String id = prefs().getString("userid", null);
        // Both sid and nos_mail hold the Facebook id here, since this account is given no email.
        assertEquals("100200300", prefs().getString("sid", null));
        assertEquals("100200300", prefs().getString("nos_mail", null));
        assertEquals("Jane Doe", prefs().getString("isim", null));
        // uid keeps the same user id as an int, parsed from the userid string.
        assertEquals(Integer.parseInt(id), prefs().getInt("uid", 0));
        assertEquals(2, prefs().getInt("login_turu", 0));
        assertEquals(2, prefs().getInt("anahtar", 0));

        AccessToken.setCurrentAccessToken(null);
        // Removing userid and isim lets the second pass show that both are written again.
        prefs().edit().remove("userid").remove("isim").commit();
        home again = Robolectric.buildActivity(home.class).setup().get();
        click(again, R.id.giris_btn);
        // Loginx is built from the intent that home started, so it gets the extras the app passed
        // along.
        Loginx x = Robolectric.buildActivity(Loginx.class, waitStarted(Loginx.class)).setup().get();
        click(x, R.id.login_button);
        waitStarted(MainActivity.class);
        waitFor("sign-in answer", () -> prefs().getString("userid", null) != null);
        // Signing in again with the same Facebook id brings back the id registered on the first
        // pass, not a new account.
        assertEquals(id, prefs().getString("userid", null));
        assertEquals("Jane Doe", prefs().getString("isim", null));
    }

    /**
     * The same kind of account signs in from home, from Loginx reached through home, and from
     * Login; each path must store userid before MainActivity opens.
     */
    @Test
    public void mainOpensOnlyWithTheAccountStored() {
        System.setProperty("facebook.user.id", "100200301");
        System.setProperty("facebook.user.name", "Jane Roe");
        System.setProperty("facebook.user.email", "jane@example.com");
        click(Robolectric.buildActivity(home.class).setup().get(), R.id.login_button);
        waitStarted(MainActivity.class);
        assertNotNull(prefs().getString("userid", null));

        AccessToken.setCurrentAccessToken(null);
        prefs().edit().remove("userid").commit();
        click(openLoginxFromHome(), R.id.login_button);
        waitStarted(MainActivity.class);
        assertNotNull(prefs().getString("userid", null));

        AccessToken.setCurrentAccessToken(null);
        prefs().edit().remove("userid").commit();
        click(Robolectric.buildActivity(Login.class).setup().get(), R.id.login_button);
        waitStarted(MainActivity.class);
        assertNotNull(prefs().getString("userid", null));
    }

    /**
     * Only an id and a name are set here; Login still has to register the account and store its
     * name.
     */
    @Test
    public void accountWithoutEmailIsStillRegisteredOnLogin() {
        System.setProperty("facebook.user.id", "100200302");
        System.setProperty("facebook.user.name", "No Mail");
        click(Robolectric.buildActivity(Login.class).setup().get(), R.id.login_button);
        waitStarted(MainActivity.class);
        assertNotNull(prefs().getString("userid", null));
        assertEquals("No Mail", prefs().getString("isim", null));
    }

    /**
     * & and + have special meaning in URL query strings, and accented letters need encoding; isim
     * must come back exactly as given.
     */
    @Test
    public void nameWithAmpersandAndAccentsIsKept() {
        System.setProperty("facebook.user.id", "100200303");
        System.setProperty("facebook.user.name", "Zoë & Ali+Can");
        click(openLoginxFromHome(), R.id.login_button);
        waitFor("sign-up answer", () -> prefs().getString("userid", null) != null);
        assertEquals("Zoë & Ali+Can", prefs().getString("isim", null));
    }

    /**
     * With a current token already set, home finishes and starts MainActivity without any tap.
     */
    @Test
    public void existingTokenGoesStraightToMain() {
        AccessToken.setCurrentAccessToken(new AccessToken("token", "100200300"));
        home h = Robolectric.buildActivity(home.class).setup().get();
        waitStarted(MainActivity.class);
        assertTrue(h.isFinishing());
    }
}
