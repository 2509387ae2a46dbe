package com.lorrono.face.ui.update;

import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads what DownloadManager knows of a download.
 */
public class DownloadManagerPro {
	private DownloadManager downloadManager;

	public DownloadManagerPro(DownloadManager downloadManager) {
		this.downloadManager = downloadManager;
	}

	/**
	 * The local file of the download (the path of its local URI), or null when it is unknown.
	 */
	public String getFileName(long downloadId) {
		Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
		try {
			return c != null && c.moveToFirst() ? Uri.parse(c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath() : null;
		} finally {
			// The cursor is closed in finally so it is released even when reading the column
			// throws.
			if (c != null) {
				c.close();
			}
		}
	}
}
