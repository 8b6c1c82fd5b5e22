package com.peldadex.sdk.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.peldadex.sdk.PeldaDexSDK;
import com.peldadex.sdk.helper.EncUtils;
import com.peldadex.sdk.utils.NetWorkUtil;
import com.peldadex.sdk.utils.SharedPreferenceUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtils {

    /**
     * Pipe-joined build string from acquireUA; this field and every other s-field stay null until
     * init assigns them.
     */
    public static String sUA;
    /**
     * A fresh random UUID on each init call, so unlike sUniqueID it does not stay the same across
     * runs.
     */
    public static String sUUID;
    /**
     * First non-empty value among telephony ID, MAC, Android ID and serial, as chosen by
     * getUniqueID.
     */
    public static String sUniqueID;
    public static String sImei;
    /**
     * Empty string when no IMEI could be read; otherwise the MD5 here, or the 16-character
     * truncated SHA1 below.
     */
    public static String sImeiMd5;
    public static String sImeiSha1;
    public static String sMacAddress;
    public static String sMacAddressMd5;
    public static String sMacAddressSha1;
    public static String sSerial;
    public static String sAndroidId;
    public static String sLang;
    public static String sRegion;
    public static String sOsVersion;
    public static String sIpAddress;
    /**
     * Value stored under pref_key_openv2_env in the SDK's shared preferences; it is only read and
     * logged here.
     */
    public static String sLocalEnv;

    /**
     * Properties whose presence, tested through isTargetOS, marks a vendor build; the matching
     * *_REGION constant below names where that build keeps its region.
     */
    private static final String MIUI_FLAG = "ro.miui.ui.version.code";
    private static final String EMUI_FLAG = "ro.build.version.emui";
    private static final String VIVO_FLAG = "ro.vivo.os.version";
    private static final String OPPO_FLAG = "ro.build.version.opporom";

    private static final String MIUI_REGION = "ro.miui.region";
    private static final String EMUI_REGION = "persist.sys.locale";
    private static final String OPPO_VIVO_REGION = "persist.sys.country";
    /**
     * Generic region property, tried for any device when the vendor lookup gives nothing;
     * deviceStamp also reports its raw value as regionDef.
     */
    private static final String DEFAULT_REGION = "ro.product.locale.region";

    /**
     * Fills all static fields in sequence and then logs them. getIMEI is called again for each
     * hash field, so each call repeats the telephony query, and getUniqueID repeats it once more.
     * The Context must be able to reach the telephony, Wi-Fi and settings services, and the shared
     * preferences.
     */
    public static void init(Context context){
        Log.d("PeldaDexSDK","SDKDevice working");

        sUA = acquireUA();
        sUUID = UUID.randomUUID().toString();
        sUniqueID = getUniqueID(context);

        sImei = getIMEI(context);
        // The hash is taken only for a non-empty ID, so a device without a readable IMEI gets
        // empty strings rather than hashes of nothing.
        sImeiMd5 = TextUtils.isEmpty(getIMEI(context)) ? "" : EncUtils.md5(getIMEI(context));
        sImeiSha1 = TextUtils.isEmpty(getIMEI(context)) ? "" : SHA1(getIMEI(context));

        sMacAddress = getMacAddress(context);
        // There is no empty check here as there is for the IMEI; SHA1 given a null MAC throws
        // inside its own try and yields null.
        sMacAddressMd5 = EncUtils.md5(getMacAddress(context));
        sMacAddressSha1 = SHA1(getMacAddress(context));

        // The serial is fixed to "unknown" here; getSerial is reached only as the last fallback
        // inside getUniqueID.
        sSerial = "unknown";
        sAndroidId = getAndroidId(context);
        sLang = Locale.getDefault().getLanguage();
        sRegion = acquireDeviceRegion();
        sIpAddress = acquireIpAddress(context);
        sOsVersion = acquireOSVersion();

        sLocalEnv = SharedPreferenceUtil.getInstance(context).getString("pref_key_openv2_env");

        outputInfo();

        Log.d("PeldaDexSDK","DeviceUtils Local Save env-->"+sLocalEnv);
    }

    /**
     * Tries sources in order until one gives a non-empty value: the vendor-specific property, the
     * generic region property, the first entry of the system LocaleList on API 24 and above, and
     * then the default Locale's country. The result is trimmed when non-empty.
     */
    private static String acquireDeviceRegion(){
        String region =null;
        if(isTargetOS(MIUI_FLAG)){ //MIUI
            region = DeviceUtils.getSystemProperties(MIUI_REGION);
        }else if(isTargetOS(EMUI_FLAG)){//EMUI
            // This property holds a language tag, and the part after the last hyphen is taken as
            // the region, e.g. zh-CN gives CN. A value with no hyphen, including the "" returned
            // for an unset property, comes back whole and falls through to the default plan.
            String region_lang = getSystemProperties(EMUI_REGION);
            String[] temp = region_lang.split("-");
            region = temp[temp.length-1];
            Log.e("PeldaDexSDK", "EMUI parts-->" + temp.toString());
        }else if(isTargetOS(OPPO_FLAG) || isTargetOS(VIVO_FLAG)){//OPPO VIVO
            region = getSystemProperties(OPPO_VIVO_REGION);
        }
        //Default Plan
        if(TextUtils.isEmpty(region)){
            region = getSystemProperties(DEFAULT_REGION);
        }
        //if not found. then try to get
        if(TextUtils.isEmpty(region) && android.os.Build.VERSION.SDK_INT >= 24){
            try {
                Class<?> localeListClass = null;
                // LocaleList is reached by reflection. get(0) is called only when size returns an
                // Integer above zero, so an empty list leaves region empty for the Locale
                // fallback.
                localeListClass = Class.forName("android.os.LocaleList");
                Method getDefaultMetho = localeListClass.getMethod("getDefault");
                Object localList = getDefaultMetho.invoke(null);
                //获取size
                Method sizeMethod = localList.getClass().getMethod("size");
                Object locSize = sizeMethod.invoke(localList);
                if(locSize instanceof Integer
                        && ((Integer) locSize).intValue() > 0){
                    Method getMethod = localList.getClass().getMethod("get", int.class);
                    Object locale = getMethod.invoke(localList, 0);
                    Method getRegionMethod = locale.getClass().getMethod("getCountry");
                    Object objRegion = getRegionMethod.invoke(locale);
                    if(objRegion instanceof  String){
                        region = (String)objRegion;
                    }
                }
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
            } catch (InvocationTargetException e1) {
                e1.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Last fallback; the default Locale's country can itself be empty, in which case "" is
        // returned.
        if(TextUtils.isEmpty(region)){
            region = Locale.getDefault().getCountry();
        }

        if(!TextUtils.isEmpty(region)){
            region = region.trim();
        }
        return region;
    }

    /**
     * Runs the getprop command and reports whether the first line of its output is non-empty,
     * meaning the property is set on this device. An IOException from exec or from reading counts
     * as not set. Each call spawns a process, so acquireDeviceRegion can spawn up to four.
     */
    private static boolean isTargetOS(String target) {
        Process process = null;
        String info = null;
        try {
            process = Runtime.getRuntime().exec("getprop " + target);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            try {
                info = reader.readLine();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The process is destroyed in finally after at most one line is read, whether or
                // not the read succeeded.
                process.destroy();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return !TextUtils.isEmpty(info);
    }

    /**
     * Calls the hidden SystemProperties.get(String) by reflection; the class object passed as
     * receiver is ignored by the static method. The value is returned only if it has a
     * non-whitespace character, otherwise "", including when reflection throws. Callers therefore
     * never get null, though the returned value is not trimmed.
     */
    public static String getSystemProperties(String prop){
        String value = "";
        //android.os.SystemProperties
        try{
            final Class<?> mClassType = Class.forName("android.os.SystemProperties");
            final Method mGetMethod = mClassType.getMethod("get", String.class);
            value = (String)mGetMethod.invoke(mClassType, prop);
        }catch(Throwable e){
            e.printStackTrace();
        }
        if(value != null && TextUtils.getTrimmedLength(value)>0){
            return value;
        }
        return "";
    }

    //判断是否为MIUI平台
    private static boolean isMiui(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean isMiui = false;
        try {
            PackageInfo pi = pm.getPackageInfo("com.miui.cloudservice", 0);
            isMiui = (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return isMiui;
    }



    /**
     * Logs every cached field except sOsVersion and sLocalEnv; it runs at the end of init and
     * again on each deviceStamp call.
     */
    private static void outputInfo(){
        Log.e("PeldaDexSDK","----------------------device-----------------------");
        Log.d("PeldaDexSDK","DeviceUtils sUA-->"+sUA);
        Log.d("PeldaDexSDK","DeviceUtils sUUID-->"+sUUID);
        Log.d("PeldaDexSDK","DeviceUtils sUniqueID-->"+sUniqueID);
        Log.d("PeldaDexSDK","DeviceUtils sImei-->"+sImei);
        Log.d("PeldaDexSDK","DeviceUtils sImeiMd5-->"+sImeiMd5);
        Log.d("PeldaDexSDK","DeviceUtils sImeiSha1-->"+sImeiSha1);
        Log.d("PeldaDexSDK","DeviceUtils sMacAddress-->"+sMacAddress);
        Log.d("PeldaDexSDK","DeviceUtils sMacAddressMd5-->"+sMacAddressMd5);
        Log.d("PeldaDexSDK","DeviceUtils sMacAddressSha1-->"+sMacAddressSha1);
        Log.d("PeldaDexSDK","DeviceUtils sSerial-->"+sSerial);
        Log.d("PeldaDexSDK","DeviceUtils sAndroidId-->"+sAndroidId);
        Log.d("PeldaDexSDK","DeviceUtils sLang-->"+sLang);
        Log.d("PeldaDexSDK","DeviceUtils sRegion-->"+sRegion);
        Log.d("PeldaDexSDK","DeviceUtils sIpAddr-->"+sIpAddress);
        Log.e("PeldaDexSDK","----------------------end-----------------------");
    }


    /**
     * Each source is tried only when the earlier ones gave null or empty: telephony ID, then MAC,
     * then Android ID, then serial. The result can still be empty when all four are.
     */
    private static String getUniqueID(Context context){
        String id = "";
        id = getDeviceId(context);
        if(TextUtils.isEmpty(id)){
            id = getMacAddress(context);
            if (TextUtils.isEmpty(id)){
                id = getAndroidId(context);
                if (TextUtils.isEmpty(id)){
                    id = getSerial();
                }
            }
        }
        return id;
    }

    /**
     * On API above 26, returns the first non-empty value of slot-0 IMEI and slot-0 MEID, and
     * otherwise the legacy getDeviceId value, which may be null. A null TelephonyManager gives "".
     * Any Throwable, such as a missing method or a denied permission, is caught and also gives "".
     */
    public static String getDeviceId(Context context){

        String unique_id = "";
        TelephonyManager tm =  (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        if(tm == null){
            unique_id = "";
        }else{
            try {
                // The test is strictly greater than 26, so API 26 itself takes the legacy branch.
                if(Build.VERSION.SDK_INT > 26){
                    String imeiResult = "";
                    String meidResult = "";
                    String deviceIDResult = "";

                    // getImei(int) and getMeid(int) are looked up by reflection and called with
                    // slot index 0, so only the first SIM slot is read.
                    Class<?> c = Class.forName("android.telephony.TelephonyManager");
                    Method mGetIMEI = c.getMethod("getImei", int.class);
                    imeiResult = (String)mGetIMEI.invoke(tm,0);

                    Log.d("PeldaDexSDK","sdk_init>26 --> imeiResult -->"+imeiResult);

                    if (!TextUtils.isEmpty(imeiResult)) {
                        unique_id = imeiResult;
                        return unique_id;
                    }
                    //如果IMEI为空，则取MEID
                    Method mGetMEID = c.getMethod("getMeid", int.class);
                    meidResult = (String)mGetMEID.invoke(tm,0);

                    Log.d("PeldaDexSDK","sdk_init>26 --> meidResult -->"+meidResult);

                    if (!TextUtils.isEmpty(meidResult)) {
                        unique_id = meidResult;
                        return unique_id;
                    }
                    //否则返回旧的deviceId
                    deviceIDResult =tm.getDeviceId();
                    Log.d("PeldaDexSDK","sdk_init>26 --> deviceIDResult -->"+deviceIDResult);
                    unique_id =deviceIDResult;
                    return unique_id;
                }else {
                    //拿到IMEI
                    String  deviceIDResult =tm.getDeviceId();
                    Log.d("PeldaDexSDK","sdk_init<=26 --> deviceIDResult -->"+deviceIDResult);
                    unique_id =deviceIDResult;
                    return unique_id;
                }
            }
            catch (Throwable e){
                Log.d("PeldaDexSDK","exception--> deviceIDResult -->"+unique_id);
                unique_id ="";
            }
        }
        return unique_id;
    }

    /**
     * Same result as getDeviceId; each call performs a new telephony query.
     */
    private static String  getIMEI(Context context) {
        return getDeviceId(context);
    }

    /**
     * Below API 23 it asks WifiManager. From API 23 on it reads the hardware address of the wlan0
     * interface, and falls back to the sysfs address file when that gives an empty value. Only
     * wlan0 is considered on the newer path.
     */
    private static String getMacAddress(Context context) {
        String macAddr = null;
        if (Build.VERSION.SDK_INT < 23) {
            macAddr = getMacAddressFromWifiManager(context);
        } else {
            macAddr = getMacAddressFromNetworkInterfaces();

            if (TextUtils.isEmpty(macAddr)) {
                macAddr = getMacAddressFromFile();
            }
        }
        return macAddr;
    }

    private static  String getSerial() {
        String unique_id = "";
        if (Build.VERSION.SDK_INT < 26) {
            unique_id = Build.SERIAL;
        } else {
            // the reflected serial is queried but not used
            try {
                Class<?> c = Class.forName("android.os.Build");
                Method get = c.getMethod("getSerial");
                get.invoke(c);
            } catch (Throwable e) {

            }
        }
        return unique_id;

    }

    /** 获取android id
     * 参数:
     * Context context
     * 返回:
     * String androidId
     */
    private static String getAndroidId(Context context) {
        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** 获取Mac 地址
     * 参数:
     * Context context
     * 返回:
     * String macAddress
     */
    private static String getMacAddressFromWifiManager(Context context) {
        String address = "";
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wm.getConnectionInfo();
        address = wifiInfo.getMacAddress();
        return address;
    }



    /**
     * Returns the first line of the sysfs address file for wlan0, or "" if opening or reading
     * throws; a file with no lines gives null from readLine. Both readers are closed in finally,
     * each in its own try, so a failure closing one does not skip the other.
     */
    private static String getMacAddressFromFile() {
        String address = "";
        FileReader fr = null;
        BufferedReader handle = null;
        try {
            fr = new FileReader("/sys/class/net/wlan0/address");
            handle = new BufferedReader (fr, 1024);
            address = handle.readLine();
        }catch (Throwable e) {
        } finally {
            try {
                fr.close();
            } catch (Throwable e) {
            }

            try {
                handle.close();
            }catch (Throwable e) {
            }
        }
        return address;
    }

    /**
     * Finds the interface named wlan0 and formats its hardware address as colon-separated
     * uppercase hex, e.g. bytes 0x02 0x1A 0xFF give 02:1A:FF. Returns "" if there is no wlan0, it
     * has no hardware address, or listing the interfaces throws.
     */
    private static String getMacAddressFromNetworkInterfaces() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (!intf.getName().equals("wlan0")) {
                    continue;
                }

                byte[] mac = intf.getHardwareAddress();
                if (mac == null) {
                    return "";
                }

                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac) {
                    // Formatter prints Byte arguments unsigned, so -1 becomes FF. Each pair gets a
                    // trailing colon, and the last one is removed after the loop.
                    buf.append(String.format("%02X:", aMac));
                }

                // The length check keeps a zero-length address from throwing on deleteCharAt.
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                return buf.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    //获取ipAddr信息
    private static String acquireIpAddress(Context context){
        String ip = "0.0.0.0";
        ip = getIpAddressFromWifi(context);
        if(TextUtils.isEmpty(ip) || "0.0.0.0".equals(ip)){
            ip = getIpAddressFromNetworkInterface();
        }
        return ip;
    }

    private static String getIpAddressFromNetworkInterface() {
        String ip = "0.0.0.0";
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface networkInterface = en.nextElement();
                for (Enumeration<InetAddress> ips = networkInterface.getInetAddresses(); ips.hasMoreElements(); ) {
                    InetAddress inetAddress = ips.nextElement();
                    if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                        ip = inetAddress.getHostAddress();
                        return ip;
                    }
                }
            }
        } catch (SocketException soe) {
            soe.printStackTrace();
        }
        return ip;
    }

    private static String getIpAddressFromWifi(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (manager != null) {
            WifiInfo wifiInfo = manager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();//将所获取int型ip地址转换为String类型
            return toStringIP(ipAddress);
        } else {
            return "0.0.0.0";
        }
    }
    /**
     * WifiInfo packs the address with its low byte first, so the lowest byte is printed first,
     * e.g. 0x0100A8C0 gives 192.168.0.1. The last term is masked because >> is arithmetic and
     * would otherwise carry the sign for a top byte above 127.
     */
    private static String toStringIP(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "."
                + (ip >> 24 & 0xFF);//例如：192.168.0.1
    }
    /**
     * 判断是否是合法ipv4
     */
    private static boolean isIpv4(final String host) {
        String regex = "(2[5][0-5]|2[0-4]\\d|1\\d{2}|\\d{1,2})\\.(25[0-5]|2[0-4]\\d|1\\d{2}|\\d{1,2})\\.(25[0-5]|2[0-4]\\d|1\\d{2}|\\d{1,2})\\.(25[0-5]|2[0-4]\\d|1\\d{2}|\\d{1,2})";
        Pattern p = Pattern.compile(regex);
        return p.matcher(host).matches();
    }


    /**
     * Builds a JSON object from the network type, the OS version string, the model and the cached
     * identifiers, then URL-encodes its text as UTF-8 for use as a single parameter value. The
     * network type reads the application from PeldaDexSDK.getInstance(). Fields that are still
     * null are left out of the JSON. Returns null if building or encoding throws.
     */
    public static String getURLEncodeUA() {
        JSONObject obj =  new JSONObject();

        try {
            obj.put("network", NetWorkUtil.getAPNType(PeldaDexSDK.getInstance().getApplication()));
            obj.put("os", DeviceUtils.acquireOSVersion());
            obj.put("model",Build.MODEL);
            // display, cpuid and sn are always sent as the constant "unknown".
            obj.put("display","unknown");
            obj.put("cpuid", "unknown");
            obj.put("sn", "unknown");
            obj.put("androidid", DeviceUtils.sAndroidId);
            obj.put("deviceId", DeviceUtils.sUniqueID);
            obj.put("imeiSha1", DeviceUtils.sImeiSha1);
            obj.put("imeiMd5", DeviceUtils.sImeiMd5);
            obj.put("macaddress", DeviceUtils.sMacAddress);
            obj.put("platform", "android");
            return  URLEncoder.encode(obj.toString(), "utf-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    //读取UA报文
    public static String acquireUA(){
        // Joins six values with |: manufacturer, market name or model, OS version string, build
        // display id, SDK level and device code. A property that cannot be read leaves an empty
        // slot between the pipes, so field positions stay fixed for whatever parses the string.
        StringBuffer b = new StringBuffer();
        b.append(getSystemProperties("ro.product.manufacturer"));
        b.append("|");
        b.append(acquireDeviceName());
        b.append("|");
        b.append(acquireOSVersion());
        b.append("|");
        b.append(getSystemProperties("ro.build.display.id"));
        b.append("|");
        b.append(getSystemProperties("ro.build.version.sdk"));
        b.append("|");
        b.append(getSystemProperties("ro.product.device"));
        return b.toString();
    }
    //读取市场名
    public static String acquireDeviceName(){
        // Reads the market name property and falls back to the model property when it is empty. If
        // reflection throws before the first read, "" is returned.
        String deviceName = "";
        try {
            Class<?> systemPropertiesClass = null;
            systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method getMethod = systemPropertiesClass.getMethod("get",String.class);
            deviceName = (String) getMethod.invoke(systemPropertiesClass, "ro.product.marketname");

            if(TextUtils.isEmpty(deviceName)) {
                deviceName = (String) getMethod.invoke(systemPropertiesClass, "ro.product.model");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return deviceName;
    }
    //读取系统版本号 osVer_releaseType
    private static String acquireOSVersion(){
        // Builds release_type_incremental, e.g. release 11 on a user build with incremental
        // V12.5.1 gives 11_stable_V12.5.1, because V12.5.1 does not fit the development pattern.
        // The type checks run alpha, develop, stable, then na, so an alpha build whose incremental
        // also fits the development pattern is reported as alpha.
        StringBuffer b = new StringBuffer();
        b.append(getSystemProperties("ro.build.version.release"));
        b.append("_");
        //  内测版 alpha, 开发版 develop, 稳定版 stable, 其他 na
        if(isAlphaBuild()){
            b.append("alpha");
        }else if(isDevelopmentVersion()){
            b.append("develop");
        }else if(isStableVersion()){
            b.append("stable");
        }else{
            b.append("na");
        }
        b.append("_");
        b.append(android.os.Build.VERSION.INCREMENTAL);
        return b.toString();
    }

    private static boolean isAlphaBuild() {
        try {
            String deviceNode = getSystemProperties("ro.product.mod_device");
            // getSystemProperties returns "" rather than null, so an unset property simply gives
            // false.
            return deviceNode.endsWith("_alpha");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean isDevelopmentVersion() {
        try {
            String devVersion = Build.VERSION.INCREMENTAL;
            // matches() requires the whole incremental to fit: three digit runs separated by any
            // single character, optionally followed by -internal, e.g. 8.7.16 or 8.7.16-internal.
            if(!TextUtils.isEmpty(Build.VERSION.INCREMENTAL) && devVersion.matches("\\d+.\\d+.\\d+(-internal)?")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean isStableVersion() {
        // A build is stable only when its type is user and it did not already qualify as
        // development.
        return "user".equals(Build.TYPE) && !isDevelopmentVersion();
    }

    /**
     * Writes Build constants and the cached fields into the caller's map, replacing any existing
     * values under the same keys. It adds the URL-encoded JSON from getURLEncodeUA and a fresh
     * read of the generic region property, then logs the fields again. A null map throws
     * IllegalArgumentException; values can be null if init has not run.
     */
    public static void deviceStamp(Map<String,String> params){

        if(params==null){
            throw new IllegalArgumentException("make sure the params can not be nyll before call deviceStamp");
        }
        params.put("brand", Build.BRAND);
        params.put("model",Build.MODEL);
        params.put("product", Build.PRODUCT);
        params.put("manufacturer", Build.MANUFACTURER);
        params.put("lang", DeviceUtils.sLang);
        params.put("location", DeviceUtils.sRegion);
        params.put("ua", DeviceUtils.sUA);
        params.put("uuid", DeviceUtils.sUUID);
        params.put("deviceID", DeviceUtils.sUniqueID);
        params.put("androidId", DeviceUtils.sAndroidId);
        params.put("deviceInfo", DeviceUtils.getURLEncodeUA());
        params.put("ipAddr", DeviceUtils.sIpAddress);
        params.put("regionDef", DeviceUtils.getSystemProperties(DeviceUtils.DEFAULT_REGION));

        outputInfo();
    }

    /**
     * 采用SHA1算法对input进行摘要，取Base64结果的前16位
     */
    private static String SHA1(String input){
        // Hashes the input's bytes in the platform default charset, Base64-encodes the 20-byte
        // digest in URL-safe form, and keeps the first 16 characters, which cover the first 12
        // digest bytes. A null input or any failure returns null.
        String sha1Value = null;
        try{
            MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
            messageDigest.update(input.getBytes());
            byte[] digest = messageDigest.digest();
            sha1Value = Base64.encodeToString(digest, Base64.URL_SAFE).substring(0,16);
        }catch (Throwable e){
            e.printStackTrace();
        }

        return sha1Value;
    }

    /**
     * 保存数据
     */
    private static void writeToFile(Context context,String str){
        // Writes the string to the app-private file named fileName; MODE_PRIVATE replaces earlier
        // content rather than appending, and errors are only printed.
        String fileName = "fileName";
        FileOutputStream fos = null;
        try {
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(str.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 读取缓存文件
     */
    private static String readCacheFile(Context context,String fileName){
        String readString = "";
        String path = context.getFilesDir().getAbsolutePath();
        File f = new File(path + "/"+fileName);
        if(!f.exists()) return readString;
        fileName = "fileName";
        FileInputStream fis = null;
        StringBuilder sb = new StringBuilder();
        byte buffer[] = new byte[1024];
        try {
            fis = context.openFileInput(fileName);
            int len = fis.read(buffer);
            if (len > 0) {
                sb.append(new String(buffer, 0, len));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != fis) {
                try {
                    fis.close();
                }  catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
       return sb.toString();
    }


    /**
     * Returns the current Wi-Fi SSID with one pair of surrounding double quotes removed, since
     * WifiInfo wraps SSIDs that decode as UTF-8 in quotes, e.g. "home" becomes home. A null SSID
     * gives "".
     */
    public static String getSSID(Context context) {
        String res = "";
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        res = wifiInfo.getSSID() == null ? "" : wifiInfo.getSSID();
        if (!TextUtils.isEmpty(res)) {
            if (res.charAt(0) == '"' && res.charAt(res.length() - 1) == '"') {
                res = res.substring(1, res.length() - 1);
            }
        }
        return res;
    }

    private static boolean checkPermission(Context context,String permission) {
        return false;
    }
}
