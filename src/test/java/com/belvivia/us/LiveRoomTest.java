/*
 * Checks entering live rooms from the room list. A camera room fills its header, gold, level bar
 * and join message, and its user count grows as peers join. A room whose owner is not broadcasting
 * shows the end panel, and an owner's own room goes live and ends for viewers when the owner
 * leaves or drops. Audio rooms open for visitor and owner, and leaving a camera room early leaves
 * its socket unset.
 */
package com.belvivia.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;

import java.time.Duration;

public class LiveRoomTest extends LiveStandIn {

    @Test
    public void enteringFromTheListLoadsTheRoomJoinsAndShowsWhoIsOnline() throws Exception {
        CameraChat c = enter(502, "Can İzler", "Elif ile Akşam");
        ChatBox box = (ChatBox) c.getActivity();
        assertEquals("Elif ile Akşam", c.oda_adi.getText().toString());
        assertEquals("Elif Yayın", c.oda_sahibi_adi.getText().toString());
        assertEquals("40", c.kupa.getText().toString());
        // The shown gold is compared with the member record on the server for this user's phone
        // number rather than with a fixed number.
        assertEquals(String.valueOf(member("5555020502").getInt("altin")), c.myaltin.getText().toString());
        assertEquals("Lv.2", c.min_level.getText().toString());
        // Level bar max 200 and progress 150 belong to the user's level 2 record.
        assertEquals(200f, c.levelbar.getMax(), 0f);
        assertEquals(150f, c.levelbar.getProgress(), 0f);
        assertTrue(messages(c), messages(c).contains("Can İzler " + str(R.string.odaya_giris_yapti)));
        // At first only the app user is in the room, so the count is 1.
        assertEquals("1", c.oda_kisi_sayisi.getText().toString());
        assertFalse(shown(box.bitis_content));

        peer("505", "Bora Hedef", "501");
        waitFor("the second user", () -> c.oda_kisi_sayisi.getText().toString().equals("2"));
        assertTrue(messages(c).contains("Bora Hedef " + str(R.string.odaya_giris_yapti)));
        c.userlistac.performClick();
        // The list must be laid out before its row texts can be read.
        layout(c.online_list);
        assertTrue(texts(c.online_list), texts(c.online_list).contains("Bora Hedef"));
    }

    @Test
    public void aRoomWhoseOwnerIsNotBroadcastingShowsTheEndPanel() {
        Intent i = tapRoom(502, "Can İzler", "Sessiz Sahne", ChatBox.class);
        // For this room the list starts the screen with yayin 0, which selects the end panel.
        assertEquals(0, i.getIntExtra("yayin", -1));
        ChatBox box = screen(ChatBox.class, i);
        assertTrue(shown(box.bitis_content));
        assertFalse(shown(box.anacontent));
        assertEquals("@Elif Yayın", box.finish_name.getText().toString());
    }

    @Test
    public void theOwnersRoomGoesLiveAndEndsForTheViewersWhenTheOwnerLeaves() throws Exception {
        // User 507 opening their own room gets the owner screen, ChatYayin, instead of ChatBox.
        ChatYayin own = screen(ChatYayin.class, tapRoom(507, "Okan Sahne", "Okan Canlı", ChatYayin.class));
        joined(own.viewPager);
        // Joining marks the room live on the server, seen as yayin 1 in the list of user 502.
        assertEquals(1, roomRow(502, "Okan Canlı").getInt("yayin"));
        Peer viewer = peer("502", "Can İzler", "503");
        viewer.await("userjoinedthechat", "Can İzler");
        // Destroying the owner's screen sends yayin durum 0 and room_shutdown for channel 503 to
        // viewers and resets the row to 0.
        leave(own);
        viewer.await("yayin", "\"durum\":0");
        viewer.await("room_shutdown", "503");
        assertEquals(0, roomRow(502, "Okan Canlı").getInt("yayin"));

        Peer owner = peer("507", "Okan Sahne", "503");
        // With the owner now a bare peer, its join alone makes the room live again.
        owner.await("yayin", "\"durum\":1");
        CameraChat c = enter(502, "Can İzler", "Okan Canlı");
        ChatBox box = (ChatBox) c.getActivity();
        assertFalse(shown(box.bitis_content));
        // Only the owner's socket is cut, with no leave event, yet the viewer's screen still
        // switches to the end panel.
        owner.socket.disconnect();
        waitFor("the end panel", () -> shown(box.bitis_content) && !shown(box.anacontent));
    }

    @Test
    public void audioRoomsOpenForTheVisitorAndTheOwner() {
        screen(AudioOda.class, tapRoom(502, "Can İzler", "Elif Sesli", AudioOda.class));
        // The visitor's audio room stores the channel and the owner's name in the preferences.
        assertEquals("508", prefs().getString("kanal", null));
        assertEquals("Elif Yayın", prefs().getString("sahip_adi", null));
        AudioYayin a = screen(AudioYayin.class, tapRoom(501, "Elif Yayın", "Elif Sesli", AudioYayin.class));
        // For the owner the test only checks that the screen put some content on its root view.
        assertTrue(((ViewGroup) a.findViewById(android.R.id.content)).getChildCount() > 0);
    }

    @Test
    public void leavingBeforeTheRoomConnectsOpensNoConnection() {
        ChatBox box = screen(ChatBox.class, tapRoom(502, "Can İzler", "Elif ile Akşam", ChatBox.class));
        // Page 1 is the camera fragment; a reference is taken before leaving so it can be checked
        // after destroy.
        CameraChat c = (CameraChat) box.viewPager.getAdapter().instantiateItem(box.viewPager, 1);
        leave(box);
        // The main looper is idled two seconds so that any delayed connect would have run; the
        // socket must still be null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(c.socket);
    }
}
