/*
 * Tests the landing screen for a pair of users. Opened with the other user's id, key, name and
 * photo, it loads three gallery photos and connects a socket. Sending a first message from it
 * starts the chat with the same extras, and the server stores the message with tip 1. When opened
 * from a chat header, the screen finishes after sending, and the message appears in the chat that
 * was already open.
 */
package com.belvivia.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;

public class MatchLandingTest extends MesajStandIn {

    /**
     * Base URL of gallery photos, from which the three expected image URLs are built.
     */
    private static final String GALERI = "https://app-server.example/assets/img/galeri/";

    @Test
    public void landingShowsThePhotosAndTheFirstMessageOpensTheChat() throws Exception {
        as(671);
        Bundle b = new Bundle();
        b.putString("gid", "672");
        b.putString("mkey", "TM671672");
        b.putString("isim", "Ada Yel");
        b.putInt("pid", 671);
        b.putString("gidresim", photo(672));
        Eslesme e = screen(Eslesme.class, new Intent(app(), Eslesme.class).putExtras(b));
        waitFor("photos and socket", () -> e.images.size() == 3 && e.socket.connected());
        assertEquals(Arrays.asList(GALERI + "672a.jpg", GALERI + "672b.jpg", GALERI + "672c.jpg"), e.images);
        assertEquals(3, e.viewPager.getAdapter().getCount());
        click(e, R.id.gonder);
        // An empty message is refused with a toast.
        assertEquals(str(R.string.birseyler_soyle), toast());

        type(e, R.id.mesaj, "Merhaba Ada");
        click(e, R.id.gonder);
        Bundle c = waitStarted(MesajDetay.class).getExtras();
        // The four extras are joined with "|" so one assertion compares them all.
        assertEquals("672|TM671672|Ada Yel|" + photo(672), c.getString("gid") + "|" + c.getString("mkey") + "|" + c.getString("isim") + "|" + c.getString("gidresim"));
        MesajDetay chat = joined(screen(MesajDetay.class, new Intent(app(), MesajDetay.class).putExtras(c)));
        awaitLine(chat, "Merhaba Ada");
        // The server stores the message, seen from 672 toward 671, with tip 1.
        JSONObject got = find(get("MesajDetay", "uid=672&gid=671").getJSONArray("detay"), "mesaj", "Merhaba Ada");
        assertEquals(1, got.getInt("tip"));
    }

    @Test
    public void chatHeaderOpensTheLandingAndItsMessageReturnsToTheChat() {
        MesajDetay chat = chat(671, 672, "TM671672", "Ada Yel");
        click(chat, R.id.resim);
        Intent i = waitStarted(Eslesme.class);
        // The header passes the partner id, the key and tip 1.
        assertEquals("672|TM671672|1", i.getStringExtra("gid") + "|" + i.getStringExtra("mkey") + "|" + i.getIntExtra("tip", 0));
        Eslesme e = screen(Eslesme.class, i);
        waitFor("photos and socket", () -> e.images.size() == 3 && e.socket.connected());
        type(e, R.id.mesaj, "Yine ben");
        click(e, R.id.gonder);
        // From this path the screen finishes instead of starting another chat.
        assertTrue(e.isFinishing());
        close(e);
        awaitLine(chat, "Yine ben");
        // The chat's socket stays connected, while the landing screen's socket is disconnected
        // once it is closed.
        assertTrue(chat.socket.connected() && !e.socket.connected());
    }
}
