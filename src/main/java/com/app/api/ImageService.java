/*
 * Image loading that ServiceFactory backs with ImageLoaderHelper. Asynchronous loads and displays
 * report through a DataCallback, while loadImageSync and blurBitmap return a Bitmap directly.
 */
package com.app.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public interface ImageService {

    void loadImage(String url, DataCallback<Bitmap> dataCallback);

    void displayImage(String imgUrl, ImageView view, boolean defaultImg, DataCallback<Boolean> dataCallback);

    void displayImageIfMatches(String imgUrl, ImageView view, boolean defaultImg);

    void displayRoundedImage(String imgUrl, ImageView view, int radius, DataCallback<Boolean> dataCallback);

    Bitmap blurBitmap(Context context, Bitmap bitmap, int radius);

    Bitmap loadImageSync(String url);

    /**
     * Gives direct access to the Universal Image Loader instance.
     */
    ImageLoader getImageLoader();



}
