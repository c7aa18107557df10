/*
 * Edits the member's basic info and checks both the stored member record and the profile header.
 * Hesabim starts TemelBilgiler. The profile controller is paused and stopped while the editor runs
 * and restarted afterwards, so the new name reaches the header through the profile's resume path.
 * A blank name is refused before anything changes on the stored member.
 */
package com.belvivia.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ProfileBasicInfoTest extends StoreStandIn {

    @Test
    public void editsTheBasicInfoAndTheProfileShowsIt() throws Exception {
        signIn("709", "5557090709", "Ece Bilgi", 1);
        ActivityController<Hesabim> hc = Robolectric.buildActivity(Hesabim.class).setup();
        Hesabim h = hc.get();
        waitFor("profile", () -> h.adsoyad.getText().toString().equals("Ece Bilgi"));
        click(h, R.id.temel_bilgiler);
        Intent intent = waitStarted(TemelBilgiler.class);
        // Stopping the profile screen here is what lets hc.restart().resume() run its restart and
        // resume callbacks later, as the back stack would.
        hc.pause().stop();

        TemelBilgiler t = Robolectric.buildActivity(TemelBilgiler.class, intent).setup().get();
        assertEquals("Ece Bilgi", t.isim_txt.getText().toString());
        assertEquals("Satranç", t.hobi_txt.getText().toString());
        // No birth date has been saved yet, so the field shows the "no birth date chosen" text
        // instead of a date.
        assertEquals(str(R.string.dogum_tarihi_secmediniz), t.dtarih_txt.getText().toString());
        boolean tr = "tr".equals(prefs().getString("dil", null));
        assertEquals(tr ? "Türkiye" : "Turkey", t.sehir_txt.getText().toString());

        // A name made only of spaces counts as empty.
        type(t, R.id.isim_txt, "   ");
        click(t, R.id.guncelle);
        assertTrue(dialogText().contains(str(R.string.lutfen_bos_birakmayiniz)));
        ShadowDialog.getLatestDialog().dismiss();
        // The refused update left the stored name unchanged.
        assertEquals("Ece Bilgi", member("5557090709").getString("isim"));

        type(t, R.id.isim_txt, "Ece Yeni");
        click(t, R.id.kiz);
        click(t, R.id.dtarih);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 6 is July. That is why the stored date reads
        // "1993-7-15", with the month unpadded.
        picker.updateDate(1993, 6, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        type(t, R.id.hak_txt, "Dalgıç ve fotoğrafçı");
        type(t, R.id.hobi_txt, "Dalış");
        type(t, R.id.meslek_txt, "Mimar");
        click(t, R.id.sehir_txt);
        // Tapping the city field opens the country panel rather than editing text.
        assertEquals(View.VISIBLE, t.ulkeler.getVisibility());
        waitFor("countries", () -> t.rc_ulke.getAdapter() != null && t.rc_ulke.getAdapter().getItemCount() == 5);
        clickRow(t.rc_ulke, tr ? "Almanya" : "Germany");
        assertEquals(tr ? "Almanya" : "Germany", t.sehir_txt.getText().toString());
        click(t, R.id.guncelle);
        waitFor("updated", () -> dialogText().contains(str(R.string.profil_guncellendi)));

        hc.restart().resume();
        waitFor("profile shows the change", () -> h.adsoyad.getText().toString().equals("Ece Yeni"));
        JSONObject m = member("5557090709");
        // Choosing the kiz option stores cinsiyet 2.
        assertEquals(2, m.getInt("cinsiyet"));
        assertEquals("1993-7-15", m.getString("dtarih"));
        assertEquals("Dalgıç ve fotoğrafçı", m.getString("hakkimda"));
        assertEquals("Dalış", m.getString("hobiler"));
        assertEquals("Mimar", m.getString("meslek"));
        // ulke_en holds the English name whatever language the interface uses.
        assertEquals("Germany", m.getString("ulke_en"));
    }
}
