/*
 * Builds and posts status-bar notifications that open a given activity when tapped. getInstance
 * must run first to store the context. sendNotification then wraps an intent in a pending intent
 * keyed by the notification id and hands the notification to the system service.
 */
package com.alnevex.nutil.Notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * Posts notifications to the notification bar
 * 
 */
public class GciNotificationManager { 
    private static GciNotificationManager instance = null;
    
    private Context _context;
    
    /**
     * Only the first call stores its context. Later calls return the same instance and ignore the
     * context passed in.
     */
    public static GciNotificationManager getInstance(Context cxt) {
        if (instance == null) {
            instance = new GciNotificationManager();
            instance._context = cxt;
        }
        return instance;
    }
    
    public void sendNotification( int notificationId,	
                                  int nIcoRES,         	
                                  String nicoTxt,       
                                  String cTitle,        
                                  String cText,         
                                  String cextraName,    
                                  Serializable cextraValue,  
                                  Class<?> cls){   
    	NotificationManager nm = (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);              
        Notification nf = new Notification(nIcoRES, nicoTxt, System.currentTimeMillis());                        
        
        Intent intent = new Intent(_context, cls);
        // A null or empty extra name skips the caller's extra. The two flags below are always
        // added, so the target activity can tell it was opened from a notification.
        if( cextraName != null && !"".equals(cextraName)) {
            intent.putExtra(cextraName, cextraValue);
        }
        intent.putExtra("isNotification", true);
        intent.putExtra("className", cls.getName());

        // With notificationId as the request code, pending intents for different ids stay apart.
        // Under FLAG_UPDATE_CURRENT, reusing an id replaces the extras of the existing one, just
        // as notify replaces a notification posted with the same id.
        PendingIntent pi = PendingIntent.getActivity(_context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        nf.setLatestEventInfo(_context, cTitle, cText, pi);
        nf.flags = Notification.FLAG_AUTO_CANCEL;
        nf.defaults = Notification.DEFAULT_ALL;
        nm.notify(notificationId, nf);
        
        
    }
}
