package com.welveno.seasone3;

import android.os.Bundle;

/**
 * The Call Vote page, shown the way LiveActivity shows a bundled page.
 */
public class CallActivity extends LiveActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("file", "CallVote.html").putExtra("title", "Call Vote");
        super.onCreate(savedInstanceState);
    }
}
