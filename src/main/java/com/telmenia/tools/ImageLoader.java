/*
 * Shows bitmaps decoded from the app's assets in an ImageView, and falls back to a drawable
 * resource when an asset can't be opened or decoded. initialize creates a shared LruCache keyed by
 * asset path. display checks that cache first, decodes on a miss, and stores only decodes that
 * succeed, so a failing path is tried again on every call.
 */
package com.telmenia.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.gaoge.ricehappy.R;

import java.io.InputStream;

/**
 * Shows pictures from the assets. Decoded pictures are kept in a cache once initialize has run;
 * without it every display decodes again.
 */
public class ImageLoader {

    public static int placeholder = R.drawable.img_placeholder;

    private static LruCache<String, Bitmap> cache = null;

    public static void initialize(Context context) {
        if (cache == null) {
            // sizeOf isn't overridden, so this cache counts entries rather than bytes: at most 32
            // bitmaps stay, and the least recently used one is dropped when a 33rd is put.
            cache = new LruCache<String, Bitmap>(32);
        }
    }

    /**
     * Shows the picture at assetPath, or the placeholder drawable when it is missing or can't be
     * decoded.
     */
    public static void display(Context context, ImageView imageView, String assetPath, int placeholder) {
        Bitmap bitmap = cache != null ? cache.get(assetPath) : null;
        if (bitmap == null) {
            try (InputStream in = context.getAssets().open(assetPath)) {
                // decodeStream returns null rather than throwing for data it can't decode, so a
                // missing file and a bad file both end at the placeholder.
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("ImageLoader", "no picture " + assetPath);
            }
            if (bitmap != null && cache != null) {
                cache.put(assetPath, bitmap);
            }
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(placeholder);
        }
    }
}
