// Stand-in for the CC live-video SDK: its error type (the stand-in never raises it).
package com.bokecc.sdk.mobile.live.Exception;

public class DWLiveException extends Exception {
}
