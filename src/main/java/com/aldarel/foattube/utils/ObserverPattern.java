/*
 * Lets one call show or hide a group of player controls together. A single shared ButtonNotifier
 * keeps the registered buttons and one seek bar, and changeViewState passes the state to each. A
 * state of 0 hides them, and any other value shows them.
 */
package com.aldarel.foattube.utils;

import android.view.View;
import android.widget.ImageView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.views.YouTubePlayerSeekBar;

import java.util.ArrayList;

public class ObserverPattern {

    public static class ButtonItem {
        private ImageView btn = null;

        public ButtonItem(ImageView button) {
            btn = button;
        }

        /**
         * Uses INVISIBLE rather than GONE, so hidden buttons keep their place in the layout.
         */
        void announce(int status) {
            if (status == 0) {
                btn.setVisibility(View.INVISIBLE);
            } else {
                btn.setVisibility(View.VISIBLE);
            }
        }
    }

    public static class ButtonNotifier {
        private static ButtonNotifier singleton;

        ArrayList<ButtonItem> buttons = new ArrayList<>();
        YouTubePlayerSeekBar seekBar;

        private ButtonNotifier() {
        }

        public static ButtonNotifier getInstance() {
            if (singleton == null) singleton = new ButtonNotifier();
            return singleton;
        }

        /**
         * There is no duplicate check, so the same item registered twice is updated twice on each
         * change.
         */
        public void register(ButtonItem button) {
            buttons.add(button);
        }

        /**
         * Only one seek bar is held; a later call replaces it.
         */
        public void registerYoutubeSeekBar(YouTubePlayerSeekBar seekBar) {
            this.seekBar = seekBar;
        }

        public void changeViewState(int state) {
            for (ButtonItem button : buttons) {
                button.announce(state);
            }
            if (seekBar == null) return;
            if (state == 0) {
                seekBar.setVisibility(View.INVISIBLE);
            } else {
                seekBar.setVisibility(View.VISIBLE);
            }
        }
    }
}
