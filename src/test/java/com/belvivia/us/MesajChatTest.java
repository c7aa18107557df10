/*
 * Covers MesajDetay with pairs of open chats. It checks text and photo messages reaching both
 * sides and the server history, that chats with other keys are kept out, that the socket and
 * request queue are released on close, that volume keys pass through, and the send-time stamp.
 * Messages are read back either from the recycler via lines(), which joins row texts with '|', or
 * from the server's MesajDetay rows through get() and find().
 */
package com.belvivia.us;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;

import com.belvivia.us.Listler.MesajDetayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;


public class MesajChatTest extends MesajStandIn {

    @Test
    public void textAndPhotoReachBothSidesLiveAndInTheHistory() throws Exception {
        MesajDetay zeynep = chat(612, 611, "TM611612", "Ali Yıldız");
        MesajDetay ali = chat(611, 612, "TM611612", "Zeynep Ak");
        // A history row reads date, text and time, joined by '|' because lines() turns newlines
        // into bars.
        assertTrue(lines(ali).contains("2024-06-01|Selam Ali|09:00"));

        type(ali, R.id.mesaj, "Nasılsın Zeynep?");
        click(ali, R.id.send);
        awaitLine(ali, "Nasılsın Zeynep?");
        awaitLine(zeynep, "Nasılsın Zeynep?");
        // The same message is tip 2 on the sending screen and tip 1 on the receiving one.
        assertEquals(2, last(ali).getTip());
        assertEquals(1, last(zeynep).getTip());
        // The stored row is read as 612's history with 611 and holds the text with tip 1 and tur
        // 1.
        JSONArray history = get("MesajDetay", "uid=612&gid=611").getJSONArray("detay");
        JSONObject sent = history.getJSONObject(history.length() - 1);
        assertEquals("Nasılsın Zeynep?|1|1", sent.getString("mesaj") + "|" + sent.getInt("tip") + "|" + sent.getInt("tur"));

        // ali was opened last, which left 611 signed in; switching to 612 makes the signed-in user
        // match zeynep's screen before it sends.
        as(612);
        click(zeynep, R.id.plus);
        click(zeynep, R.id.resim_gonder);
        Intent pick = startedForResult(zeynep);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The expected bytes are this same bitmap encoded by getStringImage and Base64-decoded,
        // then compared with the uploaded file fetched back from its URL.
        Bitmap bmp = MediaStore.Images.Media.getBitmap(zeynep.getContentResolver(), picked);
        // Delivers the pick result as if the gallery had answered with the chosen URI.
        shadowOf(zeynep).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        waitFor("the photo at both sides", () -> last(ali).getTur() == 2 && last(zeynep).getTur() == 2);
        String url = last(ali).getResim();
        assertTrue(url, url.startsWith("https://messenger.example/assets/img/mesaj/"));
        assertArrayEquals(Base64.decode(zeynep.getStringImage(bmp), Base64.DEFAULT), fetch(url));
        history = get("MesajDetay", "uid=611&gid=612").getJSONArray("detay");
        // The history stores only the file name, so the URL prefix is added before comparing.
        assertEquals(url, "https://messenger.example/assets/img/mesaj/" + history.getJSONObject(history.length() - 1).getString("resim"));

        lines(ali);
        View row = ali.rc.getChildAt(ali.rc.getChildCount() - 1);
        // Tapping the photo in the last row must show `buyukresim`.
        row.findViewById(R.id.limage).performClick();
        assertEquals(View.VISIBLE, ali.buyukresim.getVisibility());
    }

    @Test
    public void blankTextIsRefusedAndAnotherChatsMessageStaysOut() throws Exception {
        MesajDetay ali = chat(611, 612, "TM611612", "Zeynep Ak");
        // can (613) also talks to 611 but on key TM611613; its message must not appear in ali's
        // TM611612 chat.
        MesajDetay can = chat(613, 611, "TM611613", "Ali Yıldız");
        int before = ali.MList.size();
        type(ali, R.id.mesaj, "   ");
        click(ali, R.id.send);
        // A blank message adds no line and shows the birseyler_soyle toast, which is why only one
        // line is added below.
        assertEquals(str(R.string.birseyler_soyle), toast());

        type(can, R.id.mesaj, "Sadece Ali'ye");
        click(can, R.id.send);
        awaitLine(can, "Sadece Ali'ye");
        type(ali, R.id.mesaj, "Zeynep'e");
        click(ali, R.id.send);
        awaitLine(ali, "Zeynep'e");
        assertFalse(lines(ali).contains("Sadece Ali'ye"));
        assertEquals(before + 1, ali.MList.size());
    }

    @Test
    public void closingTheChatOtherwiseThanByBackLetsGoOfItsSocketAndRequests() {
        MesajDetay ali = chat(611, 612, "TM611612", "Zeynep Ak");
        close(ali);
        // close() skips the back path, so the lifecycle callbacks must disconnect the socket, stop
        // `rg` and remove both socket listeners.
        waitFor("the chat's socket and requests let go", () -> !ali.socket.connected() && stopped(ali.rg));
        assertFalse(ali.socket.hasListeners("GelenTekilMesaj") || ali.socket.hasListeners("GelenArama"));
    }

    @Test
    public void aVolumeKeyIsLeftToTheSystem() {
        MesajDetay ali = chat(611, 612, "TM611612", "Zeynep Ak");
        // A false return leaves the volume key unhandled by the chat.
        assertFalse(ali.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    @Test
    public void aMessageCarriesTheTimeItIsSentNotTheTimeTheChatOpened() throws Exception {
        MesajDetay ali = chat(611, 612, "TM611612", "Zeynep Ak");
        // The loop waits until the clock minute differs from `saat`, the value set when the chat
        // opened, so a stamp taken at open would not match now.
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
        while (hm.format(new Date()).equals(ali.saat)) Thread.sleep(200); // the chat stays open into the next minute
        String now = hm.format(new Date());
        type(ali, R.id.mesaj, "Bir dakika sonra");
        click(ali, R.id.send);
        awaitLine(ali, "Bir dakika sonra");
        assertEquals(now, find(get("MesajDetay", "uid=611&gid=612").getJSONArray("detay"), "mesaj", "Bir dakika sonra").getString("saat"));
    }

    private static MesajDetayList last(MesajDetay c) {
        // Returns null for an empty list, otherwise the newest message.
        return c.MList.isEmpty() ? null : c.MList.get(c.MList.size() - 1);
    }
}
