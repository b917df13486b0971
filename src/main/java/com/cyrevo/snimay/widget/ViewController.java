/*
 * Declares what a hosting screen provides to widgets: database and communication access, the
 * owning activity, and showing a view or dialog with an animation.
 */
package com.cyrevo.snimay.widget;

import android.enhance.sdk.dao.ISqlClientDao;
import android.view.View;
import android.view.animation.Animation;

import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.communication.ICommunication;

public interface ViewController
{

	ISqlClientDao getISqlClientDao();
	
	CyreVoActivity getCyreVoActivity();

	void show(View v, Animation animation);

	void showDialog(View v, Animation animation, boolean enterAnim);
	
	ICommunication getICommunication();

}
