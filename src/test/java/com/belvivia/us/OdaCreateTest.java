/*
 * Tests OdaCreate and its LiveRoom form. It covers the order of the form checks (picture, name,
 * tag), creation starting ChatYayin with the room's data, server refusal of a banned name and of
 * too little gold, and the camera's release across the lifecycle. pickPicture() answers the picker
 * and crop with a generated JPEG and returns the decoded bytes of `l.resim`. tag() opens
 * `tag_content`, taps one tag id and confirms with `ok`. form() fills all three fields and presses
 * create. gold() reads a user's `altin` from UyeGetir by phone number.
 */
package com.belvivia.us;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.View;
import android.widget.FrameLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class OdaCreateTest extends RoomStandIn {

    private byte[] pickPicture(OdaCreate c, LiveRoom l) throws Exception {
        // A solid-colour JPEG in the cache directory serves as the gallery's answer.
        File picked = jpeg(new File(c.getCacheDir(), "room.jpg"), Color.rgb(30, 120, 200));
        l.image.performClick();
        answerPickAndCrop(c, picked);
        // `resim` holds the picture Base64-encoded; the java.util decoder turns it back into bytes
        // for the upload comparison.
        return Base64.getDecoder().decode(l.resim);
    }

    private void tag(OdaCreate c, LiveRoom l, int id) {
        l.tag.performClick();
        // `tag_content` is visible only while a tag is being picked, and `ok` hides it again.
        assertEquals(View.VISIBLE, c.tag_content.getVisibility());
        c.findViewById(id).performClick();
        c.ok.performClick();
        assertEquals(View.GONE, c.tag_content.getVisibility());
    }

    private LiveRoom form(OdaCreate c, String name) throws Exception {
        LiveRoom l = fragment(c, LiveRoom.class);
        pickPicture(c, l);
        l.room_name.setText(name);
        tag(c, l, R.id.tag2);
        l.create_room_btn.performClick();
        return l;
    }

    private static String gold(String phone) throws Exception {
        String body = new String(fetch("https://app-server.example/Admin/Jsonlar/AppJson.php?data=UyeGetir&uname=" + phone), StandardCharsets.UTF_8);
        return new JSONObject(body).getJSONArray("uye").getJSONObject(0).getString("altin");
    }

    @Test
    public void aNamedTaggedPicturedRoomOpensInTheBroadcastScreenAndJoinsTheLists() throws Exception {
        signIn(401, "Deniz Oda");
        MainActivity m = open(MainActivity.class, null);
        click(m, R.id.bottom_tab3);
        click(m, R.id.odaac);
        OdaCreate c = open(OdaCreate.class, waitStarted(OdaCreate.class));
        FrameLayout preview = c.findViewById(R.id.camera_preview);
        // Once the screen is open, the last child of camera_preview must be the ShowCamera
        // preview.
        assertTrue(preview.getChildAt(preview.getChildCount() - 1) instanceof ShowCamera);
        LiveRoom l = fragment(c, LiveRoom.class);

        // Each press shows the toast for the first missing item, in the order picture, name, tag.
        l.create_room_btn.performClick();
        assertEquals(str(R.string.lutfen_oda_icin_resim_seciniz), toast());
        byte[] sent = pickPicture(c, l);
        l.create_room_btn.performClick();
        assertEquals(str(R.string.lutfen_oda_basligi_giriniz), toast());
        l.room_name.setText("Film Gecesi");
        l.create_room_btn.performClick();
        assertEquals(str(R.string.lutfen_etiket_seciniz), toast());
        tag(c, l, R.id.tag9);
        // The tag button shows the chosen tag's text; the intent below carries it without '#'.
        assertEquals(str(R.string.r3_tag9), l.tag.getText().toString());
        l.create_room_btn.performClick();

        Intent yayin = waitStarted(ChatYayin.class);
        // Creation finishes OdaCreate and starts ChatYayin with yayin 1.
        assertTrue(c.isFinishing());
        assertEquals("Film Gecesi", yayin.getStringExtra("odaadi"));
        assertEquals("401", yayin.getStringExtra("sahipid"));
        assertEquals("Deniz Oda", yayin.getStringExtra("sahip_adi"));
        assertEquals(str(R.string.r3_tag9).replace("#", ""), yayin.getStringExtra("tag"));
        assertEquals(1, yayin.getIntExtra("yayin", 0));
        // The uploaded picture must match the picked one byte for byte.
        assertArrayEquals(sent, fetch(yayin.getStringExtra("resim")));
        assertEquals("200", gold("5554010401"));

        TumOdalar t = fragment(open(MainActivity.class, null), TumOdalar.class);
        assertTrue(rows(() -> t.rc, null).contains("Film Gecesi"));
        // The id handed to ChatYayin must be the id the server lists for the new room.
        assertEquals(yayin.getStringExtra("id"), room(api("Odalarim", "uid", "401", "odalarim"), "Film Gecesi").getString("id"));
    }

    @Test
    public void aBannedNameAndTooLittleGoldAreRefused() throws Exception {
        signIn(401, "Deniz Oda");
        OdaCreate c = open(OdaCreate.class, null);
        form(c, "Admin Odası");
        // "Admin Odası" is refused with the yasak_oda_adi dialog.
        waitFor("refused name", () -> dialogText().contains(str(R.string.yasak_oda_adi)));

        signIn(402, "Mert Liste");
        OdaCreate poor = open(OdaCreate.class, null);
        LiveRoom l = form(poor, "Mert Canlı");
        // For 402 the form shows `uyari_box`; `satinal` starts AltinYukle, the gold stays at 20,
        // and neither room is created on the server.
        waitFor("the warning box", () -> l.uyari_box.getVisibility() == View.VISIBLE);
        l.satinal.performClick();
        waitStarted(AltinYukle.class);
        assertEquals("20", gold("5554020402"));
        assertNull(room(api("Odalarim", "uid", "402", "odalarim"), "Mert Canlı"));
        assertNull(room(api("Odalarim", "uid", "401", "odalarim"), "Admin Odası"));
    }

    @Test
    public void stoppingTheScreenReleasesTheCameraAndStartingItAgainShowsOnePreview() {
        signIn(401, "Deniz Oda");
        // Built directly so the test keeps the controller and can drive the lifecycle step by
        // step.
        ActivityController<OdaCreate> screen = Robolectric.buildActivity(OdaCreate.class, new Intent(app(), OdaCreate.class)).setup();
        OdaCreate c = screen.get();
        Camera first = c.mCamera;
        screen.pause().stop();
        // Pausing and stopping must release the camera that was opened first.
        assertTrue(shadowOf(first).isReleased());
        screen.restart().resume();
        // After restart and resume there must be a new, unreleased Camera and exactly one
        // ShowCamera in the preview.
        assertNotSame(first, c.mCamera);
        assertFalse(shadowOf(c.mCamera).isReleased());
        FrameLayout preview = c.findViewById(R.id.camera_preview);
        int previews = 0;
        for (int i = 0; i < preview.getChildCount(); i++) if (preview.getChildAt(i) instanceof ShowCamera) previews++;
        assertEquals(1, previews);
    }
}
