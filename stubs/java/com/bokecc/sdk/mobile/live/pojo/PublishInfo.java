// Stand-in for the CC live-video SDK: the publishing state (no members are read).
package com.bokecc.sdk.mobile.live.pojo;

public class PublishInfo {
}
