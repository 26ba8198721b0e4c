package com.ixlevia;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shown when there is no network connection.
 */
public class InternetActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internet);
    }
}
