package com.evmeria.folder;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class CreateFolder {

	Context context;

	public CreateFolder(Context c) {
		this.context = c;
	}

	// Makes the folder on external storage when it is not there yet
	public void createFolder(String name) {
		// The name is relative to the external storage root, and mkdirs also makes any missing
		// parents.
		File folder = new File(Environment.getExternalStorageDirectory(), name);
		if (!folder.exists()) {
			folder.mkdirs();
		}
	}
}
