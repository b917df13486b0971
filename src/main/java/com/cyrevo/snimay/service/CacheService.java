/*
 * Downloads resources in a background Android service and keeps their state in a local SQL table.
 * Callers use the static helpers to send start or pause intents. onStartCommand then starts tasks
 * for a new record, restarts them from an existing record, or cancels running ones. A URL holding
 * a "{start-end}" range becomes one task per number, all sharing one multi-part callback; any
 * other URL gets one task with a single-file callback. The callbacks write progress, size and the
 * downloading flag to the table and broadcast progress, pause, error and completion; the two
 * synchronized maps link download codes to live tasks and resource ids to their part codes.
 */
package com.cyrevo.snimay.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.enhance.sdk.Config.SystemConfig;
import android.enhance.sdk.communication.AsynDownloadTask;
import android.enhance.sdk.communication.SerialExecutor;
import android.enhance.sdk.dao.CriteriaMap;
import android.enhance.sdk.dao.ISqlClientDao;
import android.enhance.sdk.dao.SqlClientDaoImpl;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.communication.CommunicationImpl;
import com.cyrevo.snimay.communication.ICommunication;
import com.cyrevo.snimay.dao.CyreVoSQLiteOpenHelper;
import com.cyrevo.snimay.dialog.ShowText;
import com.cyrevo.snimay.entity.CacheInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 资源缓存服务
 */

public class CacheService extends Service {
	/**
	 * Interval in milliseconds between checks of whether an old task has ended before a restart.
	 */
	public static final long delayMillis = 32L;
	/**
	 * Key for START or PAUSE; a missing extra reads as 0, which matches neither, so onStartCommand
	 * does nothing for it.
	 */
	public static final String SERVICE_FLAG_EXTRA = "SERVICE_FLAG_EXTRA";
	public static final int SERVICE_FLAG_START = 1;
	public static final int SERVICE_FLAG_PAUSE = 2;
	/**
	 * In requests to the service this key carries a serialized CacheInfo, but in the broadcasts it
	 * carries only the resource id.
	 */
	public static final String CACHE_INFO_EXTRA = "CACHE_INFO_EXTRA";
	public static final String CACHE_PROGRESS_ACTION = "com.qixue.lms.client.CACHE_PROGRESS_ACTION";
	public static final String CACHE_ERROR_ACTION = "com.qixue.lms.client.CACHE_ERROR_ACTION";
	public static final String CACHE_COMPLETED_ACTION = "com.qixue.lms.client.CACHE_COMPLETED_ACTION";
	public static final String CACHE_PAUSE_ACTION = "com.qixue.lms.client.CACHE_PAUSE_ACTION";
	/**
	 * Progress is on a 0 to 1000 scale; completion writes 1000, and cacheResourseFile treats
	 * anything below 1000 as unfinished.
	 */
	public static final String CACHE_PROGRESS_EXTRA = "CACHE_PROGRESS_EXTRA";
	public static final String FILE_SIZE_EXTRA= "FILE_SIZE_EXTRA";
	/**
	 * Tasks by download code. The callbacks remove an entry in onStop, onCompleted and onError, so
	 * a present entry means a task that has not reported an end.
	 */
	public final Map<String,AsynDownloadTask> asynDownloadTaskMap=Collections.synchronizedMap(new LinkedHashMap<String, AsynDownloadTask>());
	/**
	 * Used only for multi-part resources: resource id to the download codes of all its parts.
	 * Entries are never removed here; a restart replaces the array.
	 */
	public final Map<Integer,String[]> asynDownloadCodeMap=Collections.synchronizedMap(new LinkedHashMap<Integer,String[]>());
	public ICommunication communication;
	public ISqlClientDao sqlClientDao;
	/**
	 * Created in onCreate, so posted runnables run on the thread that created the service.
	 */
	private Handler mHandler=null;
	/**
	 * Pending restart poller. While it is non-null, START requests for any resource that already
	 * has a record are ignored, not only for the one being waited on.
	 */
	private Runnable startRunnable;
	/**
	 * If a record exists and askDownloadAgain is true, only a toast is shown and the service is
	 * not started. For example, a record with progress 1000 that is not downloading shows
	 * hasDownloaded. With askDownloadAgain false, the service is always started, so an existing
	 * record is restarted through onStartCommand.
	 */
	public static final void cacheResourseFile(final CyreVoActivity context, final CacheInfo cacheInfo,final boolean askDownloadAgain){
		CriteriaMap criteriaMap=new CriteriaMap();
		criteriaMap.putCriteria(CacheInfo.EQ_RESID, cacheInfo.getResId());
		CacheInfo cacheInfoInDb=context.sqlClientDao.getEntity(CacheInfo.class, criteriaMap);
		
		if(cacheInfoInDb!=null&&askDownloadAgain){
			if(cacheInfoInDb.isDownloading()||cacheInfoInDb.getProgress()<1000){
				ShowText.showToast(R.string.downloadAdded);
			}else{
				ShowText.showToast(R.string.hasDownloaded);
			}
			return;
		}
		Intent mIntent = new Intent(context, CacheService.class);
		mIntent.putExtra(SERVICE_FLAG_EXTRA, SERVICE_FLAG_START);
		mIntent.putExtra(CACHE_INFO_EXTRA, cacheInfo);
		context.startService(mIntent);
		// The toast for a new record comes after the start request has been sent.
		if(cacheInfoInDb==null&&askDownloadAgain){
		ShowText.showToast(R.string.downloadAdded);
		}
	}

