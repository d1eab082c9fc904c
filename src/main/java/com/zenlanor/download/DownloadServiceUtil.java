/*
 * Static facade that binds callers to DownloadService and forwards calls to the single
 * IDownloadService binder it receives. bindToService starts and binds the service and records each
 * connection, and ServiceBinder stores the binder in sService on connection. The binder is cleared
 * on disconnection or when the last recorded connection is unbound. While sService is null the
 * forwarding methods do nothing and return false, null or 0, except listener registrations, which
 * are held and handed over once the service connects.
 */
package com.zenlanor.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zenlanor.download.manager.ParamsWrapper;
import com.zenlanor.framework.download.IDownloadService;
import com.zenlanor.framework.download.IDownloadServiceDestoryListener;

import java.util.ArrayList;
import java.util.HashMap;

public class DownloadServiceUtil {
	/**
	 * Invoked after the binder is stored and any pending global listener is passed on, but before
	 * pending progress listeners are attached.
	 */
	public interface OnDownloadServiceConnectionListener{
		void onDownloadServiceConnection();
	}
	/**
	 * One entry per bindToService call: each call makes a new ContextWrapper, which compares by
	 * identity, so binding the same context twice gives two entries that need two unbinds.
	 */
	private static HashMap<Context, ServiceBinder> sConnectionMap = new HashMap<Context, ServiceBinder>();
	/**
	 * Shared by all bindings; non-null means forwarding is live.
	 */
	private static IDownloadService sService = null;
	
	/**
	 * Progress listeners added while unbound, kept without duplicates and attached in insertion
	 * order on connection.
	 */
	private static ArrayList<IProgressListener> sWattingTasks = new ArrayList<IProgressListener>();
	private static IProgressListener sWattingGlobalListener = null;
	/**
	 * startService runs first so the service keeps running apart from its bindings, and binding
	 * with flags 0 does not create it; returns null and records nothing if bindService fails.
	 */
	public static DownloadServiceToken bindToService(Context context, OnDownloadServiceConnectionListener callback) {
		ContextWrapper cw = new ContextWrapper(context);
		cw.startService(new Intent(cw, DownloadService.class));
		ServiceBinder sb = new ServiceBinder(callback);
		if (cw.bindService((new Intent()).setClass(cw, DownloadService.class), sb, 0)){
			sConnectionMap.put(cw, sb);
			return new DownloadServiceToken(cw);
		}
		return null;
	}

	public static void unbindFromService(DownloadServiceToken token) {
		if (token == null)
			return;
		ContextWrapper cw = token.mWrappedContext;
		// Removing the entry makes a second unbind with the same token a no-op; sService is
		// dropped only once no binding remains.
		ServiceBinder sb = sConnectionMap.remove(cw);
		if (sb == null)
			return;
		cw.unbindService(sb);
		if (sConnectionMap.isEmpty()) 
			sService = null;
	}
	private static boolean checkServiceBinded(){
		return sService != null;
	}
	public static boolean isInitialized(){
		return sService != null;
	}
	
	/**
	 * Returns false without queuing anything while unbound, so such a request is not retried after
	 * connection.
	 */
	public static boolean download(String url, String filePath,IProgressListener listener){
		if(checkServiceBinded())
			return sService.download(url, filePath, listener);
		return false;
	}
	public static boolean download(String url, String filePath,int fileClassId,IProgressListener listener){
		if(checkServiceBinded())
			return sService.download(url, filePath, fileClassId, listener);
		return false;
	}
	public static boolean download(String key, String url, String filePath,int fileClassId,IProgressListener listener){
		if(checkServiceBinded())
			return sService.download(key, url, filePath, fileClassId, listener);
		return false;
	}
	public static boolean download(String key, String url, String filePath,long fileSize,int fileClassId,IProgressListener listener){
		if(checkServiceBinded())
			return sService.download(key, url, filePath, fileSize, fileClassId, listener);
		return false;
	}
	public static boolean download(String key, String url, String filePath,String  fileName,long fileSize,int fileClassId,IProgressListener listener){
		if(checkServiceBinded())
			return sService.download(key, url, filePath, fileName, fileSize, fileClassId, listener);
		return false;
	}
	
	public static boolean download(ParamsWrapper paramsWrapper,IProgressListener listener){
		if(checkServiceBinded())
			return sService.download(paramsWrapper,listener);
		return false;
	}
	
