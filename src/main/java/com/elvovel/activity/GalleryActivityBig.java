/*
 * Shows a vehicle's gallery photos one at a time, with previous and next buttons and an "n of m"
 * counter. The vehicle and the starting index come from the intent. The button handlers change the
 * shared index current and then call showPhoto, which redraws the buttons, the counter and the
 * image from urls. With no vehicle or an empty gallery, a message is shown, the counter is hidden
 * and no handlers are set.
 */
package com.elvovel.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvovel.homanauto.R;
import com.elvovel.model.Vehicle;
import com.elvovel.util.Util;
import com.nostra13.universalimageloader.imageloader.ImageLoader;
import com.nostra13.universalimageloader.imageloader.ImageLoadingListener;

import java.util.List;

public class GalleryActivityBig extends BaseActivity {
    private List<String> urls;
    private int current;
    private ImageView image;
    private View loading;
    private TextView count;
    private Button buttonPrev, buttonNext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery);

        image = (ImageView) findViewById(R.id.image);
        loading = findViewById(R.id.loading);
        count = (TextView) findViewById(R.id.count);
        buttonPrev = (Button) findViewById(R.id.button_prev);
        buttonNext = (Button) findViewById(R.id.button_next);

        Vehicle vehicle = (Vehicle) Util.getBundleValue(getIntent(), "vehicle", null);
        // Index into urls of the first photo shown, 0 when the extra is absent.
        current = getIntent().getIntExtra("current", 0);

        if (vehicle == null || vehicle.getGalleryUrls().isEmpty()) {
            findViewById(R.id.text).setVisibility(View.VISIBLE);
            findViewById(R.id.count_layout).setVisibility(View.GONE);
            // Returning here leaves urls unset and the buttons without listeners, so showPhoto is
            // never reached without photos.
            return;
        }
        urls = vehicle.getGalleryUrls();

        buttonPrev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                current--;
                showPhoto();
            }
        });

        buttonNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                current++;
                showPhoto();
            }
        });

        showPhoto();
    }

    private void showPhoto() {
        // Each button is disabled at its end, so clicks keep current within 0..size-1; with 3
        // photos and current 2, only Prev stays enabled.
        buttonPrev.setEnabled(current > 0);
        buttonNext.setEnabled(current < urls.size() - 1);
        // The counter is one-based: index 0 of 3 photos is formatted with 1 and 3.
        count.setText(String.format(getString(R.string._of_), current + 1, urls.size()));

        // The listener shows the loading view while the image loads, hides it when loading ends,
        // and on failure puts the no_photo drawable in place of the image.
        ImageLoader.getInstance().displayImage(urls.get(current), image, new ImageLoadingListener() {
            public void onLoadingStarted() {
                loading.setVisibility(View.VISIBLE);
            }

            public void onLoadingFailed() {
                loading.setVisibility(View.GONE);
                image.setImageResource(R.drawable.no_photo);
            }

            public void onLoadingComplete() {
                loading.setVisibility(View.GONE);
            }
        });
    }
}
