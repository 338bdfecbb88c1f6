package com.special.uploads;

/**
 * The second map of the settings (SP map_type other than "0"). No map SDK can be had here: it is
 * MapViewDemo's placeholder, a pin with the point's coordinates.
 */
public class GDMapView extends MapViewDemo {
}
