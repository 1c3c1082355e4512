/*
 * Stand-in for the platform's HttpURLConnection, which Robolectric leaves to the JVM. Android's
 * is OkHttp's, which sends a GET with no body whatever its streaming mode; the JVM's refuses a GET
 * in chunked streaming mode, as the download sets on its proxy path. Used by the tests and the
 * start only.
 */
package com.evrotia.goscreenlock.theme.mechanical.getjar;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.net.URL;

public final class AndroidHttp {
    private static boolean installed = false;

    public static synchronized void install() {
        if (!installed) {
            URL.setURLStreamHandlerFactory(new OkUrlFactory(new OkHttpClient()));
            installed = true;
        }
    }
}
