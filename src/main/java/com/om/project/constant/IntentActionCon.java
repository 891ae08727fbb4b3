/*
 * Collects the broadcast action strings and the permission name that senders and receivers must
 * share; ChatService and UpdateService register their receivers with PERMISSION.
 */
package com.om.project.constant;

public class IntentActionCon {

	public static final String PULLMSG = "com.om.pullmsg";
	
	public static final String LOGIN_MSG = "com.om.loginSer";
	
	public static final String MESSAGE_NAVI = "com.om.navi";
	
	public static final String FOOTMARK_NAVI = "com.om.footmark";
	
	public static final String CALLPHONE = "com.om.callphone";
	
	public static final String PERMISSION = "com.om.project.permission.BROADCAST";
}
