/*
 * Checks that each button on the dil screen stores its language code and restarts MainActivity in
 * a fresh task whose first tab shows the matching translation. The in helper reads a string
 * through a context set to the given language, so the expected text does not depend on the app's
 * current locale.
 */
package com.belvivia.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.content.res.Configuration;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Locale;

public class LanguageTest extends StoreStandIn {

    private String in(String language, int id) {
        Configuration c = new Configuration(app().getResources().getConfiguration());
        c.setLocale(new Locale(language));
        return app().createConfigurationContext(c).getString(id);
    }

    @Test
    public void eachLanguageIsStoredAndMainShowsItAfterTheRestart() {
        signIn("707", "5557070707", "Ada Ayar", 1);
        int[] buttons = {R.id.turkce, R.id.rusca, R.id.ingilizce};
        String[] codes = {"tr", "ru", "en"};
        String previous = "";
        for (int i = 0; i < buttons.length; i++) {
            dil d = Robolectric.buildActivity(dil.class).setup().get();
            click(d, buttons[i]);
            Intent restart = waitStarted(MainActivity.class);
            assertEquals(codes[i], prefs().getString("dil", null));
            // Only the two task flags are masked out, so any other flags on the restart intent do
            // not matter.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK,
                    restart.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
            MainActivity m = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
            String shown = m.tabLayout.getTabAt(0).getText().toString();
            assertEquals(in(codes[i], R.string.r3_tum_odalar), shown);
            // previous starts empty, so the first pass only needs a non-empty title. Later passes
            // need a title that differs from the language before.
            assertNotEquals(previous, shown);
            previous = shown;
        }
    }
}
