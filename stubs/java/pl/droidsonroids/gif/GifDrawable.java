// Stand-in for android-gif-drawable's pl.droidsonroids.gif.GifDrawable (the real one needs native
// libraries). Draws only the file's first frame as a plain BitmapDrawable; nothing animates.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.IOException;

public class GifDrawable extends BitmapDrawable {

	public GifDrawable(File file) throws IOException {
		super((Resources) null, decodeFirstFrame(file));
	}

	private static Bitmap decodeFirstFrame(File file) throws IOException {
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap == null) {
			throw new IOException("cannot decode image file " + file);
		}
		return bitmap;
	}

	/** Nothing animates, so there is nothing to stop. */
	public void stop() {
	}

	/** Recycles the bitmap; the drawable must not be drawn afterwards. */
	public void recycle() {
		Bitmap bitmap = getBitmap();
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
