/*
 * Classifies the connection on each connectivity broadcast into shared static fields: a status
 * (none, Wi-Fi or mobile), a mobile generation subtype and a network id string. onReceive sets the
 * status and subtype, logs, then calls check, which builds the id from them, and finally passes
 * the status to the optional per-instance listener. Wi-Fi is preferred over mobile when both are
 * up. Because the fields are static, every instance reads and overwrites the same latest result.
 */
package com.common.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.common.utils.MobileUtil;
import com.common.utils.SLog;

public class NetStatusReceiver extends BroadcastReceiver
{

	public static final int NETSTATUS_INAVAILABLE = 0;// 没有可用网络
	public static final int NETSTATUS_WIFI = 1;// 当前网络为Wifi网络
	public static final int NETSTATUS_MOBILE = 2;// 当前网络为移动网络

	public static final String NETWORK_TYPE_UNICOM = "unicom"; // 联通
	public static final String NETWORK_TYPE_TELCOM = "telcom"; // 电信
	public static final String NETWORK_TYPE_MOBILE = "mobile"; // 移动
	public static final String NETWORK_TYPE_WIFI = "wifi";// WIFI
	public static final String NETWORK_TYPE_UNKNOWN = "unkown";// 未知

	public static final int NETWORK_SUBTYPE_UNKNOWN = 0;
	public static final int NETWORK_SUBTYPE_2G = 2;
	public static final int NETWORK_SUBTYPE_3G = 3;
	public static final int NETWORK_SUBTYPE_4G = 4;
	/**
	 * Stays unavailable until the first broadcast arrives.
	 */
	public static int netStatus = NETSTATUS_INAVAILABLE;
	public static String networkId = NETWORK_TYPE_UNKNOWN;
	/**
	 * Changes only when an active connected network resolves to mobile; otherwise it keeps its
	 * previous value, which check still appends on a later mobile result.
	 */
	public static int netSubType = NETWORK_SUBTYPE_UNKNOWN;
	public static boolean updateSuccess = false;
	private OnNetStatusChangeListener mListener;

	public void setOnNetStatusChangeListener(OnNetStatusChangeListener listener)
	{
		this.mListener = listener;
	}

	public interface OnNetStatusChangeListener
	{
		void onStatusChanged(int newStatus);
	}

	/**
	 * Must run after netStatus and netSubType are set, since it reads both; an unavailable status
	 * leaves the id at the unknown constant.
	 */
	private void check(){
		networkId = NETWORK_TYPE_UNKNOWN;
		if(netStatus == NETSTATUS_MOBILE){
			String networkImsi = MobileUtil.getImsi();
			// A missing IMSI still yields an id, the unknown constant plus the subtype.
			if (networkImsi == null || "".equals(networkImsi))
			{
				networkId = NETWORK_TYPE_UNKNOWN;
			}
			else if (networkImsi.startsWith("46000")
					|| networkImsi.startsWith("46002"))
			{
				networkId = NETWORK_TYPE_MOBILE;
			}
			else if (networkImsi.startsWith("46001"))
			{
				networkId = NETWORK_TYPE_UNICOM;
			}
			else if (networkImsi.startsWith("46003"))
			{
				networkId = NETWORK_TYPE_TELCOM;
			}
			else
			{
				networkId = NETWORK_TYPE_UNKNOWN;
			}
			// The integer subtype is appended as text: an IMSI starting with 46001 on a 3G subtype
			// gives "unicom3", and an empty IMSI on 4G gives "unkown4".
			networkId += netSubType;
		} else if(netStatus ==  NETSTATUS_WIFI){
			// The SSID is used exactly as the Wi-Fi manager returns it; a null connection info or
			// a null or empty SSID falls back to "wifi".
			WifiManager wifiManager = (WifiManager) MainApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifiManager.getConnectionInfo();
            if (info == null || info.getSSID() == null || "".equals(info.getSSID()))
            {
            	networkId = NETWORK_TYPE_WIFI;
            } else {
            	networkId = info.getSSID();
            }
		}
		if (networkId == null || networkId.length() <= 0)
        {
			networkId = NetStatusReceiver.NETWORK_TYPE_UNKNOWN;
        }
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

		// With no active network Wi-Fi is checked first, and the subtype is not recomputed.
		if (activeNetInfo == null)
		{
			if (wifiNetInfo != null && (wifiNetInfo.isConnected() || wifiNetInfo.isConnectedOrConnecting()))
				netStatus = NETSTATUS_WIFI;
			else if (mobNetInfo != null && (mobNetInfo.isConnected() || mobNetInfo.isConnectedOrConnecting()))
				netStatus = NETSTATUS_MOBILE;
			else
				netStatus = NETSTATUS_INAVAILABLE;
		}
		else
		{
			if (activeNetInfo.isConnected() || activeNetInfo.isConnectedOrConnecting())
			{
				if (wifiNetInfo != null && (wifiNetInfo.isConnected() || wifiNetInfo.isConnectedOrConnecting()))
					netStatus = NETSTATUS_WIFI;
				else if (mobNetInfo != null && (mobNetInfo.isConnected() || mobNetInfo.isConnectedOrConnecting()))
				{
					netStatus = NETSTATUS_MOBILE;
					// Maps the radio type to a generation: LTE gives 4, GPRS or EDGE gives 2, the
					// unknown type gives 0, and any type not listed is counted as 3G.
					switch (mobNetInfo.getSubtype())
					{
					case TelephonyManager.NETWORK_TYPE_UMTS:
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
					case TelephonyManager.NETWORK_TYPE_HSDPA:
					case TelephonyManager.NETWORK_TYPE_HSUPA:
					case TelephonyManager.NETWORK_TYPE_HSPA:
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
					case TelephonyManager.NETWORK_TYPE_HSPAP:
						netSubType = NETWORK_SUBTYPE_3G;
						break;
					case TelephonyManager.NETWORK_TYPE_LTE:
						netSubType = NETWORK_SUBTYPE_4G;
						break;
					case TelephonyManager.NETWORK_TYPE_CDMA:
					case TelephonyManager.NETWORK_TYPE_EDGE:
					case TelephonyManager.NETWORK_TYPE_1xRTT:
					case TelephonyManager.NETWORK_TYPE_IDEN:
					case TelephonyManager.NETWORK_TYPE_GPRS:
						netSubType = NETWORK_SUBTYPE_2G;
						break;
					case TelephonyManager.NETWORK_TYPE_UNKNOWN:
						netSubType = NETWORK_SUBTYPE_UNKNOWN;
						break;
					default:
						netSubType = NETWORK_SUBTYPE_3G;
						break;
					}
				}
			}
			else
			{
				// An active network that is neither connected nor connecting counts as
				// unavailable.
				netStatus = NETSTATUS_INAVAILABLE;
			}
		}
		if (netStatus == NETSTATUS_INAVAILABLE)
			SLog.w("DEMO_APP_TAG", "[System]:网络未连接");
		else if (netStatus == NETSTATUS_MOBILE)
			SLog.d("DEMO_APP_TAG", "[System]:网络处于移动网络");
		else
			SLog.d("DEMO_APP_TAG", "[System]:网络处于Wifi网络");
		check();
		// The listener is told on every broadcast, even when the status has not changed.
		if (mListener != null)
			mListener.onStatusChanged(netStatus);
	}
}
