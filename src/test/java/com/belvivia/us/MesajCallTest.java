/*
 * Checks video calls between two open chats on key TM621622, and which users may call or send
 * photos. The caller's camera button shows `arayan_box` and starts a tone, and the callee gets
 * `aranan_box` and a tone. `ac` accepts and starts TekilCamera on both sides with the chat key as
 * `kanal`; `kapat` (callee) and `arayan_kapat` (caller) end the ring on both sides. ringing()
 * counts a non-null tone generator as a ringing chat.
 */
package com.belvivia.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

public class MesajCallTest extends MesajStandIn {

    @Test
    public void calleeRingsAcceptOpensTheCameraAtBothSidesRejectAndCancelCloseBoth() {
        MesajDetay elif = chat(622, 621, "TM621622", "Burak Can");
        MesajDetay burak = chat(621, 622, "TM621622", "Elif Su");
        click(burak, R.id.plus);
        click(burak, R.id.camera);
        assertTrue(shown(burak.arayan_box) && ringing(burak));
        waitFor("the callee's ring", () -> shown(elif.aranan_box));
        assertTrue(ringing(elif));

        click(elif, R.id.ac);
        Intent callee = waitStarted(TekilCamera.class);
        assertFalse(shown(elif.aranan_box) || ringing(elif));
        as(621); // the caller's screen checks the signed-in user; on this one test device the callee's screen then opens one too
        Intent caller = waitStarted(TekilCamera.class);
        waitFor("the caller's call box closed", () -> !shown(burak.arayan_box) && !ringing(burak));
        assertEquals("TM621622|TM621622", callee.getStringExtra("kanal") + "|" + caller.getStringExtra("kanal"));
        assertEquals("TM621622", screen(TekilCamera.class, caller).kanal);

        // Once the accepted call has closed both boxes, the same chat can ring again; this second
        // ring is rejected by the callee.
        click(burak, R.id.camera);
        waitFor("the second ring", () -> shown(elif.aranan_box));
        click(elif, R.id.kapat);
        waitFor("both call boxes closed", () -> !shown(burak.arayan_box) && !shown(elif.aranan_box));
        assertFalse(ringing(burak) || ringing(elif));

        // The third ring is cancelled by the caller before any answer, and the callee's box must
        // close over the socket.
        click(burak, R.id.camera);
        waitFor("the third ring", () -> shown(elif.aranan_box) && ringing(elif));
        click(burak, R.id.arayan_kapat);
        waitFor("the callee's call box closed", () -> !shown(elif.aranan_box));
        assertFalse(ringing(burak) || ringing(elif) || shown(burak.arayan_box));
    }

    @Test
    public void photoNeedsVipOrLevelThreeAndCallNeedsVipOrLevelFive() {
        // User 611 gets a warning for both photo and call; 622 is refused a call but may pick a
        // photo; 612 may call.
        MesajDetay ali = chat(611, 612, "TM611612", "Zeynep Ak");
        click(ali, R.id.resim_gonder);
        assertTrue(dialogText().contains(str(R.string.resim_gonderme_uyari)));
        click(ali, R.id.camera);
        assertTrue(dialogText().contains(str(R.string.arama_yapma_uyari)));
        assertFalse(shown(ali.arayan_box));
        // startedForResult() skips permission-request intents, so null means no picker was started
        // at all.
        assertEquals(null, startedForResult(ali));

        MesajDetay elif = chat(622, 621, "TM621622", "Burak Can");
        click(elif, R.id.camera);
        assertTrue(dialogText().contains(str(R.string.arama_yapma_uyari)));
        assertFalse(shown(elif.arayan_box));
        click(elif, R.id.resim_gonder);
        assertEquals(Intent.ACTION_PICK, startedForResult(elif).getAction());

        MesajDetay zeynep = chat(612, 611, "TM611612", "Ali Yıldız");
        click(zeynep, R.id.camera);
        assertTrue(shown(zeynep.arayan_box) && ringing(zeynep));
        click(zeynep, R.id.arayan_kapat);
        assertFalse(ringing(zeynep));
    }

    private static boolean ringing(MesajDetay c) {
        // A non-null tone generator is taken to mean the chat is playing a ring tone.
        return c.mAudioPlayer.toneGenerator != null;
    }
}
