package com.bokecc.dwlive.base.contract;

import android.content.Intent;
import android.os.Bundle;

/**
 * Base contract for screens split into view and presenter: View covers starting activities with or
 * without a result, finishing with data, presenter binding and a toast request; Presenter adds no
 * methods.
 */
public interface BaseContract {
    interface View {
        void goForResult(Class activityClass, int request, Bundle extras);
        void goForResult(Class activityClass, int request);
        void go(Class activityClass, Bundle extras);
        void go(Class activityClass);
        void finishSelf();
        void finishWithData(int result, Intent data);
        void onBindPresenter();
        void toastOnUiThread(String content);

    }

    interface Presenter {
    }
}
