/*
 * Shows a map centred on the device's last network location, marks nearby mosques, and draws a
 * driving route to any tapped marker. onCreateView sets up the map from the child
 * SupportMapFragment. When a location is known, it starts GetLocations, which searches for mosques
 * within 5000 m, fills arrayList on its worker thread, and then adds one marker per entry. Tapping
 * a marker starts GetRouteTask from the stored location to that marker, which replaces any
 * previous polyline with the new route. onDestroyView removes the child map fragment and clears
 * googleMap, so the next view looks the map up again.
 */
package com.dravirel.prayerbuddy.fragment;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.circularprogressbar.classess.CircularProgressBar;
import com.dravirel.prayerbuddy.R;
import com.dravirel.prayerbuddy.model.NearByMosque;
import com.dravirel.prayerbuddy.servercontroller.GMapV2GetRouteDirection;
import com.dravirel.prayerbuddy.servercontroller.JSONParser;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;

public class MapFragment extends Fragment implements GoogleMap.OnMarkerClickListener {

    /**
     * Null until initilizeMap sets it, and set back to null in onDestroyView.
     */
    private GoogleMap googleMap;
    /**
     * One options object is rebuilt for each marker in the loop and kept in this field.
     */
    MarkerOptions marker;
    /**
     * Written by GetRouteTask on its worker thread and read in its onPostExecute.
     */
    Document document;

