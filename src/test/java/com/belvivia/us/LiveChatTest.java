/*
 * Tests the live room chat of CameraChat against peers on the room's socket. A typed message,
 * hearts and dice must reach the other user with the sender's details, and what peers send must
 * show in the local list. enter opens a room as a member, while peer joins as a second client
 * whose await and emit read and send raw events. The last test taps room actions before the socket
 * exists and expects the room to stay open.
 */
package com.belvivia.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

public class LiveChatTest extends LiveStandIn {

    @Test
    public void aMessageReachesTheOthersWithTheSendersNamePhotoAndBadges() throws Exception {
        // A first room is entered only so its message list can be checked at the end for anything
        // leaked from the second room.
        CameraChat before = enter(502, "Can İzler", "Kurallı Oda");
        Peer lale = peer("506", "Lale Beğen", "501");
        CameraChat c = enter(502, "Can İzler", "Elif ile Akşam");
        // The count reaches 2 once Lale's peer shares the room.
        waitFor("two users", () -> c.oda_kisi_sayisi.getText().toString().equals("2"));

        c.keyboard.performClick();
        assertTrue(shown(c.mesaj_box));
        c.send.performClick();
        // Sending with an empty box only shows a toast.
        assertEquals(str(R.string.birseyler_soyle), toast());
        c.messagetxt.setText("Merhaba herkese");
        c.send.performClick();
        String m = lale.await("message", "Merhaba herkese");
        // The event must carry the sender's name, photo, family, border, chat bubble and id.
        assertTrue(m, m.contains("\"senderNickname\":\"Can İzler\"") && m.contains(photo(502)) && m.contains("\"family\":\"f1\"")
                && m.contains("\"border\":\"b1\"") && m.contains("\"konusma\":\"tamovalmor\"") && m.contains("\"uid\":\"502\""));
        assertTrue(messages(c), messages(c).contains("Can İzler|Merhaba herkese"));

        // Lale's message must appear as name|text, and the stored Message must keep her photo and
        // border b2.
        lale.emit("messagedetection", "Lale Beğen", "Selam Can", "501", photo(506), "506", "", "b2", "", "25", 0);
        waitFor("Lale's message", () -> messages(c).contains("Lale Beğen|Selam Can"));
        Message got = c.MessageList.get(c.MessageList.size() - 1);
        assertEquals(photo(506), got.getResim());
        assertEquals("b2", got.getBorder());
        for (Message old : before.MessageList) assertFalse(old.getMessage(), old.getMessage().contains("Selam Can"));
    }

    @Test
    public void heartsAndDiceReachTheOthers() throws Exception {
        Peer lale = peer("506", "Lale Beğen", "501");
        CameraChat c = enter(502, "Can İzler", "Elif ile Akşam");
        int[] hearts = new int[1];
        c.heart.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) {
                hearts[0]++;
            }

            public void onChildViewRemoved(View parent, View child) {
            }
        });
        c.heart.performClick();
        // The heart is drawn locally at once, as one child added to the heart container, before
        // any socket reply.
        assertEquals(1, hearts[0]);
        lale.await("kalpcek", "\"userid\":\"502\"");
        // A heart sent by Lale comes back as kalpcek with her id and adds a second heart locally.
        lale.emit("kalpat", "501", "506");
        lale.await("kalpcek", "\"userid\":\"506\"");
        waitFor("Lale's heart", () -> hearts[0] == 2);

        c.oyun.performClick();
        assertTrue(shown(c.gamebox));
        c.zar.performClick();
        String zar = lale.await("zar", "\"senderNickname\":\"Can İzler\"");
        // The dice number is pulled out of the event JSON with a regex, so the local row can be
        // matched against the same value.
        String sayi = zar.replaceAll(".*\"sayi\":\"(\\d+)\".*", "$1");
        assertTrue(messages(c), messages(c).contains("Can İzler|" + sayi));
        lale.emit("zar_gonder", "Lale Beğen", "77", "501", photo(506), "", "", "", "506", "25", 0);
        waitFor("Lale's dice", () -> messages(c).contains("Lale Beğen|77"));
    }

    @Test
    public void aHeartAFollowAndADiceBeforeTheRoomConnectsLeaveTheRoomOpen() {
        ChatBox box = screen(ChatBox.class, tapRoom(502, "Can İzler", "Elif ile Akşam", ChatBox.class));
        CameraChat c = (CameraChat) box.viewPager.getAdapter().instantiateItem(box.viewPager, 1);
        // socket is still null, so these taps happen before the room connects.
        assertNull(c.socket);
        c.heart.performClick();
        c.oda_takip.performClick();
        c.zar.performClick();
        assertFalse(box.isFinishing());
        joined(box.viewPager);
    }
}
