package com.valderia.core.utils.img;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the bytes of an image named by a URI. Made by ImageDownloaderFactory.
 */
public interface ImageDownloader {

    /**
     * Opens the image; the caller closes the stream. Blocking: call it off the main thread for
     * network URIs.
     */
    InputStream getStream(String imageUri) throws IOException;
}
