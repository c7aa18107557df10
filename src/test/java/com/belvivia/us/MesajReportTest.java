/*
 * From the chat menu, sending a report without choosing a reason is refused with the `sorun`
 * dialog; after btn3 and some text it is sent and the `sorun` field is cleared. `mesaji_sil` then
 * blocks the conversation: messages from either side are neither shown nor stored. On the server,
 * durum is 1 on 632's entry for 631 and 0 on 631's entry for 632.
 */
package com.belvivia.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MesajReportTest extends MesajStandIn {

    @Test
    public void reportAndBlockFromTheChatMenu() throws Exception {
        MesajDetay nil = chat(632, 631, "TM631632", "Kaan Öz");
        MesajDetay kaan = chat(631, 632, "TM631632", "Nil Ece");
        click(kaan, R.id.menu);
        click(kaan, R.id.sikayet_et);
        assertTrue(shown(kaan.sikayet_box));
        // No reason is chosen yet, so this send must be refused.
        click(kaan, R.id.sikayet_gonder);
        assertTrue(dialogText().contains(str(R.string.sorun)));
        ShadowDialog.getLatestDialog().dismiss();
        click(kaan, R.id.btn3);
        type(kaan, R.id.sorun, "Tehdit içeren mesajlar");
        click(kaan, R.id.sikayet_gonder);
        waitFor("report sent", () -> dialogText().contains(str(R.string.bildirim_iletildi)));
        assertEquals("", kaan.sorun.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        click(kaan, R.id.menu);
        click(kaan, R.id.mesaji_sil);
        waitFor("blocked", () -> dialogText().contains(str(R.string.mesaj_engelle)));
        type(kaan, R.id.mesaj, "Engelden sonra");
        click(kaan, R.id.send);
        type(nil, R.id.mesaj, "Duyan var mı?");
        click(nil, R.id.send);
        // A fixed wait is used because the check is that nothing arrives; idle() then runs any
        // queued main-looper work before the rows are read.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(lines(kaan).contains("Engelden sonra") || lines(nil).contains("Duyan var mı?"));
        assertNull(find(get("MesajDetay", "uid=631&gid=632").getJSONArray("detay"), "mesaj", "Engelden sonra"));
        assertEquals(0, find(get("MesajListesi", "uid=631").getJSONArray("mesajlar"), "gidenid", "632").getInt("durum"));
        assertEquals(1, find(get("MesajListesi", "uid=632").getJSONArray("mesajlar"), "gidenid", "631").getInt("durum"));
    }
}
