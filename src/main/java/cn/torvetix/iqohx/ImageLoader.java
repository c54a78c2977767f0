/*
 * with makes a fresh loader, load stores the address, and into starts a thread that opens it,
 * decodes a Bitmap and posts it to the view's queue. load must come before into on each chain.
 * Otherwise the address is null when the thread opens it.
 */
package cn.torvetix.iqohx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Fetches an image off the main thread and shows it in the view on the main thread.
 */
public class ImageLoader {

    private String url;

    public static ImageLoader with(Context context) {
        return new ImageLoader();
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    public void into(ImageView view) {
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                // decodeStream gives null for data it cannot decode, and that null is still set on
                // the view.
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                view.post(() -> view.setImageBitmap(bitmap));
            } catch (IOException ignored) {
                // The view keeps what it showed.
            }
        }).start();
    }
}
