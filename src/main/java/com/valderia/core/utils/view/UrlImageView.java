package com.valderia.core.utils.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.img.ImageDownloaderFactory;
import com.valderia.core.utils.text.StringUtil;

import java.io.InputStream;

/**
 * An ImageView that shows an image from a URL. The image is read on a background thread (through
 * ImageDownloaderFactory) and set on the main thread; if another URL was asked for in the
 * meantime, the older image is dropped.
 */
public class UrlImageView extends ImageView {
    private volatile String currentUrl;

    public UrlImageView(Context context) {
        super(context);
    }

    public UrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UrlImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Clears the view, then shows the image once it is loaded. The view stays empty if it fails.
     */
    public void setImageURL(String url) {
        setImageDrawable(null);
        load(url);
    }

    /**
     * Keeps what the view shows now (the placeholder from the layout, say) until the image is
     * loaded; keeps it if loading fails.
     */
    public void setImageURLByPlaceholder(String url) {
        load(url);
    }

    private void load(final String url) {
        currentUrl = url;
        if (StringUtil.isBlank(url)) {
            return;
        }
        final Context context = getContext();
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(context, url);
                if (bitmap == null) {
                    return;
                }
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(currentUrl)) {
                            setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap download(Context context, String url) {
        InputStream in = null;
        try {
            in = ImageDownloaderFactory.getInstance().create(context).getStream(url);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                LogUtil.e("UrlImageView---not an image: " + url);
            }
            return bitmap;
        } catch (Exception e) {
            LogUtil.e("UrlImageView---load failed: " + url + " " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
