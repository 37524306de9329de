/*
 * Shows an HTML page bundled in the app's assets inside a WebView. A static launch helper starts
 * this activity with the asset file name under the FILENAME key. onCreate reads that name back,
 * opens the asset, decodes it with StreamToString and hands the markup to the WebView. If opening
 * or reading fails, the stack trace is printed and the page stays blank.
 */
package com.cyrivio.smaiver.core;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cyrivio.smaiver.BaseActivity;
import com.cyrivio.smaiver.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class PlainInfoActivity extends BaseActivity{

    /**
     * Launch parameter key for the asset file name; the helpers below and onCreate must use the
     * same key.
     */
    public static final String FILENAME="assetsFileName";

    @Override
    protected  void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_info);
        enableBackNavigation();

        WebView webview= (WebView) findViewById(R.id.webview);
        WebSettings webSettings=webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDisplayZoomControls(true);

        String filename=getParam(FILENAME,String.class);
        AssetManager assetManager =getBaseContext().getAssets();
        InputStream is;
        try {
            is=assetManager.open(filename, AssetManager.ACCESS_BUFFER);
            String contents= StreamToString(is);
            is.close();
            // The decoded text is loaded as text/html with a null base URL, so the page has no
            // base location to resolve relative references against.
            webview.loadDataWithBaseURL(null,contents,"text/html", "utf-8",null);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the stream in 1024-char chunks into a StringWriter, decoding the bytes as MacRoman. A
     * null stream yields an empty string, and the stream is left open for the caller to close.
     */
    public static String StreamToString(InputStream in) throws IOException {
        if(in == null) {
            return "";
        }
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        Reader reader = new BufferedReader(
                new InputStreamReader(in, "MacRoman"));
        int n;
        while ((n = reader.read(buffer)) != -1) {
            writer.write(buffer, 0, n);
        }
        return writer.toString();
    }


    /**
     * Each helper opens this activity for one fixed asset page.
     */
    public static void generalConditions(BaseActivity activity)
    {
        activity.startActivity(PlainInfoActivity.class,FILENAME,"conditions.htm");
    }

    public static void insuranceConditions(BaseActivity activity)
    {
        activity.startActivity(PlainInfoActivity.class,FILENAME,"insuranceConditions.htm");
    }

    public static void privacyPolocy(BaseActivity activity)
    {
        activity.startActivity(PlainInfoActivity.class,FILENAME,"privacy.htm");
    }
}
