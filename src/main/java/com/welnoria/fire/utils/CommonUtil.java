/*
 * Static helpers gather device, network, app and traffic details as plain strings, falling back to
 * "unknown", null or zero when a service, permission or read fails instead of throwing. Most
 * methods stand alone, but several share state. The device ID is cached in a static field. Traffic
 * counters keep their previous totals in the "netflow" preferences file. The Android 6 MAC lookup
 * tries three strategies in a fixed order. The installed-app list is joined with control-character
 * separators and then packed two bytes per char. The logging hooks have empty bodies, so their
 * calls print nothing.
 */
package com.welnoria.fire.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * common utils
 */
public class CommonUtil {

    /**
     * Written only by GetLong, which keeps its last result here as shared static state.
     */
    private static long RLong = 0;
    private static final String TAG = "reyunsdk";
    /**
     * Cached device ID. A null or "unknown" value is looked up again on the next getDeviceID call.
     */
    private static String sDeviceID = null;
    private static float sBatteryPercents = 0.0f;
    private static long sBatteryStartTime = 0;
    private static JSONArray sBatteryData = null;
    private static SensorManager sSensorManager = null;
    /**
     * One minute in milliseconds (60 × 1000 = 60000).
     */
    private static final long BATTERY_INTERVAL = 60 * 1000; // 1 min
    private static final long BATTERY_UPLOAD_INTERVAL = 5 * 60 * 1000; // 5 min

