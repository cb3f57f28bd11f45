/*
 * Shows a static screen in which the back image and the confirm button both just finish the
 * activity, returning to whatever opened it; nothing is read or handed back.
 */
package com.zenlavex.homemate.common.launch;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zenlavex.homemate.R;

public class EggsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eggs);
        ImageView back = (ImageView) findViewById(R.id.ivBack);
        Button sure = (Button) findViewById(R.id.btSure2);
        // Both listeners call finish without setting a result, so the caller cannot tell which
        // control closed the screen.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EggsActivity.this.finish();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EggsActivity.this.finish();
            }
        });
    }
}
