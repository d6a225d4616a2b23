/*
 * Sends the SDK's three ad requests to the server and returns the raw response text. getBanner,
 * impression and click each build a JSON body with Gson's JsonWriter from the banner view and the
 * device id. Each then hands the body and an endpoint URL from NetworkConfig to
 * makeAPIPostRequest, which POSTs it with a fresh Apache HttpClient. Impression and click add the
 * token of the view's last banner response, so the view must already hold one. Every failure,
 * whether writing the JSON or talking to the server, surfaces as a ServerException.
 */
package com.evvavo.sdk.android.datasource.server;

import android.content.Context;

import com.evvavo.sdk.android.AdsLogger;
import com.evvavo.sdk.android.device.DeviceInfoSerializer;
import com.evvavo.sdk.android.utils.DeviceUtils;
import com.google.gson.stream.JsonWriter;
import com.evvavo.sdk.android.view.BaseBannerView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class NetworkUtils {
    final private static String TAG = "NetworkUtils";

    public static boolean _DEBUG = true;
    static private NetworkUtils instance;

    /**
     * The outer null check skips locking once the instance exists; the inner check stops two
     * threads that both saw null from each creating one.
     */
    public static NetworkUtils getInstance(){
        if(instance == null){
            synchronized (NetworkUtils.class){
                if(instance == null)
                    instance = new NetworkUtils();
            }
        }
        return instance;
    }

    /**
     * The body holds visitorId, visitorInfo shaped as {"device":{...}}, visitorDynamicInfo,
     * adPlaceId and adType, which is the banner type's toString(). The server's reply is returned
     * with its line breaks removed.
     */
    public String getBanner(BaseBannerView baseBannerView, Context context) throws ServerException {
        StringWriter bodyWriter = new StringWriter();
        JsonWriter jsonWriter = new JsonWriter(bodyWriter);

        jsonWriter.setHtmlSafe(true);

        try {
            jsonWriter.beginObject();
            jsonWriter.name("visitorId");
            jsonWriter.value(DeviceUtils.getDeviceId(context));

            jsonWriter.name("visitorInfo");
            // This writes a complete nested object as the field's value, leaving the writer ready
            // for the next name.
            DeviceInfoSerializer.serializeToJsonWriter(baseBannerView.getDeviceInfo(), jsonWriter);

            jsonWriter.name("visitorDynamicInfo");
            DeviceInfoSerializer.serializeDynamicDeviceInfoToWriter(baseBannerView.getDynamicDeviceInfo(), jsonWriter);

            jsonWriter.name("adPlaceId");
            jsonWriter.value(baseBannerView.getPlaceId());

            jsonWriter.name("adType");
            jsonWriter.value(baseBannerView.getBannerType().toString());

            jsonWriter.endObject();
        } catch (IOException e) {
            // An IOException from the writer is wrapped, so callers only handle ServerException.
            throw new ServerException(e.getMessage(), e);
        }

        return makeAPIPostRequest(NetworkConfig.getGetBanner(), bodyWriter.toString());
    }

    /**
     * The body matches getBanner except that adType is replaced by token, which is read from the
     * view's last banner response.
     */
    public String impression(BaseBannerView baseBannerView, Context context) throws ServerException {
        StringWriter bodyWriter = new StringWriter();
        JsonWriter jsonWriter = new JsonWriter(bodyWriter);

        jsonWriter.setHtmlSafe(true);

        try {
            jsonWriter.beginObject();
            jsonWriter.name("visitorId");
            jsonWriter.value(DeviceUtils.getDeviceId(context));

            jsonWriter.name("visitorInfo");
            DeviceInfoSerializer.serializeToJsonWriter(baseBannerView.getDeviceInfo(), jsonWriter);

            jsonWriter.name("visitorDynamicInfo");
            DeviceInfoSerializer.serializeDynamicDeviceInfoToWriter(baseBannerView.getDynamicDeviceInfo(), jsonWriter);

            jsonWriter.name("adPlaceId");
            jsonWriter.value(baseBannerView.getPlaceId());

            jsonWriter.name("token");
            jsonWriter.value(baseBannerView.getLastBannerResponse().token);

            jsonWriter.endObject();
        } catch (IOException e) {
            throw new ServerException(e.getMessage(), e);
        }

        return makeAPIPostRequest(NetworkConfig.getImpression(), bodyWriter.toString());
    }

    /**
     * The body is identical to impression; only the target endpoint differs.
     */
    public String click(BaseBannerView baseBannerView, Context context) throws ServerException {
        StringWriter bodyWriter = new StringWriter();
        JsonWriter jsonWriter = new JsonWriter(bodyWriter);

        jsonWriter.setHtmlSafe(true);

        try {
            jsonWriter.beginObject();
            jsonWriter.name("visitorId");
            jsonWriter.value(DeviceUtils.getDeviceId(context));

            jsonWriter.name("visitorInfo");
            DeviceInfoSerializer.serializeToJsonWriter(baseBannerView.getDeviceInfo(), jsonWriter);

            jsonWriter.name("visitorDynamicInfo");
            DeviceInfoSerializer.serializeDynamicDeviceInfoToWriter(baseBannerView.getDynamicDeviceInfo(), jsonWriter);

            jsonWriter.name("adPlaceId");
            jsonWriter.value(baseBannerView.getPlaceId());

            jsonWriter.name("token");
            jsonWriter.value(baseBannerView.getLastBannerResponse().token);

            jsonWriter.endObject();
        } catch (IOException e) {
            throw new ServerException(e.getMessage(), e);
        }

        return makeAPIPostRequest(NetworkConfig.getClick(), bodyWriter.toString());
    }

    /**
     * Posts data as UTF-8 JSON to url and returns the response body as one string. A new client is
     * built for each call, and its connection manager is shut down in finally whether the call
     * succeeds or fails.
     */
    public String makeAPIPostRequest(final String url, final String data) throws ServerException {
        HttpClient httpclient = new DefaultHttpClient();

        String response = null;

        // The full request body is logged, including the device id and device details.
        AdsLogger.Log(String.format("REQUEST: url %s [%s]", url, data));

        // The 15000 ms limit applies both to connecting and to each socket read, so a stalled
        // server fails the call after 15 s per wait.
        final int CONNECTION_TIMEOUT = 15000;
        try {
            HttpParams httpParameters = httpclient.getParams();
            HttpConnectionParams.setSoTimeout(httpParameters, CONNECTION_TIMEOUT);
            HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIMEOUT);

            HttpPost post = new HttpPost(url);
            StringEntity strEntity = new StringEntity(data, "UTF-8");

            strEntity.setContentType("application/json; charset=UTF-8");

            post.setEntity(strEntity);

            HttpResponse r = httpclient.execute(post);
            InputStream is = r.getEntity().getContent();

            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();

            // readLine drops line terminators and the lines are joined with no separator, so a
            // reply of "a\nb" comes back as "ab".
            String readLine = reader.readLine();
            while (readLine != null) {
                sb.append(readLine);
                readLine = reader.readLine();
            }
            response = sb.toString();
            AdsLogger.Log(String.format("RESPONSE: %s", response));
        } catch (UnsupportedEncodingException e) {
            throw new ServerException(e.getMessage(), e);
        } catch (ClientProtocolException e) {
            throw new ServerException(e.getMessage(), e);
        } catch (UnknownHostException e) {
            // Only this case rewords the message and drops the cause; the host text from the
            // exception is kept.
            throw new ServerException(String.format("Unknown host: %s", e.getMessage()));
        } catch (IOException e) {
            throw new ServerException(e.getMessage(), e);
        } catch (Exception e) {
            // This also catches unchecked exceptions, so callers only ever see ServerException.
            throw new ServerException(e.getMessage(), e);
        } finally {
            httpclient.getConnectionManager().shutdown();
        }

        return response;
    }
}
