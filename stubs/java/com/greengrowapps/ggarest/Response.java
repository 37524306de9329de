// Stand-in for the REST library com.greengrowapps.ggarest (not served by any registry).
package com.greengrowapps.ggarest;

/** What came back: the body as text. */
public class Response {
    private final String body;

    Response(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
