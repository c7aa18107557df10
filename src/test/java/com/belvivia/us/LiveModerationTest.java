/*
 * Drives live camera rooms for moderation against the chat server and a set of peer sockets. In
 * the first test a viewer reports a peer, shares the room text in two languages and opens the gold
 * screen. In the second a supermod mutes, kicks and device-bans a peer, and each action is
 * confirmed by the event arriving at that peer's socket. In the third the app user is the target
 * and the test checks how the room reacts to mute, kick and device-ban events. Each peer joins its
 * channel before the app user enters, so it is already in the room.
 */
package com.belvivia.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

public class LiveModerationTest extends LiveStandIn {

    /**
     * Opens the online list and taps the named user so the next button acts on them, failing at
     * once if the profile panel did not appear.
     */
    private void profile(CameraChat c, String name) {
        c.userlistac.performClick();
        tap(c.online_list, name);
        assertTrue(shown(c.profil_box));
    }

    /**
     * Taps share and reads the text from the inner intent under EXTRA_INTENT, not from the chooser
     * itself; each call takes the next started activity, so it must follow the click directly.
     */
    private String shared(CameraChat c) {
        c.paylas.performClick();
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void aUserIsReportedTheRoomSharedAndGoldBoughtFromTheRoom() throws Exception {
        // Bora (505) joins channel 507 first so that he is already in the online list when user
        // 502 enters.
        peer("505", "Bora Hedef", "507");
        CameraChat c = enter(502, "Can İzler", "Kurallı Oda");
        // An ordinary user sees the report button but not the management one; the supermod test
        // below asserts the reverse for 504.
        assertTrue(shown(c.raporet));
        assertFalse(shown(c.yonetim));
        profile(c, "Bora Hedef");
        c.raporet.performClick();
        assertTrue(shown(c.sikayet_et));
        c.kural_disi_sohbet.performClick();
        waitFor("the report", () -> dialogText().contains(str(R.string.bildirim_iletildi)));

        String tr = shared(c);
        assertTrue(tr, tr.contains("Bubble Chat Kurallı Oda odasına bekliyoruz"));
        // Changing the "dil" preference changes the text of the next share without reopening the
        // room.
        prefs().edit().putString("dil", "ru").commit();
        String ru = shared(c);
        assertTrue(ru, ru.contains("Мы ждём тебяKurallı Oda"));

        c.altin.performClick();
        // The gold button and the load button both lead to the same purchase screen.
        waitStarted(AltinYukle.class);
        c.yukleme_yap.performClick();
        waitStarted(AltinYukle.class);
    }

    @Test
    public void aSupermodMutesKicksAndBansTheUserTheyChose() throws Exception {
        Peer bora = peer("505", "Bora Hedef", "507");
        CameraChat c = enter(504, "Sarp Mod", "Kurallı Oda");
        assertTrue(shown(c.yonetim));
        assertFalse(shown(c.raporet));
        // The profile is opened again before each action so that the next button targets Bora.
        profile(c, "Bora Hedef");
        c.yonetim.performClick();
        c.sustur.performClick();
        // Each action is confirmed at the target's own socket by the event name together with uid
        // 505, not on the moderator's screen.
        bora.await("UserMute", "\"uid\":\"505\"");
        profile(c, "Bora Hedef");
        c.kovma.performClick();
        bora.await("KickOut", "\"uid\":\"505\"");
        // The kick is also checked on the server: the room data for channel 507 and user 505 must
        // carry odaban 1.
        String info = new String(fetch("https://chat-server.example/Admin/Jsonlar/RoomJson.php?data=CamRoomLoad&oid=507&uid=505"), StandardCharsets.UTF_8);
        assertTrue(info, info.contains("\"odaban\":1"));
        profile(c, "Bora Hedef");
        c.cihazban.performClick();
        bora.await("DeviceIdBan", "\"uid\":\"505\"");
        // A device ban produces two events at the target, and the test waits for each of them.
        bora.await("room_deviceban", "\"userid\":\"505\"");
    }

    @Test
    public void theMutedUserCannotWriteAndTheKickedOrBannedUsersRoomCloses() throws Exception {
        // Here app user 508 is the target; mod 504 and plain user 503 join channel 501 before the
        // app user enters.
        Peer mod = peer("504", "Sarp Mod", "501");
        Peer plain = peer("503", "Ece Az", "501");
        // The entry intent is kept so that the same room can be entered again after the kick.
        Intent entry = tapRoom(508, "Tuna Hedef", "Elif ile Akşam", ChatBox.class);
        CameraChat c = joined(screen(ChatBox.class, entry).viewPager);
        mod.emit("sustur", "501", "508");
        // The mute is seen both in the fragment's mute flag and in the toast.
        waitFor("the mute", () -> c.mute == 1 && toast().equals(str(R.string.susturuldunuz)));
        c.keyboard.performClick();
        assertFalse(shown(c.mesaj_box));

        plain.emit("kovma", "501", "508");
        // The kick above came from a non-moderator, so it must have no effect; waiting for this
        // later message to echo back gives the kick time to arrive before the room is checked.
        plain.emit("messagedetection", "Ece Az", "ben moderatör değilim", "501", "", "503", "", "", "", "24", 0);
        plain.await("message", "değilim");
        assertFalse(c.getActivity().isFinishing());
        mod.emit("kovma", "501", "508");
        waitFor("the kick", () -> c.getActivity().isFinishing() && toast().equals(str(R.string.kovuldunuz)));
        // The kick is written on the server as ban 1 on the room row as user 508 sees it.
        assertEquals(1, roomRow(508, "Elif ile Akşam").getInt("ban"));
        ChatBox again = screen(ChatBox.class, entry);
        // Entering the same room again closes it straight away.
        waitFor("the kick on entering again", again::isFinishing);

        Peer mod2 = peer("504", "Sarp Mod", "505");
        CameraChat b = enter(508, "Tuna Hedef", "Takip Kulübü");
        // The device ban signs the user out: the home screen starts, the stored userid is cleared
        // and the room closes.
        mod2.emit("cihazban", "505", "508");
        waitStarted(home.class);
        assertNull(prefs().getString("userid", null));
        waitFor("the room to close", () -> b.getActivity().isFinishing());
    }
}
