// Stand-in for com.nostra13.universalimageloader.imageloader.ImageLoader, the old API of Universal Image Loader
// that the app calls. It hands the work on to universal-image-loader 1.9.5 (com.nostra13.universalimageloader.core),
// which fetches, decodes and shows the image, and maps its callbacks to the old ImageLoadingListener.
package com.nostra13.universalimageloader.imageloader;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayImage(String url, ImageView imageView, final ImageLoadingListener listener) {
        com.nostra13.universalimageloader.core.ImageLoader core = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        if (!core.isInited()) {
            core.init(ImageLoaderConfiguration.createDefault(imageView.getContext().getApplicationContext()));
        }
        core.displayImage(url, imageView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                listener.onLoadingStarted();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // no bitmap (empty url): nothing was shown
                if (loadedImage == null) {
                    listener.onLoadingFailed();
                } else {
                    listener.onLoadingComplete();
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                listener.onLoadingFailed();
            }
        });
    }

    public void stop() {
        com.nostra13.universalimageloader.core.ImageLoader core = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        if (core.isInited()) {
            core.stop();
        }
    }
}
