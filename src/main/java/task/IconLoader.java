/*
 * AsyncTask that fetches one image. doInBackground opens only urls[0] and decodes it off the main
 * thread, then onPostExecute sets the result, or null, on the stored view on the main thread.
 */
package task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads the image at the given URL in the background and sets it on the ImageView. A failed
 * load leaves the view without an image.
 */
public class IconLoader extends AsyncTask<String, Void, Bitmap> {
    public final ImageView imageView;

    public IconLoader(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        // try-with-resources closes the stream on every path; a malformed URL is also an
        // IOException, so it returns null too.
        try (InputStream in = new URL(urls[0]).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
}
