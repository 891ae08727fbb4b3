/*
 * Logs a user into an XMPP server when a login broadcast arrives, and passes incoming chat
 * messages on to the rest of the app as broadcasts. onCreate registers the receiver for LOGIN_MSG
 * and onDestroy unregisters it. The receiver starts a worker thread that logs in, adds a
 * connection listener and a chat listener, and then records the outcome in the message_islogin
 * preference. Each chat then gets messageListener, which rebroadcasts every message body under
 * PULLMSG.
 */
package com.om.project.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.om.project.constant.IntentActionCon;
import com.om.project.utils.LogUtils;
import com.om.project.utils.SPUtils;
import com.om.project.utils.XmppTool;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;

public class ChatService extends Service {

	XMPPConnection conn = null;

	// IBinder
	MyBinder bindler = new MyBinder();

	@Override
	public IBinder onBind(Intent intent) {
		
		return bindler;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		receiver = new Myreceiver();

		IntentFilter filter = new IntentFilter();
		filter.addAction(IntentActionCon.LOGIN_MSG);
		// Only senders that hold IntentActionCon.PERMISSION can deliver this broadcast, and the
		// null handler means onReceive runs on the main thread.
		registerReceiver(receiver, filter, IntentActionCon.PERMISSION, null);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		
		return super.onUnbind(intent);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Pairs with the registration in onCreate; Android throws IllegalArgumentException when
		// asked to unregister a receiver that was never registered.
		unregisterReceiver(receiver);
		
		LogUtils.i("服务已经销毁了");
		
	}

	class MyBinder extends Binder{
		
	}
	
	
	private Myreceiver receiver;
	
	class Myreceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
			final String name = intent.getStringExtra("username");
			
			final String password = intent.getStringExtra("password");
			
			// Login is network work, so it runs on a new thread; each login broadcast repeats the
			// login and adds new listeners.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
				
					try {
						
						LogUtils.i(name);
						
						XmppTool.getConnection().login(name, password);
						
						XmppTool.getConnection().addConnectionListener(new MyConnectionListener());
						
						ChatManager chatManager = XmppTool.getConnection().getChatManager();
						
						chatManager.addChatListener(new ChatManagerListener() {
							
							@Override
							public void chatCreated(Chat chat, boolean createdLocally) {
								
								// createdLocally is ignored, so chats opened from either side get
								// the listener and their messages are forwarded.
								chat.addMessageListener(messageListener);
							}
						});
						
						SPUtils.writeSp(getBaseContext(), "message_islogin", true);
					
					} catch (Exception e) {
						
						e.printStackTrace();
						
						// Any exception in the steps above, including the listener setup after a
						// successful login, leaves the flag false.
						SPUtils.writeSp(getBaseContext(), "message_islogin", false);
						
						LogUtils.i("登录失败"+e.toString());
					}
					
					LogUtils.i(SPUtils.readSp(getBaseContext(), "message_islogin", false)+"");
					
				}
			}).start();
			
		}
	}
	
	private MessageListener messageListener = new MessageListener() {

		@Override
		public void processMessage(Chat chat, Message message) {

			LogUtils.i(message.getBody());
			
			String json = message.getBody();
			
			Intent intent = new Intent();
			
			intent.setAction(IntentActionCon.PULLMSG);
			
			// setPackage limits delivery of the broadcast to this app's own receivers.
			intent.setPackage(getPackageName());
			
			intent.putExtra(IntentActionCon.PULLMSG, json);
			
			getBaseContext().sendBroadcast(intent);
		}
	};
	
	public class MyConnectionListener implements ConnectionListener {
		
		// 消息链接关闭回调
		@Override
		public void connectionClosed() {
			LogUtils.i("connectclosed");
		}

		// 消息链接错误回调实现提示
		@Override
		public void connectionClosedOnError(Exception e) {
			LogUtils.i("connectionClosedOnError");
		}

		@Override
		public void reconnectingIn(int seconds) {
			LogUtils.i("arg0" + seconds );
		}

		// 重新链接失败回调提示
		@Override
		public void reconnectionFailed(Exception e) {
			LogUtils.i("重连shibai");
		}

		// 重新链接成功回调提示
		@Override
		public void reconnectionSuccessful() {
			LogUtils.i("重连成功");
		}

	}

}
