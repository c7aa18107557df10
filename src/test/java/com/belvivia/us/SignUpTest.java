package com.belvivia.us;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;

import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Base64;
import java.util.Calendar;

public class SignUpTest extends StandInTest {

    /**
     * Opens Register the way a user reaches it: the home button starts it, and the started Intent
     * is taken from the queue and used to build the activity. The country list is awaited until
     * its adapter holds five rows. The row is picked by the name in the language stored under dil,
     * since the list shows names in that language. Picking it must set telkodu to 90, which later
     * steps pass on.
     */
    private Register openRegisterFromHome() {
        home h = Robolectric.buildActivity(home.class).setup().get();
        click(h, R.id.uyeol_btn);
        Register r = Robolectric.buildActivity(Register.class, waitStarted(Register.class)).setup().get();
        waitFor("country list", () -> r.rc_ulke.getAdapter() != null && r.rc_ulke.getAdapter().getItemCount() == 5);
        click(r, R.id.ulkesec);
        clickRow(r.rc_ulke, "tr".equals(prefs().getString("dil", null)) ? "Türkiye" : "Turkey");
        assertEquals("90", r.telkodu);
        return r;
    }

    @Test
    public void signsUpThroughTheStepsWithAPhotoAndSignsInWithThePhoneAsTyped() throws Exception {
        Register r = openRegisterFromHome();
        // The volume-up key must pass through unhandled, so onKeyDown returns false for it.
        assertFalse(r.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        type(r, R.id.telefon, "5557654321");
        click(r, R.id.dogrulama_btn);
        waitFor("code boxes", () -> r.content2.getVisibility() == View.VISIBLE);
        assertEquals(str(R.string.hesabinizi_dogrulayin), r.title.getText().toString());
        String code = r.code;
        int[] boxes = {R.id.k1, R.id.k2, R.id.k3, R.id.k4, R.id.k5};
        // The first box gets a digit that differs from the activity's own code: 1 if the code
        // starts with 0, else 0. So for code 04821 the boxes read 14821, and filling the fifth box
        // must bring up the wrong-code dialog with no button pressed.
        type(r, R.id.k1, code.startsWith("0") ? "1" : "0");
        for (int i = 1; i < 5; i++) type(r, boxes[i], code.substring(i, i + 1));
        assertTrue(dialogText().contains(str(R.string.dogrulama_kodunuz_yanlis)));
        // Correcting only the first box makes all five digits match; devam_btn then moves on.
        type(r, R.id.k1, code.substring(0, 1));
        click(r, R.id.devam_btn);

        // The extras telefon, telkodu and ulkeid set on Register must reach step two unchanged.
        Intent two = waitStarted(RegisterStepTwo.class);
        assertEquals("5557654321", two.getStringExtra("telefon"));
        assertEquals("90", two.getStringExtra("telkodu"));
        assertEquals("1", two.getStringExtra("ulkeid"));
        RegisterStepTwo s2 = Robolectric.buildActivity(RegisterStepTwo.class, two).setup().get();
        type(s2, R.id.sifre, "yeni123");
        type(s2, R.id.sifre_tekrar, "yeni123");
        // Both password fields hold the same value, which step three must receive as the sifre
        // extra.
        click(s2, R.id.sifre_btn);

        Intent three = waitStarted(RegisterStepThree.class);
        assertEquals("yeni123", three.getStringExtra("sifre"));
        RegisterStepThree s3 = Robolectric.buildActivity(RegisterStepThree.class, three).setup().get();
        // kiz is clicked before the date; step four must then receive cinsiyet 2.
        click(s3, R.id.kiz);
        click(s3, R.id.dtarih);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's months are zero-based, so month 4 is May, and the stored value must read
        // 1996-5-20 with the month unpadded.
        picker.updateDate(1996, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog button delivers its result through a handler message, so the looper must be
        // idled before the picked date can be checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1996-5-20", s3.dt);
        click(s3, R.id.devam_btn);

        Intent four = waitStarted(RegisterStepFour.class);
        assertEquals(2, four.getIntExtra("cinsiyet", 0));
        RegisterStepFour s4 = Robolectric.buildActivity(RegisterStepFour.class, four).setup().get();

        // A real 600x400 JPEG is written to the cache directory so the gallery answer points at a
        // file the cropper can decode.
        File picked = new File(s4.getCacheDir(), "picked.jpg");
        Bitmap bmp = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.rgb(200, 60, 120));
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        click(s4, R.id.galeri);
        // The gallery button must start a GET_CONTENT request for a result. Answering it with the
        // file's Uri makes the activity start the cropper, also for a result.
        ShadowActivity.IntentForResult pick = shadowOf(s4).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(s4).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(s4).getNextStartedActivityForResult();
        // UCropActivity is built from the crop request and must already hold RESULT_OK after
        // setup. Its result Intent is handed back to step four as the crop answer.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(s4).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        assertFalse(s4.image.isEmpty());
        // The decoded Base64 bytes of the upload are kept so they can be compared with what the
        // server serves later.
        byte[] sent = Base64.getDecoder().decode(s4.image);

        type(s4, R.id.isim, "Deniz Kaya");
        click(s4, R.id.devam_btn);
        // Finishing step four with a name must start MainActivity and store the new userid, the
        // name, the password as typed and an https photo URL.
        waitStarted(MainActivity.class);
        String userid = prefs().getString("userid", null);
        assertNotNull(userid);
        assertEquals("Deniz Kaya", prefs().getString("isim", null));
        assertEquals("yeni123", prefs().getString("sifre", null));
        String photo = prefs().getString("resim", "");
        assertTrue(photo, photo.startsWith("https://") && photo.contains("/assets/img/"));
        assertArrayEquals(sent, fetch(photo));

        // anahtar and userid are cleared before signing in, so any userid read afterwards can only
        // come from this sign-in. It must equal the one stored at sign-up.
        prefs().edit().remove("anahtar").remove("userid").commit();
        signInOnLoginx("Türkiye", "Turkey", "5557654321", "yeni123");
        assertEquals(userid, prefs().getString("userid", null));
        // The same phone must now be refused when Register asks for a code.
        Register again = openRegisterFromHome();
        type(again, R.id.telefon, "5557654321");
        click(again, R.id.dogrulama_btn);
        waitFor("error dialog", () -> dialogText().contains(str(R.string.telefon_zaten_kayitli)));
    }

    @Test
    public void registeredPhoneIsRefusedBeforeTheSms() {
        Register r = openRegisterFromHome();
        type(r, R.id.telefon, "5551112233");
        click(r, R.id.dogrulama_btn);
        waitFor("error dialog", () -> dialogText().contains(str(R.string.telefon_zaten_kayitli)));
        assertEquals(View.GONE, r.content2.getVisibility());
    }

    @Test
    public void emptyPhoneAndWrongCodeAreRefused() {
        Register r = openRegisterFromHome();
        // With the phone field empty, the dialog is asserted right after the click, with no wait.
        click(r, R.id.dogrulama_btn);
        assertTrue(dialogText().contains(str(R.string.lutfen_telefon_numaranizi_giriniz)));

        type(r, R.id.telefon, "5550001122");
        click(r, R.id.dogrulama_btn);
        waitFor("code boxes", () -> r.content2.getVisibility() == View.VISIBLE);
        // The wrong code is five zeros, or 11111 when the real code is 00000, so it can never
        // match.
        String wrong = r.code.equals("00000") ? "11111" : "00000";
        int[] boxes = {R.id.k1, R.id.k2, R.id.k3, R.id.k4, R.id.k5};
        for (int i = 0; i < 5; i++) type(r, boxes[i], wrong.substring(i, i + 1));
        assertTrue(dialogText().contains(str(R.string.dogrulama_kodunuz_yanlis)));
        // Three seconds of looper time pass so that any delayed start would have happened. After
        // that, no start of step two may be in the queue.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotStarted(RegisterStepTwo.class);

        // Typing the right digits alone, with no button, must start step two.
        for (int i = 0; i < 5; i++) type(r, boxes[i], r.code.substring(i, i + 1));
        Intent two = waitStarted(RegisterStepTwo.class);
        assertEquals("5550001122|90", two.getStringExtra("telefon") + "|" + two.getStringExtra("telkodu"));
    }

    @Test
    public void seventeenYearOldIsRefusedLateInTheYear() {
        // The screen is built with no extras, so only its own age check is exercised.
        RegisterStepThree s3 = Robolectric.buildActivity(RegisterStepThree.class).setup().get();
        click(s3, R.id.erkek);
        click(s3, R.id.dtarih);
        // The birth date is today minus 18 years plus one day, so the user turns 18 tomorrow. For
        // example, on day 10 of a month in year Y, the picked date is day 11 of that month in year
        // Y-18. Calendar months are zero-based like the picker's, so they pass straight through.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -18);
        c.add(Calendar.DAY_OF_MONTH, 1);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(s3, R.id.devam_btn);
        assertTrue(dialogText().contains(str(R.string.on_sekiz_kurali)));
    }

    @Test
    public void cameraPhotoIsKept() {
        // Only telefon and telkodu are passed. The camera answer carries a 160x120 bitmap in its
        // data extra, which must leave image non-empty.
        Bundle b = new Bundle();
        b.putString("telefon", "5553334455");
        b.putString("telkodu", "90");
        RegisterStepFour s4 = Robolectric.buildActivity(RegisterStepFour.class, new Intent(app(), RegisterStepFour.class).putExtras(b)).setup().get();
        click(s4, R.id.kamera);
        ShadowActivity.IntentForResult shot = shadowOf(s4).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        shadowOf(s4).receiveResult(shot.intent, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888)));
        assertFalse(s4.image.isEmpty());
    }

    @Test
    public void lastStepRefusesAPhoneRegisteredMeanwhile() {
        Bundle b = new Bundle();
        b.putString("telefon", "5551112233");
        b.putString("telkodu", "90");
        b.putString("ulkeid", "1");
        b.putString("sifre", "abcdef");
        b.putString("dtarih", "1990-1-1");
        b.putInt("cinsiyet", 1);
        RegisterStepFour s4 = Robolectric.buildActivity(RegisterStepFour.class, new Intent(app(), RegisterStepFour.class).putExtras(b)).setup().get();
        // With no name typed, the click is refused before any request is made.
        click(s4, R.id.devam_btn);
        assertTrue(dialogText().contains(str(R.string.lutfen_gorunecek_isminizi_yaziniz)));
        type(s4, R.id.isim, "Someone Else");
        click(s4, R.id.devam_btn);
        waitFor("error dialog", () -> dialogText().contains(str(R.string.telefon_zaten_kayitli)));
        // No userid may be stored when the final request is refused.
        assertNull(prefs().getString("userid", null));
    }
}
