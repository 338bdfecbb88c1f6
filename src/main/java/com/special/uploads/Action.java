/*
 * Holds two string constants that name the single-pick and multiple-pick actions.
 */
package com.special.uploads;

public class Action {
	public static final String ACTION_MULTIPLE_PICK = "luminous.ACTION_MULTIPLE_PICK";
	public static final String ACTION_PICK = "luminous.ACTION_PICK";
}
