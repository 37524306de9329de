// Stand-in for the REST library com.greengrowapps.ggarest (not served by any registry).
package com.greengrowapps.ggarest.listeners;

import com.greengrowapps.ggarest.Response;

import java.util.List;

/** A 2xx answer whose body is a JSON array, parsed into a list of T. */
public interface OnListResponseListener<T> {
    void onResponse(int status, List<T> data, Response response);
}
