/*
 * Builds the settings screen. onCreate binds each card, switch, spinner and button in the layout
 * to a listener, then initViewPrefValue fills the controls from the values stored through the
 * shared SharePrefHelper field. Choices made on screen go back into that helper, either at once
 * (the switch and the ad-limit spinner) or only on confirmation (player transparency). Most cards
 * open a modal Dialog built from its own layout, which outside touches cannot dismiss. Others
 * launch activities, share or mail choosers, or Play Store pages. Listeners are attached before
 * initViewPrefValue runs, so restoring saved values passes through the same callbacks that update
 * labels.
 */
package com.aldarel.foattube;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import com.aldarel.foattube.utils.FullAds;
import com.aldarel.foattube.utils.PlayFloatVideo;
import com.aldarel.foattube.utils.SharePrefHelper;

/**
 * Holds its view references as fields so the dialog methods can read and update them after
 * onCreate has run.
 */
public class SettingsActivity extends AppCompatActivity {

    ImageView btnBack;
    TextView getPremium;
    SwitchCompat switchCompat;
    //CardView of activity
    CardView nightModeCardView;
    CardView playerTransparentCardView;
    CardView adLimitCardView;
    Spinner adsSpinner;
    TextView percentTransPlayer;
    ImageView redirectUrlBtn ;
    EditText edtYoutubeUrl ;

    CardView howToUseCardView;
    CardView howToPlayYtbAppVideosCardView;
    CardView ratingAndReviewCardView;
    CardView shareCardView;
    CardView playHistory;
    CardView feedBackCardView;
    CardView aboutCardView;
    CardView disclaimerCardView;
    int RC_REQUEST = 10001;
    /**
     * Entries of the ad-limit spinner. The stored preference is the index into this array, not the
     * number, so position 0 means "5" and position 5 means "10". Reordering or changing the array
     * changes what every saved index means.
     */
    String[] items = new String[]{"5", "6", "7", "8", "9", "10"};
    /**
     * Created in onCreate before any listener can fire, and every read and write of settings on
     * this screen goes through it.
     */
    private SharePrefHelper mSharedPref;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        //init Shared Pref instance
        mSharedPref = new SharePrefHelper(this);
        //find view of layout

        btnBack = findViewById(R.id.btnBack);

        getPremium = findViewById(R.id.getPremium);
        switchCompat = findViewById(R.id.switchWidget);
        nightModeCardView = findViewById(R.id.nightMode);

        adsSpinner = findViewById(R.id.adsSpinner);
        // The dropdown item layout is used for both the closed spinner and its list. The selection
        // listener below recolors the shown item to black.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, items);
        adsSpinner.setAdapter(adapter);

        final TextView numAdsLimit = findViewById(R.id.text_pref_num_ads_limit);
        percentTransPlayer = findViewById(R.id.text_pref_percent_trans);
        edtYoutubeUrl = findViewById(R.id.edtYoutubeUrl);
        redirectUrlBtn = findViewById(R.id.redirectUrlBtn);

        adLimitCardView = findViewById(R.id.adLimit);
        playerTransparentCardView = findViewById(R.id.playerTransparent);
        playHistory = findViewById(R.id.playHistory);

        howToUseCardView = findViewById(R.id.howToUse);
        howToPlayYtbAppVideosCardView = findViewById(R.id.howToPlayYtbAppVideos);
        ratingAndReviewCardView = findViewById(R.id.ratingAndReview);
        shareCardView = findViewById(R.id.share);
        feedBackCardView = findViewById(R.id.feedback);
        disclaimerCardView = findViewById(R.id.disclaimer);
        aboutCardView = findViewById(R.id.about);

