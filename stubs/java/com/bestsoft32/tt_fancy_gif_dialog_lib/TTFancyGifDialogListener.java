/*
 * Stand-in for TTFancyGifDialog's listener, which no registry here serves: called by a dialog
 * button.
 */
package com.bestsoft32.tt_fancy_gif_dialog_lib;

public interface TTFancyGifDialogListener {
    void OnClick();
}
