// Stand-in for the uni-app engine (the host program that loads this plug-in): the base class of a
// native module. The host sets mUniSDKInstance and hands activity results on to onActivityResult.
package io.dcloud.feature.uniapp.common;

import android.content.Intent;

import io.dcloud.feature.uniapp.UniSDKInstance;

public abstract class UniModule {

    public UniSDKInstance mUniSDKInstance;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
