// Stand-in for the GPSTracker class of a common GPS tutorial (not served by any registry), written from
// FindActivity's calls: the device's position through Android's LocationManager.
package com.example.gpstracking;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.provider.Settings;

public class GPSTracker implements LocationListener {

	private final Context context;
	private final boolean canGetLocation;
	private Location location;

	/**
	 * Takes the last known location of the GPS provider, else of the network provider, and asks the
	 * enabled providers for updates while this object lives.
	 */
	public GPSTracker(Context context) {
		this.context = context;
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		canGetLocation = gps || network;
		if (network) {
			manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 10, this);
			location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (gps) {
			manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 10, this);
			Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (last != null) {
				location = last;
			}
		}
	}

	/** Whether the GPS or the network provider is on. */
	public boolean canGetLocation() {
		return canGetLocation;
	}

	/** 0 while no location is known. */
	public double getLatitude() {
		return location == null ? 0 : location.getLatitude();
	}

	/** 0 while no location is known. */
	public double getLongitude() {
		return location == null ? 0 : location.getLongitude();
	}

	/** Asks the user to turn location on, opening the location settings on "Settings". */
	public void showSettingsAlert() {
		new AlertDialog.Builder(context)
				.setTitle("GPS settings")
				.setMessage("Location is off. Do you want to turn it on in the settings?")
				.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.setNegativeButton("Cancel", null)
				.show();
	}

	@Override
	public void onLocationChanged(Location location) {
		this.location = location;
	}
}
