/*
 * Reads the device's Wi-Fi MAC address by one of three routes chosen by Android version, and also
 * reads the IMEI and the Android ID setting. The public MAC method picks the route, removes the
 * colons and returns null instead of one fixed value. The private helpers return a colon-separated
 * string or null. The IMEI, permission and WifiManager helpers reach the system through
 * MainActivity.shared(), so that activity must be available.
 */
package club.lannoria.pinball;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class Tools {
    private Tools () {
    }

    /**
     * 尝试 不同的方式
     */
    public static String getMacFromHardware(String user_mac) {
        // Only one route is tried per version band, with no fallback: below M the WifiInfo value,
        // from M up to N the sysfs file, from N on the interface bytes. For example
        // "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF". A result equal to the fixed value, ignoring
        // case, falls through to null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            String mac_default = getMacDefault();
            if (mac_default != null) {
                Log.d(AppApplication.TAG,"android 5.0以前的方式获取mac"+mac_default);
                String mac = mac_default.replaceAll(":", "");
                if (!mac.equalsIgnoreCase("020000000000")) {
                    return mac;
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            String mac_sec = getMacAddress();
            if (mac_sec != null) {
                Log.d(AppApplication.TAG,"android 6~7 的方式获取的mac"+mac_sec);
                String mac = mac_sec.replaceAll(":", "");
                if (!mac.equalsIgnoreCase("020000000000")) {
                    return mac;
                }
            }
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String mac_last = getMacFromHardware();
            if (mac_last != null) {
                Log.d(AppApplication.TAG,"android 7以后 的方式获取的mac"+mac_last);
                String mac = mac_last.replaceAll(":", "");
                if (!mac.equalsIgnoreCase("020000000000")) {
                    return mac;
                }
            }
        }
        return null;
    }


    static public String getIMEI() {
        // Stays empty when any step throws, since the catch only prints the trace.
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) MainActivity.shared().getSystemService(Context.TELEPHONY_SERVICE);
            // From O on getImei is called directly. Below LOLLIPOP getDeviceId is used only if
            // READ_PHONE_STATE is granted. Every other case looks up getImei by reflection, and a
            // missing method or a permission failure lands in the catch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imei = tm.getImei();
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && CheckImei()) {
                imei = tm.getDeviceId();
            } else {
                imei = (String) tm.getClass().getMethod("getImei").invoke(tm);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    static public String AndroidId(Context context) {

        // Reads the ANDROID_ID key through the given context's content resolver, so it does not
        // depend on MainActivity.
        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    private static boolean CheckImei() {

        return ActivityCompat.checkSelfPermission(MainActivity.shared(), Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Android 6.0以下获取方式mac地址
     */
    private static String getMacDefault() {
        if (MainActivity.shared() == null) {
            return null;
        }

        WifiManager wifi = (WifiManager) MainActivity.shared().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return null;
        }
        WifiInfo info = null;
        try {
            info = wifi.getConnectionInfo();
        } catch (Exception e) {
        }
        if (info == null) {
            return null;
        }
        String mac = info.getMacAddress();
        // The English locale keeps the hex letters' case conversion the same on any device locale.
        // A null or empty string is returned as is.
        if (!TextUtils.isEmpty(mac)) {
            mac = mac.toUpperCase(Locale.ENGLISH);
        }
        return mac;
    }

    /**
     * Android 6.0的获取方式
     */
    private static String getMacAddress() {
        //"wlan0" 为 Wi-Fi 接口的标识符
        String macAddress = null;
        // Only the file's first line is read. Try-with-resources closes the reader, and an
        // IOException such as a missing file leaves null.
        try (BufferedReader reader = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address")))) {
            macAddress = reader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return macAddress;
    }

    private static String getMacFromHardware(){
        try {
            // Only an interface named wlan0, in any case, is used. The first match returns at
            // once, and no match or any exception gives null.
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            Log.d(AppApplication.TAG,"all:"+all.size());
            for (NetworkInterface intf : all) {
                if(!intf.getName().equalsIgnoreCase("wlan0")){
                    continue;
                }

                final byte[] macBytes = intf.getHardwareAddress();
                if (macBytes == null) {
                    return null;
                }
                Log.d(AppApplication.TAG,"macBytes:"+macBytes.length+","+intf.getName());
                StringBuilder res1 = new StringBuilder();
                // Each byte becomes two uppercase hex digits and a colon. Bytes 0x0A and 0xFF
                // build "0A:FF:", and trimming the last colon gives "0A:FF". An empty array yields
                // an empty string.
                for (byte b : macBytes) {
                    res1.append(String.format("%02X:", b));
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }

                return res1.toString();

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
