/*
 * Downloads an APK from a URL, shows the progress in a notification and launches the package
 * installer when done. A URL comes either as the url extra of a start intent or through an update
 * broadcast guarded by IntentActionCon.PERMISSION, and both paths call downloadApp. downloadApp
 * saves the file under FileUtils.getDir plus the last URL segment. The download callback builds
 * the notification in onStart and updates it in the later callbacks, so those callbacks rely on
 * onStart having run first.
 */
package com.om.project.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.om.project.R;
import com.om.project.constant.IntentActionCon;
import com.om.project.utils.FileUtils;
import com.om.project.utils.LogUtils;

import java.io.File;

public class UpdateService extends Service {
	
	private Myrece receiver;
	
	private NotificationManager manager;
	
	
	@Override
	public IBinder onBind(Intent intent) {
		
		return null;
	}
	
	@Override
	public void onCreate() {
	
		super.onCreate();
		
		LogUtils.i("服务启动了");
		
		receiver = new Myrece();
		
		IntentFilter filter = new IntentFilter();
		
		filter.addAction("update");
		
		registerReceiver(receiver, filter, IntentActionCon.PERMISSION, null);
		
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		
		httpUtils = new HttpUtils();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Null intents, which Android can pass when it restarts the service, are skipped, and so
		// are intents without a url.
		if (intent != null && intent.getStringExtra("url") != null) {
			downloadApp(intent.getStringExtra("url"));
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	class Myrece extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
			String url = intent.getStringExtra("url");
			
			downloadApp(url);
		}
	}
	
	private String getFileNameFromUrl(String url){
		String file = url.substring(url.lastIndexOf("/")+1);
		return file;
	}
	
	private HttpUtils httpUtils;
	
	public void downloadApp(String url){
		final String path = FileUtils.getDir(getBaseContext())+getFileNameFromUrl(url);
		
		LogUtils.i("url="+url);
		LogUtils.i("path="+path);
		
		httpUtils.download(url, path ,true, new RequestCallBack<File>() {
			
			private NotificationCompat.Builder builder;

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				
				super.onLoading(total, current, isUploading);
				
				// Guards against an unknown or zero total. For example, 500 of 2000 bytes gives
				// 500*100/2000 = 25, and multiplying in long before the cast keeps large files
				// from overflowing int.
				int percent = total > 0 ? (int) (current * 100 / total) : 0;
				
				LogUtils.i("isUploading"+percent);
				
				builder.setProgress(100, percent, false);
				
				// The fixed id 0 makes every update replace the same notification.
				manager.notify(0, builder.build());
			}

			@Override
			public void onStart() {
				
				super.onStart();
				
				LogUtils.i("start");
				
				builder = new NotificationCompat.Builder(UpdateService.this);
				
				builder.setSmallIcon(R.drawable.logo);
				builder.setContentTitle("下载图片");
				builder.setContentText("下载进度");
					
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				
				LogUtils.i("success");
				
				File file = responseInfo.result;
				
				// setProgress(0, 0, false) removes the progress bar from the notification.
				builder.setContentText("下载完毕").setProgress(0, 0, false);
				
				Notification notification = builder.build();
				
				notification.defaults = Notification.DEFAULT_SOUND;
				
				manager.notify(0, notification);
				
				//安装应用
				LogUtils.i("下载完毕");
				
				installAPK(file);
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				
				LogUtils.i("失败");
				
				builder.setContentText("下载失败").setProgress(0, 0, false);
				
				manager.notify(0, builder.build());
			}
		});
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		unregisterReceiver(receiver);
	}
	
	 private void installAPK(File file) {  
	        Intent intent = new Intent();  
	        //执行动作  
	        intent.setAction(Intent.ACTION_VIEW);  
	        //执行的数据类型  
	        Uri data = Uri.fromFile(file);

	        intent.setDataAndType(data, "application/vnd.android.package-archive");  
	        
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        
	        startActivity(intent);  
	        
	        // Ends this app's process right after handing the APK to the installer.
	        android.os.Process.killProcess(android.os.Process.myPid());
	        
	    } 
	 
}
