/*
 * Lazily builds one shared factory through the holder class on the first getInstance call; each
 * create call returns a new ContextImageDownloader bound to the given Context.
 */
package com.valderia.core.utils.img;

import android.content.Context;

import com.valderia.core.image.loader.ContextImageDownloader;

public class ImageDownloaderFactory {

    private static class Holder {
        static ImageDownloaderFactory instance = new ImageDownloaderFactory();
    }

    public static ImageDownloaderFactory getInstance() {
        return Holder.instance;
    }

    private ImageDownloaderFactory() {
    }

    public ImageDownloader create(Context context) {
        return new ContextImageDownloader(context);
    }

}
