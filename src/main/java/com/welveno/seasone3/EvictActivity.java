package com.welveno.seasone3;

import android.os.Bundle;

/**
 * The Eviction page, shown the way LiveActivity shows a bundled page.
 */
public class EvictActivity extends LiveActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("file", "Eviction.html").putExtra("title", "Eviction");
        super.onCreate(savedInstanceState);
    }
}
