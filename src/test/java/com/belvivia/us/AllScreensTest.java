/*
 * Opens every activity declared in the app's manifest under Robolectric, giving each the extras
 * stored under its simple class name, and checks that it shows something without throwing. Saved
 * login preferences and a small JPEG file are prepared first. Each screen is then set up, the main
 * looper runs for a while, its content is checked, and the screen is torn down. Failures are
 * collected and asserted together, so one run lists every broken screen.
 */
package com.belvivia.us;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

public class AllScreensTest extends StandInTest {

    @Test
    public void everyDeclaredScreenOpensWithItsStartersExtras() throws Exception {
        // Real view animations run, so the screens' animation code is exercised instead of
        // skipped.
        ShadowView.setUseRealViewAnimations(true);
        // Seeds the preferences of a signed-in user, so screens that read the user id, name, photo
        // or login type find values.
        prefs().edit().putString("sifre", "123456").putInt("login_turu", 1).putInt("anahtar", 1)
                .putString("ulkekod", "90").putString("sid", "5551112233").putString("nos_mail", "5551112233")
                .putInt("uid", 101).putString("userid", "101").putString("isim", "Ayşe Yılmaz")
                .putString("resim", "https://app-server.example/assets/img/profil/101.jpg").commit();

        // A real 40x30 JPEG gives the crop screen an input it can decode.
        File photo = new File(app().getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        String face = "https://app-server.example/assets/img/profil/102.jpg";
        Map<String, Bundle> extras = new HashMap<>();
        // Screens without an entry in this map are started with no extras at all.
        extras.put("MainActivity", bundle("tab", 2));
        extras.put("ChatYayin", room("101"));
        extras.put("AudioYayin", room("101"));
        extras.put("ChatBox", room("102"));
        extras.put("AudioOda", room("102"));
        extras.put("TekilCamera", bundle("kanal", "101_102"));
        extras.put("Bildirimler", bundle("message", "Yeni mesaj"));
        extras.put("DaitingProfil", bundle("mkey", "101_102", "gid", "102", "tip", 1));
        extras.put("Eslesme", bundle("gid", "102", "mkey", "101_102", "isim", "John Smith", "pid", 101, "gidresim", face));
        extras.put("MesajDetay", bundle("gid", "102", "mkey", "101_102", "isim", "John Smith", "pid", 101, "gidresim", face));
        extras.put("EslesmeProfil", bundle("pid", 102, "gid", "102"));
        extras.put("Magaza", bundle("altin", 500));
        extras.put("OzelSayfalar", bundle("title", "Hakkımızda", "url", "https://appserver.example/Dokumanlar/hakkimizda.php"));
        extras.put("Webview", bundle("durum", 3, "title", "Gizlilik",
                "url", "https://messaging.example/Dokumanlar/" + str(R.string.gizlilik_sozlesmesi_url) + ".php"));
        extras.put("RegisterStepTwo", bundle("telefon", "905554443322", "telkodu", "90", "ulkeid", "1"));
        extras.put("RegisterStepThree", bundle("telefon", "905554443322", "telkodu", "90", "ulkeid", "1", "sifre", "654321"));
        extras.put("RegisterStepFour", bundle("telefon", "905554443322", "telkodu", "90", "ulkeid", "1", "sifre", "654321",
                "dtarih", "1990-5-20", "cinsiyet", 1));
        extras.put("TemelBilgiler", bundle("tur", "telefon", "isim", "Ayşe Yılmaz", "cinsiyet", 2, "dtarih", "1995-4-12",
                "hakkinda", "Müzik ve yolculuk.", "hobiler", "Gitar", "meslek", "Öğretmen", "ulkeid", 1,
                "ulke_en", "Turkey", "ulke_tr", "Türkiye"));
        // UCropActivity takes its input and output as Uri extras under these two keys.
        Bundle crop = new Bundle();
        crop.putParcelable("ucrop.input", Uri.fromFile(photo));
        crop.putParcelable("ucrop.output", Uri.fromFile(new File(app().getCacheDir(), "cropped.jpg")));
        extras.put("UCropActivity", crop);

        StringBuilder crashes = new StringBuilder();
        ActivityInfo[] screens = app().getPackageManager()
                .getPackageInfo(app().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo screen : screens) {
            // Keys the extras by the part of the class name after the last dot.
            String name = screen.name.substring(screen.name.lastIndexOf('.') + 1);
            Intent intent = new Intent().setClassName(app(), screen.name);
            if (extras.containsKey(name)) intent.putExtras(extras.get(name));
            try {
                ActivityController<? extends Activity> c =
                        Robolectric.buildActivity(Class.forName(screen.name).asSubclass(Activity.class), intent).setup();
                // Ten rounds of 50 ms real sleep plus 100 ms of looper time give background work
                // time to post its results: about 0.5 s of real time and 1 s of looper time per
                // screen.
                for (int i = 0; i < 10; i++) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                }
                ViewGroup content = c.get().findViewById(android.R.id.content);
                // The crop screen passes only by finishing with RESULT_OK; every other screen must
                // have added at least one view to the content frame.
                boolean shown = name.equals("UCropActivity") ? shadowOf(c.get()).getResultCode() == Activity.RESULT_OK
                        : content != null && content.getChildCount() > 0;
                if (!shown) crashes.append(name).append(": nothing shown\n");
                // Each screen is also paused, stopped and destroyed, so errors in teardown are
                // caught too.
                c.pause().stop().destroy();
            } catch (Throwable t) {
                t.printStackTrace();
                crashes.append(name).append(": ").append(t).append(" at ").append(appFrame(t)).append('\n');
            }
        }
        // Comparing against "" makes the failure message the full list of broken screens.
        assertEquals("", crashes.toString());
    }

