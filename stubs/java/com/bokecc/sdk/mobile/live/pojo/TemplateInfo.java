// Stand-in for the CC live-video SDK: the room template (no members are read).
package com.bokecc.sdk.mobile.live.pojo;

public class TemplateInfo {
}
