// Stand-in for the REST library com.greengrowapps.ggarest (not served by any registry):
// the serializer that the app hands to GgaRest.setSerializer.
package com.greengrowapps.ggarest.serialization;

import java.io.IOException;

public interface Serializer {
    <T> T fromString(String str, Class<T> clazz) throws IOException;

    String fromObject(Object obj) throws IOException;

    /** True when bodies are JSON: requests with a body then say so in Content-Type. */
    boolean isJson();
}