	/**
	 * Cancellation happens in onStartCommand; the record's paused state is written by the task
	 * callbacks, not here.
	 */
	public static final void pauseCacheResourseFile(final CyreVoActivity context, final CacheInfo cacheInfo){
		Intent mIntent = new Intent(context, CacheService.class);
		mIntent.putExtra(SERVICE_FLAG_EXTRA, SERVICE_FLAG_PAUSE);
		mIntent.putExtra(CACHE_INFO_EXTRA, cacheInfo);
		context.startService(mIntent);		
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		// Returns null, so the service can only be started, not bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mHandler =new Handler();
		// Each dependency is created only when the field is still null.
		if(sqlClientDao==null){
			sqlClientDao=SqlClientDaoImpl.getInstance("learn_mate.db", CyreVoSQLiteOpenHelper.class);
		}
		if(communication==null){
			communication=CommunicationImpl.getInstance();
		}
	}
	
	/**
	 * Restarts a resource from its stored record, without saving the record again. For a
	 * multi-part resource the parts get fresh download codes and the code array is replaced; the
	 * multi-part callback matches rows by resource id, so the same row is still updated.
	 */
	private void downloadAgain(final CacheInfo cacheInfo){
	//重新开始多个资源文件下载
	if(cacheInfo.getUrl().indexOf("{")!=-1) {
		// Example: a URL ending "part{1-3}.mp4" gives fileParam "{1-3}", start 1 and end 3. That
		// makes three tasks, with "{1-3}" replaced by 1, 2 and 3 in both the URL and the saved
		// path.
		String fileParam = cacheInfo.getUrl().substring(cacheInfo.getUrl().indexOf("{"),cacheInfo.getUrl().indexOf("}")+1);
		// The braces must hold two decimal integers joined by "-". A missing "}" makes substring
		// throw, a missing "-" makes the array index throw, and non-digits make parseInt throw.
		String[] fileParamArr = fileParam.substring(1, fileParam.length()-1).split("-");
		int start = Integer.parseInt(fileParamArr[0]);
		int end = Integer.parseInt(fileParamArr[1]);
		// The part count is end - start + 1; if end is below start, the loop below starts no task.
		ResourseMultipleDownloadCallBack resourseDownloadCallBack = new ResourseMultipleDownloadCallBack(cacheInfo, end - start + 1);
		
		final List<String> downloadCodes = new ArrayList<String>();
		
		for(int i = start; i <= end; i++) {
			final AsynDownloadTask asynDownloadTask = new AsynDownloadTask(cacheInfo.getUrl().replace(fileParam, (String.valueOf(i))),null,null,cacheInfo.getSavedPath().replace(fileParam, (String.valueOf(i))),true,resourseDownloadCallBack);
			this.asynDownloadTaskMap.put(asynDownloadTask.getDownloadCode(), asynDownloadTask);
			downloadCodes.add(asynDownloadTask.getDownloadCode());
			asynDownloadTask.setMaxDownloadSpeed(0);//不限速 
			// Each task gets its own SerialExecutor instance rather than a shared one.
			asynDownloadTask.executeOnExecutor(new SerialExecutor());
		}
		
		// Stored only after every part has started; pause handling and isOldTaskRunning read this
		// array.
		this.asynDownloadCodeMap.put(cacheInfo.getResId(), downloadCodes.toArray(new String[downloadCodes.size()]));
	}
	else {
		//下载单个资源文件
		final ResourseDownloadCallBack resourseDownloadCallBack=new ResourseDownloadCallBack(cacheInfo);
		final AsynDownloadTask asynDownloadTask = new AsynDownloadTask(cacheInfo.getUrl(),null,null,cacheInfo.getSavedPath(),true,resourseDownloadCallBack);

		// Reuses the stored code because ResourseDownloadCallBack updates rows by download code,
		// so a new code would match no row.
		asynDownloadTask.setDownloadCode(cacheInfo.getDownloadCode());
		asynDownloadTask.setMaxDownloadSpeed(0);//不限速
		// Set before execution because onStart reads the total file size from this task.
		resourseDownloadCallBack.setAsynDownloadTask(asynDownloadTask);
		this.asynDownloadTaskMap.put(asynDownloadTask.getDownloadCode(), asynDownloadTask);
		asynDownloadTask.executeOnExecutor(new SerialExecutor());
		}
	}
	/**
	 * True if any task of the resource is still in the map and running. It uses the part array
	 * when there is one, and otherwise the record's own download code, which covers single-file
	 * resources. A missing map entry counts as ended.
	 */
	private boolean isOldTaskRunning(CacheInfo cacheInfo){
		String[] codes = asynDownloadCodeMap.get(cacheInfo.getResId());
		if(codes == null){
			codes = new String[]{cacheInfo.getDownloadCode()};
		}
		for(String dc : codes){
			AsynDownloadTask task = asynDownloadTaskMap.get(dc);
			if(task != null && task.isRunning()){
				return true;
			}
		}
		return false;
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The intent can be null when the system restarts the service; nothing is done then.
		if(intent != null){
			int serviceFlag=intent.getIntExtra(SERVICE_FLAG_EXTRA, 0);
			if(serviceFlag==SERVICE_FLAG_START){
				// The extra must be present, or the getResId call throws.
				final CacheInfo cacheInfo=(CacheInfo) intent.getSerializableExtra(CACHE_INFO_EXTRA);
				CriteriaMap criteriaMap=new CriteriaMap();
				criteriaMap.putCriteria(CacheInfo.EQ_RESID, cacheInfo.getResId());
				// With no record, the download starts from the passed object and saves it. With a
				// record, the restart uses the stored record, so only the passed resource id
				// matters.
				final CacheInfo cacheInfoInDb=sqlClientDao.getEntity(CacheInfo.class, criteriaMap);			
				if(cacheInfoInDb==null){
					//开始下载多个资源文件
					if(cacheInfo.getUrl().indexOf("{") != -1) {
						String fileParam = cacheInfo.getUrl().substring(cacheInfo.getUrl().indexOf("{"),cacheInfo.getUrl().indexOf("}")+1);
						String[] fileParamArr = fileParam.substring(1, fileParam.length()-1).split("-");
						int start = Integer.parseInt(fileParamArr[0]);
						int end = Integer.parseInt(fileParamArr[1]);
						ResourseMultipleDownloadCallBack resourseDownloadCallBack = new ResourseMultipleDownloadCallBack(cacheInfo, end - start + 1);
						
						final List<String> downloadCodes = new ArrayList<String>();
						for(int i = start; i <= end; i++) {
							final AsynDownloadTask asynDownloadTask = new AsynDownloadTask(cacheInfo.getUrl().replace(fileParam, (String.valueOf(i))),null,null,cacheInfo.getSavedPath().replace(fileParam, (String.valueOf(i))),true,resourseDownloadCallBack);
							//第一个开始下载的文件去保存这个downloadCode
							if(i == start) {
								// Only the first part's code goes into the record; the others live
								// only in asynDownloadCodeMap.
								cacheInfo.setDownloadCode(asynDownloadTask.getDownloadCode());
								// Saved before the first task executes, so the callbacks' row
								// updates find an existing row.
								sqlClientDao.saveEntity(cacheInfo);
							}
							this.asynDownloadTaskMap.put(asynDownloadTask.getDownloadCode(), asynDownloadTask);
							downloadCodes.add(asynDownloadTask.getDownloadCode());
							asynDownloadTask.setMaxDownloadSpeed(0);
							asynDownloadTask.executeOnExecutor(new SerialExecutor());
						}
						
						this.asynDownloadCodeMap.put(cacheInfo.getResId(), downloadCodes.toArray(new String[downloadCodes.size()]));
					}
					else {
						//下载单个资源文件
						final ResourseDownloadCallBack resourseDownloadCallBack=new ResourseDownloadCallBack(cacheInfo);
						final AsynDownloadTask asynDownloadTask = new AsynDownloadTask(cacheInfo.getUrl(),null,null,cacheInfo.getSavedPath(),true,resourseDownloadCallBack);
						asynDownloadTask.setMaxDownloadSpeed(0);//不限速
						resourseDownloadCallBack.setAsynDownloadTask(asynDownloadTask);
						// The code is set and the row saved before execution, because the
						// single-file callback updates rows by this code.
						cacheInfo.setDownloadCode(asynDownloadTask.getDownloadCode());
						sqlClientDao.saveEntity(cacheInfo);
						this.asynDownloadTaskMap.put(asynDownloadTask.getDownloadCode(), asynDownloadTask);
						asynDownloadTask.executeOnExecutor(new SerialExecutor());
					}
				}else{
					// A START arriving while a poll is pending is dropped.
					if(startRunnable==null){
						// If the previous task for this record is still running, for example while
						// a pause cancel takes effect, poll every delayMillis until it ends and
						// only then restart. For a multi-part resource, every part started for it is
						// checked.
						if(isOldTaskRunning(cacheInfoInDb)){
						//等待旧任务结束后再重新下载
						startRunnable=new Runnable() {					
							@Override
							public void run() {
							// Re-posts itself every delayMillis until every old task has ended;
							// for example, a task ending after about 100 ms gets about four
							// checks.
							if(isOldTaskRunning(cacheInfoInDb)) {
								mHandler.postDelayed(this, delayMillis);
							}
							else {
								downloadAgain(cacheInfoInDb);						
								// Cleared after the restart so a later START can schedule a new
								// wait.
								startRunnable=null;
							}
							}
						};
						mHandler.postDelayed(startRunnable, delayMillis);
						}else{
							// Nothing is still running, so the restart happens at once.
							downloadAgain(cacheInfoInDb);
						}						
					}
				}
			}else if(serviceFlag == SERVICE_FLAG_PAUSE) {
				final CacheInfo cacheInfo=(CacheInfo) intent.getSerializableExtra(CACHE_INFO_EXTRA);
				// For a multi-part resource, each part is cancelled only if it is in the map,
				// running, not yet cancelled and in AsyncTask RUNNING state.
				if(asynDownloadCodeMap.get(cacheInfo.getResId()) != null) {
					//取消这些线程
					String[] downloadCodes = asynDownloadCodeMap.get(cacheInfo.getResId());
					for(String dc : downloadCodes) {
                        AsynDownloadTask asynDownloadTask=asynDownloadTaskMap.get(dc);
                        if(asynDownloadTask!=null&&asynDownloadTask.isRunning()&&!asynDownloadTask.isCancelled()&&asynDownloadTask.getStatus()==AsyncTask.Status.RUNNING){
                            asynDownloadTask.cancel(true);
                        }
					}
				}
				else {
					// A single-file task is looked up by the passed object's download code, so the
					// caller's CacheInfo must carry the code saved at start.
					final AsynDownloadTask asynDownloadTask=asynDownloadTaskMap.get(cacheInfo.getDownloadCode());
                    if(asynDownloadTask!=null&&asynDownloadTask.isRunning()&&!asynDownloadTask.isCancelled()&&asynDownloadTask.getStatus()==AsyncTask.Status.RUNNING){
                        asynDownloadTask.cancel(true);
                    }
				}
				
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	//单个资源文件下载回调
	private final class ResourseDownloadCallBack extends AsynDownloadTask.DownloadedCallBack{
		/**
		 * The CacheInfo from the intent or the database, kept as the in-memory copy of the row and
		 * changed by every callback.
		 */
		private CacheInfo cacheInfo;
		private AsynDownloadTask asynDownloadTask;
		public ResourseDownloadCallBack(final CacheInfo cacheInfo){
			this.cacheInfo=cacheInfo;
		}
		public final void setAsynDownloadTask(AsynDownloadTask asynDownloadTask){
			this.asynDownloadTask=asynDownloadTask;
		}
		/**
		 * Writes the start progress, total size and downloading flag to the row with this download
		 * code, then broadcasts. It cancels the task when Wi-Fi is not connected and the stored
		 * WIFI_DOWNLOAD_CONFIG setting is false, which is its default.
		 */
		@Override
		public void onStart(int startProgress, String downloadCode,
				String downloadUrl, String fileSavedPath) {
			cacheInfo.setProgress(startProgress);
			cacheInfo.setFileSize(asynDownloadTask.getFileTotalSize());
			cacheInfo.setDownloading(true);
			ContentValues contentValues=new ContentValues();
			contentValues.put("_progress", startProgress);
			contentValues.put("_fileSize", asynDownloadTask.getFileTotalSize());
			contentValues.put("_downloading", true);
			CriteriaMap criteriaMap=new CriteriaMap();
			criteriaMap.putCriteria(CacheInfo._EQ_DOWNLOADCODE, downloadCode);
			sqlClientDao.updateTable("_cache_info", contentValues, criteriaMap);
			Intent mIntent = new Intent(CACHE_PROGRESS_ACTION);
			mIntent.putExtra(CACHE_INFO_EXTRA, cacheInfo.getResId());
			mIntent.putExtra(CACHE_PROGRESS_EXTRA, startProgress);
			sendBroadcast(mIntent);
			if(!CyreVoActivity.isWifiConnected(CacheService.this)&&!SystemConfig.getSystemConfig("WIFI_DOWNLOAD_CONFIG", false)){
				final AsynDownloadTask asynDownloadTask=asynDownloadTaskMap.get(downloadCode);
                if(asynDownloadTask!=null&&asynDownloadTask.isRunning()&&!asynDownloadTask.isCancelled()&&asynDownloadTask.getStatus()==AsyncTask.Status.RUNNING){
                    asynDownloadTask.cancel(true);
                }
			}
		}	
		@Override
		public void onProgressUpdated(int progress, String downloadCode,
				String downloadUrl, String fileSavedPath) {
			// Progress is only kept in memory and broadcast here; the table gets it later from
			// onStop or onError.
			cacheInfo.setProgress(progress);
			cacheInfo.setDownloading(true);
			Intent mIntent = new Intent(CACHE_PROGRESS_ACTION);
			mIntent.putExtra(CACHE_INFO_EXTRA, cacheInfo.getResId());
			mIntent.putExtra(CACHE_PROGRESS_EXTRA, progress);
			sendBroadcast(mIntent);
			if(!CyreVoActivity.isWifiConnected(CacheService.this)&&!SystemConfig.getSystemConfig("WIFI_DOWNLOAD_CONFIG", false)){
				final AsynDownloadTask asynDownloadTask=asynDownloadTaskMap.get(downloadCode);
                if(asynDownloadTask!=null&&asynDownloadTask.isRunning()&&!asynDownloadTask.isCancelled()&&asynDownloadTask.getStatus()==AsyncTask.Status.RUNNING){
                    asynDownloadTask.cancel(true);
                }
			}
		}	
		/**
		 * Removing the map entry lets isOldTaskRunning see the task as ended. The last in-memory
		 * progress is written as the paused state.
		 */
		@Override
		public void onStop(String downloadCode, String downloadUrl,
				String fileSavedPath) {
			cacheInfo.setDownloading(false);
			asynDownloadTaskMap.remove(downloadCode);
			
			ContentValues contentValues=new ContentValues();
			contentValues.put("_progress", cacheInfo.getProgress());
			contentValues.put("_downloading", false);
			CriteriaMap criteriaMap=new CriteriaMap();
			criteriaMap.putCriteria(CacheInfo._EQ_DOWNLOADCODE, downloadCode);
			sqlClientDao.updateTable("_cache_info", contentValues, criteriaMap);
			Intent mIntent = new Intent(CACHE_PAUSE_ACTION);
			mIntent.putExtra(CACHE_INFO_EXTRA, cacheInfo.getResId());
			sendBroadcast(mIntent);
		}
		/**
		 * The file's length on disk replaces the size taken from the task in onStart.
		 */
		@Override
		public void onCompleted(final String downloadCode,
				String downloadUrl, String fileSavedPath) {
			asynDownloadTaskMap.remove(downloadCode);	
			cacheInfo.setProgress(1000);
			cacheInfo.setFileSize(new File(fileSavedPath).length());
			cacheInfo.setDownloading(false);
			ContentValues contentValues=new ContentValues();
			contentValues.put("_progress", cacheInfo.getProgress());
			contentValues.put("_fileSize", cacheInfo.getFileSize());
			contentValues.put("_downloading", false);
			CriteriaMap criteriaMap=new CriteriaMap();
			criteriaMap.putCriteria(CacheInfo._EQ_DOWNLOADCODE, downloadCode);
			sqlClientDao.updateTable("_cache_info", contentValues, criteriaMap);
			Intent mIntent = new Intent(CACHE_COMPLETED_ACTION);
			mIntent.putExtra(CACHE_INFO_EXTRA, cacheInfo.getResId());
			mIntent.putExtra(FILE_SIZE_EXTRA, cacheInfo.getFileSize());
			sendBroadcast(mIntent);
		}
		/**
		 * Same row update as onStop but with an error broadcast, and then the base class handling
		 * runs.
		 */
		@Override
		public void onError(Throwable error, String downloadCode,
				String downloadUrl, String fileSavedPath) {					
            asynDownloadTaskMap.remove(downloadCode);	
			cacheInfo.setDownloading(false);
			ContentValues contentValues=new ContentValues();
			contentValues.put("_progress", cacheInfo.getProgress());
			contentValues.put("_downloading", false);
			CriteriaMap criteriaMap=new CriteriaMap();
			criteriaMap.putCriteria(CacheInfo._EQ_DOWNLOADCODE, downloadCode);
			sqlClientDao.updateTable("_cache_info", contentValues, criteriaMap);
			Intent mIntent = new Intent(CACHE_ERROR_ACTION);
			mIntent.putExtra(CACHE_INFO_EXTRA, cacheInfo.getResId());
			sendBroadcast(mIntent);
			super.onError(error, downloadCode, downloadUrl, fileSavedPath);
		}			
	}
	
	/**
	 * One instance is shared by every part task of a resource, so its counters add up across
	 * parts. Rows are matched by resource id because the parts have different download codes.
	 * Progress counts whole parts only.
	 */
	private final class ResourseMultipleDownloadCallBack extends AsynDownloadTask.DownloadedCallBack{
		private CacheInfo cacheInfo;
		private int totalCount;
		private int completeCount;
		/**
		 * hasStart limits the first-start update to the earliest part; hasStop limits the pause
		 * broadcast to the first part that stops.
		 */
		private boolean hasStart;
		private boolean hasStop;
		//累加所有的文件的大小
		private long fileSize;
		public ResourseMultipleDownloadCallBack(final CacheInfo cacheInfo, int totalCount){
			this.cacheInfo=cacheInfo;
			this.totalCount = totalCount;
		}
		@Override
		public void onStart(int startProgress, String downloadCode,
				String downloadUrl, String fileSavedPath) {
			if(!hasStart){
				hasStart=true;
				// Estimated size is the first part's size times the part count, for example
				// 2,000,000 × 3 = 6,000,000. The entry exists because each task is put in the map
				// before it executes, and completion replaces the estimate with the real sum.
				cacheInfo.setFileSize(asynDownloadTaskMap.get(downloadCode).getFileTotalSize() * totalCount);
				cacheInfo.setDownloading(true);
				ContentValues contentValues=new ContentValues();
				contentValues.put("_progress", cacheInfo.getProgress());
				contentValues.put("_fileSize", cacheInfo.getFileSize());
				contentValues.put("_downloading", true);
				CriteriaMap criteriaMap=new CriteriaMap();
				criteriaMap.putCriteria(CacheInfo._EQ_RESID, cacheInfo.getResId());
				sqlClientDao.updateTable("_cache_info", contentValues, criteriaMap);
				Intent mIntent = new Intent(CACHE_PROGRESS_ACTION);
				mIntent.putExtra(CACHE_INFO_EXTRA, cacheInfo.getResId());
				// This broadcast always reports 0, whatever progress the row holds.
				mIntent.putExtra(CACHE_PROGRESS_EXTRA, 0);
				sendBroadcast(mIntent);
			}
			if(!CyreVoActivity.isWifiConnected(CacheService.this)&&!SystemConfig.getSystemConfig("WIFI_DOWNLOAD_CONFIG", false)){
				final AsynDownloadTask asynDownloadTask=asynDownloadTaskMap.get(downloadCode);
                if(asynDownloadTask!=null&&asynDownloadTask.isRunning()&&!asynDownloadTask.isCancelled()&&asynDownloadTask.getStatus()==AsyncTask.Status.RUNNING){
                    asynDownloadTask.cancel(true);
                }
			}
		}	
		@Override
		public void onProgressUpdated(int progress, String downloadCode,
				String downloadUrl, String fileSavedPath) {
			// Per-part progress is not reported; this callback only applies the Wi-Fi cancel rule.
			if(!CyreVoActivity.isWifiConnected(CacheService.this)&&!SystemConfig.getSystemConfig("WIFI_DOWNLOAD_CONFIG", false)){
				final AsynDownloadTask asynDownloadTask=asynDownloadTaskMap.get(downloadCode);
                if(asynDownloadTask!=null&&asynDownloadTask.isRunning()&&!asynDownloadTask.isCancelled()&&asynDownloadTask.getStatus()==AsyncTask.Status.RUNNING){
                    asynDownloadTask.cancel(true);
                }
			}
		}	
		@Override
		public void onStop(String downloadCode, String downloadUrl,
				String fileSavedPath) {
			// Every stopping part still rewrites the row below, but only the first one broadcasts
			// a pause.
			if(!hasStop){
				Intent mIntent = new Intent(CACHE_PAUSE_ACTION);
				mIntent.putExtra(CACHE_INFO_EXTRA, cacheInfo.getResId());
				sendBroadcast(mIntent);
			}
			hasStop=true;
			cacheInfo.setDownloading(false);
			asynDownloadTaskMap.remove(downloadCode);
			
			ContentValues contentValues=new ContentValues();
			contentValues.put("_progress", cacheInfo.getProgress());
			contentValues.put("_downloading", false);
			CriteriaMap criteriaMap=new CriteriaMap();
			criteriaMap.putCriteria(CacheInfo._EQ_RESID, cacheInfo.getResId());
			sqlClientDao.updateTable("_cache_info", contentValues, criteriaMap);
			
			}
		@Override
		public void onCompleted(final String downloadCode,
				String downloadUrl, String fileSavedPath) {
			// With totalCount 3, the first completion gives 1*1000/3 = 333 and the second 666. The
			// third takes the completion branch and writes 1000.
			completeCount++;
			asynDownloadTaskMap.remove(downloadCode);	
			//此处需要获取所有文件块的下载大小
			fileSize += (new File(fileSavedPath)).length();
			if(completeCount==totalCount){
			cacheInfo.setProgress(1000);
			cacheInfo.setFileSize(fileSize);
			cacheInfo.setDownloading(false);
			ContentValues contentValues=new ContentValues();
			contentValues.put("_progress", 1000);
			contentValues.put("_fileSize", fileSize);
			contentValues.put("_downloading", false);
			CriteriaMap criteriaMap=new CriteriaMap();
			criteriaMap.putCriteria(CacheInfo._EQ_RESID, cacheInfo.getResId());
			sqlClientDao.updateTable("_cache_info", contentValues, criteriaMap);
			Intent mIntent = new Intent(CACHE_COMPLETED_ACTION);
			mIntent.putExtra(CACHE_INFO_EXTRA, cacheInfo.getResId());
			mIntent.putExtra(FILE_SIZE_EXTRA, fileSize);
			sendBroadcast(mIntent);
			}else{
				int progress=completeCount*1000/totalCount;
				// Progress never goes down: a stored value above the computed one is kept.
				if(progress>cacheInfo.getProgress()){
					 cacheInfo.setProgress(progress);
				}
				ContentValues contentValues=new ContentValues();
				contentValues.put("_progress", cacheInfo.getProgress());
				CriteriaMap criteriaMap=new CriteriaMap();
				criteriaMap.putCriteria(CacheInfo._EQ_RESID, cacheInfo.getResId());
				sqlClientDao.updateTable("_cache_info", contentValues, criteriaMap);
				// Once any part has stopped, the row's progress is still updated but no progress
				// broadcast is sent.
				if(!hasStop){
					cacheInfo.setDownloading(true);
			Intent mIntent = new Intent(CACHE_PROGRESS_ACTION);
			mIntent.putExtra(CACHE_INFO_EXTRA, cacheInfo.getResId());
			mIntent.putExtra(CACHE_PROGRESS_EXTRA, cacheInfo.getProgress());
			sendBroadcast(mIntent);
				}
			}
		}
		@Override
		public void onError(Throwable error, String downloadCode,String downloadUrl, String fileSavedPath) {
            // Unlike onStop, there is no once-only guard, so each failing part sends its own error
            // broadcast and row update.
            asynDownloadTaskMap.remove(downloadCode);	
			cacheInfo.setDownloading(false);
			ContentValues contentValues=new ContentValues();
			contentValues.put("_progress", cacheInfo.getProgress());
			contentValues.put("_downloading", false);
			CriteriaMap criteriaMap=new CriteriaMap();
			criteriaMap.putCriteria(CacheInfo._EQ_RESID, cacheInfo.getResId());
			sqlClientDao.updateTable("_cache_info", contentValues, criteriaMap);
			Intent mIntent = new Intent(CACHE_ERROR_ACTION);
			mIntent.putExtra(CACHE_INFO_EXTRA, cacheInfo.getResId());
			sendBroadcast(mIntent);
			super.onError(error, downloadCode, downloadUrl, fileSavedPath);
		}	
		
	}

}