    /**
     * 查看指定权限授权状态
     *
     * @param context
     * @param permission
     * @return
     */
    public static boolean checkPermissions(Context context, String permission) {
        // Returns false for a null context, a missing PackageManager or any exception, so callers
        // can treat false as "cannot use".
        boolean checkResult = false;
        if (context == null) {
            return checkResult;
        }
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            int result;
            try {
                result = pm.checkPermission(permission,
                        context.getPackageName());
                if (result == PackageManager.PERMISSION_GRANTED) {
                    checkResult = true;
                }
            } catch (Exception e) {
            }
        }
        return checkResult;
    }

    /**
     * Ignores both arguments and has no effect.
     */
    public static void SetSdkNameAndVer(String sdkname, String sdkver) {
        return;
    }

    @SuppressLint("SimpleDateFormat")
    public static String getTime(long time) {
        // Always formats in the fixed GMT+8 zone whatever the device zone is, so epoch 0 comes out
        // as eight o'clock on the epoch day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return sdf.format(time);
    }

    /**
     * Returns the stored long for key, or the current time in milliseconds when none is stored or
     * it is 0. It never writes that time back, so repeated calls on an empty key give different
     * values. Returns 0 if reading preferences throws.
     */
    public static long GetLong(Context context, String XMLName, String key) {
        long value = 0;
        try {
            SharedPreferences pre = context.getSharedPreferences(XMLName, Context.MODE_PRIVATE);
            RLong = pre.getLong(key, 0);
            if (RLong == 0) {
                RLong = System.currentTimeMillis();
            }
            value = RLong;
        } catch (Exception e) {

        }
        return value;
    }

    public static String getTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        // Raw offset ignores daylight saving.
        int gmtOffset = tz.getRawOffset();
        // 时区偏移量(单位：毫秒)

        int offsetInMins = gmtOffset / 1000;
        // 时区偏移量(单位：秒)

        int offsetInHours = offsetInMins / 3600;
        if (offsetInHours > 0)
            return "+" + offsetInHours;
        return offsetInHours + "";
    }

    public static String getPackageName(Context context) {
        if (context == null) {
            return "unknown";
        }

        return context.getPackageName();
    }

    public static String getDeviceID(Context context) {
        // Also retries when the cached value is "unknown".
        if (sDeviceID == null || "unknown".equals(sDeviceID)) {
            try {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // Any exception, including a missing permission or a null context, falls through
                // to the ANDROID_ID fallback, as does a device without a device id.
                sDeviceID = tm.getDeviceId();
            } catch (Exception e) {
                // 取不到deviceid时使用原生的ANDROID_ID
                sDeviceID = getAndroidId(context);
            }
            if (sDeviceID == null) {
                sDeviceID = getAndroidId(context);
            }
        }

        return sDeviceID;
    }

    public static String getAndroidId(Context context) {
        String ANDROID_ID = "unknown";
        try {
            ANDROID_ID = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Null or empty settings values are normalised to "unknown".
        if (ANDROID_ID == null || ANDROID_ID.length() == 0) {
            ANDROID_ID = "unknown";
        }
        return ANDROID_ID;
    }

    public static String getOperatorName(Context context) {

        // 运营商名称
        String carrierName;
        // Without READ_PHONE_STATE, or with a null context, the telephony service is never queried
        // and the result is "unknown".
        if (checkPermissions(context, android.Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            carrierName = tm.getSimOperatorName();
            if (carrierName != null) {
                if (carrierName.equals("")) {
                    carrierName = "unknown";
                }
            } else {
                carrierName = "unknown";
            }
        } else {
            carrierName = "unknown";
        }

        return carrierName;
    }

    /**
     * 获取设备分辨率
     *
     * @param context 当前上下文
     * @return 设备分辨率(宽*高)
     */
    public static String getPhoneResolution(Context context) {
        String WidthxHeight = "unknown";
        try {
            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displaysMetrics = new DisplayMetrics();
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(displaysMetrics);
            int Width = displaysMetrics.widthPixels;
            int Height = displaysMetrics.heightPixels;
            // Width and height are joined with '*', e.g. "1080*1920".
            WidthxHeight = Width + "*" + Height;
        } catch (Exception e) {
        }

        return WidthxHeight;
    }

    /**
     * 检查是否有读取手机状态权限
     *
     * @param context 当前上下文
     * @return true 有 ; false 没有
     */
    public static boolean checkPhoneState(Context context) {
        // Unlike checkPermissions, this has no null or exception guard, so a null context throws.
        boolean checkResult = false;
        PackageManager pm = context.getPackageManager();
        int result = pm.checkPermission(android.Manifest.permission.READ_PHONE_STATE,
                context.getPackageName());
        if (result == PackageManager.PERMISSION_GRANTED) {
            checkResult = true;
        }

        return checkResult;
    }

    private static String getNetworkType(Context context) {
        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int networkType = mTelephonyManager.getNetworkType();
        // Maps radio types to coarse labels. HSPA and HSUPA keep their own names. The UNKNOWN
        // constant yields upper-case "UNKOWN", which is a different string from the default
        // lower-case "unknown".
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return "HSPA";
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return "HSUPA";
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return "UNKOWN";
            default:
                return "unknown";
        }
    }

    /**
     * 获取网络连接类型
     *
     * @param context 当前上下文
     * @return WIFI、移动网络类型或unknown
     */
    public static String getConnectType(Context context) {
        // One-element array holding the result. Any exception leaves it at "unknown".
        String[] netWork = {"unknown"};

        try {
            boolean isNetwork = checkPermissions(context, android.Manifest.permission.INTERNET);
            if (isNetwork) {
                ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mWifi = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);//wifi连接
                NetworkInfo mMobile = cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);//移动网络
                // Wi-Fi wins when both are connected. Mobile is refined through getNetworkType
                // only when Wi-Fi is not connected.
                if(mWifi != null && mWifi.isAvailable() && mWifi.isConnected()){
                    netWork[0] = "WIFI";
                }else if(mMobile != null && mMobile.isAvailable() && mMobile.isConnected()){
                    netWork[0] = getNetworkType(context);
                }else{
                    netWork[0] = "unknown";
                }

            } else {
                netWork[0] = "unknown";
            }
        } catch (Exception e) {
        }
        return netWork[0];
    }

    /**
     * 获取应用版本名
     *
     * @param context 当前上下文
     * @return 应用的版本名
     */
    public static String getVersion(Context context) {
        String version = "unknown";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // A null or empty versionName is mapped to "unknown". A lookup failure also keeps
            // "unknown".
            version = packInfo.versionName;
            if (version == null || version.length() <= 0) {
                version = "unknown";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return version;
    }

    /**
     * Has no body, so printLog, printWarningLog and printErrLog calls in this class produce no
     * output.
     */
    public static void printLog(String tag, String log) {
    }

    public static void printWarningLog(String tag, String log) {
    }

    public static void printErrLog(String tag, String log) {
    }


    public static boolean checkAppid(String appId) {
        // Whitespace-only IDs count as empty and are rejected.
        if (isNullOrEmpty(appId)) {
            return false;
        }
        return true;
    }


    public static boolean isTablet(Context context) {
        if (context == null)
            return false;
        // Compares the masked size bits, so both LARGE and XLARGE screens count as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isNullOrEmpty(String str) {
        if (str == null || str.trim().length() == 0)
            return true;
        return false;
    }

    public static String checkStringValue(String value, String defValue, String message) {
        String rt;
        if (isNullOrEmpty(value))
            rt = defValue;
        else
            rt = value;

        // defValue must not be null. The warning also fires when a non-empty value equals
        // defValue, not only when the default was substituted.
        if (defValue.equals(rt)) {
            printWarningLog(TAG, message);
        }
        return rt;
    }

    /**
     * 获取mac地址
     */
    public static String getLocalMacAddress(Context context) {
        String mac = "unknown";
        try {

            // A missing ACCESS_WIFI_STATE is logged through LoggerTool and yields "unknown"
            // without touching WifiManager.
            if (!checkPermissions(context, android.Manifest.permission.ACCESS_WIFI_STATE)) {
                LoggerTool.w(TAG, "!!!MISSING permission [" + android.Manifest.permission.ACCESS_WIFI_STATE + "]");
                mac = "unknown";
            } else {
                WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifi.getConnectionInfo();
                if (info == null) {
                    mac = "unknown";
                } else {
                    // Whatever getMacAddress returns is passed through as-is, including null.
                    mac = info.getMacAddress();
                }
            }

        } catch (Exception e) {
        }
        return mac;
    }

    /**
     * 获取安装的app列表
     */
    public static String getInstalledApplications(Context context) {
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> applicationList = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        StringBuilder sb = new StringBuilder();
        int count = applicationList.size();
        for (int i = 0; i < count; i++) {
            ApplicationInfo appInfo = applicationList.get(i);

            // System apps are skipped, so only apps without FLAG_SYSTEM are listed.
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }

            sb.append(getAppPackageName(appInfo));
            // '\5' separates the five fields of one app, and '\6' ends each app record.
            sb.append('\5');
            sb.append(getAppLabelName(pm, appInfo));
            sb.append('\5');
            sb.append(getAppFirstTime(appInfo));
            sb.append('\5');
            sb.append(getAppUsageTime(appInfo));
            sb.append('\5');
            sb.append(getAppUsageCount(context, appInfo));
            sb.append('\6');
        }
        // Removes the final '\6' so records are only between apps. An empty list stays empty.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        String pkgList = sb.toString();
        printLog(TAG, "pkglist before compress:" + pkgList);
        // The joined text is packed two bytes per char before returning, so the result is not
        // directly readable.
        return compressString(pkgList);
    }

    private static String getAppPackageName(ApplicationInfo appInfo) {
        return appInfo.packageName;
    }

    private static String getAppLabelName(PackageManager pm, ApplicationInfo appInfo) {
        // The label may be a styled CharSequence, so only its text is kept.
        return pm.getApplicationLabel(appInfo).toString();
    }

    private static String getAppFirstTime(ApplicationInfo appInfo) {
        // Always "unknown", as is getAppUsageTime, so these two fields carry no data.
        return "unknown";
    }

    private static String getAppUsageTime(ApplicationInfo appInfo) {
        return "unknown";
    }

    @SuppressLint("InlinedApi")
    private static String getAppUsageCount(Context context, ApplicationInfo appInfo) {
        // Comes from the "luanchCount" preferences through getLuanchCountOfApp, which is 0 when
        // nothing was stored.
        return String.valueOf(getLuanchCountOfApp(context, appInfo));
    }

    /**
     * 压缩字符串
     *
     * @param input
     * @return
     */
    public static final String compressString(String input) {
        StringBuffer sb = new StringBuffer();
        byte[] ba = null;
        try {
            ba = input.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (ba != null) {
            // Walks the UTF-8 bytes in pairs, putting the first byte in the high half of a char
            // and the second in the low half. "ab" (0x61, 0x62) becomes the single char 0x6162. An
            // odd final byte is paired with 0. Bytes are taken unsigned, so "é" (0xC3, 0xA9) gives
            // 0xC3A9.
            for (int i = 0; i < ba.length; i += 2) {
                char cc = (char) (ba[i] & 0xFF);
                char c2 = 0;
                if (i + 1 < ba.length) {
                    c2 = (char) (ba[i + 1] & 0xFF);
                }
                cc = (char) (cc << 8);
                char c = (char) (cc + c2);
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 获取设备GPS信息
     *
     * @param context 当前上下文
     * @return 纬度|经度
     */
    @SuppressWarnings("unused")
    public static String getDeviceGps(Context context) {

        double latitude = 0, longitude = 0;
        String iLocation=null;
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            // 使用网络定位
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                // Formatted as "latitude|longitude", e.g. "12.5|-3.25". No fix or any exception
                // yields "unknown".
                iLocation = latitude + "|" + longitude;
            } else {
                printLog(TAG, "Get deivce gps failed!");
                iLocation="unknown";
            }
        } catch (Exception e) {
            printLog(TAG, "Get deivce gps failed!" + e.getMessage());
            iLocation="unknown";
        }

        return iLocation;
    }

    /**
     * 获取设备IP
     *
     * @return IP地址
     */

    public static String getDeviceIps() {
        String rtStr = "unknown";
        try {
            for (Enumeration<NetworkInterface> mEnumeration = NetworkInterface.getNetworkInterfaces(); mEnumeration.hasMoreElements(); ) {
                NetworkInterface intf = mEnumeration.nextElement();
                for (Enumeration<InetAddress> enumIPAddr = intf.getInetAddresses(); enumIPAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIPAddr.nextElement();

                    if (!(inetAddress instanceof Inet6Address)) {
                        // Jump over the IPv6 Address
                        String ipstr = inetAddress.getHostAddress();
                        if (!"127.0.0.1".equals(ipstr)) {
                            rtStr = inetAddress.getHostAddress();
                            // This break leaves only the inner address loop. A later interface
                            // with a qualifying address therefore replaces an earlier one, and the
                            // result is the first such address of the last matching interface.
                            break;
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rtStr;
    }

    /**
     * 获取总网络流量
     *
     * @param context
     * @return
     */
    public static String getNetflow(Context context) {
        // Device-wide received plus sent bytes since boot. They are stored as "netflow_total",
        // which getNetflowWifi reads.
        long iNetflow = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
        SharedPreferences sharedPreferences = context.getSharedPreferences("netflow", Context.MODE_PRIVATE);
        long rt = sharedPreferences.getLong("netflow_total", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("netflow_total", iNetflow);
        editor.commit();
        // Returns the growth since the previous call, e.g. stored 1000 and now 1500 gives 500, and
        // no traffic gives 0. The first call (stored 0) returns the whole total. When the counters
        // were reset by a reboot, e.g. stored 2000 and now 300, the new total 300 is returned.
        if (rt <= iNetflow) {
            iNetflow = iNetflow - rt;
        }
        return String.valueOf(iNetflow);
    }

    /**
     * 获取WIFI流量
     *
     * @param context
     * @return
     */
    public static String getNetflowWifi(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("netflow", Context.MODE_PRIVATE);
        // Wi-Fi bytes are derived as stored total minus stored mobile. The figure is only current
        // if getNetflow and getNetflowMobile have run just before this.
        long totalByte = sharedPreferences.getLong("netflow_total", 0);
        long mobileByte = sharedPreferences.getLong("netflow_mobile", 0);
        long iNetflow = totalByte - mobileByte;
        long rt = sharedPreferences.getLong("netflow_wifi", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("netflow_wifi", iNetflow);
        editor.commit();
        // Same delta rule as getNetflow, applied to the derived Wi-Fi figure kept in
        // "netflow_wifi".
        if (rt <= iNetflow) {
            iNetflow = iNetflow - rt;
        }
        return String.valueOf(iNetflow);
    }

    /**
     * 获取移动网络流量
     *
     * @param context
     * @return
     */
    public static String getNetflowMobile(Context context) {
        // Mobile-only counters, stored as "netflow_mobile" for getNetflowWifi to subtract.
        long iNetflow = TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes();
        SharedPreferences sharedPreferences = context.getSharedPreferences("netflow", Context.MODE_PRIVATE);
        long rt = sharedPreferences.getLong("netflow_mobile", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("netflow_mobile", iNetflow);
        editor.commit();
        if (rt <= iNetflow) {
            iNetflow = iNetflow - rt;
        }
        return String.valueOf(iNetflow);
    }

    public static String getActions() {
        // Always returns "unknown".
        return "unknown";
    }

    /**
     * 获取mac地址 适用于android6.0以上设备
     */
    public static String getLocalMacAddressForAndroid6() {
        // Order is enumeration of interfaces first, then wlan0 by name, then the sysfs file. Each
        // later step runs only if the previous result is null or blank.
        String mac = getMacAddress1();
        if (CommonUtil.isNullOrEmpty(mac)) {
            mac = getMacAddress3();
            if (CommonUtil.isNullOrEmpty(mac)) {
                mac = getMacAddress2();
            }
        }

        return mac;
    }

    public static String getMacAddress3() {
        NetworkInterface networkInterface;
        String macAddress = null;
        try {
            // Returns null when no interface named wlan0 exists or any step throws, including a
            // null hardware address.
            networkInterface = NetworkInterface.getByName("wlan0");
            if (networkInterface != null) {
                byte[] addr = networkInterface.getHardwareAddress();
                macAddress = ConvertMacAddressBytesToString(addr);
            }
        } catch (Exception e) {
            //Ignore
        }
        return macAddress;
    }

    private static String ConvertMacAddressBytesToString(byte[] addressBytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : addressBytes) {
            // Each byte becomes two upper-case hex digits plus ':', e.g. 0x0A, 0x1B → "0A:1B:",
            // and the trailing colon is removed below.
            builder.append(String.format("%02X:", b));
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    public static String getMacAddress1() {
        String macAddress = null;
        try {
            for (Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces(); interfaces.hasMoreElements(); ) {
                NetworkInterface netWork = interfaces.nextElement();
                if (netWork != null) {
                    byte[] by = netWork.getHardwareAddress();
                    if (by != null && by.length != 0) {
                        String mac = ConvertMacAddressBytesToString(by);
                        String name = netWork.getName();
                        // Every interface with a hardware address is formatted, but only the one
                        // named wlan0 is kept. The result is null if there is none.
                        if (name.equals("wlan0")) {
                            macAddress = mac;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return macAddress;
    }

    public static String getMacAddress2() {
        String address = "";
        String macSerial = "";
        try {
            // Reads the wlan0 address through a shell command and keeps only its first non-null
            // line, trimmed.
            Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            // address starts as "" so the loop runs at least once. It stops at the first line read
            // or at end of stream.
            for (; null != address; ) {
                address = input.readLine();
                if (address != null) {
                    macSerial = address.trim();
                    break;
                }
            }
            input.close();
            pp.destroy();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (macSerial == null || "".equals(macSerial)) {
            try {
                // Fallback to eth0: upper-cased and cut to 17 chars, the length of
                // "XX:XX:XX:XX:XX:XX". Shorter content throws and is caught, leaving the value
                // empty.
                macSerial = loadFileAsString(
                        "/sys/class/net/eth0/address")
                        .toUpperCase(Locale.getDefault()).substring(0, 17);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // All three sources failing ends in "unknown" rather than null or empty.
        if (macSerial == null || "".equals(macSerial)) {
            macSerial = "unknown";
        }

        return macSerial;

    }

    public static String loadFileAsString(String filePath) throws Exception {
        // Exceptions propagate to the caller. The reader is closed only when reading succeeds.
        FileReader reader = new FileReader(filePath);
        String rt = loadReaderAsString(reader);
        reader.close();
        return rt;
    }

    public static String loadReaderAsString(Reader reader) throws Exception {
        StringBuilder builder = new StringBuilder();
        char[] buffer = new char[4096];
        // Reads in 4096-char chunks until read returns -1, so files of any length are collected
        // whole.
        int readLength = reader.read(buffer);
        while (readLength >= 0) {
            builder.append(buffer, 0, readLength);
            readLength = reader.read(buffer);
        }
        return builder.toString();
    }

    public static void AddMapToJSONObject(Map<String, Object> extra,
                                          JSONObject mydata) {
        if (extra == null)
            return;
        try {
            // getJSONObject throws when "context" is missing or not an object, and the catch below
            // turns that into a silent no-op.
            JSONObject context = mydata.getJSONObject("context");
            JSONObject json;
            if (context == null) {
                return;
            } else {
                json = context;
            }
            for (Map.Entry<String, Object> pEntry : extra.entrySet()) {
                String key = pEntry.getKey();
                Object value = pEntry.getValue();
                // Entries with a null key or value are skipped. Values are stored as their
                // toString text and replace existing keys.
                if (key != null && value != null)
                    json.put(key.toString(), value.toString());
            }
        } catch (Exception e) {

        }
    }

    /**
     * Has no body, so logi calls produce no output.
     */
    public static void logi(String TAG, String log) {
    }

    /**
     * get lunch count of app
     * @param app
     * @return
     */
    public static int getLuanchCountOfApp(Context context, ApplicationInfo app) {
        if (context == null) {
            return 0;
        }

        // Counts are read per package name from the "luanchCount" preferences file and default to
        // 0. This method only reads them.
        SharedPreferences sp = context.getSharedPreferences("luanchCount", Context.MODE_PRIVATE);
        int luanchCount = 0;
        if (sp != null) {
            luanchCount = sp.getInt(app.packageName, 0);
        }
        printLog(TAG, app.packageName + " luanched " + luanchCount);
        return luanchCount;
    }

    public static String checkMapsKey(Map<String, Object> eventMap) {
        if (eventMap != null) {
            Iterator<String> it = eventMap.keySet().iterator();
            String key;
            while (it.hasNext()) {
                key = it.next();
                // A null key is reported as the string "null", so callers can tell it from the
                // null meaning "all keys valid".
                if (key == null) {
                    return "null";
                }
                // Keys must start with a letter or underscore followed by letters, digits or
                // underscores. "_a1" passes and "1abc" is returned as the first invalid key.
                if (!key.matches("^[A-Za-z_][a-zA-Z0-9_]*$")) {
                    return key;
                }
            }
        }
        return null;
    }

    public static String encryptMD5(byte[] data) {

        byte[] bytes = null;
        try {
            if (null == data) {
                // The null-data exception is caught below and rethrown wrapped in another
                // RuntimeException, so callers always see a RuntimeException.
                throw new RuntimeException("数据不能为NULL");
            }

            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(data);
            bytes = md5.digest();
            String result = fromBytesToHex(bytes);
            return result;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String fromBytesToHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Pads single-digit values with a leading zero, so 0x0F gives "0f" and each byte is
            // exactly two lower-case hex digits. An MD5 digest gives 32 chars.
            if (Integer.toHexString(0xFF & bytes[i]).length() == 1) {
                builder.append("0").append(Integer.toHexString(0xFF & bytes[i]));
            } else {
                builder.append(Integer.toHexString(0xFF & bytes[i]));
            }
        }
        return builder.toString();
    }

    /**
     * get your app name
     * @param mContext your app context
     * @return your app name
     */
    public static synchronized String getAppName(Context mContext) {
        String appName = "";
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            appName = mContext.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }
}
