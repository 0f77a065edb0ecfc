// Stand-in for the Google Maps renderer: a line on the map.
package com.google.android.gms.maps.model;

import java.util.List;

public class Polyline {
    private final List<LatLng> points;
    private final List<Polyline> onMap;

    public Polyline(List<LatLng> points, List<Polyline> onMap) {
        this.points = points;
        this.onMap = onMap;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void remove() {
        onMap.remove(this);
    }
}
