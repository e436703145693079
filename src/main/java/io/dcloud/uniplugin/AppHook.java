/*
 * Gives LocationUtis the application context at app start, which getLocation needs before any
 * module call.
 */
package io.dcloud.uniplugin;

import android.app.Application;

import io.dcloud.baidulocation.LocationUtis;
import io.dcloud.feature.uniapp.UniAppHookProxy;

/**
 * The plug-in's hooksClass: the host calls it when the app starts.
 */
public class AppHook implements UniAppHookProxy {

    @Override
    public void onCreate(Application application) {
        LocationUtis.init(application);
    }
}
