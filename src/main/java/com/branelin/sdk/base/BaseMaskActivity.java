package com.branelin.sdk.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * A translucent activity laid over the game while an SDK flow runs (the theme is set in the
 * manifest). Subclasses give the layout; it is set before their own onCreate code reads views.
 */
public abstract class BaseMaskActivity extends Activity {

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }
}
