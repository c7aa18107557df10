/*
 * Exercises two profile screens. DaitingProfil is opened from a chat avatar, and EslesmeProfil is
 * opened with a match's chat extras. Each test drives the screens by clicks, then checks the
 * intents they start, the dialogs they show, or the server's LikeListesi rows through get() and
 * find(). profile() opens EslesmeProfil as user 661 viewing 662. The last test checks that closing
 * that screen stops all three of its request queues: `rg`, `rg_kaldir` and `rg_uye`.
 */
package com.belvivia.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MatchProfileTest extends MesajStandIn {

    @Test
    public void chatAvatarOpensTheDatingProfile() {
        // Both chats share key TM661662; lale signs in as 662, then sena as 661, so 661 is the
        // signed-in user afterwards.
        MesajDetay lale = chat(662, 661, "TM661662", "Sena Gül");
        MesajDetay sena = chat(661, 662, "TM661662", "Lale Deniz");
        // "Profilime bak" comes from the loaded history, while "Bak bakalım" below arrives live
        // over the socket, so the avatar click must work on both kinds of row.
        avatar(sena, "Profilime bak");
        // Seen from sena's screen (661), gid is the other party, 662.
        assertEquals("662", waitStarted(DaitingProfil.class).getStringExtra("gid"));
        type(lale, R.id.mesaj, "Bak bakalım");
        click(lale, R.id.send);
        awaitLine(sena, "Bak bakalım");
        avatar(sena, "Bak bakalım");
        Intent i = waitStarted(DaitingProfil.class);
        assertEquals("662", i.getStringExtra("gid"));

        DaitingProfil p = screen(DaitingProfil.class, i);
        waitFor("profile", () -> p.isim.getText().toString().equals("Lale Deniz"));
        assertEquals("Kamp ve kahve.|0|0", p.biyografi.getText() + "|" + p.odasayisi.getText() + "|" + p.favorisayisi.getText());
        // `sag` and `sol` swap which of `resim` and `resim1` is visible, one photo at a time.
        click(p, R.id.sag);
        assertTrue(shown(p.resim1) && !shown(p.resim));
        click(p, R.id.sol);
        assertTrue(shown(p.resim) && !shown(p.resim1));
    }

    @Test
    public void matchProfileReportsAndItsChatButtonOpensAWorkingChat() {
        EslesmeProfil p = profile();
        waitFor("profile", () -> p.adsoyad.getText().toString().equals("Lale Deniz") && p.images.size() == 3);
        assertEquals("Kamp ve kahve.", p.hakkinda.getText().toString());
        assertEquals("https://sohbet.example/assets/img/profil/662a.jpg", p.images.get(1));

        click(p, R.id.menu);
        click(p, R.id.sikayet_et);
        // The complaint types load asynchronously, so the adapter stays null until all four
        // arrive.
        waitFor("complaint types", () -> p.sikayetAdaptor != null && p.sikayetAdaptor.getItemCount() == 4);
        // With no type chosen the send is refused with one dialog; "Diğer" alone is refused with
        // lutfen_sikayetinizi_yaziniz; "Taciz" goes through.
        click(p, R.id.sikayet_btn);
        assertTrue(dialogText().contains(str(R.string.lutfen_bir_sikayet_turu_seciniz)));
        ShadowDialog.getLatestDialog().dismiss();
        tapType(p.sikayet_rc, "Diğer");
        click(p, R.id.sikayet_btn);
        assertTrue(dialogText().contains(str(R.string.lutfen_sikayetinizi_yaziniz)));
        ShadowDialog.getLatestDialog().dismiss();
        tapType(p.sikayet_rc, "Taciz");
        click(p, R.id.sikayet_btn);
        waitFor("complaint sent", () -> dialogText().contains(str(R.string.sikayetiniz_bildirildi)));
        // After the complaint is sent, `skid` is back at -1.
        assertEquals(-1, p.skid);

        click(p, R.id.sohbet_btn);
        // joined() waits for the chat's history and socket before typing, so the message is not
        // sent before the room join.
        MesajDetay c = joined(screen(MesajDetay.class, waitStarted(MesajDetay.class)));
        type(c, R.id.mesaj, "Profilinden geldim");
        click(c, R.id.send);
        awaitLine(c, "Profilinden geldim");
    }

    @Test
    public void unmatchLeadsToTheMessages() throws Exception {
        EslesmeProfil p = profile();
        click(p, R.id.menu);
        click(p, R.id.eslesme_kaldir);
        waitFor("unmatched", () -> dialogText().contains(str(R.string.eslesme_kaldirildi)));
        press(str(R.string.tamam));
        waitStarted(Mesajlar.class);
        // Unmatching removes the like in both directions, so both users' LikeListesi rows are
        // checked.
        assertNull(find(get("LikeListesi", "uid=661").getJSONArray("like"), "gonderenid", "662"));
        assertNull(find(get("LikeListesi", "uid=662").getJSONArray("like"), "gonderenid", "661"));
    }

    @Test
    public void leavingTheMatchProfileStopsItsRequestQueues() {
        EslesmeProfil p = profile();
        waitFor("profile", () -> p.adsoyad.getText().toString().equals("Lale Deniz"));
        // close() runs pause, stop and destroy without the back path, so the queues must be
        // stopped by the lifecycle callbacks.
        close(p);
        waitFor("the profile's request queues stopped", () -> stopped(p.rg) && stopped(p.rg_kaldir) && stopped(p.rg_uye));
    }

    /** The match profile as a host would open it: the other user's id as pid and gid, with the match's chat extras. */
    private EslesmeProfil profile() {
        as(661);
        Bundle b = new Bundle();
        // Here pid is the other user (662), unlike chat(), which puts the signed-in id in pid.
        b.putInt("pid", 662);
        b.putString("gid", "662");
        b.putString("mkey", "TM661662");
        b.putString("isim", "Lale Deniz");
        b.putString("gidresim", photo(662));
        return screen(EslesmeProfil.class, new Intent(app(), EslesmeProfil.class).putExtras(b));
    }

    private void avatar(MesajDetay c, String text) {
        // lines() lays out the recycler first, so row() can find the text among its child views.
        lines(c);
        row(c.rc, text).findViewById(R.id.lresim).performClick();
    }

    private void tapType(RecyclerView list, String text) {
        // The list is laid out first so its rows exist as child views before row() searches them.
        layout(list);
        row(list, text).performClick();
    }
}
