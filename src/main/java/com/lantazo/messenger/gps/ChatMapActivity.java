/*
 * Shows a map with one marker at the latitude and longitude passed in the intent, titled with an
 * address looked up for that point. On create it requests the map asynchronously and starts
 * GeocodeTask. If the geocoder throws, RouteTask instead asks the directions service for the start
 * address of a route from the point to itself. The map callback and the lookup can finish in
 * either order, so onMapReady and viewMap share the lookupDone and map fields, and whichever comes
 * second draws the final marker and moves the camera.
 */
package com.lantazo.messenger.gps;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lantazo.ring.ui.HttpRequestSender;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMapActivity extends LocalizedActivity implements OnMapReadyCallback {

    private GoogleMap map;
    private LatLng location;
    private Geocoder geocoder;
    /**
     * Shown as the marker title when neither lookup sets a value.
     */
    private String address = "No Details found";


    private boolean addressFound;
    private boolean lookupDone;
    private ProgressDialog progressDialog;
    private String directionsUrl;

    /**
     * Holds first the routes array and then the legs array of the directions response, overwritten
     * in that order by RouteTask.
     */
    JSONArray legs;

    protected void doOnCreateWorks(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chatmap);
        setupActionBar();
        Intent intent = getIntent();
        // Missing extras fall back to fixed coordinates rather than failing.
        double lat = intent.getDoubleExtra("lat", 53.558);
        double lng = intent.getDoubleExtra("lng", 9.927);
        location = new LatLng(lat, lng);
        // Origin and destination are the same point, so the only value read from the response is
        // the start address of its first leg.
        directionsUrl = "http://maps.googleapis.com/maps/api/directions/json?origin=" + location.latitude + "," + location.longitude + "&destination=" + location.latitude + "," + location.longitude + "&sensor=false";

        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
        addressFound = false;
        new GeocodeTask().execute();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doOnCreateWorks(savedInstanceState);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // If the lookup has already finished, viewMap is run now, since it found map still null at
        // that time and did nothing.
        if (lookupDone) {
            viewMap();
            return;
        }
        // Otherwise a provisional marker with the current, possibly default, address is placed;
        // viewMap clears it later.
        MarkerOptions opt = new MarkerOptions();
        opt.position(location);
        opt.title(address);
        opt.snippet("");
        googleMap.addMarker(opt);
    }

    public void viewMap() {
        // If the map callback has not arrived yet when the lookup finishes, onMapReady shows it later.
        lookupDone = true;
        if (map != null) {
            map.clear();
            MarkerOptions opt = new MarkerOptions();
            opt.position(location);
            opt.title(address);
            opt.snippet("");
            map.addMarker(opt).showInfoWindow();

            // Jumps to zoom 5 centered on the point first, so the following animation zooms in
            // from there to 12.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 5.0f));

            // Zoom to level 12, animating with a duration of 2 seconds.
            map.animateCamera(CameraUpdateFactory.zoomTo(12.0f), 2000, null);
        }
    }

    private void setupActionBar() {
        ((TextView) findViewById(R.id.actionbar_title)).setText(getString(R.string.header_location));
        ((ImageView) findViewById(R.id.actionbar_back_selection_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //AsyncTask
    private class GeocodeTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Runs on a worker thread; it writes address and addressFound, which onPostExecute
                // reads on the main thread after this returns.
                List<Address> addresses = geocoder.getFromLocation(location.latitude, location.longitude, 1);
                if (addresses.size() > 0) {
                    String addressStr = addresses.get(0).getAddressLine(0);
                    if (addressStr != null) {
                        // Builds "line, locality, country" from the first result; a missing
                        // locality or country appears as the text null.
                        address = addressStr + ", " + addresses.get(0).getLocality() + ", " + addresses.get(0).getCountryName();
                    } else {
                        address = addresses.get(0).getLocality() + ", " + addresses.get(0).getCountryName();
                    }
                }
                // Set whenever getFromLocation returns without throwing, even with no results. In
                // that case the default address is kept and RouteTask is not tried.
                addressFound = true;
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (addressFound) {
                viewMap();
            } else {
                new RouteTask().execute();
            }
        }
    }

    private class RouteTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // The dialog is shown only when AppUtils reports this activity as the top one. That
            // is why onPostExecute checks for null first.
            if (AppUtils.getCurrentTopActivity(getApplicationContext()).equals(ChatMapActivity.class.getCanonicalName())) {
                progressDialog = new ProgressDialog(ChatMapActivity.this);
                progressDialog.setMessage("Please wait...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String linesoftext = HttpRequestSender.sendHttpReq(directionsUrl);

                JSONObject json = new JSONObject(linesoftext);
                // A missing key or an empty array throws JSONException here, which leaves address
                // unchanged; viewMap still runs afterwards.
                legs = json.getJSONArray("routes");
                JSONObject routes = legs.getJSONObject(0);
                legs = routes.getJSONArray("legs");
                JSONObject steps = legs.getJSONObject(0);
                address = steps.getString("start_address");
            } catch (JSONException e) {

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Runs whether or not the request succeeded, so a marker is placed either way.
            viewMap();
        }
    }
}
