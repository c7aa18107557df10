package com.belvivia.us;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowView;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Messages, likes and matches: users signed in in turn on one device, their screens kept open side by side. */
abstract class MesajStandIn extends RoomStandIn {

    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @After
    public void closeScreens() throws Exception {
        for (ActivityController<? extends Activity> c : screens) {
            try {
                ((Socket) c.get().getClass().getField("socket").get(c.get())).disconnect();
            } catch (NoSuchFieldException | NullPointerException e) {
            }
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        ownConnection();
    }

    private static void ownConnection() {
        try {
            Field f = IO.class.getDeclaredField("managers");
            f.setAccessible(true);
            ((Map<?, ?>) f.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The prefs the phone sign-in writes for this user, with the user's photo. */
    protected void as(int id) {
        signIn(id, "");
        prefs().edit().putString("resim", photo(id)).commit();
    }

    protected static String photo(int id) {
        return "https://app-server.example/assets/img/profil/" + id + ".jpg";
    }

    /**
     * Each screen on its own phone: socket.io's shared connection per address is dropped first, so the screen opens its own.
     * The chat's endless call-screen fade is set up under real view animations (which run only when drawn); others run at once.
     */
    protected <T extends Activity> T screen(Class<T> c, Intent i) {
        ownConnection();
        ShadowView.setUseRealViewAnimations(c == MesajDetay.class);
        ActivityController<T> controller = Robolectric.buildActivity(c, i).setup();
        ShadowView.setUseRealViewAnimations(false);
        screens.add(controller);
        return controller.get();
    }

    /** The controller of a screen opened with screen(). */
    protected ActivityController<? extends Activity> controller(Activity a) {
        for (ActivityController<? extends Activity> c : screens) if (c.get() == a) return c;
        throw new AssertionError("not opened with screen(): " + a);
    }

    /** Closes a screen as the system does (pause, stop, destroy), not by its back path. */
    protected void close(Activity a) {
        ActivityController<? extends Activity> c = controller(a);
        screens.remove(c);
        c.pause().stop().destroy();
    }

    /** A chat opened as the conversation list opens it. */
    protected MesajDetay chat(int me, int other, String mkey, String isim) {
        as(me);
        Bundle b = new Bundle();
        b.putString("gid", String.valueOf(other));
        b.putString("mkey", mkey);
        b.putString("isim", isim);
        b.putInt("pid", me);
        b.putString("gidresim", photo(other));
        return joined(screen(MesajDetay.class, new Intent(app(), MesajDetay.class).putExtras(b)));
    }

    /** Waits for the chat's history and its socket; then gives its room join a moment to reach the server. */
    protected MesajDetay joined(MesajDetay c) {
        waitFor("chat history and socket", () -> c.progress_box.getVisibility() == View.GONE && c.socket.connected());
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        return c;
    }

    /** The next activity started for a result that is not the chat's permission request. */
    protected static Intent startedForResult(Activity a) {
        ShadowActivity.IntentForResult r;
        while ((r = shadowOf(a).getNextStartedActivityForResult()) != null)
            if (!r.intent.getAction().endsWith("REQUEST_PERMISSIONS")) return r.intent;
        return null;
    }

    protected static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    protected String lines(MesajDetay c) {
        layout(c.rc);
        return texts(c.rc).replace('\n', '|');
    }

    protected void awaitLine(MesajDetay c, String text) {
        waitFor("'" + text + "' in the chat", () -> c.rc.getVisibility() == View.VISIBLE && lines(c).contains(text));
    }

    protected static JSONObject get(String data, String query) throws Exception {
        return new JSONObject(new String(fetch("https://appserver.example/Admin/Jsonlar/AppJson.php?data=" + data + "&" + query),
                StandardCharsets.UTF_8));
    }

    /** The row of the array whose key has the value, or null. */
    protected static JSONObject find(JSONArray a, String key, String value) throws Exception {
        for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).optString(key).equals(value)) return a.getJSONObject(i);
        return null;
    }
}
