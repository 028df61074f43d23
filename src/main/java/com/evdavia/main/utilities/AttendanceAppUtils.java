/*
 * Static helpers that report the device's current IP address and read the signed-in user's details
 * from preferences. NetwordDetect checks which network types are connected and asks
 * GetDeviceipWiFiData or GetDeviceipMobileData for the address. The login helpers read keys
 * through SharedPreferencesUtil and fall back to empty strings or null.
 */
package com.evdavia.main.utilities;

import com.google.gson.Gson;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import com.evdavia.main.models.UserProfile;
import com.evdavia.main.utilities.contants.AppConstants;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;


public class AttendanceAppUtils {

    /**
     * Returns the first address, IPv4 or IPv6, that is neither loopback nor link-local, in the
     * order the platform lists interfaces, so a Wi-Fi interface can be the one chosen. Returns
     * null when none is found or enumeration throws.
     */
    public static String GetDeviceipMobileData(){
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                        String ip = inetAddress.getHostAddress().toString();
                        return ip;
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("Current IP", ex.toString());
        }
        return null;

    }

    public static String GetDeviceipWiFiData(Context context)
    {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // getIpAddress packs the address low byte first; for example 0x0501A8C0 formats as
        // 192.168.1.5.
        String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        return ip;
    }

    public static String NetwordDetect(Context context) {

        boolean WIFI = false;

        boolean MOBILE = false;

        ConnectivityManager CM = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo[] networkInfo = CM.getAllNetworkInfo();

        // Type names are compared case-insensitively, and only connected networks set a flag.
        for (NetworkInfo netInfo : networkInfo) {

            if (netInfo.getTypeName().equalsIgnoreCase("WIFI"))

                if (netInfo.isConnected())

                    WIFI = true;

            if (netInfo.getTypeName().equalsIgnoreCase("MOBILE"))

                if (netInfo.isConnected())

                    MOBILE = true;
        }
        String hostname = null;
        if(WIFI == true)
        {
            hostname = AttendanceAppUtils.GetDeviceipWiFiData(context);
        }

        // Checked after Wi-Fi, so when both are connected the mobile lookup replaces the Wi-Fi
        // address. With neither connected the result stays null.
        if(MOBILE == true)
        {
            hostname = AttendanceAppUtils.GetDeviceipMobileData();
        }
        return hostname;

    }

    /**
     * Any non-empty IS_FACULTY preference counts as signed in.
     */
    public static boolean checkLoginStatus(Context mContext) {
        String faculty = SharedPreferencesUtil.readPreferences(mContext, AppConstants.IS_FACULTY, "");

        if (!"".equals(faculty)){
            return true;
        }else {
            return false;
        }

      }

    public static String getIsFaculty(Context mContext){
        String faculty = SharedPreferencesUtil.readPreferences(mContext, AppConstants.IS_FACULTY, "");
        // Either branch yields the stored value, or an empty string when nothing is stored.
        if (faculty != ""){
            return faculty;
        }else {
            return "";
        }

    }

    public static String getLoginID(Context mContext){

        String loginid="";
        try {
            // If reading throws, the empty default stays in place.
            loginid = SharedPreferencesUtil.readPreferences(mContext, AppConstants.USER_ID, "");
        }catch (Exception e){
            Log.d("AppLog","Login Name error :"+e);
        }

        return loginid;
    }


    /**
     * Parses the USER_DATA JSON into a UserProfile, and returns null when nothing is stored or
     * parsing throws.
     */
    public static UserProfile getUserProfile(Activity context){
        UserProfile up=null;

        try {
            String userData = SharedPreferencesUtil.readPreferences(context, AppConstants.USER_DATA, "");
            if (!TextUtils.isEmpty(userData)){
                Gson parser = new Gson();
                up = parser.fromJson(userData,UserProfile.class);
            }

        }catch (Exception e){
            Log.d("AppLog","Login Name error :"+e);
            up =null;
        }

        return up;
    }


}
