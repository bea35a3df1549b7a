/*
 * Stand-in for TTFancyGifDialog, which no registry here serves: a small replacement with only the
 * members this app calls. build() shows a dialog with the image, the title, the message and a
 * button for each text given; each button calls its listener and closes the dialog.
 */
package com.bestsoft32.tt_fancy_gif_dialog_lib;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TTFancyGifDialog {

    public static class Builder {
        private final Activity activity;
        private String title, message, positiveBtnText, negativeBtnText;
        private String positiveBtnBackground, negativeBtnBackground;
        private int gifResource;
        private boolean cancellable = true;
        private TTFancyGifDialogListener positiveListener, negativeListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveBtnText(String text) {
            this.positiveBtnText = text;
            return this;
        }

        public Builder setNegativeBtnText(String text) {
            this.negativeBtnText = text;
            return this;
        }

        public Builder setPositiveBtnBackground(String color) {
            this.positiveBtnBackground = color;
            return this;
        }

        public Builder setNegativeBtnBackground(String color) {
            this.negativeBtnBackground = color;
            return this;
        }

        public Builder setGifResource(int resource) {
            this.gifResource = resource;
            return this;
        }

        public Builder isCancellable(boolean cancellable) {
            this.cancellable = cancellable;
            return this;
        }

        public Builder OnPositiveClicked(TTFancyGifDialogListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder OnNegativeClicked(TTFancyGifDialogListener listener) {
            this.negativeListener = listener;
            return this;
        }

        public void build() {
            Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(cancellable);
            LinearLayout box = new LinearLayout(activity);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER_HORIZONTAL);
            box.setPadding(32, 32, 32, 32);
            ImageView image = new ImageView(activity);
            // ImageView draws the GIF resource as a still picture in this stub, unlike the
            // library, which animates it.
            image.setImageResource(gifResource);
            box.addView(image);
            TextView titleView = new TextView(activity);
            titleView.setText(title);
            titleView.setTextSize(20);
            box.addView(titleView);
            TextView messageView = new TextView(activity);
            messageView.setText(message);
            box.addView(messageView);
            LinearLayout buttons = new LinearLayout(activity);
            button(dialog, buttons, negativeBtnText, negativeBtnBackground, negativeListener);
            button(dialog, buttons, positiveBtnText, positiveBtnBackground, positiveListener);
            box.addView(buttons);
            dialog.setContentView(box);
            dialog.show();
        }

        private void button(final Dialog dialog, LinearLayout buttons, String text, String color,
                            final TTFancyGifDialogListener listener) {
            if (text == null)
                return;
            Button button = new Button(activity);
            button.setText(text);
            button.setTextColor(Color.WHITE);
            if (color != null)
                button.setBackgroundColor(Color.parseColor(color));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.OnClick();
                    dialog.dismiss();
                }
            });
            buttons.addView(button);
        }
    }
}
