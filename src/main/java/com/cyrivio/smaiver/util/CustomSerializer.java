/*
 * Adapts a Jackson 1.x ObjectMapper to the REST library's Serializer interface and declares its
 * output to be JSON. Dates are written and read with a fixed pattern that includes a numeric time
 * zone offset.
 */
package com.cyrivio.smaiver.util;

import com.greengrowapps.ggarest.serialization.Serializer;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.codehaus.jackson.map.ObjectMapper;

public class CustomSerializer implements Serializer {

    private final ObjectMapper mapper = new ObjectMapper();

    public CustomSerializer(){
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        // Formatting in GMT makes every written date carry a +0000 offset; parsing honours
        // whatever offset the text contains.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        mapper.setDateFormat(simpleDateFormat);

    }

    @Override
    public <T> T fromString(String str, Class<T> clazz) throws IOException {
        // Jackson throws an IOException subtype for malformed JSON or fields that do not fit the
        // target class.
        return mapper.readValue(str, clazz);
    }

    @Override
    public String fromObject(Object obj) throws IOException {
        return mapper.writeValueAsString(obj);
    }

    @Override
    public boolean isJson() {
        return true;
    }
}
