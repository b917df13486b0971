// Stand-in for the dialogui library's DialogUIItemListener: the item picked in a single-choice dialog.
package com.dou361.dialogui.listener;

public abstract class DialogUIItemListener {

	public abstract void onItemClick(CharSequence text, int position);
}
