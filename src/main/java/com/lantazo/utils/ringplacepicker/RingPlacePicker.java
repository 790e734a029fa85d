/*
 * Picks a place from the device's location. The newest last-known fix among the enabled providers
 * seeds the screen, and live updates from every enabled provider replace it afterwards. Each fix
 * shows its coordinates and enables sending. It also fills the name field with a geocoded address
 * line, but only while the field is empty. Sending packs the latest fix and the trimmed name into
 * a PlaceResult, returns it to the caller and closes the screen.
 */
package com.lantazo.utils.ringplacepicker;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lantazo.ring.ShareHelper;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

import java.util.List;
import java.util.Locale;

/**
 * The place picker: the phone's current position, named by its address where the phone can find
 * one (the user may rename it). "Send this place" hands back a PlaceResult ("result").
 */
public class RingPlacePicker extends LocalizedActivity implements LocationListener {

    /** Opens the place picker from any screen; the place comes back to requestCode. */
    public static void startRingPlacePickerActivityForResult(android.app.Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, RingPlacePicker.class), requestCode);
    }

    private LocationManager locationManager;
    private Location location;
    private TextView positionText;
    private EditText nameField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ring_place_picker);
        positionText = findViewById(R.id.place_position);
        nameField = findViewById(R.id.place_name);
        findViewById(R.id.place_send).setOnClickListener(v -> sendPlace());
        // Sending stays off until some fix is known, so sendPlace never runs with a null location.
        findViewById(R.id.place_send).setEnabled(false);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        try {
            // For each enabled provider, its cached fix is kept if it is newer than the best so
            // far. Updates are then requested with zero minimum time and distance, delivered on
            // the main thread.
            for (String provider : locationManager.getProviders(true)) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
                locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            ShareHelper.printStackTrace("RingPlacePicker", e);
        }
        if (location != null) {
            // The cached fix goes through the same path as a live update, so the screen is filled
            // at once.
            onLocationChanged(location);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the updates registered in onCreate so this destroyed activity gets no more
        // callbacks.
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        location = newLocation;
        // Locale.US keeps a dot as the decimal separator whatever the app language is. Six
        // decimals are shown, for example 23.810332, 90.412518.
        positionText.setText(String.format(Locale.US, "%.6f, %.6f", location.getLatitude(), location.getLongitude()));
        findViewById(R.id.place_send).setEnabled(true);
        // Later fixes keep refreshing the coordinates but never overwrite a name the user typed or
        // one already filled.
        if (nameField.getText().length() == 0) {
            nameField.setText(addressOf(location));
        }
    }

    /** The first line of the place's address, or "" when the phone has none. */
    private String addressOf(Location at) {
        try {
            // Asks for at most one match.
            List<Address> found = new Geocoder(this).getFromLocation(at.getLatitude(), at.getLongitude(), 1);
            // A found address with no lines has a max line index of -1, so it is skipped and the
            // empty string is returned.
            if (found != null && !found.isEmpty() && found.get(0).getMaxAddressLineIndex() >= 0) {
                return found.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            ShareHelper.printStackTrace("RingPlacePicker", e);
        }
        return "";
    }

    private void sendPlace() {
        String name = nameField.getText().toString().trim();
        // An empty or blank name is sent as null. The coordinates are narrowed from double to
        // float.
        PlaceResult place = new PlaceResult(name.isEmpty() ? null : name, (float) location.getLatitude(), (float) location.getLongitude());
        setResult(Activity.RESULT_OK, new Intent().putExtra("result", place));
        finish();
    }

    /**
     * These provider callbacks belong to LocationListener and need no handling here.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
