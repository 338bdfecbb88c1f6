/*
 * Mutable record of three string fields: a name, a value and a status.
 */
package com.special.uploads;

public class CustomGroupFilter {

public String name;
public String value;
public String status;

	
}
