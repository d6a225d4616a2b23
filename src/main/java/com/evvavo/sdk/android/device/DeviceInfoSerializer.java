/*
 * Converts device and application data between model objects and JSON. The write side streams into
 * a Gson JsonWriter supplied by the caller. That lets the same methods fill a field inside a
 * larger request body or, through the String-returning wrappers, produce standalone text. Static
 * device info is nested as {"device":{...}}. Dynamic info is a flat object whose location and
 * operator parts are written only when their data is present. The read side uses org.json, whose
 * opt accessors turn missing keys into empty strings or 0.
 */
package com.evvavo.sdk.android.device;

import com.evvavo.sdk.android.utils.DeviceUtils;
import com.evvavo.sdk.android.utils.MobileNetworkOperatorParams;
import com.evvavo.sdk.android.utils.VisitorDetectedLocation;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class DeviceInfoSerializer {

    /**
     * Missing keys yield "" for strings and 0 for width and height, so a partial object still
     * parses. Country and locale are not read here, although serializeDevice writes them.
     */
    public static DeviceInfo.Device parseDevice(JSONObject json) throws JSONException {
        DeviceInfo.Device result = new DeviceInfo.Device();
        result.vendor = json.optString("vendor");
        result.model = json.optString("model");
        result.platform = json.optString("platform");

        result.osVersion = json.optString("osVersion");

        result.width = json.optInt("width");
        result.height = json.optInt("height");

        result.useragent = json.optString("userAgent");

        return result;
    }

    /**
     * Only the package key is read; if it is missing, the package name is empty.
     */
    public static ApplicationInfo parseApplication(JSONObject json) throws JSONException {
        return new ApplicationInfo(json.optString("package"));
    }

    /**
     * Callers check lat and lon for null first; see serializeDynamicDeviceInfoToWriter.
     */
    public static void serializeVisitorDetectedLocation(JsonWriter json, VisitorDetectedLocation visitorDetectedLocation) throws IOException {
        json.beginObject();
        json.name("lat").value(visitorDetectedLocation.lat);
        json.name("lon").value(visitorDetectedLocation.lon);
        json.endObject();
    }

    public static void serializeMobileNetworkOperator(JsonWriter json, MobileNetworkOperatorParams networkOperatorParams) throws IOException {
        json.beginObject();
        json.name("mcc").value(networkOperatorParams.mcc);
        json.name("mnc").value(networkOperatorParams.mnc);
        json.name("name").value(networkOperatorParams.name);
        json.endObject();
    }

    /**
     * Writes nine fields in a fixed order; the JSON key userAgent carries the useragent field,
     * matching parseDevice.
     */
    public static void serializeDevice(JsonWriter json, DeviceInfo.Device device) throws IOException {
        json.beginObject();
        json.name("vendor").value(device.vendor);
        json.name("model").value(device.model);
        json.name("platform").value(device.platform);

        json.name("osVersion").value(device.osVersion);

        json.name("userAgent").value(device.useragent);

        json.name("width").value(device.width);
        json.name("height").value(device.height);

        json.name("country").value(device.country);
        json.name("locale").value(device.locale);
        json.endObject();
    }

    /**
     * Writes only the device key and its object, so the caller must already have opened the
     * enclosing object.
     */
    public static void serializeBody(JsonWriter json, DeviceInfo deviceInfo) throws IOException {
        json.name("device");
        serializeDevice(json, deviceInfo.device);
    }

    public static void serialize(JsonWriter json, DeviceInfo deviceInfo) throws IOException {
        json.beginObject();
        serializeBody(json, deviceInfo);
        json.endObject();
    }

    /**
     * Returns {"device":{...}} as standalone HTML-safe text.
     */
    public static String serialize(DeviceInfo deviceInfo) throws IOException {
        StringWriter bodyWriter = new StringWriter();
        JsonWriter jsonWriter = new JsonWriter(bodyWriter);

        jsonWriter.setHtmlSafe(true);
        serializeToJsonWriter(deviceInfo, jsonWriter);

        return bodyWriter.toString();
    }

    public static void serializeToJsonWriter(DeviceInfo deviceInfo, JsonWriter jsonWriter) throws IOException {
        DeviceInfoSerializer.serialize(jsonWriter, deviceInfo);
    }

    /**
     * Expects a JSON array of package-name strings; for example, ["a.b","c.d"] gives two entries.
     * On malformed input the stack trace is printed and the entries collected before the error are
     * returned, which may be an empty list.
     */
    public static List<ApplicationInfo> parseAppList(String string) {
        List<ApplicationInfo> result = new ArrayList<ApplicationInfo>();
        JSONArray json;
        try {
            json = new JSONArray(string);

            for (int i = 0; i < json.length(); i++) {
                String packageName = json.getString(i);
                result.add(new ApplicationInfo(packageName));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * The inverse of parseAppList: each package name becomes one array element, in list order.
     */
    public static String serializeAppList(List<ApplicationInfo> apps) {
        JSONStringer json = new JSONStringer();
        try {
            json.array();

            for (ApplicationInfo app : apps) {
                json.value(app.packageName);
            }

            json.endArray();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    /**
     * Maps the access type to the server's label, for example Wifi to "WIFI"; any other constant
     * becomes "UNKNOWN".
     */
    private static String serverNetworkTypeFromNetworkType(DeviceUtils.InternetAccessType internetAccessType) {
        String networkType;
        switch (internetAccessType) {
            case Wifi:
                networkType = "WIFI";
                break;
            case Mobile:
                networkType = "MOBILE";
                break;
            default:
                networkType = "UNKNOWN";
        }
        return networkType;
    }

    /**
     * Uses the same scheme: Portrait and Landscape map to upper-case names, and every other
     * constant maps to "UNKNOWN".
     */
    private static String serverScreenOrientation(DeviceUtils.ScreenOrientation screenOrientation) {
        String orientation;
        switch (screenOrientation) {
            case Portrait:
                orientation = "PORTRAIT";
                break;
            case Landscape:
                orientation = "LANDSCAPE";
                break;
            default:
                orientation = "UNKNOWN";
        }
        return orientation;
    }

    public static void serializeDynamicDeviceInfoToWriter(DynamicDeviceInfo dynamicDeviceInfo, JsonWriter jsonWriter) throws IOException {
        jsonWriter.beginObject();

        // Location is written only when both lat and lon are present; for example, lat 1.5 with
        // lon null omits the key entirely.
        if(dynamicDeviceInfo.visitorDetectedLocation != null && dynamicDeviceInfo.visitorDetectedLocation.lat != null && dynamicDeviceInfo.visitorDetectedLocation.lon != null){
            jsonWriter.name("visitorDetectedLocation");
            serializeVisitorDetectedLocation(jsonWriter, dynamicDeviceInfo.visitorDetectedLocation);
        }

        // This key and screenOrientation are always written, falling back to "UNKNOWN".
        jsonWriter.name("internetAccessType");
        jsonWriter.value(serverNetworkTypeFromNetworkType(dynamicDeviceInfo.internetAccessType));

        jsonWriter.name("screenOrientation");
        jsonWriter.value(serverScreenOrientation(dynamicDeviceInfo.screenOrientation));


        // The operator object is skipped when its name is null or empty, even if mcc and mnc are
        // set.
        if(dynamicDeviceInfo.mobileNetworkOperatorParams != null && dynamicDeviceInfo.mobileNetworkOperatorParams.name != null && !"".equals(dynamicDeviceInfo.mobileNetworkOperatorParams.name)){
            jsonWriter.name("mobileNetworkOperator");
            serializeMobileNetworkOperator(jsonWriter, dynamicDeviceInfo.mobileNetworkOperatorParams);
        }

        jsonWriter.endObject();
    }

    /**
     * Returns the dynamic info object as standalone HTML-safe text.
     */
    public static String serializeDynamicDeviceInfo(DynamicDeviceInfo dynamicDeviceInfo) throws IOException {
        StringWriter bodyWriter = new StringWriter();
        JsonWriter jsonWriter = new JsonWriter(bodyWriter);

        jsonWriter.setHtmlSafe(true);
        DeviceInfoSerializer.serializeDynamicDeviceInfoToWriter(dynamicDeviceInfo, jsonWriter);

        return bodyWriter.toString();
    }
}
