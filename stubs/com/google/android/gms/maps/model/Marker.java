// Stand-in for a Google Maps marker on the map.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private final String title;
    private final boolean draggable;

    /**
     * Fixed at creation and keeps no icon, unlike the SDK's Marker, which can be moved and
     * removed.
     */
    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        draggable = options.draggable;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public boolean isDraggable() {
        return draggable;
    }
}
