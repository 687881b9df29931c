/*
 * Drives PlayerYoutubeService with the real intent that PlayFloatVideo sends, then checks its
 * overlay window, history row, transparency and close button. play() starts from the settings
 * screen with overlay permission granted. windows() picks out the overlay views held by the shadow
 * window manager.
 */
package com.aldarel.foattube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.aldarel.foattube.Model.VideoInfo;
import com.aldarel.foattube.utils.DataHelper;
import com.aldarel.foattube.utils.PlayFloatVideo;
import com.aldarel.foattube.utils.SharePrefHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerYoutubeServiceTest {

    /** Starts the service with the intent that PlayFloatVideo hands to Android. */
    private static PlayerYoutubeService play(String url) {
        // Granting overlay permission makes PlayFloatVideo start the service instead of opening
        // the permission settings.
        ShadowSettings.setCanDrawOverlays(true);
        SettingsActivity activity = SettingsActivityTest.start();
        PlayFloatVideo.playFloatWindow(activity, url);
        Intent intent = shadowOf(activity).getNextStartedService();
        // Runs onCreate and then onStartCommand with flags 0 and start id 1.
        return Robolectric.buildService(PlayerYoutubeService.class, intent).create().startCommand(0, 1).get();
    }

    /** The windows drawn over other apps; the settings screen's own window is left out. */
    private static List<View> windows() {
        Context context = RuntimeEnvironment.getApplication();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        List<View> overlays = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            // Only overlay-typed windows count, which assumes a test SDK of at least O, where the
            // service uses TYPE_APPLICATION_OVERLAY.
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type
                    == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                overlays.add(view);
            }
        }
        return overlays;
    }

    @Test
    public void playsInAFloatingWindowAndCloses() {
        new SharePrefHelper(RuntimeEnvironment.getApplication()).saveTransPlayer(40);
        PlayerYoutubeService service = play("https://www.youtube.com/watch?v=abc123");

        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertEquals(1, windows().size());
        View window = windows().get(0);
        // The stored transparency of 40 maps to (50 + 40 / 2) / 100 = 0.7.
        assertEquals(0.7f, ((WindowManager.LayoutParams) window.getLayoutParams()).alpha, 0.001f);
        String history = new DataHelper(service).getData();
        // Only the prefix is checked because the row ends with the date of the run; the title is
        // the full address.
        assertTrue(history.startsWith("1;https://www.youtube.com/watch?v=abc123;abc123;"));

        View close = window.findViewById(R.id.btnClose);
        // Each tap on the player toggles the controls, and the close button shows the result.
        window.findViewById(R.id.tapArea).performClick();
        assertEquals(View.INVISIBLE, close.getVisibility());
        window.findViewById(R.id.tapArea).performClick();
        assertEquals(View.VISIBLE, close.getVisibility());

        close.performClick();
        assertEquals(0, windows().size());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aVideoPlayedAgainKeepsOneRowWithANewDate() {
        DataHelper dataHelper = new DataHelper(RuntimeEnvironment.getApplication());
        // A row for the same video id is stored before the short youtu.be address is played.
        dataHelper.insertData(new VideoInfo(0, "first title", "abc123", "Jan 1, 2020 10:00:00 AM"));
        play("https://youtu.be/abc123");

        String[] rows = dataHelper.getData().split("\n");
        assertEquals(1, rows.length);
        // The existing _id and title are kept; only the date differs from the stored one.
        assertTrue(rows[0].startsWith("1;first title;abc123;"));
        assertNotEquals("1;first title;abc123;Jan 1, 2020 10:00:00 AM", rows[0]);
    }
}
