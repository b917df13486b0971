// Stand-in for the CC push SDK: a push server line (only the type is used).
package com.bokecc.sdk.mobile.push.entity;

public class SpeedRtmpNode {
}
