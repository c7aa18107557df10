/*
 * Holds the setup and lookup helpers that the room tests share. It writes the sign-in prefs,
 * grants location with a fixed GPS fix, opens activities, and waits for fragments and lists before
 * they are read. Lists are forced through a 1080 by 40000 pixel layout so that rows are bound as
 * children, which is what row() and rows() search. api() and room() read the room JSON endpoint
 * directly, so tests can compare screens with server data.
 */
package com.belvivia.us;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;
import java.util.function.Supplier;

/** Sign-in prefs as the phone sign-in writes them, the device's position, and the room lists of the room tests. */
abstract class RoomStandIn extends StandInTest {

    /**
     * The device position used by located() and by the distance checks in the tests.
     */
    static final double LAT = 41.0369, LNG = 28.9850;

    protected void signIn(int id, String isim) {
        // commit() writes synchronously, so the prefs are in place before the activity under test
        // reads them.
        prefs().edit().putString("userid", String.valueOf(id)).putInt("uid", id).putString("isim", isim)
                .putString("resim", "").putInt("login_turu", 1).putInt("anahtar", 1).commit();
    }

    /** Location granted, with a last GPS fix at (LAT, LNG). */
    protected void located() {
        // Both location permissions are granted and the GPS provider is enabled. The fix carries
        // the current time.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(LAT);
        l.setLongitude(LNG);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    protected <T extends Activity> T open(Class<T> c, Intent i) {
        // A null intent is replaced by an explicit one for c.
        return Robolectric.buildActivity(c, i == null ? new Intent(app(), c) : i).setup().get();
    }

    protected <T extends Fragment> T fragment(FragmentActivity a, Class<T> c) {
        // A one-element array holds the result because the lambda cannot assign a local variable.
        // A fragment counts only once its view exists, and if several match, the last one wins.
        Object[] found = new Object[1];
        waitFor(c.getSimpleName(), () -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments())
                if (c.isInstance(f) && f.getView() != null) found[0] = f;
            return found[0] != null;
        });
        return c.cast(found[0]);
    }

    /** Waits until the list has an adapter (a new one when old is given) and returns its laid-out rows as text. */
    protected String rows(Supplier<RecyclerView> list, Object old) {
        waitFor("a list", () -> list.get() != null && list.get().getAdapter() != null && list.get().getAdapter() != old);
        // Every row's text is joined into one string, with line breaks turned into '|'.
        layout(list.get());
        return texts(list.get()).replace('\n', '|');
    }

    protected static void layout(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        // The 40000 px height lets the RecyclerView lay out many rows at once instead of one
        // screen's worth. Rows below that height would not be bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
    }

    /** The laid-out row whose text contains the given text. */
    protected View row(RecyclerView list, String text) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        // The failure message lists all the row texts so a missing name is easy to spot.
        throw new AssertionError("no row '" + text + "' in " + texts(list));
    }

    protected static JSONArray api(String data, String param, String value, String array) throws Exception {
        // The values are appended without URL encoding, so callers must pass URL-safe text.
        String body = new String(fetch("https://chatapp.example/Admin/Jsonlar/AppJson.php?data=" + data + "&" + param + "=" + value), StandardCharsets.UTF_8);
        return new JSONObject(body).getJSONArray(array);
    }

    protected static JSONObject room(JSONArray rooms, String name) throws Exception {
        for (int i = 0; i < rooms.length(); i++)
            if (rooms.getJSONObject(i).getString("oda_adi").equals(name)) return rooms.getJSONObject(i);
        // Returns null when no room has exactly that oda_adi.
        return null;
    }
}
