package com.belvivia.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StaticPagesTest extends StoreStandIn {

    @Test
    public void aboutTextAndSpecialPageAreShownAsHtml() {
        Hakkinda h = Robolectric.buildActivity(Hakkinda.class).setup().get();
        waitFor("about text", () -> h.hakkimizda.getText().toString().startsWith("Hakkımızda\nCanlı sohbet odaları"));

        Intent page = new Intent(app(), OzelSayfalar.class).putExtra("title", "Kullanıcı Sözleşmesi")
                .putExtra("url", "https://app-server.example/Admin/Jsonlar/AppJson.php?data=OzelSayfalar&sayfa=kullanici_sozlesmesi");
        OzelSayfalar o = Robolectric.buildActivity(OzelSayfalar.class, page).setup().get();
        assertEquals("Kullanıcı Sözleşmesi", o.title.getText().toString());
        waitFor("page text", () -> o.icerik.getText().toString().contains("topluluk kurallarını kabul"));
    }

    /**
     * Builds a Webview from durum and url, always titled Sayfa, which each loop pass checks
     * against the title view.
     */
    private Webview web(int durum, String url) {
        Intent i = new Intent(app(), Webview.class).putExtra("durum", durum).putExtra("title", "Sayfa").putExtra("url", url);
        return Robolectric.buildActivity(Webview.class, i).setup().get();
    }

    @Test
    public void webviewLoadsThePageWithTheBarOfItsDurum() {
        String url = "https://messaging.example/Dokumanlar/yardim.php";
        // Durums 1, 2 and 3 must give the bar colours mor, koyu_pembe and beyaz in that order, and
        // only durum 2 shows geribildirim.
        int[] durums = {1, 2, 3};
        int[] bars = {R.color.mor, R.color.koyu_pembe, R.color.beyaz};
        for (int i = 0; i < durums.length; i++) {
            Webview w = web(durums[i], url);
            assertEquals("Sayfa", w.title.getText().toString());
            assertEquals(url, shadowOf(w.webView).getLastLoadedUrl());
            assertEquals(ContextCompat.getColor(w, bars[i]), ((ColorDrawable) w.appbar.getBackground()).getColor());
            assertEquals(durums[i] == 2 ? View.VISIBLE : View.GONE, w.geribildirim.getVisibility());
        }
        // The gonder button is clicked on a durum 2 page, where geribildirim is visible, and must
        // start BizeUlasin.
        Webview help = web(2, url);
        click(help, R.id.gonder);
        waitStarted(BizeUlasin.class);
    }
}