    /**
     * Room extras: owner "101" matches the seeded user and gets that user's name, and any other
     * owner gets the second name; mic1 to mic5 are all set to "0".
     */
    private static Bundle room(String owner) {
        Bundle b = bundle("id", "1", "odaadi", "Müzik Odası", "sahip_adi", owner.equals("101") ? "Ayşe Yılmaz" : "John Smith",
                "oda_aciklama", "Akşam sohbeti", "resim", "https://app-server.example/assets/img/oda/1.jpg",
                "icon", "https://app-server.example/assets/img/icon/1.png", "motto", "Hoş geldiniz",
                "odabg", "https://app-server.example/assets/img/bg/1.jpg", "bg", "1", "sahipid", owner, "km", "1",
                "favori", 0, "b", "0", "i", "0", "lat", "41.0082", "lng", "28.9784", "adminler", "", "toplam_favori", 3,
                "yayin", 1, "family", "", "border", "", "konusma", "", "izleme_tarihi", 0, "izleme_durumu", 0,
                "gizlimod", 0, "effect", "", "tag", "müzik");
        for (int i = 1; i <= 5; i++) b.putString("mic" + i, "0");
        return b;
    }

    /**
     * Takes alternating keys and values: Integer values go in with putInt and any other value is
     * cast to String, so other types throw ClassCastException and an odd count throws
     * ArrayIndexOutOfBoundsException. Example: bundle("tab", 2) gives an int extra tab = 2.
     */
    private static Bundle bundle(Object... keysAndValues) {
        Bundle b = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            if (v instanceof Integer) b.putInt((String) keysAndValues[i], (Integer) v);
            else b.putString((String) keysAndValues[i], (String) v);
        }
        return b;
    }

    /**
     * Walks the throwable and its causes to the first stack frame in the app package outside this
     * test, returning "File.java:N" and naming the cause when it is not the top throwable.
     */
    private static String appFrame(Throwable t) {
        for (Throwable c = t; c != null; c = c.getCause())
            for (StackTraceElement e : c.getStackTrace())
                if (e.getClassName().startsWith("com.belvivia.us.") && !e.getClassName().startsWith("com.belvivia.us.AllScreensTest"))
                    return e.getFileName() + ":" + e.getLineNumber() + (c == t ? "" : " (cause " + c + ")");
        return "(no app frame)";
    }
}
