package com.allevo.qiyu.ui.activity.base;

import android.os.Bundle;

import com.common.imageUtil.ImageFetcher;

/**
 * A screen that loads network images through the shared ImageFetcher.
 */
public class ImageFetcherActivity extends CommonActivity {

    protected ImageFetcher imageFetcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        imageFetcher = ImageFetcher.getInstance();
        super.onCreate(savedInstanceState);
    }

    public ImageFetcher getImageFetcher() {
        return imageFetcher;
    }
}
