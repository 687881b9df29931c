/*
 * Exercises HistoryActivity and HelpActivity as they are reached from the settings screen, using
 * Robolectric shadows to read the intents each screen starts. The history test covers listing,
 * replay from the start and clearing. Another test lowers Build.VERSION.SDK_INT to check that both
 * play paths start the player without the overlay permission check.
 */
package com.aldarel.foattube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldarel.foattube.Model.VideoInfo;
import com.aldarel.foattube.utils.DataHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void historyListsReplaysAndClears() {
        DataHelper dataHelper = new DataHelper(RuntimeEnvironment.getApplication());
        dataHelper.insertData(new VideoInfo(0, "Cats", "cat1", "2026-01-01"));
        dataHelper.insertData(new VideoInfo(0, "Dogs", "dog2", "2026-02-01"));
        ShadowSettings.setCanDrawOverlays(true);
        SettingsActivity settings = SettingsActivityTest.start();
        settings.findViewById(R.id.playHistory).performClick();
        // The history screen is built from the exact intent that the settings row started.
        Intent open = shadowOf(settings).getNextStartedActivity();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, open).setup().get();

        ListView list = history.findViewById(R.id.historyList);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is expected to be the Dogs entry, with its stored date in the second text line.
        TextView row = list.getAdapter().getView(1, null, list).findViewById(android.R.id.text2);
        assertEquals("2026-02-01", row.getText().toString());

        list.performItemClick(null, 1, 0);
        Intent play = shadowOf(history).getNextStartedService();
        // Replay sends a mobile watch address built from the stored video id, starting at second
        // 0.
        assertEquals("https://m.youtube.com/watch?v=dog2", play.getStringExtra("URL"));
        assertEquals("0", play.getStringExtra("CUR_SEC"));
        assertTrue(history.isFinishing());

        history.findViewById(R.id.btnClear).performClick();
        // Clearing empties the visible list and the stored history alike.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("", dataHelper.getData());
    }

    @Test
    public void belowApi23BothPlayPathsStartThePlayerWithoutAskingForOverlays() {
        new DataHelper(RuntimeEnvironment.getApplication()).insertData(new VideoInfo(0, "Cats", "cat1", "2026-01-01"));
        SettingsActivity settings = SettingsActivityTest.start();
        // Both screens are set up before the SDK level is lowered, so only the two play actions
        // run under API 22.
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // Overlay permission is not granted in this test; below API 23 it is not a runtime
        // permission, so the service is expected to start anyway.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            ((EditText) settings.findViewById(R.id.edtYoutubeUrl)).setText("https://youtu.be/abc123");
            settings.findViewById(R.id.redirectUrlBtn).performClick();
            assertEquals("https://youtu.be/abc123", shadowOf(settings).getNextStartedService().getStringExtra("URL"));

            ((ListView) history.findViewById(R.id.historyList)).performItemClick(null, 0, 0);
            assertEquals("https://m.youtube.com/watch?v=cat1", shadowOf(history).getNextStartedService().getStringExtra("URL"));
            assertTrue(history.isFinishing());
        } finally {
            // Build.VERSION.SDK_INT is a static field shared across the run, so it is put back
            // even when an assertion fails.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void helpOpensFromSettingsAndLeavesWithBack() {
        SettingsActivity settings = SettingsActivityTest.start();
        settings.findViewById(R.id.howToPlayYtbAppVideos).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        // The help row opens HelpActivity by its explicit class name.
        assertEquals(HelpActivity.class.getName(), open.getComponent().getClassName());
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, open).setup().get();
        help.findViewById(R.id.btnBack).performClick();
        assertTrue(help.isFinishing());
    }
}
