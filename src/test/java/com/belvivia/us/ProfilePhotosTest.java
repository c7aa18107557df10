package com.belvivia.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;

public class ProfilePhotosTest extends StoreStandIn {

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
        File picked = jpeg(new File(h.getCacheDir(), "picked.jpg"), Color.rgb(40, 120, 200));

        pickAndCrop(h, R.id.profil, picked);
        String avatar = member("5557080708").getString("resim");
        assertTrue(avatar, avatar.contains("/assets/img/profil/"));
        assertTrue(fetch(avatar).length > 0);
        pickAndCrop(h, R.id.resim1, picked);
        waitFor("slot 1 shown", () -> h.exit1.getVisibility() == View.VISIBLE && h.plus1.getVisibility() == View.GONE);
        String photo = member("5557080708").getString("resim1");
        assertTrue(photo, photo.contains("/assets/img/galeri/"));
        JSONObject tasks = new JSONObject(new String(fetch("https://service.example/Admin/Jsonlar/AppJson.php?data=GorevListesi&uid=708"),
                StandardCharsets.UTF_8)).getJSONArray("data").getJSONObject(0);
        assertEquals(1, tasks.getInt("profil_guncelle"));

        click(h, R.id.exit3);
        waitFor("deleted", () -> dialogText().contains(str(R.string.resim_basari_ile_silindi)));
        assertEquals(View.VISIBLE, h.plus3.getVisibility());
        assertEquals(View.GONE, h.exit3.getVisibility());
        assertEquals("", member("5557080708").getString("resim3"));
    }
}
