package com.welveno.seasone3;

import android.os.Bundle;

/**
 * The Contestants page, shown the way LiveActivity shows a bundled page.
 */
public class ContsActivity extends LiveActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("file", "Contestants.html").putExtra("title", "Contestants");
        super.onCreate(savedInstanceState);
    }
}
