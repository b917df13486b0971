/*
 * Base for the callbacks that AsyncRequestTask drives: the task sets the activity name and calls
 * onPreRequest before the request, forwards progress, then calls onCall with the converted entity,
 * onError with the caught throwable, or onCanceled with the url. The type data used by the task
 * and the cancel log (mainType, templateTypes, mainTypeFullName) come from TypeReference. onError
 * turns error codes into text looked up in BaseApplication.stringResource under a key name joined
 * to the device locale. That text is shown as a toast or dialog only while the activity that
 * started the request is resumed. Errors it has no case for go to an optional ErrorProcessor.
 */
package android.enhance.sdk.communication;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.enhance.sdk.TypeReference;
import android.enhance.sdk.activity.BaseActivity;
import android.enhance.sdk.app.BaseApplication;
import android.enhance.sdk.exception.CommunicationException;
import android.enhance.sdk.utils.LogUtil;
import android.enhance.sdk.utils.StringUtil;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import java.util.Locale;

import org.json.JSONException;

@SuppressWarnings("serial")
public abstract class CallBack<E> extends TypeReference<E> {
	/**
	 * Receives business errors with codes other than 6 to 10, and any throwable that is neither
	 * CommunicationException nor JSONException; when null, those errors show nothing.
	 */
	private AsyncRequestTask.ErrorProcessor  errorProcessor;
	/**
	 * Class name of the activity that was current when the task started, set in onPreExecute; null
	 * means currentActivityIsResume does not require the same activity.
	 */
	private String			inActivityName;

	public CallBack() {
		super();
	}
	
	public CallBack(AsyncRequestTask.ErrorProcessor errorProcessor) {
		super();
		this.errorProcessor = errorProcessor;
	}
	
	public void setInActivityName(String inActivityName) {
		this.inActivityName = inActivityName;
	}
	
	/**
	 * Invoke before post parameters to server.</br>
	 * <b>Nitice:this method of imlements it must sync with {@link #onCall}, {@link #onCanceled(String)} and {@link #onError(Throwable)}</b>
	 */
	public void onPreRequest() {}
	
	/**
	 * Called when work thread change progress bar value
	 * @param name
	 * @param progress
	 * @param maxProgress
	 */
	public void onProgressUpdate(String name, int progress, int maxProgress) {}
	
	/** 
	 * Invoke on call complete(after convert data). 
	 * @param result 
	 */
	public abstract void onCall(E result);
	 
	/**
	 * Invoke on call failred. 
	 * @param t
	 *            --t instanceOf CommunicationException --not business exception
	 *            ----t.errorCode == 1 --networkBreaked
	 *            ----t.errorCode == 2 --responseTimeout
	 *            ----t.errorCode == 3 --routeNotFound
	 *            ----t.errorCode == 4 --serviceError
	 *            ----t.errorCode == 5 --unknowNetworkError
	 *            --t instanceOf CommunicationException --is business exception
	 *            ----t.errorCode == 6 --notBind
	 *            ----t.errorCode == 7 --userNotExists
	 *            ----t.errorCode == 8 --userHasNotPower
	 *            ----t.errorCode == 9 --userPwdError
	 *            ----t.errorCode == 10 --userIsFreezed 
	 *            ---- other occerrs business error -- use error Processor
	 *            --t instanceOf JSONException --jsonFormatError
	 *            --other error -- use error Processor
	 * */  
	public void onError(Throwable t) {
		// Keys have no separator, so for an en_US locale the timeout text is looked up as
		// "responseTimeouten_US".
		Locale locale = BaseApplication.getAppContext().getResources().getConfiguration().locale;  
		String langCountry = locale.getLanguage() + "_" + locale.getCountry();  

		/* 单纯如网络异常等 */
		if (t instanceof CommunicationException && ((CommunicationException)t).isBusinessError == false) {
			// Network errors use codes 1 to 5; any other code here shows nothing and is not passed
			// to errorProcessor.
			int errorCode = ((CommunicationException)t).errorCode;
        	// A broken network gets a dialog that can open the settings screen instead of a toast.
        	if (errorCode == 1) { 
        		this.showNetworkBreakedDialog(langCountry);
        	} else if (errorCode == 2) {
        		this.showTextInToast(BaseApplication.stringResource.get("responseTimeout" + langCountry));
        	} else if (errorCode == 3) {
        		this.showTextInToast(BaseApplication.stringResource.get("routeNotFound" + langCountry));
        	} else if (errorCode == 4) {
        		this.showTextInToast(BaseApplication.stringResource.get("serviceError" + langCountry));
        	} else if (errorCode == 5) {
        		this.showTextInToast(BaseApplication.stringResource.get("unknowNetworkError" + langCountry));
        	}
        } 
		/* 业务错误类型 */
		else if (t instanceof CommunicationException && ((CommunicationException)t).isBusinessError == true) {
			int errorCode = ((CommunicationException)t).errorCode;
			// Business errors come from getResponseData when the response "code" is above zero.
			if (errorCode == 6) {
				this.showUserNotBindDialog(langCountry);
			} else if (errorCode == 7) {
				this.showTextInToast(BaseApplication.stringResource.get("userNotExists" + langCountry));
			} else if (errorCode == 8) {
				this.showTextInToast(BaseApplication.stringResource.get("userHasNotPower" + langCountry));
			} else if (errorCode == 9) {
				this.showTextInToast(BaseApplication.stringResource.get("userPwdError" + langCountry));
			} else if (errorCode == 10) {
				this.showTextInToast(BaseApplication.stringResource.get("userIsFreezed" + langCountry));
			}
			/* 其他业务错误 */
			else if (this.errorProcessor != null) { 
				this.errorProcessor.process(t, this);
			}
		} 
		/* JSON转换失败 */
		else if (t instanceof JSONException) {
			// Raised when the response JSON cannot be parsed in getResponseData.
			this.showTextInToast(BaseApplication.stringResource.get("jsonFormatError" + langCountry));
		}
		/* 其它错误 */
		else if (this.errorProcessor != null) {
			this.errorProcessor.process(t, this);
		}
	}
	
