/*
 * Helpers for pictures on disk: the type of a file is read from its leading signature bytes, and a
 * saved file is announced to the media scanner through a broadcast.
 */
package com.lorrono.support.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ImageUtils {

	/**
	 * The type of a picture read from its first bytes: "image/jpeg", "image/gif", "image/png",
	 * "application/x-bmp", or null for anything else.
	 */
	public static String getImageType(File file) throws IOException {
		byte[] b = new byte[4];
		FileInputStream in = new FileInputStream(file);
		try {
			// read can fill fewer than four bytes for a short file, so each check first tests n.
			// An empty file gives -1, matches none of the checks and yields null.
			int n = in.read(b);
			if (n >= 2 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8) {
				return "image/jpeg";
			} else if (n >= 4 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F' && b[3] == '8') {
				return "image/gif";
			} else if (n >= 4 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
				return "image/png";
			} else if (n >= 2 && b[0] == 'B' && b[1] == 'M') {
				return "application/x-bmp";
			}
			return null;
		} finally {
			in.close();
		}
	}

	/**
	 * 通知相册扫描新保存的图片
	 */
	public static void scanPhoto(Context context, String path) {
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
	}
}
