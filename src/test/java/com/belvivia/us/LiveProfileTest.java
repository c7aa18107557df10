/*
 * Checks the profile panel in a live camera room. It can be opened from the online list or from a
 * message bubble, shows the other user's gold, gender and level, and does not open for the user's
 * own row or bubble. A like is then followed to the receiver's socket and to the server's like
 * check, and a second like on the same user is refused.
 */
package com.belvivia.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

public class LiveProfileTest extends LiveStandIn {

    /**
     * Tapping the panel closes it; the helper waits until the panel is hidden before the next
     * step.
     */
    private void close(CameraChat c) {
        c.profil_box.performClick();
        waitFor("the profile to close", () -> !shown(c.profil_box));
    }

    @Test
    public void theOnlineListOrABubbleOpensTheProfileAndALikeReachesTheUser() throws Exception {
        Peer bora = peer("505", "Bora Hedef", "501");
        Peer lale = peer("506", "Lale Beğen", "501");
        CameraChat c = enter(502, "Can İzler", "Elif ile Akşam");
        // Two peers plus the app user give a count of three.
        waitFor("three users", () -> c.oda_kisi_sayisi.getText().toString().equals("3"));
        c.userlistac.performClick();
        tap(c.online_list, "Can İzler");
        // Tapping one's own row opens no profile.
        assertFalse(shown(c.profil_box));
        tap(c.online_list, "Bora Hedef");
        assertTrue(shown(c.profil_box));
        // The gold count arrives after a fetch, so the test waits for it; 300 is Bora's value on
        // the server.
        waitFor("Bora's profile", () -> c.altin_sayisi.getText().toString().equals("300"));
        assertTrue(shown(c.male));
        assertFalse(shown(c.female));
        close(c);

        // The peer's message carries her photo and id 506, so tapping her bubble can open her
        // profile.
        lale.emit("messagedetection", "Lale Beğen", "Selam Can", "501", photo(506), "506", "", "", "", "25", 0);
        waitFor("Lale's message", () -> messages(c).contains("Selam Can"));
        c.messagetxt.setText("Merhaba");
        c.send.performClick();
        row(c.myRecylerViewYarim, "Merhaba").findViewById(R.id.yarimlytbg).performClick();
        // The user's own bubble opens no profile.
        assertFalse(shown(c.profil_box));
        row(c.myRecylerViewYarim, "Selam Can").findViewById(R.id.yarimlytbg).performClick();
        assertEquals("Lale Beğen", c.profil_name.getText().toString());
        waitFor("Lale's profile", () -> shown(c.female));
        assertEquals("Lv. 2", c.level_sayisi.getText().toString());

        c.like.performClick();
        // The like reaches Lale's socket with sender 502, receiver 506 and durum 1.
        lale.await("like", "\"gonderen\":\"502\"", "\"giden\":\"506\"", "\"durum\":1");
        String match = new String(fetch("https://chat-server.example/Admin/Jsonlar/AppJson.php?data=KontrolLike&uid=506&giden=502"), StandardCharsets.UTF_8);
        // The server's like check from 506 back to 502 then answers exactly durum 2.
        assertEquals("{\"durum\":2}", match);
        // After a like the panel closes without being tapped.
        waitFor("the profile to close", () -> !shown(c.profil_box));
        row(c.myRecylerViewYarim, "Selam Can").findViewById(R.id.yarimlytbg).performClick();
        c.like.performClick();
        // Liking the same user again is refused with a toast.
        waitFor("the repeated like", () -> toast().equals(str(R.string.bu_kisiye_zaten_like_attiniz)));
        bora.await("like", "\"durum\":2");
    }
}
