/*
 * Mutable record of three public string fields for one entry: an id, a name and a url.
 */
package com.special.uploads;

public class CustomFindSksq {

public String id;
public String name;
public String url;

	
}