    /**
     * Created only when a last location exists. GetLocations clears and refills it in the
     * background, and its onPostExecute reads it afterwards.
     */
    public ArrayList<NearByMosque> arrayList;
    /**
     * Used by onMarkerClick as the route start. Mosque markers are added only when this was
     * non-null.
     */
    Location location;
    SupportMapFragment mapFrag;
    GMapV2GetRouteDirection v2GetRouteDirection;
    /**
     * The route currently drawn, kept so the next route replaces it instead of adding to it.
     */
    Polyline polyline;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.activity_location, container, false);
        v2GetRouteDirection = new GMapV2GetRouteDirection();
        // A failure during map setup is printed, and the inflated view is returned as it is.
        try {
            // Getting reference to SupportMapFragment of the activity_location.xml
            initilizeMap();
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            googleMap.setMyLocationEnabled(true);
            googleMap.getUiSettings().setZoomControlsEnabled(true);
            googleMap.getUiSettings().setMyLocationButtonEnabled(true);
            googleMap.getUiSettings().setCompassEnabled(true);
            googleMap.getUiSettings().setRotateGesturesEnabled(true);
            googleMap.getUiSettings().setZoomGesturesEnabled(true);
            LocationManager mlocManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            // Only the cached network fix is read and no updates are requested. Without a cached
            // fix, the map is not centred and no search runs.
            location = mlocManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            if (location != null) {
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(location.getLatitude(), location.getLongitude()))
                        .zoom(13)
                        .build();
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                arrayList = new ArrayList<NearByMosque>();
                // Latitude and longitude are passed as strings, in the order the request reads
                // them as args[0] and args[1].
                new GetLocations().execute(Double.toString(location.getLatitude()), Double.toString(location.getLongitude()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    public class GetLocations extends AsyncTask<String, String, String> {
        JSONParser jParser = new JSONParser(getActivity());
        JSONObject json = null;
        public JSONArray dataArray;

        private CircularProgressBar pDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress bar is looked up in the activity's view tree, not in this fragment's
            // view.
            pDialog = (CircularProgressBar) getActivity().findViewById(
                    R.id.progress_bar);
            pDialog.setIndeterminate(true);
            pDialog.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                // The host comes from the "google.maps" system property, falling back to the
                // public Maps host. The query asks for places of type mosque within 5000 m of the
                // given point.
                json = jParser.makeHttpRequest(System.getProperty("google.maps", "https://maps.googleapis.com") + "/maps/api/place/search/json?location=" + args[0] + "," + args[1] + "&radius=5000&sensor=true&key=" + "YOUR_API_KEY" + "&types=mosque", JSONParser.REQUEST_TYPE.GET, null, "");
                // The list is cleared before parsing. A null reply or a bad entry throws into the
                // catch, leaving only the entries parsed up to that point.
                arrayList.clear();
                dataArray = json.getJSONArray("results");
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject c = dataArray.getJSONObject(i);
                    // Each result needs name and geometry.location with lat and lng. NearByMosque
                    // receives name, then longitude, then latitude, all as strings.
                    arrayList.add(new NearByMosque(c.getString("name"), c.getJSONObject("geometry").getJSONObject("location").getString("lng"), c.getJSONObject("geometry").getJSONObject("location").getString("lat")));
                }

                Log.d("here", "https://maps.googleapis.com/maps/api/place/search/json?location=" + args[0] + "," + args[1] + "&radius=5000&sensor=true&types=mosque");
                Log.d("here", "https://maps.googleapis.com/maps/api/place/search/json?location=" + args[0] + "," + args[1] + "&radius=5000&sensor=true&types=mosque");
                Log.d("here", "https://maps.googleapis.com/maps/api/place/search/json?location=" + args[0] + "," + args[1] + "&radius=5000&sensor=true&types=mosque");

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void onPostExecute(String dataurl) {
            pDialog.setIndeterminate(false);
            for (int i = 0; i < arrayList.size(); i++) {

                // Parses the stored strings back into doubles, with latitude first for LatLng. The
                // title is the mosque name, and the mosque_marker drawable is the icon.
                marker = new MarkerOptions().position(new LatLng(Double.parseDouble(arrayList.get(i).getLatitude()), Double.parseDouble(arrayList.get(i).getLongitude()))).title(arrayList.get(i).getName());
                marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.mosque_marker));
                // adding marker
                googleMap.addMarker(marker);

            }
        }
    }

    private void initilizeMap() {
        // The map is looked up once a view; later calls reuse the stored reference and listener.
        if (googleMap == null) {
            // Requires the inflated layout to hold a SupportMapFragment with id map, found through
            // the child manager.
            mapFrag = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map));

            googleMap = mapFrag.getMap();
            // Registers this fragment so that marker taps reach onMarkerClick.
            googleMap.setOnMarkerClickListener(this);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The route runs from the stored last location to the tapped marker's position.
        GetRouteTask getRoute = new GetRouteTask(new LatLng(location.getLatitude(), location.getLongitude()), marker.getPosition());
        getRoute.execute();
        // Returning false lets the map also do its default action of moving to the marker and
        // opening its info window.
        return false;
    }

    private class GetRouteTask extends AsyncTask<String, Void, String> {
        private CircularProgressBar pDialog;
        private PolylineOptions rectLine;
        String response = "";
        LatLng from, to;

        public GetRouteTask(LatLng from, LatLng to) {
            Log.d("Here", "here" + from + "here here " + to);
            this.from = from;
            this.to = to;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = (CircularProgressBar) getActivity().findViewById(
                    R.id.progress_bar);
            pDialog.setIndeterminate(true);
            pDialog.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... urls) {

            // Asks for a driving route and stores the result in the shared document field. Once
            // the call returns, response is set to "Success".
            document = v2GetRouteDirection.getDocument(from, to, "driving");
            response = "Success";
            return response;

        }

        @Override
        protected void onPostExecute(String result) {
            // The spinner stops before the isAdded check, so it stops even when the fragment has
            // been detached.
            pDialog.setIndeterminate(false);
            if (isAdded()) {
                if (response.equalsIgnoreCase("Success")) {
                    // getDirection turns the document into an ordered list of points, which are
                    // then added in order to the line.
                    ArrayList<LatLng> directionPoint = v2GetRouteDirection.getDirection(document);

                    try {
                        rectLine = new PolylineOptions().width(6).color(getActivity().getResources().getColor(R.color.list_pressed)).geodesic(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    for (int i = 0; i < directionPoint.size(); i++) {
                        rectLine.add(directionPoint.get(i));
                    }
                    // The previous route is removed first, so only the route to the most recently
                    // tapped marker remains on the map.
                    if (polyline != null) {
                        polyline.remove();
                    }
                    polyline = googleMap.addPolyline(rectLine);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the map fragment when this view is destroyed, so that inflating the layout again
        // can add a new one under the same id, whose map is looked up then.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null)
            getChildFragmentManager().beginTransaction().remove(mapFragment).commitAllowingStateLoss();
        googleMap = null;
    }

}
