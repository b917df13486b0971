/*
 * Callback that receives the crash log file after it has been saved.
 */
package android.enhance.sdk.crash;

import java.io.File;

public interface CrashListener {
    void afterSaveCrash(File errFile);
}