	/**
	 * Invoke if this async task is canceled
	 */
	public void onCanceled(String url) {
		// The entity type is added to the log only when the type name is known.
		if (StringUtil.isNullOrEmpty(this.mainTypeFullName))
			LogUtil.i("The async request [" + url  + "] hava bean canced.\n");
		else
			LogUtil.i("The async request [" + url  + "] hava bean canced.\n"
					+ "The entity is [ " + this.mainTypeFullName + " ].\n");
	}
	
	/**
	 * @return true == current activity is running
	 *         false == current activity is pause in background
	 */
	protected final boolean currentActivityIsResume(boolean mustInSameActivity) {
		BaseActivity baseActivity = BaseApplication.getCurrentActivity();
		// If a request started in activity A and the user has moved to B, the names differ and
		// mustInSameActivity true gives false, so no message appears over the wrong screen.
		return baseActivity != null && baseActivity.isResumeInd() && (!mustInSameActivity || this.inActivityName == null || this.inActivityName.equals(baseActivity.getClass().getName()));
	}

	/**
	 * Show promit message using toast
	 * @param text
	 */
	public void showTextInToast(String text) {
		// The toast uses the application context, but it is still shown only while the starting
		// activity is resumed.
		if (this.currentActivityIsResume(true)) {
			Toast.makeText(BaseApplication.getAppContext(), text, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Show promit message using toast
	 * @param textId
	 */
	public final void showTextInToast(final int textId, final String... args) {
		// Builds the text from a resource id and format arguments, then applies the same
		// resumed-activity check.
		this.showTextInToast(StringUtil.getText(textId, args));
	}

	/**
	 * 提示网络断开消息
	 */
	protected void showNetworkBreakedDialog(String langCountry) {
		if (this.currentActivityIsResume(true)) { 
			// Not null here, because currentActivityIsResume just checked it.
			final BaseActivity currentActivity = BaseApplication.getCurrentActivity();
			try {  
				// Reusing the activity's single networkPromitDialog field keeps one prompt at a
				// time; a not-bind dialog that is showing also stops this one from appearing.
				if (currentActivity.networkPromitDialog == null ||!currentActivity.networkPromitDialog.isShowing())
					currentActivity.networkPromitDialog = new AlertDialog.Builder(currentActivity)
						  .setTitle(BaseApplication.stringResource.get("promit" + langCountry))
						  .setMessage(BaseApplication.stringResource.get("networkBreaked" + langCountry))
						  .setPositiveButton(BaseApplication.stringResource.get("sure" + langCountry), new DialogInterface.OnClickListener() {  
							  @Override
							  public void onClick(DialogInterface dialog, int which) {
								  try {
									  // On API levels above 10 this opens the general settings
									  // screen; older levels open the wireless settings.
									  Intent mIntent = new Intent(Build.VERSION.SDK_INT > 10 ? Settings.ACTION_SETTINGS : Settings.ACTION_WIRELESS_SETTINGS);
									  currentActivity.startActivityForResult(mIntent, 0);
								  } catch (Exception e) {
									  LogUtil.e(e, "Boot network setting failred.\n");
								  }
							  }
						  }) 
						  .setNegativeButton(BaseApplication.stringResource.get("cancel" + langCountry), null)
						  .setCancelable(false)
						  .show();
			} catch (Exception e) { 
				// If building or showing the dialog throws, the same message is shown as a toast.
				Toast.makeText(currentActivity, BaseApplication.stringResource.get("networkBreaked" + langCountry), Toast.LENGTH_SHORT).show(); 		
			}
		} 
	}
	  
	/**
	 * 提示帐号没有绑定消息
	 */
	protected void showUserNotBindDialog(String langCountry) {
		if (this.currentActivityIsResume(true)) {
			final BaseActivity currentActivity = BaseApplication.getCurrentActivity();
			try {
				// Shares the networkPromitDialog field with the network prompt, so whichever is
				// showing blocks the other.
				if (currentActivity.networkPromitDialog == null ||!currentActivity.networkPromitDialog.isShowing())
					currentActivity.networkPromitDialog = new AlertDialog.Builder(currentActivity)
						  .setTitle(BaseApplication.stringResource.get("promit" + langCountry))
						  .setMessage(BaseApplication.stringResource.get("notBind" + langCountry))
						  .setPositiveButton(BaseApplication.stringResource.get("sure" + langCountry), null)
						  .setCancelable(false)
						  .show();
			} catch (Exception e) {
				Toast.makeText(currentActivity, BaseApplication.stringResource.get("notBind" + langCountry), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
