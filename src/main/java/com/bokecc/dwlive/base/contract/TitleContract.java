/*
 * Contract letting a view accept TitleOptions to set up its title bar.
 */
package com.bokecc.dwlive.base.contract;

import com.bokecc.dwlive.base.TitleOptions;

/**
 * 标题栏基础契约
 */

public interface TitleContract {
    interface View {
        void setTitleOptions(TitleOptions options);
    }
}
