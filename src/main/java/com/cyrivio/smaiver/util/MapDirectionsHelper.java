package com.cyrivio.smaiver.util;

import android.graphics.Color;

import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.PolyUtil;
import com.greengrowapps.ggarest.GgaRest;
import com.greengrowapps.ggarest.Response;
import com.greengrowapps.ggarest.listeners.OnObjResponseListener;
import com.greengrowapps.ggarest.listeners.OnResponseListener;
import com.cyrivio.smaiver.core.api.dto.LocationDto;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Asks the directions web service for a route and hands it on as a line for the map.
 */
public class MapDirectionsHelper {

    public interface DirectionsListener {
        /**
         * One line per route found; null when the request failed.
         */
        void posibleDirections(List<PolylineOptions> polyLines);
    }

    /**
     * Shared by every request. findDirections reads it at each call, so a later setServiceUrl
     * affects only the requests that follow it.
     */
    private static String serviceUrl;

    /**
     * Set once by the application, from the directions_url setting.
     */
    public static void setServiceUrl(String url) {
        serviceUrl = url;
    }

    public static void findDirections(LocationDto from, LocationDto to, final DirectionsListener listener) {
        // Coordinates are joined as their default string form, for example origin 39.46,-0.37
        // gives "?origin=39.46,-0.37&destination=...".
        String url = serviceUrl + "?origin=" + from.getLat() + "," + from.getLng()
                + "&destination=" + to.getLat() + "," + to.getLng();
        GgaRest.ws().get(url)
                .onSuccess(Map.class, new OnObjResponseListener<Map>() {
                    @Override
                    public void onResponse(int status, Map data, Response response) {
                        List routes = (List) data.get("routes");
                        // An absent or empty routes list counts as a failure. The listener gets
                        // null, not an empty list.
                        if (routes == null || routes.isEmpty()) {
                            listener.posibleDirections(null);
                            return;
                        }
                        // Only the first route is read, even when the service returns more, so the
                        // listener gets at most one line.
                        Map overview = (Map) ((Map) routes.get(0)).get("overview_polyline");
                        PolylineOptions line = new PolylineOptions()
                                .addAll(PolyUtil.decode((String) overview.get("points")))
                                .width(12)
                                .color(Color.BLUE);
                        listener.posibleDirections(Collections.singletonList(line));
                    }
                })
                .onOther(new OnResponseListener() {
                    @Override
                    public void onResponse(int status, Response response, Exception exception) {
                        // Every response that does not reach onSuccess ends here and is reported
                        // as null, the same as an empty result.
                        listener.posibleDirections(null);
                    }
                })
                .execute();
    }
}