	public static boolean addToWaittingQueue(ParamsWrapper paramsWrapper,IProgressListener listener){
		if(checkServiceBinded())
			return sService.addToWaittingQueue(paramsWrapper,listener);
		return false;
	}
	public static void stopDownload(String key){
		if(checkServiceBinded())
			sService.stopDownload(key);
	}
	public static void removeFromWaittingQueue(String key){
		if(checkServiceBinded())
			sService.removeFromWaittingQueue(key);
	}
	public static boolean isDownloading(String key){
		if(checkServiceBinded())
			return sService.isDownloading(key);
		return false;
	}
	public static boolean isInWaittingQueue(String key){
		if(checkServiceBinded())
			return sService.isInWaittingQueue(key);
		return false;
	}
	public static DownloadFile getDownloadFile(String key){
		if(checkServiceBinded())
			return sService.getDownloadFile(key);
		return null; 
	}
	public static int getProgress(String key){
		if(checkServiceBinded())
			return sService.getProgress(key);
		return 0;
	}
	
	/**
	 * While unbound this touches only the pending list, so a listener queued and then removed
	 * before connection is never attached.
	 */
	public static void removeListener(IProgressListener listener){
		if(checkServiceBinded())
			sService.removeListener(listener);
		else
			sWattingTasks.remove(listener);
	}
	public static void addListener(IProgressListener listener){
		if(checkServiceBinded())
			sService.addListener(listener);
		else{
			// The contains check keeps one listener from being attached twice when the list is
			// replayed.
			if(!sWattingTasks.contains(listener))
				sWattingTasks.add(listener);
		}
	}
	public static void setGolbalListener(IProgressListener listener){
		if(checkServiceBinded())
			sService.setGolbalListener(listener);
		else{
			sWattingGlobalListener = listener;
		}
	}
	public static void cancelDownload(DownloadFile downloadFile,boolean deleteTempFile) {
		if(checkServiceBinded())
			sService.cancelDownload(downloadFile,deleteTempFile);
	}
	
	public static void stopAll(){
		if(checkServiceBinded())
			sService.stopAll();
	}
	public static void setOnDownloadServiceDestoryListener(IDownloadServiceDestoryListener listener){
		if(checkServiceBinded())
			sService.setOnDownloadServiceDestoryListener(listener);
	}
	public static DownloadFile getDownloadFileFromCache(String key){
		if(checkServiceBinded())
			return sService.getDownloadFileFromCache(key);
		return null;
	}
	public static int getDownloadingSize(){
		if(checkServiceBinded())
			return sService.getDownloadingSize();
		return 0;
	}
	public static int getWaittingSize(){
		if(checkServiceBinded())
			return sService.getWaittingSize();
		return 0;
	}
	public static void setMaxDownloadingNum(int num){
		if(checkServiceBinded())
			sService.setMaxDownloadingNum(num);
	}
	public static ArrayList<DownloadFile> getDownloadingFiles(){
		if(checkServiceBinded())
			return sService.getDownloadingFiles();
		return null;
	}
	public static ArrayList<DownloadFile> getWaittingFiles(){
		if(checkServiceBinded())
			return sService.getWaittingFiles();
		return null;
	}
	public static ArrayList<DownloadFile> getDownloadFilesFromCache(){
		if(checkServiceBinded())
			return sService.getDownloadFilesFromCache();
		return null;
	}
	public static void removeDownloadFileFromCache(String key){
		if(checkServiceBinded())
			sService.removeDownloadFileFromCache(key);
	}
	
	
	public static class DownloadServiceToken {
		/**
		 * This exact wrapper is the sConnectionMap key that unbindFromService looks up.
		 */
		ContextWrapper mWrappedContext;

		DownloadServiceToken(ContextWrapper context) {
			mWrappedContext = context;
		}
	}

	private static class ServiceBinder implements ServiceConnection {
		private OnDownloadServiceConnectionListener mOnDownloadServiceConnectionListener;

		public ServiceBinder(OnDownloadServiceConnectionListener listener) {
			mOnDownloadServiceConnectionListener = listener;
		}

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// Accepts the binder only when it is itself an IDownloadService object; otherwise
			// sService stays null and the callback does not run.
			if(service != null && service instanceof IDownloadService){
				sService = (IDownloadService) service;
				// Handed over first and cleared, so a later reconnection does not set it again.
				if (sWattingGlobalListener != null) {
					sService.setGolbalListener(sWattingGlobalListener);
					sWattingGlobalListener = null;
				}
				if (mOnDownloadServiceConnectionListener != null) 
					mOnDownloadServiceConnectionListener.onDownloadServiceConnection();
				// 服务绑定前登记的监听器在此补加
				if(sWattingTasks != null && sWattingTasks.size()>0){
					// Clearing after the replay keeps a later reconnection from attaching these
					// listeners a second time.
					for(IProgressListener listner : sWattingTasks){
						sService.addListener(listner);
					}
					sWattingTasks.clear();
				}
			}
			
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			// Only the binder is cleared; recorded connections stay in sConnectionMap, and calls
			// until reconnection return their defaults.
			sService = null;
		}
	}

}
