/*
 * Keeps the screen on and bright through one shared wake lock, and can dismiss the keyguard, using
 * system services from BaseApplication's context. acquire creates and holds a lock only when none
 * is held, so repeated calls do not stack. release frees the lock and clears the field, so a later
 * acquire makes a new one.
 */
package android.enhance.sdk.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.enhance.sdk.app.BaseApplication;
import android.os.PowerManager;

/**
* 
* <p>锁屏工具类</p>
*/
public class ScreenLockUtil {
    private static PowerManager.WakeLock sWakeLock;  

    private ScreenLockUtil(){  }
    
    @SuppressWarnings("deprecation")
    public static final void acquire() {  
        if (sWakeLock == null) {  
            PowerManager pm = (PowerManager) BaseApplication.getAppContext().getSystemService(Context.POWER_SERVICE);   
            // The flags turn the screen on at full brightness when the lock is acquired, and keep
            // it on briefly after release.
            sWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "SYS_TAG");
            sWakeLock.acquire();  
        }  
    }  
      
    public static final void release() {  
        if (sWakeLock != null) {  
            sWakeLock.release();  
            sWakeLock = null;  
        }  
    }
    
    @SuppressWarnings("deprecation")
    public static final void releaseScreenLock() {
        KeyguardManager mKeyguardManager = (KeyguardManager) BaseApplication.getAppContext().getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock mKeyguardLock = mKeyguardManager.newKeyguardLock("SYS_TAG");
        // The keyguard is disabled only while it is restricting input.
        if(mKeyguardManager.inKeyguardRestrictedInputMode()) {
            mKeyguardLock.disableKeyguard();
        }
    }
}
