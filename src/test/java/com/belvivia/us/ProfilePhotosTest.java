/*
 * Exercises the photo slots of the profile screen: picking an image, cropping it, uploading it,
 * and deleting one. pickAndCrop clicks a slot, answers the pick and crop step with a generated
 * JPEG, waits for the upload success dialog and dismisses it. Results are read back from the
 * member record, from fetched URLs, and from the request bodies that the rg_resim queue sends.
 */
package com.belvivia.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ProfilePhotosTest extends StoreStandIn {

    /**
     * The success dialog is dismissed before returning, so the next step starts with no dialog
     * showing.
     */
    private void pickAndCrop(Hesabim h, int slot, File picked) {
        click(h, slot);
        answerPickAndCrop(h, picked);
        waitFor("upload", () -> dialogText().contains(str(R.string.resim_basari_ile_yuklendi)));
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void avatarAndGalleryPhotosAreUploadedAndDeleted() throws Exception {
        signIn("708", "5557080708", "Berk Foto", 1);
        Hesabim h = Robolectric.buildActivity(Hesabim.class).setup().get();
        waitFor("profile", () -> h.exit3.getVisibility() == View.VISIBLE);
        // A solid-colour JPEG in the cache directory serves as the picked file for every slot.
        File picked = jpeg(new File(h.getCacheDir(), "picked.jpg"), Color.rgb(40, 120, 200));

        pickAndCrop(h, R.id.profil, picked);
        String avatar = member("5557080708").getString("resim");
        // The avatar is stored under the profile image path. Fetching the URL confirms the file is
        // really there.
        assertTrue(avatar, avatar.contains("/assets/img/profil/"));
        assertTrue(fetch(avatar).length > 0);
        pickAndCrop(h, R.id.resim1, picked);
        // A filled slot shows its delete button and hides its plus sign.
        waitFor("slot 1 shown", () -> h.exit1.getVisibility() == View.VISIBLE && h.plus1.getVisibility() == View.GONE);
        String photo = member("5557080708").getString("resim1");
        assertTrue(photo, photo.contains("/assets/img/galeri/"));
        JSONObject tasks = new JSONObject(new String(fetch("https://service.example/Admin/Jsonlar/AppJson.php?data=GorevListesi&uid=708"),
                StandardCharsets.UTF_8)).getJSONArray("data").getJSONObject(0);
        // An upload by user 708 marks the profile update task as done.
        assertEquals(1, tasks.getInt("profil_guncelle"));

        // Slot 3 was already filled when the test started, since the setup waited for exit3.
        // Deleting it swaps the icons and empties resim3.
        click(h, R.id.exit3);
        waitFor("deleted", () -> dialogText().contains(str(R.string.resim_basari_ile_silindi)));
        assertEquals(View.VISIBLE, h.plus3.getVisibility());
        assertEquals(View.GONE, h.exit3.getVisibility());
        assertEquals("", member("5557080708").getString("resim3"));
    }

    @Test
    public void theServerReadsThePhotoAsPlainBase64() throws Exception {
        signIn("708", "5557080708", "Berk Foto", 1);
        Hesabim h = Robolectric.buildActivity(Hesabim.class).setup().get();
        waitFor("profile", () -> h.adsoyad.getText().toString().equals("Berk Foto"));
        List<String> sent = new ArrayList<>();
        // Collects the "resim" field from each finished request on the upload queue. The field is
        // URL-decoded the same way the server would decode the form body.
        h.rg_resim.addRequestFinishedListener((RequestQueue.RequestFinishedListener<Object>) r -> {
            try {
                for (String pair : new String(r.getBody(), StandardCharsets.UTF_8).split("&"))
                    if (pair.startsWith("resim=")) sent.add(URLDecoder.decode(pair.substring(6), StandardCharsets.UTF_8));
            } catch (AuthFailureError e) {
                throw new RuntimeException(e);
            }
        });
        pickAndCrop(h, R.id.resim1, jpeg(new File(h.getCacheDir(), "picked.jpg"), Color.rgb(200, 90, 30)));
        assertEquals(1, sent.size());
        // After decoding, the value must be plain Base64. A '+' that survives URL decoding was
        // sent percent-encoded, so plus signs were not turned into spaces.
        assertTrue(sent.get(0).matches("[A-Za-z0-9+/=\\s]+"));
        assertTrue(sent.get(0).contains("+"));
    }

    @Test
    public void aDeleteTheServerRefusesHidesTheProgress() throws Exception {
        signIn("799", "5557040704", "Oliver Profile", 1); // a user id the server does not know
        Hesabim h = Robolectric.buildActivity(Hesabim.class).setup().get();
        // Slot 2 starts filled for this user, so its delete button is visible.
        waitFor("profile", () -> h.exit2.getVisibility() == View.VISIBLE);
        click(h, R.id.exit2);
        // A refused delete hides the progress box, leaves the delete button in place and shows no
        // dialog.
        waitFor("progress hidden", () -> h.progress_box.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, h.exit2.getVisibility());
        assertEquals("", dialogText());
    }
}
