/*
 * Plays a YouTube video in a window drawn over other apps while running as a foreground service.
 * Each start command pulls the video id from the address, records it through DataHelper, drops any
 * window already open and builds a new one whose player starts at the requested second. The
 * window's close button and seek bar are registered with the shared
 * ObserverPattern.ButtonNotifier, which a tap on the player hides or shows. closeWindow is the
 * single teardown step, reached from a new start, the close button and onDestroy.
 */
package com.aldarel.foattube;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.aldarel.foattube.Model.VideoInfo;
import com.aldarel.foattube.utils.DataHelper;
import com.aldarel.foattube.utils.ObserverPattern;
import com.aldarel.foattube.utils.SharePrefHelper;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.views.YouTubePlayerSeekBar;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.views.YouTubePlayerSeekBarListener;

/**
 * Floating player window. Started by PlayFloatVideo with "URL" and, from history, "CUR_SEC"; it
 * records the video in the history and plays it in a window drawn over other apps.
 */
public class PlayerYoutubeService extends Service {
    private static final String CHANNEL_ID = "floating_player";
    /**
     * Set in showFloatWindow; floatView is null whenever no window is shown, and closeWindow uses
     * that as its guard.
     */
    private WindowManager windowManager;
    private View floatView;
    private YouTubePlayerView youTubePlayerView;
    /**
     * Whether the overlay controls are visible; each tap toggles it, and every new window resets
     * it to true.
     */
    private boolean controlsShown = true;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Goes to the foreground before anything else, so the notification is posted even when the
        // address holds no video id and the service stops at once.
        startForeground(1, buildNotification());
        String url = intent.getStringExtra("URL");
        String curSec = intent.getStringExtra("CUR_SEC");
        // Watch addresses carry the id in "v"; short addresses (youtu.be/ID) in the path.
        Uri uri = Uri.parse(url);
        String videoId = uri.getQueryParameter("v") != null ? uri.getQueryParameter("v") : uri.getLastPathSegment();
        if (videoId == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // The full address is stored as the history title.
        saveHistory(url, videoId);
        // A window from an earlier start is removed first, so a second video replaces the window
        // instead of stacking another one.
        closeWindow();
        showFloatWindow(videoId, curSec == null ? 0 : Float.parseFloat(curSec));
        return START_NOT_STICKY;
    }

    private Notification buildNotification() {
        Notification.Builder builder = new Notification.Builder(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            // Creating a channel that already exists only updates it, so repeating this on every
            // start does no harm.
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
            builder = new Notification.Builder(this, CHANNEL_ID);
        }
        return builder.setSmallIcon(R.drawable.ic_play)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.player_notification))
                .build();
    }

    /**
     * A new video gets a row; a stored one only gets the current date through its stored _id.
     */
    private void saveHistory(String title, String videoId) {
        DataHelper dataHelper = new DataHelper(this);
        VideoInfo videoInfo = new VideoInfo(title, videoId);
        // findData returns the stored _id as text, or an empty string when the video id is not
        // stored yet.
        String uid = dataHelper.findData(videoId);
        if (uid.isEmpty()) {
            dataHelper.insertData(videoInfo);
        } else {
            videoInfo.setUID(Integer.parseInt(uid));
            dataHelper.updateData(videoInfo);
        }
    }

    private void showFloatWindow(final String videoId, final float startSec) {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        floatView = LayoutInflater.from(this).inflate(R.layout.layout_player_window, null);
        youTubePlayerView = floatView.findViewById(R.id.youtubePlayerView);
        final YouTubePlayerSeekBar seekBar = floatView.findViewById(R.id.youtubeSeekBar);
        ImageView btnClose = floatView.findViewById(R.id.btnClose);

        youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(final YouTubePlayer youTubePlayer) {
                // The seek bar follows playback as a player listener and, through its own
                // listener, sends user drags back as seeks; all of this is wired only once the
                // player is ready.
                youTubePlayer.addListener(seekBar);
                seekBar.setYoutubePlayerSeekBarListener(new YouTubePlayerSeekBarListener() {
                    @Override
                    public void seekTo(float time) {
                        youTubePlayer.seekTo(time);
                    }
                });
                youTubePlayer.loadVideo(videoId, startSec);
            }
        });

        ObserverPattern.ButtonNotifier notifier = ObserverPattern.ButtonNotifier.getInstance();
        notifier.register(new ObserverPattern.ButtonItem(btnClose));
        notifier.registerYoutubeSeekBar(seekBar);
        // Reset because the newly inflated controls start out visible.
        controlsShown = true;
        floatView.findViewById(R.id.tapArea).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlsShown = !controlsShown;
                ObserverPattern.ButtonNotifier.getInstance().changeViewState(controlsShown ? 1 : 0);
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWindow();
                // stopSelf leads to onDestroy, whose closeWindow call then returns early on the
                // null floatView.
                stopSelf();
            }
        });

        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // FLAG_NOT_FOCUSABLE keeps key input with the app underneath the window.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        // The same mapping as the transparency popup's preview: progress 0..100 gives 0.5..1.
        params.alpha = (50 + new SharePrefHelper(this).getTransPlayer() / 2.0f) / 100;
        // A stored value of 40 gives an alpha of (50 + 20) / 100 = 0.7, and 100 gives 1.0.
        windowManager.addView(floatView, params);
    }

    private void closeWindow() {
        if (floatView == null) return;
        windowManager.removeView(floatView);
        // The player is released after its view has left the window manager, and floatView is
        // cleared so a second call does nothing.
        youTubePlayerView.release();
        floatView = null;
    }

    @Override
    public void onDestroy() {
        closeWindow();
        super.onDestroy();
    }
}
