/*
 * Mutable record of eight public string fields for one nearby result entry.
 */
package com.special.uploads;

public class CustomFindNearSk {

public String id;
public String name;
public String address;
public String distance;
public String lat;
public String lng;
public String star_type;
public String nearcount;

}
