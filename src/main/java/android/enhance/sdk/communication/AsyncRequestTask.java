package android.enhance.sdk.communication;

import android.enhance.sdk.Config.SystemConfig;
import android.enhance.sdk.activity.BaseActivity;
import android.enhance.sdk.app.BaseApplication;
import android.enhance.sdk.exception.CommunicationException;
import android.enhance.sdk.mapper.JsonMapper;
import android.enhance.sdk.utils.ClassUtil;
import android.enhance.sdk.utils.ListUtil;
import android.enhance.sdk.utils.LogUtil;
import android.enhance.sdk.utils.NetWorkUtil;
import android.enhance.sdk.utils.StringUtil;
import android.os.AsyncTask;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Async request service
 * @param <E> Reutrn data(convert using JSON)
 */
public class AsyncRequestTask<E> extends AsyncTask<Integer, Object, E> { 
	/**
	 * Shared by every task and passed to SystemConfig.synchronizedJsessionToWebKit whenever
	 * session values change, so set it through setRootUrl before the first response is handled.
	 */
	private static String					rootUrl;
	/**
	 * AsyncTask of the current activity
	 */
	private List<AsyncTask<?, ?, ?>>		asyncTaskList;
	/**
	 * Auto process result entity class instance
	 * { 
	 * 		E getEntity(String responseResult);
	 * } 
	 */
	private AdapterEntity<? extends E>		adapterEntity;
	/**
	 * Auto process result entity class instance
	 * { 
	 * 		O processEntity(I entity, AsyncRequestTask<?> asyncRequestTask);
	 * } 
	 */
	private ProcessEntity<? super E, ? extends E> processEntity;
	/**
	 * The async request convert result callback instance
	 */
	private CallBack<E>						callBack;
	/**
	 * Server url string or file url string
	 */
	private String							url;
	private Map<String, String>				headerMap;
	private Map<String, Object>				paramMap;
	private boolean							isPost;
	/**
	 * Exception caught in doInBackground(Integer...)
	 */
	private Throwable						t;
	
	/**
	 * Note: Use <b>new AsyncRequestTask<Void>(callBack, url, headerMap, paramMap, isPost).execute()</b> to execute request
	 * @param callBack
	 * @param url
	 * @param headerMap
	 * @param paramMap
	 * @param isPost
	 */
	public AsyncRequestTask(CallBack<E> callBack, String url, Map<String, String> headerMap, Map<String, Object> paramMap, boolean isPost) {
		// Without adapterEntity the result is converted from the type declared by the callback.
		// With a null callback nothing is converted, and onCall and onError never run.
		this.callBack	 		= callBack;
		this.url 		 		= url;
		this.headerMap   		= headerMap;
		this.paramMap    		= paramMap;
		this.isPost	 	 		= isPost;
	}
	
	/**
	 * Note: Use <b>new AsyncRequestTask<Void>(callBack, adapterEntity, url, headerMap, paramMap, isPost).execute()</b> to execute request
	 * @param callBack 
	 * @param adapterEntity 
	 * @param url
	 * @param headerMap
	 * @param paramMap
	 * @param isPost
	 */
	public AsyncRequestTask(CallBack<E> callBack, AdapterEntity<? extends E> adapterEntity, String url, Map<String, String> headerMap, Map<String, Object> paramMap, boolean isPost) {
		this.callBack	 		= callBack;
		// When set, adapterEntity replaces the type-driven conversion in doInBackground entirely.
		this.adapterEntity 		= adapterEntity;
		this.url 		 		= url;
		this.headerMap   		= headerMap;
		this.paramMap    		= paramMap;
		this.isPost	 	 		= isPost;
	}

	/**
	 * Root url string
	 * @param rootUrl
	 */
	public static final void setRootUrl(String rootUrl) {
		AsyncRequestTask.rootUrl = rootUrl; 
	}

	/**
	 * Auto process result entity class instance
	 * { 
	 * 		O processEntity(I entity, AsyncRequestTask<?> asyncRequestTask);
	 * } 
	 * @param processEntity
	 */
	public final void setProcessEntity(ProcessEntity<? super E, ? extends E> processEntity) {
		// Runs on the worker thread after conversion, and only when the converted entity is not
		// null.
		this.processEntity = processEntity;
	}
  
	/**
     * Runs on the UI thread before doInBackground(Params...). 
     */ 
	@Override 
	protected void onPreExecute() {
		// Registers this task with the activity on top at start, so onPostExecute removes it from
		// that same list.
		BaseActivity currentActivity = BaseApplication.getCurrentActivity();  
		this.asyncTaskList = currentActivity == null ? null : currentActivity.getAsyncTaskList();
		if (this.asyncTaskList != null)
			this.asyncTaskList.add(this);

		if (this.callBack != null) {
			// Later toasts and dialogs only appear while this activity is resumed. A null name
			// lets them appear in any activity.
			this.callBack.setInActivityName(currentActivity != null ? currentActivity.getClass().getName() : null);
			this.callBack.onPreRequest();
		}
		super.onPreExecute();
	}

