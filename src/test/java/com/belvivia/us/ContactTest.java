/*
 * Checks with Robolectric that the BizeUlasin form sends a typed report under the chosen category
 * and then resets itself, and that blank or over-long text is refused with a dialog. The open
 * helper signs in before it builds the activity, so every test starts on the form as a signed-in
 * member.
 */
package com.belvivia.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class ContactTest extends StoreStandIn {

    private BizeUlasin open() {
        signIn("707", "5557070707", "Ada Ayar", 1);
        return Robolectric.buildActivity(BizeUlasin.class).setup().get();
    }

    @Test
    public void sendsTheReportAndClearsTheForm() {
        BizeUlasin b = open();
        click(b, R.id.btn2);
        assertEquals("Öneri", b.durum);
        type(b, R.id.sorun, "Karanlık tema olsa iyi olur.");
        // "Karanlık tema olsa iyi olur." has 28 characters, so rakam shows the count of what was
        // typed.
        assertEquals("28", b.rakam.getText().toString());
        click(b, R.id.gonder);
        waitFor("sent", () -> dialogText().contains(str(R.string.bildirim_iletildi)));
        assertEquals("", b.sorun.getText().toString());
        // After sending, the category falls back from "Öneri" to "Uygulama Sorunu" and the text is
        // emptied.
        assertEquals("Uygulama Sorunu", b.durum);
    }

    @Test
    public void emptyAndOverLongTextsAreNotSent() throws Exception {
        BizeUlasin b = open();
        type(b, R.id.sorun, "   ");
        click(b, R.id.gonder);
        assertTrue(dialogText().contains(str(R.string.sorun)));
        ShadowDialog.getLatestDialog().dismiss();

        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 401; i++) text.append('a');
        type(b, R.id.sorun, text.toString());
        // The over-length dialog already appears while the 401 characters are typed, before any
        // send.
        assertTrue(dialogText().contains(str(R.string.karakter_asimi)));
        ShadowDialog.getLatestDialog().dismiss();
        click(b, R.id.gonder);
        assertTrue(dialogText().contains(str(R.string.karakter_asimi)));
        // Five rounds of idling the main looper and sleeping 100 ms give any queued send time to
        // finish. The text staying at 401 characters and the dialog staying up show that nothing
        // was sent or cleared.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertEquals(401, b.sorun.getText().length());
        assertTrue(dialogText().contains(str(R.string.karakter_asimi)));
    }
}
