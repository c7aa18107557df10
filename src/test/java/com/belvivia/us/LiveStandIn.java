/*
 * Base for the live tests that start app screens through Robolectric and record every controller
 * and peer, so that leaveRooms can destroy and disconnect them after each test. tapRoom signs in,
 * opens the main screen, taps a row of the room list and returns the intent that was started.
 * screen then builds that activity, and joined waits until the camera fragment has its room info
 * and online list. Peers are socket.io clients that join a channel with "baglan" and record chosen
 * events as text, which await searches.
 */
package com.belvivia.us;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Live rooms entered from the room list, a second user in the room as a plain socket.io client, and the room's state. */
abstract class LiveStandIn extends RoomStandIn {

    /**
     * Every controller built by screen, in order; leave removes one so it is not destroyed twice.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private final List<Peer> peers = new ArrayList<>();

    @After
    public void leaveRooms() {
        for (ActivityController<? extends Activity> c : screens) {
            try {
                // A teardown error is printed and skipped so that the remaining screens and the
                // peer sockets are still closed.
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        for (Peer p : peers) p.socket.disconnect();
    }

    /**
     * setup runs the activity through create, start and resume; registering the controller lets
     * leaveRooms destroy it.
     */
    protected <T extends Activity> T screen(Class<T> c, Intent i) {
        ActivityController<T> controller = Robolectric.buildActivity(c, i).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Signs in, opens the room list and taps the room: returns the intent the list started. */
    protected Intent tapRoom(int userid, String isim, String room, Class<? extends Activity> expected) {
        signIn(userid, isim);
        // The photo URL is stored before the main screen is built.
        prefs().edit().putString("resim", photo(userid)).commit();
        MainActivity m = screen(MainActivity.class, new Intent(app(), MainActivity.class));
        TumOdalar t = fragment(m, TumOdalar.class);
        rows(() -> t.rc, null);
        row(t.rc, room).performClick();
        return waitStarted(expected);
    }

    /**
     * Takes Object so int and String ids both work, e.g. 672 gives ".../profil/672.jpg".
     */
    protected static String photo(Object userid) {
        return "https://app-server.example/assets/img/profil/" + userid + ".jpg";
    }

    /**
     * Destroys only the controller holding this activity, then drops it from the list.
     */
    protected void leave(Activity a) {
        for (ActivityController<? extends Activity> c : screens) if (c.get() == a) c.pause().stop().destroy();
        screens.removeIf(c -> c.get() == a);
    }

    /** Enters a camera room from the list as a viewer and waits until the room info and the online list are in. */
    protected CameraChat enter(int userid, String isim, String room) {
        ChatBox box = screen(ChatBox.class, tapRoom(userid, isim, room, ChatBox.class));
        return joined(box.viewPager);
    }

    protected CameraChat joined(androidx.viewpager.widget.ViewPager pager) {
        // Page 1 of the pager holds the camera fragment; sahipid and onlineAdaptor are set once
        // the room info and the online list have loaded.
        CameraChat c = (CameraChat) pager.getAdapter().instantiateItem(pager, 1);
        waitFor("the room info", () -> c.sahipid != null);
        waitFor("the online list", () -> c.onlineAdaptor != null);
        return c;
    }

    protected static String messages(CameraChat c) {
        layout(c.myRecylerViewYarim);
        // Newlines are turned into "|" so that all messages read as one line in assertion output.
        return texts(c.myRecylerViewYarim).replace('\n', '|');
    }

    protected static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    protected static JSONObject member(String phone) throws Exception {
        String body = new String(fetch("https://app-server.example/Admin/Jsonlar/AppJson.php?data=UyeGetir&uname=" + phone), StandardCharsets.UTF_8);
        // Returns the first entry of the "uye" array for that phone number.
        return new JSONObject(body).getJSONArray("uye").getJSONObject(0);
    }

    protected static JSONObject roomRow(int userid, String name) throws Exception {
        // The room list is the one seen by the given user, and the row is picked by room name.
        return room(api("TumOdalar", "userid", String.valueOf(userid), "tumodalar"), name);
    }

    /** Taps the laid-out row of the list that shows the text. */
    protected void tap(RecyclerView list, String text) {
        // Waits until a laid-out row shows the text, clicks it and lays the list out again for the
        // next read.
        waitFor("a row '" + text + "'", () -> {
            layout(list);
            return texts(list).contains(text);
        });
        row(list, text).performClick();
        layout(list);
    }

    /** A second user in the room: a socket.io client that joins as the app does and keeps what it receives. */
    protected Peer peer(String userid, String isim, String kanal) throws Exception {
        Peer p = new Peer(userid, kanal);
        peers.add(p);
        // Only these event names are recorded, so await can match nothing else.
        for (String e : new String[]{"message", "kalpcek", "zar", "hediye", "like", "favori_arti", "favori_eksi", "GetBoost",
                "UserMute", "KickOut", "DeviceIdBan", "room_deviceban", "yayin", "room_shutdown", "userjoinedthechat"}) {
            // Each entry is "name data" built from the first argument only; "\/" is turned into
            // "/" so that JSON-escaped URLs match plain text.
            p.socket.on(e, args -> p.got.add(e + " " + String.valueOf(args[0]).replace("\\/", "/")));
        }
        // Listeners are attached before connecting so that no early event is missed.
        p.socket.connect();
        // Joins the channel with the same join event and argument layout the app uses.
        p.socket.emit("baglan", isim, kanal, 1, userid, 0, "", 0, "25");
        return p;
    }

    class Peer {
        final Socket socket;
        final String userid, kanal;
        /**
         * A copy-on-write list because the socket thread appends while the test thread iterates in
         * await.
         */
        final List<String> got = new CopyOnWriteArrayList<>();

        Peer(String userid, String kanal) throws Exception {
            // The server address comes from the "socket.url" system property.
            this.socket = IO.socket(System.getProperty("socket.url"), opts());
            this.userid = userid;
            this.kanal = kanal;
        }

        /** Waits for an event whose name and data contain all the given parts; returns its text. */
        String await(String... parts) {
            String[] found = new String[1];
            waitFor(String.join(" ", parts) + " at " + userid, () -> {
                for (String g : got) {
                    boolean all = true;
                    for (String part : parts) all &= g.contains(part);
                    if (all) found[0] = g;
                }
                return found[0] != null;
            });
            return found[0];
        }

        void emit(String event, Object... args) {
            socket.emit(event, args);
        }
    }

    private static IO.Options opts() {
        IO.Options o = new IO.Options();
        // forceNew gives each peer its own connection instead of sharing one with another peer on
        // the same URL.
        o.forceNew = true;
        return o;
    }
}
