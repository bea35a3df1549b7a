package com.welveno.seasone3;

import android.os.Bundle;

/**
 * The Promos page, shown the way LiveActivity shows a bundled page.
 */
public class PromoActivity extends LiveActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("file", "Promos.html").putExtra("title", "Promos");
        super.onCreate(savedInstanceState);
    }
}
