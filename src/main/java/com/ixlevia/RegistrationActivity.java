package com.ixlevia;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ixlevia.fragment_registration.LoginFragment;

/**
 * Hosts login, sign-up, forgot password and change password in frame_content. Opens on login.
 */
public class RegistrationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, new LoginFragment()).commit();
        }
    }
}
