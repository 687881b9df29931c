/*
 * Tests SettingsActivity through its views, checking stored preferences, popups and the intents it
 * starts. start() launches the screen with the launcher's intent and drains the main looper. The
 * small helpers read labels and preferences, the next started activity, or the target wrapped in a
 * chooser. Popups are reached through ShadowDialog.getLatestDialog, and external pages are checked
 * by the URI of the activity they start. The last test registers only a browser for the store's
 * web pages, to check that each market link falls back to its web address.
 */
package com.aldarel.foattube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.aldarel.foattube.utils.SharePrefHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /** Starts the settings screen with the launcher's intent, as the launcher does. */
    static SettingsActivity start() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.aldarel.foattube", SettingsActivity.class.getName());
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, launch).setup().get();
        // Drains callbacks posted during setup, such as the spinner selection, before the test
        // reads the screen.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static SharePrefHelper prefs() {
        // A new helper on every call, so reads do not depend on any helper instance held by the
        // activity.
        return new SharePrefHelper(RuntimeEnvironment.getApplication());
    }

    private static String text(SettingsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Uri nextStartedUri(SettingsActivity activity) {
        // Each call takes the next started activity off the shadow's queue, so calls must follow
        // the order in which the intents were started.
        return shadowOf(activity).getNextStartedActivity().getData();
    }

    private static Intent nextChooserTarget(SettingsActivity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Checks the chooser wrapper and returns the intent it offers.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void opensWithStoredValues() {
        prefs().saveCompatibility(true);
        // Spinner entry 2 is expected to show as "7 ads per day".
        prefs().saveLimitAds(2);
        prefs().saveTransPlayer(40);
        SettingsActivity activity = start();

        assertTrue(((SwitchCompat) activity.findViewById(R.id.switchWidget)).isChecked());
        assertEquals("Disabled", text(activity, R.id.curStateTxtView));
        assertEquals(2, ((Spinner) activity.findViewById(R.id.adsSpinner)).getSelectedItemPosition());
        assertEquals("7 ads per day", text(activity, R.id.text_pref_num_ads_limit));
        assertEquals("40 percent", text(activity, R.id.text_pref_percent_trans));
    }

    @Test
    public void backLeavesAfterTheFullScreenAd() {
        SettingsActivity activity = start();
        activity.findViewById(R.id.btnBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adsLimitIsStoredAndRestored() {
        SettingsActivity activity = start();
        ((Spinner) activity.findViewById(R.id.adsSpinner)).setSelection(3);
        // Spinner selection is delivered through the main looper, so the looper is drained before
        // the label and the preference are read.
        ShadowLooper.idleMainLooper();
        assertEquals("8 ads per day", text(activity, R.id.text_pref_num_ads_limit));
        assertEquals(3, prefs().getLimitAds());

        // A second instance of the screen restores the stored entry 3.
        assertEquals(3, ((Spinner) start().findViewById(R.id.adsSpinner)).getSelectedItemPosition());
    }

    @Test
    public void compatibilityIsStoredAndRestored() {
        // With nothing stored the switch starts off, so one click turns compatibility on.
        start().findViewById(R.id.switchWidget).performClick();
        assertTrue(prefs().getCompatibility());
        assertTrue(((SwitchCompat) start().findViewById(R.id.switchWidget)).isChecked());
    }

    @Test
    public void nightModeOffersPremiumAndSnapsBack() {
        SettingsActivity activity = start();
        activity.findViewById(R.id.nightMode).performClick();
        RadioGroup group = ShadowDialog.getLatestDialog().findViewById(R.id.rdgNightMode);
        assertEquals(R.id.disNightModeBtn, group.getCheckedRadioButtonId());

        // Picking the second option is expected to leave the group on disabled and open the
        // premium popup instead.
        group.getChildAt(1).performClick();
        assertEquals(R.id.disNightModeBtn, group.getCheckedRadioButtonId());
        Dialog premium = ShadowDialog.getLatestDialog();
        premium.findViewById(R.id.goPremiumBtn).performClick();
        // The premium button opens the store page by its market address.
        assertEquals("market://details?id=com.example.calculator.pro", nextStartedUri(activity).toString());
        premium.findViewById(R.id.closeBtn).performClick();
        assertFalse(premium.isShowing());
    }

    @Test
    public void playButtonStartsTheFloatingPlayer() {
        ShadowSettings.setCanDrawOverlays(true);
        SettingsActivity activity = start();
        ((EditText) activity.findViewById(R.id.edtYoutubeUrl)).setText("https://www.youtube.com/watch?v=abc123");
        // The address has a scheme and overlay permission is granted, so the play button passes it
        // unchanged as the "URL" extra.
        activity.findViewById(R.id.redirectUrlBtn).performClick();

        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(PlayerYoutubeService.class.getName(), service.getComponent().getClassName());
        assertEquals("https://www.youtube.com/watch?v=abc123", service.getStringExtra("URL"));
    }

    @Test
    public void playButtonRejectsBadUrlsAndAsksForOverlayPermission() {
        SettingsActivity activity = start();
        EditText url = activity.findViewById(R.id.edtYoutubeUrl);
        // Without a scheme the address is rejected with a toast, and nothing is started.
        url.setText("www.youtube.com/watch?v=abc123");
        activity.findViewById(R.id.redirectUrlBtn).performClick();
        assertEquals("Not a valid Youtube url!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // The shadow reports overlay permission as not granted by default, so a valid address
        // opens the overlay permission settings and starts no service.
        url.setText("https://www.youtube.com/watch?v=abc123");
        activity.findViewById(R.id.redirectUrlBtn).performClick();
        assertEquals("You need System Alert Window Permission to do this", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(null, shadowOf(activity).getNextStartedService());
    }

    @Test
    public void transparencyPreviewsAndStoresOnlyOnOk() {
        SettingsActivity activity = start();
        activity.findViewById(R.id.playerTransparent).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar seekBar = dialog.findViewById(R.id.seekBarPlayerTransparent);
        seekBar.setProgress(40);
        // setProgress does not call onStopTrackingTouch, so the test calls it to trigger the
        // preview.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        // Progress 40 previews at (50 + 40 / 2) / 100 = 0.7 and already updates the row label.
        assertEquals(0.7f, ((ImageView) dialog.findViewById(R.id.playerTransparentImg)).getAlpha(), 0.001f);
        assertEquals("40 percent", text(activity, R.id.text_pref_percent_trans));
        dialog.findViewById(R.id.btnCancelPlayerTrans).performClick();
        assertFalse(dialog.isShowing());
        // Cancel leaves the stored value at 100, the value read when nothing has been saved.
        assertEquals(100, prefs().getTransPlayer());

        activity.findViewById(R.id.playerTransparent).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.seekBarPlayerTransparent)).setProgress(60);
        // OK stores the progress directly, without a stop-tracking event.
        dialog.findViewById(R.id.btnOkPlayerTrans).performClick();
        assertEquals(60, prefs().getTransPlayer());
    }

    @Test
    public void infoPopupsOpenAndClose() {
        SettingsActivity activity = start();
        // Each pair is a settings row and the button that closes the popup it opens.
        int[][] rowAndClose = {{R.id.howToUse, R.id.closeHowToUseBtn},
                {R.id.disclaimer, R.id.btnOkDisclaimer}, {R.id.about, R.id.btnCloseAbout}};
        for (int[] ids : rowAndClose) {
            activity.findViewById(ids[0]).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(ids[1]).performClick();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void rateAndReviewPopup() {
        SettingsActivity activity = start();
        activity.findViewById(R.id.ratingAndReview).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.emailUsBtn).performClick();
        // The email button offers a mailto: address through a chooser.
        assertEquals("mailto:", nextChooserTarget(activity).getData().toString());
        dialog.findViewById(R.id.ratingBtn).performClick();
        // Rating opens the store page of the app's own package.
        assertEquals("market://details?id=com.aldarel.foattube", nextStartedUri(activity).toString());
        dialog.findViewById(R.id.hideBtn).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shareFeedbackAndPremiumRows() {
        SettingsActivity activity = start();
        activity.findViewById(R.id.share).performClick();
        // Share offers an ACTION_SEND intent through a chooser, and feedback offers a mailto:
        // address.
        assertEquals(Intent.ACTION_SEND, nextChooserTarget(activity).getAction());
        activity.findViewById(R.id.feedback).performClick();
        assertEquals("mailto:", nextChooserTarget(activity).getData().toString());
        activity.findViewById(R.id.getPremium).performClick();
        assertEquals("market://details?id=com.example.calculator.pro", nextStartedUri(activity).toString());
    }

    @Test
    public void storePagesFallBackToTheWebWithoutAMarketApp() {
        // With activity checking on, starting an intent that nothing resolves fails, as on a
        // device without that app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        for (String id : new String[]{"com.example.calculator.pro", "com.aldarel.foattube"}) {
            // Only the https store pages resolve, to a made-up browser; market: addresses have no
            // handler.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(
                    Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)), browser);
        }
        SettingsActivity activity = start();
        activity.findViewById(R.id.getPremium).performClick();
        // The premium row is expected to fall back to the web page when no app handles the market
        // address.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.calculator.pro",
                nextStartedUri(activity).toString());
        activity.findViewById(R.id.ratingAndReview).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ratingBtn).performClick();
        // The rating button falls back the same way for the app's own page.
        assertEquals("https://play.google.com/store/apps/details?id=com.aldarel.foattube",
                nextStartedUri(activity).toString());
    }
}
