// Stand-in for the uni-app runtime, which loads this plug-in: a callback that JS passed in.
package io.dcloud.feature.uniapp.bridge;

/**
 * This stub has only invoke, while uni-app's UniJSCallback also declares invokeAndKeepAlive.
 */
public interface UniJSCallback {
    void invoke(Object data);
}
