/*
 * Opens the room location map for room "5" with a device fix. It checks the single draggable
 * marker and the premium box that search attempts bring up. It then checks that closing the screen
 * clears the markers and ends the Volley dispatcher threads it started.
 */
package com.belvivia.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.android.volley.NetworkDispatcher;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class RoomMapTest extends RoomStandIn {

    @Test
    public void theMarkerSitsAtTheDevicePositionAndSearchingShowsThePremiumBox() {
        located();
        signIn(401, "Deniz Oda");
        OdaAyariMap map = open(OdaAyariMap.class, new Intent(app(), OdaAyariMap.class).putExtra("id", "5"));
        // The map object and its one marker both appear asynchronously, so the test waits for
        // both.
        waitFor("the map", () -> map.googleharita != null && map.googleharita.getMarkers().size() == 1);
        Marker m = map.googleharita.getMarkers().get(0);
        // The marker sits on the device fix within 1e-9 degrees.
        assertEquals(LAT, m.getPosition().latitude, 1e-9);
        assertEquals(LNG, m.getPosition().longitude, 1e-9);
        assertEquals("Konumunuz", m.getTitle());
        assertTrue(m.isDraggable());

        click(map, R.id.ara);
        assertEquals(View.VISIBLE, map.premium_box.getVisibility());
        click(map, R.id.premium_box);
        // Tapping the box hides it as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, map.premium_box.getVisibility());
        map.adres.setText("Kadıköy");
        // The keyboard's search action shows the box again, just as the search button does.
        map.adres.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.VISIBLE, map.premium_box.getVisibility());
    }

    /**
     * Counts live Volley NetworkDispatcher threads in the whole JVM. Comparing against the count
     * taken before opening ignores threads from other screens.
     */
    private static long dispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
    }

    @Test
    public void closingTheMapReleasesTheMapAndItsRequestThreads() {
        located();
        signIn(401, "Deniz Oda");
        long before = dispatchers();
        ActivityController<OdaAyariMap> screen = Robolectric.buildActivity(OdaAyariMap.class, new Intent(app(), OdaAyariMap.class).putExtra("id", "5")).setup();
        OdaAyariMap map = screen.get();
        waitFor("the map", () -> map.googleharita != null && map.googleharita.getMarkers().size() == 1);
        screen.pause().stop().destroy();
        assertTrue(map.googleharita.getMarkers().isEmpty());
        // The threads end some time after destroy, so the test waits for the count instead of
        // asserting it at once.
        waitFor("the request threads to end", () -> dispatchers() == before);
    }
}
