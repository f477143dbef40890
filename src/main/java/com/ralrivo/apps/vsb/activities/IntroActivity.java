/*
 * Shows a full-screen image chosen by the INTRO_KEY extra. The screen closes itself after 3000 ms,
 * or earlier when the close button is tapped.
 */
package com.ralrivo.apps.vsb.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.ralrivo.apps.vsb.R;

public class IntroActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        ImageView imageView = (ImageView) findViewById(R.id.imgIntroImage);
        String key = getIntent().getStringExtra("INTRO_KEY");

        // A missing or empty key shows the welcome image. An unknown key matches no branch, so the
        // image set in the layout stays. Keys are compared ignoring case.
        if (key != null && !key.isEmpty()) {
            if (key.equalsIgnoreCase("continue_orders")) {
                imageView.setImageResource(R.mipmap.inro_image_continue_shipping);
            } else if (key.equalsIgnoreCase("empty_orders")) {
                imageView.setImageResource(R.mipmap.inro_image_empty_orders);
            } else if (key.equalsIgnoreCase("sub_reg_failed")) {
                imageView.setImageResource(R.mipmap.inro_image_sub_fail);
            } else if (key.equalsIgnoreCase("cancel_order")) {
                imageView.setImageResource(R.mipmap.inro_image_cancel_order);
            }
        } else {
            imageView.setImageResource(R.mipmap.inro_image_welcome);
        }

        // The Handler is created on the main thread, so finish runs there after the delay, even if
        // the close button has already finished the activity.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 3000);

        ImageView closeButton = (ImageView) findViewById(R.id.buttonCloseScreen);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
