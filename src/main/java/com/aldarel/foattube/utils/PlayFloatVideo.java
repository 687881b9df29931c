package com.aldarel.foattube.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.aldarel.foattube.PlayerYoutubeService;

public class PlayFloatVideo {
    /**
     * Request code for the overlay settings screen; the calling activity's onActivityResult
     * identifies that result by this value.
     */
    public static final int SYSTEM_ALERT_WINDOW_PERMISSION = 2084;

    /**
     * Below API 23 this method starts the service at once. From API 23 it starts the service only
     * when overlay permission is granted.
     */
    public static void playFloatWindow(Context context, String url) {
        Intent intent = new Intent(context, PlayerYoutubeService.class);
        intent.putExtra("URL", url);
        // check if the application has draw over other apps permission or not?
        // This permission is by default available for API<23. But for API > 23
        // you have to ask for the permission in runtime.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(Settings.canDrawOverlays(context)){
                context.startService(intent);
            } else{ //If permission is not given, show Toast to accept permission and Redirect to Settings
                askPermission(context);
                Toast.makeText(context,"You need System Alert Window Permission to do this", Toast.LENGTH_SHORT).show();
            }
        } else {
            context.startService(intent);
        }
    }

    /**
     * Builds a mobile watch URL from videoId and passes curSec as text under "CUR_SEC". The
     * context must be an Activity, because it is cast for onBackPressed.
     */
    public static void playFloatWindow(Context context, String videoId, String curSec ) {
        Intent intent = new Intent(context, PlayerYoutubeService.class);
        intent.putExtra("URL", "https://m.youtube.com/watch?v=" + videoId);
        intent.putExtra("CUR_SEC", curSec);
        // check if the application has draw over other apps permission or not?
        // This permission is by default available for API<23. But for API > 23
        // you have to ask for the permission in runtime.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(Settings.canDrawOverlays(context)){
                // From Android O a background start needs startForegroundService, and the service
                // must then call startForeground promptly.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    ContextCompat.startForegroundService(context, intent);
                } else {
                    context.startService(intent);
                }
                ((Activity) context).onBackPressed();
            } else{ //If permission is not given, show Toast to accept permission and Redirect to Settings
                askPermission(context);
                Toast.makeText(context,"You need System Alert Window Permission to do this", Toast.LENGTH_SHORT).show();
            }
        } else {
            context.startService(intent);
            ((Activity) context).onBackPressed();
        }
    }

    public static void askPermission(Context context) {
        // The context must be an Activity or the cast throws. The result returns with
        // SYSTEM_ALERT_WINDOW_PERMISSION.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        ((Activity) context).startActivityForResult(intent, SYSTEM_ALERT_WINDOW_PERMISSION);
    }
}
