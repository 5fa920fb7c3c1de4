// Stand-in for the ad service: shows no advert and goes straight on to the home screen.
package com.opera.max.ui.v5.advert;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.opera.max.ui.v5.MainActivity;

/**
 * The advert screen launched before the home screen. It forwards to MainActivity with the extras
 * it was started with, and finishes.
 */
public class ActivityAdvert extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(this, MainActivity.class);
        if (getIntent() != null && getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }
}
