package com.belvivia.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.facebook.AccessToken;
import com.squareup.picasso.PicassoProvider;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the backend stand-in once per JVM, outside Robolectric's sandbox (its own class loader, real clock),
 * and points the app at it with https.proxyHost/https.proxyPort, its certificate as trust store, and socket.url. Before each test it gives what a
 * device has and Robolectric lacks: the manifest's Picasso provider created, the wall clock at today, an ANDROID_ID.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FileImageDecoder.class)
public abstract class StandInTest {

    private static final long WAIT_MS = 15000;

    @Before
    public void standInSetUp() throws Exception {
        startBackend();
        ShadowView.setUseRealViewAnimations(false);
        AccessToken.setCurrentAccessToken(null);
        System.clearProperty("facebook.user.id");
        System.clearProperty("facebook.user.name");
        System.clearProperty("facebook.user.email");
        Robolectric.setupContentProvider(PicassoProvider.class, "com.belvivia.us.com.squareup.picasso");
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c0ffee0d00d");
    }

    public static void startBackend() throws Exception {
        synchronized (System.class) {
            if (System.getProperty("backend.started") != null) return;
            List<URL> urls = new ArrayList<>();
            for (String p : System.getProperty("java.class.path").split(File.pathSeparator))
                urls.add(new File(p).toURI().toURL());
            ClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
            Class<?> c = Class.forName("backend.Backend", true, loader);
            Object backend = c.getMethod("start").invoke(null);
            c.getMethod("useFromThisJvm").invoke(backend);
            System.setProperty("backend.started", "true");
        }
    }

    /** Runs the steps with the backend out of reach, as when the network drops. */
    protected static void offline(Runnable steps) {
        String port = System.getProperty("https.proxyPort");
        System.setProperty("https.proxyPort", "1");
        try {
            steps.run();
        } finally {
            System.setProperty("https.proxyPort", port);
        }
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected SharedPreferences prefs() {
        return app().getSharedPreferences("com.belvivia.us", Context.MODE_PRIVATE);
    }

    protected String str(int id) {
        return app().getString(id);
    }

    /** Runs the main looper (moving its clock on a little each turn) until the condition holds. */
    protected void waitFor(String what, BooleanSupplier condition) {
        Instant end = Instant.now().plusMillis(WAIT_MS);
        while (Instant.now().isBefore(end)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
        }
        fail("timed out waiting for " + what + "; dialog: [" + dialogText().trim() + "], toast: [" + toast() + "]");
    }

    /** Waits for the app to start an activity of the given class; drops others started on the way. */
    protected Intent waitStarted(Class<? extends Activity> cls) {
        Intent[] found = new Intent[1];
        waitFor("start of " + cls.getSimpleName(), () -> {
            Intent i;
            while ((i = shadowOf(app()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Loginx as home's sign-in button opens it. */
    protected Loginx openLoginxFromHome() {
        home h = Robolectric.buildActivity(home.class).setup().get();
        click(h, R.id.giris_btn);
        return Robolectric.buildActivity(Loginx.class, waitStarted(Loginx.class)).setup().get();
    }

    /** Loginx with a country picked from its list (by its Turkish or English name, as the app's language shows it). */
    protected Loginx openLoginxWithCountry(String tr, String en) {
        Loginx a = openLoginxFromHome();
        click(a, R.id.region);
        assertEquals(View.VISIBLE, a.country.getVisibility());
        clickRow(a.rc_country, "tr".equals(prefs().getString("dil", null)) ? tr : en);
        assertEquals(View.GONE, a.country.getVisibility());
        return a;
    }

    /** Signs in on Loginx with the phone as typed and its country, and waits for MainActivity. */
    protected Loginx signInOnLoginx(String tr, String en, String phone, String password) {
        Loginx a = openLoginxWithCountry(tr, en);
        type(a, R.id.phone, phone);
        type(a, R.id.password, password);
        click(a, R.id.login_btn);
        waitStarted(MainActivity.class);
        return a;
    }

    protected void assertNotStarted(Class<? extends Activity> cls) {
        Intent i;
        while ((i = shadowOf(app()).getNextStartedActivity()) != null)
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()))
                fail(cls.getSimpleName() + " was started");
    }

    protected void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("view " + a.getResources().getResourceEntryName(id), v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the view out 1080 wide and the given height high, as a screen of that size shows it. */
    protected static void window(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
    }

    /** Lays the list out the given height high, starts a refresh and, before its answer comes, scrolls the list on. */
    protected static void scrollWhileRefreshing(RecyclerView list, int height, int distance, Runnable refresh) {
        window(list, height);
        refresh.run();
        list.scrollBy(0, distance);
    }

    /** Clicks the list row whose text contains the given text, laying the list out first. */
    protected void clickRow(RecyclerView list, String text) {
        waitFor("a row '" + text + "'", () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            return rowWith(list, text) != null;
        });
        rowWith(list, text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(text)) return row;
        }
        return null;
    }

    /** Clicks the button of the dialog on top that shows the text. */
    protected void press(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        Button b = button(d.getWindow().getDecorView(), text);
        if (b == null) throw new AssertionError("no button '" + text + "' in [" + dialogText() + "]");
        b.performClick();
    }

    private static Button button(View v, String text) {
        if (v instanceof Button && ((Button) v).getText().toString().equals(text)) return (Button) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        return null;
    }

    /** Writes a 600x400 JPEG of one colour to the file. */
    protected static File jpeg(File f, int color) throws IOException {
        Bitmap bmp = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** Answers the picker the activity has just opened with the file, then the cropper with what it returns. */
    protected static void answerPickAndCrop(Activity a, File picked) {
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
    }

    protected static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && !(v instanceof EditText)) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }

    /** The text of the last dialog shown, if it is still showing; "" otherwise. */
    protected String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing() || d.getWindow() == null) return "";
        return texts(d.getWindow().getDecorView());
    }

    protected String toast() {
        String t = ShadowToast.getTextOfLatestToast();
        return t == null ? "" : t;
    }

    /** Whether the queue's network and cache threads have all ended. */
    protected static boolean stopped(RequestQueue q) {
        try {
            Field f = RequestQueue.class.getDeclaredField("mDispatchers"), c = RequestQueue.class.getDeclaredField("mCacheDispatcher");
            f.setAccessible(true);
            c.setAccessible(true);
            for (Thread t : (Thread[]) f.get(q)) if (t.isAlive()) return false;
            return !((Thread) c.get(q)).isAlive();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Fetches a URL the way the app does (through the stand-in as proxy). */
    protected static byte[] fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        } finally {
            c.disconnect();
        }
    }
}
