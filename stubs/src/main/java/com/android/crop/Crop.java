package com.android.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Stand-in for the image-crop library, which can't be had here: it starts the device's own crop
 * screen for a square image and reads the cropped image's Uri from its result.
 */
public class Crop {

	/** The request code the crop's result comes back with (HelperPlugin's PICK_FROM_CROP). */
	public static final int REQUEST_CROP = 1379003;

	private final Intent cropIntent_ = new Intent("com.android.camera.action.CROP");

	private Crop(Uri source, Uri destination) {
		cropIntent_.setData(source);
		cropIntent_.putExtra(MediaStore.EXTRA_OUTPUT, destination);
	}

	public static Crop of(Uri source, Uri destination) {
		return new Crop(source, destination);
	}

	public Crop asSquare() {
		cropIntent_.putExtra("aspectX", 1);
		cropIntent_.putExtra("aspectY", 1);
		return this;
	}

	public void start(Activity activity) {
		activity.startActivityForResult(cropIntent_, REQUEST_CROP);
	}

	public static Uri getOutput(Intent result) {
		return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
	}
}
