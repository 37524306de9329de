// Stand-in for the REST library com.greengrowapps.ggarest (not served by any registry).
package com.greengrowapps.ggarest.listeners;

import com.greengrowapps.ggarest.Response;

/** An answer whose body is not parsed; exception is set when the call failed. */
public interface OnResponseListener {
    void onResponse(int status, Response response, Exception exception);
}
