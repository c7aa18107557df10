/*
 * Drives the notification settings screen opened from Ayarlar. Each of three switches is turned on
 * in turn and must store 1 under its key while the push subscription is on. Switches are then
 * turned off, and the subscription must stay on while any switch is on and go off only after the
 * last one. A reopened screen must restore each switch from the stored values.
 */
package com.belvivia.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.onesignal.OneSignal;
import com.suke.widget.SwitchButton;

import org.junit.Test;

import java.lang.reflect.Field;

public class BildirimTest extends MesajStandIn {

    /**
     * SWITCHES and KEYS pair up by index: oda_sw with odasw, like_sw with likesw, and es_sw with
     * essw.
     */
    private static final int[] SWITCHES = {R.id.oda_sw, R.id.like_sw, R.id.es_sw};
    private static final String[] KEYS = {"odasw", "likesw", "essw"};

    @Test
    public void eachSwitchIsStoredAndPushStaysOnWhileAnySwitchIsOn() throws Exception {
        as(601);
        Ayarlar a = screen(Ayarlar.class, new Intent(app(), Ayarlar.class));
        click(a, R.id.bildirim);
        Bildirimler b = screen(Bildirimler.class, waitStarted(Bildirimler.class));
        for (int i = 0; i < SWITCHES.length; i++) {
            SwitchButton sw = b.findViewById(SWITCHES[i]);
            String key = KEYS[i];
            assertFalse(sw.isChecked());
            sw.toggle();
            waitFor(key + " on", () -> prefs().getInt(key, 0) == 1);
            assertTrue(subscribed());
        }
        ((SwitchButton) b.findViewById(R.id.like_sw)).toggle();
        // With one of three switches off, two remain on, so the subscription stays on.
        waitFor("likesw off", () -> prefs().getInt("likesw", 1) == 0);
        assertTrue(subscribed());

        // A new screen reads the stored values, where only likesw is 0, which gives
        // true|false|true.
        Bildirimler again = screen(Bildirimler.class, new Intent(app(), Bildirimler.class));
        assertEquals("true|false|true", ((SwitchButton) again.findViewById(R.id.oda_sw)).isChecked() + "|"
                + ((SwitchButton) again.findViewById(R.id.like_sw)).isChecked() + "|" + ((SwitchButton) again.findViewById(R.id.es_sw)).isChecked());
        ((SwitchButton) again.findViewById(R.id.oda_sw)).toggle();
        // es_sw is still on, so the subscription remains on.
        waitFor("odasw off", () -> prefs().getInt("odasw", 1) == 0);
        assertTrue(subscribed());
        ((SwitchButton) again.findViewById(R.id.es_sw)).toggle();
        // es_sw was the last switch on, so the subscription must now be off.
        waitFor("essw off", () -> prefs().getInt("essw", 1) == 0);
        assertFalse(subscribed());
    }

    /** The subscription the push client was last told to take (it holds it until its init, which no test runs). */
    private static boolean subscribed() throws Exception {
        // Takes the last queued task, the most recent subscription request; an empty queue leaves
        // last null and the next line throws NullPointerException.
        Runnable last = null;
        for (Runnable r : OneSignal.taskQueueWaitingForInit) last = r;
        Field inner = last.getClass().getDeclaredField("innerTask");
        inner.setAccessible(true);
        Object task = inner.get(last);
        // Reads the enable flag that the anonymous task captured, through reflection.
        Field enable = task.getClass().getDeclaredField("val$enable");
        enable.setAccessible(true);
        return enable.getBoolean(task);
    }
}
