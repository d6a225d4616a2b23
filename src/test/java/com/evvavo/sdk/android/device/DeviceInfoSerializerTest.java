/*
 * Checks DeviceInfoSerializer against DeviceInfoBuilder's output and against objects built by
 * hand. It covers the keys the serializer writes, the spelling of enum values, which parts it
 * leaves out, and how parsing fills in missing values. The first test sets every system source
 * Robolectric can shadow (permission, last location, Wi-Fi, operator), so each branch of
 * buildDynamic takes a known path.
 */
package com.evvavo.sdk.android.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.evvavo.sdk.android.utils.MobileNetworkOperatorParams;
import com.evvavo.sdk.android.utils.VisitorDetectedLocation;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoSerializerTest {

    @Test
    public void theDevicesInfoIsWrittenForTheRequestBody() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Without this grant the location branch is skipped and visitorDetectedLocation is missing
        // from the output.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(55.75);
        location.setLongitude(37.62);
        // Set for the network provider, the only one buildDynamic reads.
        shadowOf(activity.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // "25001" is split into mcc "250" and mnc "01".
        shadowOf(activity.getSystemService(TelephonyManager.class)).setNetworkOperator("25001");
        shadowOf(activity.getSystemService(TelephonyManager.class)).setNetworkOperatorName("Operator");

        JSONObject device = new JSONObject(DeviceInfoSerializer.serialize(DeviceInfoBuilder.build(activity))).getJSONObject("device");
        assertEquals(Build.MODEL, device.getString("model"));
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, device.getInt("width"));
        // The Device field useragent is written under the key "userAgent".
        assertFalse(device.getString("userAgent").isEmpty());
        JSONObject dynamic = new JSONObject(DeviceInfoSerializer.serializeDynamicDeviceInfo(DeviceInfoBuilder.buildDynamic(activity)));
        assertEquals(55.75, dynamic.getJSONObject("visitorDetectedLocation").getDouble("lat"), 0);
        // Enum values are written in upper case: Wifi as "WIFI", Portrait as "PORTRAIT".
        assertEquals("WIFI", dynamic.getString("internetAccessType"));
        assertEquals("PORTRAIT", dynamic.getString("screenOrientation"));
        // Comparing the whole string also fixes the order the serializer writes the keys in: mcc,
        // mnc, name.
        assertEquals("{\"mcc\":\"250\",\"mnc\":\"01\",\"name\":\"Operator\"}", dynamic.getJSONObject("mobileNetworkOperator").toString());
    }

    @Test
    public void anAppListMakesTheRoundTrip() {
        // A round trip keeps both entries and their order.
        String json = DeviceInfoSerializer.serializeAppList(Arrays.asList(new ApplicationInfo("a.b"), new ApplicationInfo("c.d")));
        List<ApplicationInfo> apps = DeviceInfoSerializer.parseAppList(json);
        assertEquals("c.d", apps.get(1).packageName);
        assertEquals(2, apps.size());
    }

    @Test
    public void emptyPartsAreLeftOutAndOtherKindsAreUnknown() throws Exception {
        // Both enums stay Unknown and are written as "UNKNOWN". A location with only lat set, and
        // an operator whose only value is an empty name, are both dropped.
        DynamicDeviceInfo info = new DynamicDeviceInfo();
        info.visitorDetectedLocation = new VisitorDetectedLocation();
        info.visitorDetectedLocation.lat = 1.0;
        info.mobileNetworkOperatorParams = new MobileNetworkOperatorParams();
        info.mobileNetworkOperatorParams.name = "";
        assertEquals("{\"internetAccessType\":\"UNKNOWN\",\"screenOrientation\":\"UNKNOWN\"}",
                DeviceInfoSerializer.serializeDynamicDeviceInfo(info));
    }

    @Test
    public void missingKeysParseAsEmptyAndAnAppListThatIsNotJsonAsNone() throws Exception {
        // Parsing fills missing keys with "" for strings and 0 for numbers, never null.
        DeviceInfo.Device device = DeviceInfoSerializer.parseDevice(new JSONObject());
        assertEquals("", device.vendor);
        assertEquals(0, device.width);
        assertEquals("", DeviceInfoSerializer.parseApplication(new JSONObject()).packageName);
        // Text that is not JSON gives an empty list instead of an exception.
        assertTrue(DeviceInfoSerializer.parseAppList("not json").isEmpty());
    }
}
