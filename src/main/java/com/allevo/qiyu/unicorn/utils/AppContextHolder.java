package com.allevo.qiyu.unicorn.utils;

import android.content.Context;

import com.common.system.MainApplication;
import com.qiyukf.unicorn.api.UICustomization;

/**
 * What the customer-service (Unicorn) glue needs from the app: its context and the chat screen's
 * UI customization.
 */
public class AppContextHolder {

    public static Context context = MainApplication.getContext();

    public static AppContextHolder instance = new AppContextHolder();

    public UICustomization uiCustomization;
}
