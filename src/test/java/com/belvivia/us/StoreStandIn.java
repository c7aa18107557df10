package com.belvivia.us;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** Sign-in prefs as the phone sign-in writes them, and reads of the stand-in's member record for the store tests. */
abstract class StoreStandIn extends StandInTest {

    protected void signIn(String userid, String phone, String isim, int loginTuru) {
        prefs().edit().putString("userid", userid).putInt("uid", Integer.parseInt(userid)).putString("sid", phone)
                .putString("nos_mail", phone).putString("isim", isim).putString("resim", "")
                .putInt("login_turu", loginTuru).putInt("anahtar", loginTuru).commit();
    }

    protected static JSONObject member(String phone) throws Exception {
        String body = new String(fetch("https://app-server.example/Admin/Jsonlar/AppJson.php?data=UyeGetir&uname=" + phone), StandardCharsets.UTF_8);
        return new JSONObject(body).getJSONArray("uye").getJSONObject(0);
    }

    protected <T extends Fragment> T fragment(FragmentActivity a, Class<T> c) {
        return fragment(a, c, null);
    }

    /** Waits for a shown fragment of the class other than the given one (the screen rebuilds its tabs). */
    protected <T extends Fragment> T fragment(FragmentActivity a, Class<T> c, Fragment old) {
        Object[] found = new Object[1];
        waitFor(c.getSimpleName(), () -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments())
                if (c.isInstance(f) && f != old && f.getView() != null) found[0] = f;
            return found[0] != null;
        });
        return c.cast(found[0]);
    }

    /** Taps the row with the text and lays the list out again, so the adapter's rebind runs as on a device. */
    protected void tapRow(RecyclerView list, String text) {
        clickRow(list, text);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return texts(list).replace('\n', ' ');
    }
}
