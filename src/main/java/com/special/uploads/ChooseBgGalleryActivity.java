package com.special.uploads;

/**
 * The one-photo picker (Signup, ProfileActivity, CreateGroupActivity): a tap on a photo returns
 * RESULT_OK with "single_path", the absolute path of its file.
 */
public class ChooseBgGalleryActivity extends CustomGalleryActivity {

	@Override
	protected boolean isMultiple() {
		return false;
	}
}
