/*
 * Stand-in for BottomDialogs, which no registry here serves: a small replacement with only the
 * members this app calls. A dialog at the bottom of the screen with a title, a custom view and
 * one positive button.
 */
package com.github.javiersantos.bottomdialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomDialog {

    public interface ButtonCallback {
        void onClick(BottomDialog dialog);
    }

    private final Dialog dialog;

    private BottomDialog(final Builder builder) {
        Context context = builder.context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(32, 32, 32, 32);
        TextView title = new TextView(context);
        title.setText(builder.title);
        title.setTextSize(18);
        box.addView(title);
        if (builder.customView != null)
            box.addView(builder.customView);
        Button positive = new Button(context);
        positive.setText(builder.positiveText);
        positive.setBackgroundColor(context.getResources().getColor(builder.positiveBackground));
        positive.setTextColor(context.getResources().getColor(builder.positiveTextColor));
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.onPositive != null)
                    builder.onPositive.onClick(BottomDialog.this);
                if (builder.autoDismiss)
                    dismiss();
            }
        });
        box.addView(positive);
        dialog.setContentView(box);
        // A plain Dialog pinned to the bottom edge stands in for the library's own bottom-sheet
        // layout and styling, which this stub does not reproduce.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        private final Context context;
        private String title;
        private View customView;
        private String positiveText;
        private int positiveBackground = android.R.color.darker_gray;
        private int positiveTextColor = android.R.color.black;
        private boolean autoDismiss = true;
        private ButtonCallback onPositive;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCustomView(View view) {
            this.customView = view;
            return this;
        }

        public Builder setPositiveText(String text) {
            this.positiveText = text;
            return this;
        }

        public Builder setPositiveBackgroundColorResource(int color) {
            this.positiveBackground = color;
            return this;
        }

        public Builder setPositiveTextColorResource(int color) {
            this.positiveTextColor = color;
            return this;
        }

        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder onPositive(ButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public BottomDialog show() {
            BottomDialog bottomDialog = new BottomDialog(this);
            bottomDialog.dialog.show();
            return bottomDialog;
        }
    }
}
