// Stand-in for the REST library com.greengrowapps.ggarest (not served by any registry).
package com.greengrowapps.ggarest.listeners;

import com.greengrowapps.ggarest.Response;

/** A 2xx answer whose body is one JSON object, parsed into T. */
public interface OnObjResponseListener<T> {
    void onResponse(int status, T data, Response response);
}
