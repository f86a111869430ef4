package com.pridedor.clock.vault;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The vault's main screen, reached only through the clock-time password.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
