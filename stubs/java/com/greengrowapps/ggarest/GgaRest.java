// Stand-in for the REST library com.greengrowapps.ggarest (not served by any registry): a small
// real HTTP client. GgaRest.ws().get/post/delete(url) builds a Request; execute() runs it on a
// background thread and delivers the answer on the main looper.
package com.greengrowapps.ggarest;

import com.greengrowapps.ggarest.serialization.Serializer;

public class GgaRest {
    private static Serializer serializer;

    /** The serializer that parses answers and writes bodies; the application sets it once. */
    public static void setSerializer(Serializer serializer) {
        GgaRest.serializer = serializer;
    }

    static Serializer serializer() {
        return serializer;
    }

    public static GgaRest ws() {
        return new GgaRest();
    }

    public Request get(String url) {
        return new Request("GET", url);
    }

    public Request post(String url) {
        return new Request("POST", url);
    }

    public Request delete(String url) {
        return new Request("DELETE", url);
    }
}
