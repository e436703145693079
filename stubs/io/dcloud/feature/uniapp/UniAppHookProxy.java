// Stand-in for the uni-app engine (the host program that loads this plug-in): the type of the
// plug-in's hooksClass, which the host calls when the app starts.
package io.dcloud.feature.uniapp;

import android.app.Application;

/**
 * Only onCreate is declared here, unlike uni-app's UniAppHookProxy, which also declares
 * onSubProcessCreate.
 */
public interface UniAppHookProxy {
    void onCreate(Application application);
}
