package com.belrabex.bdrailway.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.belrabex.bdrailway.railwayinterface.ImageLoaded;

import java.io.InputStream;
import java.net.URL;

/**
 * Shows a placeholder, downloads the image off the main thread, shows it and reports the result
 * to the ImageLoaded listener: true when the image is shown, false on any failure.
 */
public class ImageLoader {
	private ImageLoaded imageLoaded;

	public ImageLoader(Context context, ImageLoaded imageLoaded) {
		this.imageLoaded = imageLoaded;
	}

	public void DisplayImage(final String url, int loaderResId, final ImageView imageView) {
		imageView.setImageResource(loaderResId);
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					InputStream in = new URL(url).openStream();
					try {
						return BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}
				imageLoaded.imageLodingComplete(bitmap != null);
			}
		}.execute();
	}
}