        // Back goes through the full-screen ad. onBackPressed is called only from onAdClosed, so
        // leaving the screen this way depends on the ad helper invoking that callback.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FullAds.getInstance(getApplicationContext()).showFullAds(new FullAds.AdCloseListener() {
                    @Override
                    public void onAdClosed() {
                        onBackPressed();
                    }
                });
            }
        });

        adsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // getChildAt(0) is the view showing the current selection. It can be null before
                // the spinner has laid out, hence the check.
                TextView child = (TextView) parent.getChildAt(0);
                if (child != null) {
                    child.setTextColor(Color.BLACK);
                }
               // Builds the label from the array entry. For example, position 2 gives "7" followed
               // by the per-day suffix string.
               String adsLimit = String.format("%s %s", adapter.getItem(position),
                        getString(R.string.setting_pref_num_ads_per_day));
                numAdsLimit.setText(adsLimit);
                // Saves the position, not the number. The same index is passed back to
                // setSelection in initViewPrefValue.
                mSharedPref.saveLimitAds(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                TextView child = (TextView) parent.getChildAt(0);
                child.setTextColor(Color.BLACK);
            }
        });

        //Open History Activity
        playHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this, HistoryActivity.class));
            }
        });


        // Writes the flag on every change, including the one caused by setChecked in
        // initViewPrefValue, which saves back the value just read.
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                mSharedPref.saveCompatibility(isChecked);
            }
        });

        nightModeCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopUpNightMode(v);
            }
        });

        //Play Video with valid youtube url
        redirectUrlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // URLUtil.isValidUrl checks only the form and scheme of the text, so any
                // well-formed address passes whatever its host. An empty field fails and shows the
                // toast.
                String ytbUrl = edtYoutubeUrl.getText().toString();
                if (!URLUtil.isValidUrl(ytbUrl)) {
                    Toast.makeText(SettingsActivity.this, "Not a valid Youtube url!", Toast.LENGTH_SHORT).show();
                    return ;
                }
                PlayFloatVideo.playFloatWindow(SettingsActivity.this, ytbUrl);
            }
        });

        playerTransparentCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopUpPlayerTransparent();
            }
        });

        howToUseCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopUpHowToUse();
            }
        });

        howToPlayYtbAppVideosCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this, HelpActivity.class));
            }
        });
        ratingAndReviewCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopUpRatingReview();
            }
        });

        shareCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain-text share through the system chooser, which lists the apps that accept
                // ACTION_SEND with this type.
                final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Here is the share content body");
                startActivity(Intent.createChooser(shareIntent, "Share via"));
            }
        });

        feedBackCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A mailto: VIEW intent is wrapped in a chooser so the user picks a mail app. The
                // second put under EXTRA_EMAIL replaces the first, so the recipients come from the
                // String[] value.
                final Intent emailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:"));
                emailIntent.putExtra(Intent.EXTRA_EMAIL, "email@example.com");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"Email here"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject text here");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Body text here");
                startActivity(Intent.createChooser(emailIntent, "Feedback via"));
            }
        });

        disclaimerCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopUpDisclaimer();
            }
        });

        aboutCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopUpAbout();
            }
        });
        getPremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market: scheme opens the store app directly. If no activity handles it, the
                // ActivityNotFoundException leads to the https address, which a browser can open.
                final String appPackageName = "com.example.calculator.pro";
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });
        // Runs after all listeners are attached, so restored values pass through them. The spinner
        // selection fills the ads label, and the switch state is saved again.
        initViewPrefValue();


    }

    /**
     * Copies stored preferences into the controls. The night mode label shows the stored string,
     * or the disabled-state string when nothing is stored.
     */
    private void initViewPrefValue() {
        switchCompat.setChecked(mSharedPref.getCompatibility());
        String nightModeCur = mSharedPref.getNightMode() == null ? getString(R.string.setting_pref_night_mode_state_dis)
                : mSharedPref.getNightMode();
        TextView curStatetxtView = findViewById(R.id.curStateTxtView);
        curStatetxtView.setText(nightModeCur);

        // Restores by index into items, matching what onItemSelected saved.
        adsSpinner.setSelection(mSharedPref.getLimitAds());
       // Shows the stored transparency number followed by its suffix string. For example, 40 gives
       // "40 " and then the resource text.
       String percentText = String.format("%d %s", mSharedPref.getTransPlayer(),
                getString(R.string.setting_pref_default_player_trans));
        percentTransPlayer.setText(percentText);
    }



    /**
     * Night mode is gated. The dialog always opens on the disabled option, and choosing any other
     * option opens the premium prompt and snaps the selection back. The View argument is not read.
     */
    public void showPopUpNightMode(View v) {

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(SettingsActivity.this);

        final View customView = getLayoutInflater().inflate(R.layout.custom_popup_night_mode, null);
        RadioGroup rdgNightMode = customView.findViewById(R.id.rdgNightMode);
        // Checked before the listener is attached, so this initial check triggers no callback.
        rdgNightMode.check(R.id.disNightModeBtn);
        rdgNightMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rdg, int checkedId) {
                RadioButton rdb = customView.findViewById(checkedId);
                // Compares the button's text with the disabled-state string, so the gate depends
                // on that radio button's label matching the string resource.
                if (!rdb.getText().equals(getResources().getString(R.string.setting_pref_night_mode_state_dis))) {
                    showPopUpGoPremium();
                    // Re-checking fires this listener again with the disabled button, whose text
                    // matches, so the recursion stops after one step.
                    rdg.check(R.id.disNightModeBtn);
                }

            }
        });

        mBuilder.setView(customView);
        // The dialog returned here is discarded, because show() builds and shows its own.
        mBuilder.create();
        mBuilder.show();
    }

    /**
     * Modal prompt with a close button and a second button that forwards to the getPremium view's
     * click handler, so both routes open the same store page.
     */
    public void showPopUpGoPremium() {

        View v = getLayoutInflater().inflate(R.layout.custom_go_premium_dialog, null);
        final Dialog dialog = new Dialog(SettingsActivity.this);

        dialog.setContentView(v);

        View closeBtn = dialog.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

         View goPremiumBtn = dialog.findViewById(R.id.goPremiumBtn);
        goPremiumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPremium.performClick();
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Dialog for choosing player transparency with a live preview. Moving the slider changes the
     * preview and the screen label, but only OK saves. Both buttons call cancel(), so the cancel
     * listener always rewrites the label from the stored value.
     */
    public void showPopUpPlayerTransparent() {

        View v = getLayoutInflater().inflate(R.layout.custom_popup_player_transparent, null);
        final Dialog dialog = new Dialog(SettingsActivity.this);

        dialog.setContentView(v);

        ImageView playerTransparentImg = dialog.findViewById(R.id.playerTransparentImg);
        SeekBar seekBar = dialog.findViewById(R.id.seekBarPlayerTransparent);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress onto an alpha from 0.5 to 1.0 as (50 + progress / 2) / 100.
                // Progress 0 gives 0.5, 40 gives 0.7 and 100 gives 1.0, so the preview never
                // becomes fully invisible.
                double endValue = 100.0f;
                double startValue = endValue / 2.0f;
                float transparent = (float) (startValue + (progress / 2.0f));
                transparent = transparent / 100;
                playerTransparentImg.setAlpha(transparent);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progressLevel = seekBar.getProgress();
                // The label follows the slider as soon as dragging stops. The preference is
                // written only when OK is pressed; closing the dialog shows the stored value again.
                String percentText = String.format("%d %s", progressLevel,
                        getString(R.string.setting_pref_default_player_trans));
                percentTransPlayer.setText(percentText);

            }
        });
        // Set after the listener is attached so the change callback can apply the stored value to
        // the preview image. setProgress is not a touch, so the label callback does not run here.
        seekBar.setProgress(mSharedPref.getTransPlayer());

        dialog.findViewById(R.id.btnOkPlayerTrans).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves before cancel(), so the cancel listener below reads and shows the value
                // just written.
                mSharedPref.saveTransPlayer(seekBar.getProgress());
                dialog.cancel();
            }
        });

        dialog.findViewById(R.id.btnCancelPlayerTrans).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // Runs for OK, Cancel and the back key alike. It puts the label back in step with the
        // stored preference and drops any unsaved slider value from it.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                percentTransPlayer.setText(String.format("%d %s", mSharedPref.getTransPlayer(),
                        getString(R.string.setting_pref_default_player_trans)));
            }
        });
        // Outside touches cannot dismiss it. The back key still can, and that also goes through
        // the cancel listener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Informational dialog that closes only through its button or the back key, since outside
     * touches are disabled.
     */
    public void showPopUpHowToUse() {

        View v = getLayoutInflater().inflate(R.layout.custom_popup_how_to_use, null);
        final Dialog dialog = new Dialog(SettingsActivity.this);


        dialog.setContentView(v);

        dialog.findViewById(R.id.closeHowToUseBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Offers three paths. Email reuses the feedback card's click handler, rating opens this app's
     * own store page with the same market-then-https fallback as getPremium, and hide just
     * cancels.
     */
    public void showPopUpRatingReview() {

        View v = getLayoutInflater().inflate(R.layout.custom_rate_review, null);
        final Dialog dialog = new Dialog(SettingsActivity.this);

        dialog.setContentView(v);

        dialog.findViewById(R.id.emailUsBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedBackCardView.performClick();
            }
        });

        dialog.findViewById(R.id.ratingBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getPackageName() gives this app's own package, unlike the fixed package used by
                // getPremium.
                final String appPackageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)
                    ));
                }
            }
        });

        dialog.findViewById(R.id.hideBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Same closing rules as the how-to-use dialog: its OK button or the back key.
     */
    public void showPopUpDisclaimer() {

        View v = getLayoutInflater().inflate(R.layout.custom_popup_disclaimer, null);
        final Dialog dialog = new Dialog(SettingsActivity.this);

        dialog.setContentView(v);

        dialog.findViewById(R.id.btnOkDisclaimer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Same closing rules as the other informational dialogs, with a single close button.
     */
    public void showPopUpAbout() {

        View v = getLayoutInflater().inflate(R.layout.custom_popup_about,null);
        final Dialog dialog = new Dialog(SettingsActivity.this);

        dialog.setContentView(v);

        dialog.findViewById(R.id.btnCloseAbout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


}
