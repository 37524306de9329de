package com.cyrivio.smaiver;

import android.app.Application;

import com.cyrivio.smaiver.core.SmaiverCore;
import com.cyrivio.smaiver.core.SmaiverCoreImpl;
import com.cyrivio.smaiver.core.api.UrlProvider;
import com.cyrivio.smaiver.util.CustomSerializer;
import com.cyrivio.smaiver.util.MapDirectionsHelper;
import com.greengrowapps.ggarest.GgaRest;

import java.text.DateFormat;
import java.util.Date;

/**
 * Creates the one core of the app, against the server that the server_url setting names.
 */
public class SmaiverApplication extends Application {

    /**
     * False: payments go to the payment provider's sandbox.
     */
    private static final boolean LIVE = false;

    private SmaiverCore core;

    @Override
    public void onCreate() {
        super.onCreate();
        GgaRest.setSerializer(new CustomSerializer());
        MapDirectionsHelper.setServiceUrl(getString(R.string.directions_url));
        core = new SmaiverCoreImpl(UrlProvider.FromServerUrl(getString(R.string.server_url), LIVE), this, LIVE);
    }

    public SmaiverCore getCore() {
        return core;
    }

    /**
     * The date in the device's long date style, for a title.
     */
    public String FormatDate(Date date) {
        return DateFormat.getDateInstance(DateFormat.LONG).format(date);
    }
}