	/**
	 * Update 'JSESSIONID' and 'jsession_token' value
	 */
	public static final void updateJsessionidAndToken(String jsessionidValue, String jsessionTokenValue) {
		boolean changeInd = false;

		// A null or empty value leaves the stored one untouched, so a response without jsessionid
		// keeps the current session.
		if (!StringUtil.isNullOrEmpty(jsessionidValue) && !jsessionidValue.equals(SystemConfig.getJsessionidValue())) {
			changeInd = true;
			SystemConfig.setJsessionidValue(jsessionidValue);
		}
		
		if (!StringUtil.isNullOrEmpty(jsessionTokenValue) && !jsessionTokenValue.equals(SystemConfig.getJsessionTokenValue())) {
			changeInd = true;
			SystemConfig.setJsessionTokenValue(jsessionTokenValue);
		}

		if (changeInd) {
			// Synchronizes only when a value actually changed, which avoids a sync on every
			// response.
			SystemConfig.synchronizedJsessionToWebKit(BaseApplication.getAppContext(), rootUrl);
		}
	}
	
	/**
	 * Convert response message(code&data) to data
	 * @param responseResult <code>response json string</code>
	 * @return
	 * @throws JSONException
	 * @throws CommunicationException
	 */
	public static final String getResponseData(String responseResult) throws JSONException, CommunicationException {
		ResponseMsg responseMsg = null;
		// Cheap string checks come before JSON parsing. Text that is not an envelope with both
		// code and data is returned unchanged. responseResult must not be null.
		if (responseResult.startsWith("{") && responseResult.endsWith("}") 
			&& responseResult.indexOf("\"code\":") != -1 
			&& responseResult.indexOf("\"data\":") != -1
		) {
			JSONObject jsonObject = new JSONObject(responseResult);
			if (jsonObject.has("code") && jsonObject.has("data")) {
				responseMsg = new ResponseMsg(null, jsonObject.getInt("code"), jsonObject.getString("data"));
				if (jsonObject.has("jsessionid"))
					responseMsg.setJsessionid(jsonObject.getString("jsessionid"));
			}
		}

		if (responseMsg != null) {
			// Any positive code is a business error, e.g. {"code":7,"data":"x"} throws
			// CommunicationException(7, "x", true). Zero or negative codes count as success.
			if (responseMsg.getCode() > 0)
				throw new CommunicationException(responseMsg.getCode(), responseMsg.getData(), true);

			updateJsessionidAndToken(responseMsg.getJsessionid(), null);
			// {"code":0,"data":" 12 "} yields "12". Trimming matters because the numeric
			// conversions below reject surrounding spaces.
			responseResult = responseMsg.getData().trim();
		}
		return responseResult;
	}
	
	/**
	 * Process response data before process it
	 * @param responseResult
	 * @return 
	 * @throws Throwable
	 */
	protected String processResponseData(String responseResult) throws Throwable {
		// Subclasses may override this. It runs on the worker thread, and anything it throws is
		// reported through onError.
		return getResponseData(responseResult);
	}

