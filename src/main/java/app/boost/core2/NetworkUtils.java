/*
 * Answers connectivity questions: the device's first non-loopback IPv4 address, whether Wi-Fi or
 * mobile links are connected, whether mobile data is switched on, and whether an active network is
 * up. The checks that take a Context read system services from the application context. A missing
 * service or a caught failure gives false, or null for the address, rather than an exception.
 */
package app.boost.core2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public final class NetworkUtils {

  public static String getLocalIpAddress() {
    String hostIp = null;
    try {
      Enumeration nis = NetworkInterface.getNetworkInterfaces();
      InetAddress ia;
      if (nis == null) {
        return null;
      }
      while (nis.hasMoreElements()) {
        NetworkInterface ni = (NetworkInterface) nis.nextElement();
        Enumeration ias = ni.getInetAddresses();
        // An interface that reports no address enumeration ends the whole scan with null.
        if (ias == null) {
          return null;
        }
        while (ias.hasMoreElements()) {
          ia = (InetAddress) ias.nextElement();
          // Only IPv4 addresses are candidates, and the loopback address is excluded just below.
          if (ia instanceof Inet6Address) {
            continue; // skip ipv6
          }

          String ip = ia.getHostAddress();
          if (!"127.0.0.1".equals(ip)) {
            hostIp = ia.getHostAddress();
            // This break leaves only the inner loop, so the outer loop goes on and the result is
            // the qualifying address of the last interface that has one.
            break;
          }
        }
      }
    } catch (SocketException e) {
      e.printStackTrace();
    }
    return hostIp;
  }

  public static boolean isWifiConnected(Context context) {
    ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    if (manager == null) {
      return false;
    }
    NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    return (info != null && info.isConnected());
  }

  /**
   * False when the service is missing or the mobile network is not connected.
   */
  public static boolean isMobileConnected(Context context) {
    ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    if (manager == null) {
      return false;
    }
    NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    return (info != null && info.isConnected());
  }

  public static boolean isMobileDataEnabled(Context context) {
    TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    // Mobile data is only queried when a SIM is present and its state is known.
    if (tm != null && tm.getSimState() != TelephonyManager.SIM_STATE_ABSENT
        && tm.getSimState() != TelephonyManager.SIM_STATE_UNKNOWN) {
      ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
      if (manager != null) {
        try {
          // Looks up a non-public method named getMobileDataEnabled on the manager's runtime
          // class; if it is missing or the call fails, the error is printed and the method returns
          // false.
          Class<?> c = Class.forName(manager.getClass().getName());
          Method m = c.getDeclaredMethod("getMobileDataEnabled");
          m.setAccessible(true);
          return (boolean) m.invoke(manager);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return false;
  }

  public static boolean isNetworkAvailable(Context context) {
    try {
      ConnectivityManager connectivityManager
        = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
      if (connectivityManager != null) {
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
          return false;
        }

        // Both a connected and a connecting active network count as available.
        if (activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
          return true;
        }
        if (activeNetworkInfo.getState() == NetworkInfo.State.CONNECTING) {
          return true;
        }
      }
    } catch (SecurityException e) {
      // If the permission check fails, the network is assumed to be available rather than reported
      // as down.
      return true;
    }
    return false;
  }
}
