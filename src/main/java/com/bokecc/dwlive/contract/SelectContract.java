/*
 * Contract for the line-selection screen: its view extends BaseContract.View, toggles a loading
 * indicator and receives SpeedRtmpNode servers, and the presenter exposes testSpeed.
 */
package com.bokecc.dwlive.contract;

import com.bokecc.dwlive.base.contract.BaseContract;
import com.bokecc.sdk.mobile.push.entity.SpeedRtmpNode;

import java.util.ArrayList;

/**
 * 选择线路页面的契约
 */

public interface SelectContract  {
    interface View extends BaseContract.View{
        void showLoading();
        void dismissLoading();
        void updateServers(ArrayList<SpeedRtmpNode> nodes);
    }
    interface presenter{
        void testSpeed();
    }
}
