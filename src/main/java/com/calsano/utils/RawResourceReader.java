package com.calsano.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads text files from the app's assets. */
public class RawResourceReader {

	/** The asset's whole content as UTF-8 text; throws RuntimeException if it cannot be read. */
	public static String readTextFileFromAssets(Context context, String path) {
		try {
			InputStream in = context.getAssets().open(path);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				return new String(out.toByteArray(), "UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new RuntimeException("Cannot read asset " + path, e);
		}
	}
}
