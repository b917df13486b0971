/*
 * Reads device identifiers, the device ID and the SIM serial number, from the telephony service of
 * the application context. Both calls need the READ_PHONE_STATE permission and may return null,
 * for example when no SIM is present.
 */
package android.enhance.sdk.utils;

import android.content.Context;
import android.enhance.sdk.app.BaseApplication;
import android.telephony.TelephonyManager;

/**
 * <b>类描述：</b>获取设备信息的工具<br>
 */
public class DeviceInfoUtil {
	
	private DeviceInfoUtil(){
	}

    /**
     * 获取IMEI<br>
     *
     * @return IMEI
     */
	public static final String getIMEI() {
		TelephonyManager telephonyManager = (TelephonyManager)BaseApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}

    /**
     * 获取SIM卡序列号<br>
     *
     * @return ICCID
     */
    public static final String getSimSerialNumber() {
        TelephonyManager telephonyManager = (TelephonyManager)BaseApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimSerialNumber();
    }
}