	/**
	 * Post params to server then return responsed and init entity instance.
	 */  
	@SuppressWarnings("unchecked")
	@Override
	public E doInBackground(Integer... params) {
		String responseResult;
     
		Class<E> mainType = null;
		// Element type for arrays, lists and sets, and key-independent default when the callback
		// declares no type arguments.
		Class<?> templateType = String.class;
		if (this.callBack != null && this.callBack.mainType != null) { 
			mainType = this.callBack.mainType;
			if (this.callBack.templateTypes != null && this.callBack.templateTypes.length > 0)
				templateType = this.callBack.templateTypes[0];
			else
				templateType = String.class;
		}
		E entity = null;
		try {  
			responseResult = this.processResponseData(NetWorkUtil.requestService(this.url, this.headerMap, this.paramMap, this.isPost));
			
			// adapterEntity wins over mainType. Map values use templateTypes[1], falling back to
			// String.
			if (this.adapterEntity == null && mainType != null) {
				// A numeric parse of non-numeric text, or an empty string for char, throws here
				// and ends in onError. Boolean gives false for anything but "true", ignoring case.
				if (mainType.isArray()) 
					entity = (E) JsonMapper.getInstance().jsonToArray(responseResult, templateType); 
				else if (ClassUtil.instanceofObj(mainType, List.class))
					entity = (E) JsonMapper.getInstance().jsonToList(responseResult, templateType);
				else if (ClassUtil.instanceofObj(mainType, Set.class))
					entity = (E) JsonMapper.getInstance().jsonToSet(responseResult, templateType);
				else if (ClassUtil.instanceofObj(mainType, Map.class))
					entity = (E) JsonMapper.getInstance().jsonToMap(responseResult, 
							this.callBack.templateTypes != null && this.callBack.templateTypes.length > 1 ? 
									this.callBack.templateTypes[1] : String.class);
				else if (mainType == String.class)
					entity = (E) responseResult;
				else if (mainType == int.class || mainType == Integer.class)
					entity = (E)(Number)Integer.valueOf(responseResult);
				else if (mainType == long.class || mainType == Long.class)
					entity = (E)(Number)Long.valueOf(responseResult);
				else if (mainType == double.class || mainType == Double.class)
					entity = (E)(Number)Double.valueOf(responseResult);
				else if (mainType == float.class || mainType == Float.class)
					entity = (E)(Number)Float.valueOf(responseResult);
				else if (mainType == boolean.class || mainType == Boolean.class)
					entity = (E)(Boolean)Boolean.valueOf(responseResult);
				else if (mainType == short.class || mainType == Short.class)
					entity = (E)(Number)Short.valueOf(responseResult);
				else if (mainType == byte.class  || mainType == Byte.class)
					entity = (E)(Number)Byte.valueOf(responseResult);
				else if (mainType == char.class  || mainType == Character.class)
					entity = (E)(Character)Character.valueOf(responseResult.charAt(0));
				else 
					entity = (E) JsonMapper.getInstance().jsonToBean(responseResult, mainType); 
			} 
			else if (this.adapterEntity != null) {
				/* 自定义实体处理 */
				entity = this.adapterEntity.getEntity(responseResult);  
			} 
       
			/* 对实体进行额外处理 */
			if (entity != null && this.processEntity != null) {
				entity = this.processEntity.processEntity(entity, this);
			}  
		} catch (Throwable t) {  
			// Kept for onPostExecute, which chooses onError over onCall whenever it is set.
			this.t = t;
			if (mainType != null)
				LogUtil.e(t, "Get data failred [" + mainType.getName() +"] .\n");
			else
				LogUtil.e(t, "Get data failred.\n");
			entity = null;
		} 
		return entity;
	} 
  
	/**
	 * Invoke publishProgress(values) to update progress bar value(e.g progress bar of user face register)
	 * @param progressName
	 * @param progressVal
	 * @param progressMaxVal
	 */
	public final void setProcessProgress(String progressName, int progressVal, int progressMaxVal) {
		// Argument order must match the casts in onProgressUpdate: name, value, maximum.
		this.publishProgress(progressName, Integer.valueOf(progressVal), Integer.valueOf(progressMaxVal));
	}

	/**
	 * Start to update progress bar value 
	 */
	@Override
	public void onProgressUpdate(Object... values) {
		if (this.callBack != null) {
			String progressName   = (String)  values[0];
			int progressVal    = ((Integer) values[1]).intValue();
			int progressMaxVal = ((Integer) values[2]).intValue();
			this.callBack.onProgressUpdate(progressName, progressVal, progressMaxVal);
		}
	}

	/**
	 * Invoke call method of the callback instance when finish parse entity.
	 */
	@Override
	public void onPostExecute(E entity) {
		// Undoes the registration made in onPreExecute.
		if (!ListUtil.isNullOrEmpty(this.asyncTaskList) && this.asyncTaskList.contains(this))
			this.asyncTaskList.remove(this); 
		
		if (this.callBack != null) {
			// onCall can receive null when neither a callback type nor adapterEntity produced an
			// entity.
			if (this.t == null) 
				this.callBack.onCall(entity); 
			else
				this.callBack.onError(this.t);
		}
	}

	/**  
	 * When cancel this async task
	 */ 
	@Override
	public void onCancelled() { 
		// After cancellation AsyncTask calls this instead of onPostExecute, so neither onCall nor
		// onError runs.
		if (this.callBack != null)
			this.callBack.onCanceled(url);
	} 

	/**
	 * Custom error processor
	 */
	public interface ErrorProcessor {
		/**
		 * Receives business errors with codes other than 6 to 10, and errors that are neither
		 * CommunicationException nor JSONException.
		 */
		void process(Throwable t, CallBack<?> callBack);
	}
	
	/**
	 * Process response result to entity
	 */
	public interface AdapterEntity<E> {
		E getEntity(String responseResult) throws Exception;
	}
	
	/**
	 * Process entity instance
	 */
	public interface ProcessEntity<I, O> {
		O processEntity(I entity, AsyncRequestTask<?> asyncRequestTask) throws Exception;
	}
  
}
