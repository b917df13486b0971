// Stand-in for the dialogui library's DialogUIDateTimeSaveListener: the date picked in a date dialog.
package com.dou361.dialogui.listener;

public interface DialogUIDateTimeSaveListener {

	void onSaveSelectedDate(int tag, String selectedDate);
}
