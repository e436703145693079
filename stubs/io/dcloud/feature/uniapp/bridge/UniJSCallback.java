// Stand-in for the uni-app engine (the host program that loads this plug-in): the JS callback that
// the host hands to a module method.
package io.dcloud.feature.uniapp.bridge;

/**
 * Only invoke is declared here; uni-app's UniJSCallback also has invokeAndKeepAlive.
 */
public interface UniJSCallback {
    /** Answers the JS caller with data. */
    void invoke(Object data);
}
