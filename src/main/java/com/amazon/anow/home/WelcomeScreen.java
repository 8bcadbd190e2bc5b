/*
 * Collects a zipcode on the welcome layout, stores it through Location and sends the user home.
 * The user is sent with any ref tag found in the intent's encoded query parameters. Saving happens
 * only when the continue button is pressed and the trimmed input is not empty.
 */
package com.amazon.anow.home;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.amazon.anow.AmazonActivity;
import com.amazon.anow.R;
import com.amazon.anow.location.Location;
import com.amazon.anow.util.ActivityUtils;

/**
 * Asks a new user for the zipcode to deliver to, saves it and opens home.
 */
public class WelcomeScreen extends AmazonActivity {

    private static final String INTENT_KEY_QUERY_PARAMETERS = "intentKeyQueryParameters";
    private static final String PARAMETER_REF = "ref";

    private EditText mZipcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_screen);
        mZipcode = (EditText) findViewById(R.id.welcome_zipcode);
        findViewById(R.id.welcome_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveZipcode();
            }
        });
    }

    private void saveZipcode() {
        // Because the input is trimmed, input of only spaces counts as empty and shows the error
        // instead of being saved.
        final String zipcode = mZipcode.getText().toString().trim();
        if (zipcode.isEmpty()) {
            mZipcode.setError(getString(R.string.welcome_zipcode_empty));
            return;
        }
        Location.setZipcode(zipcode);

        // The query parameters come as an encoded query string, such as "ref=abc".
        final String parameters = getIntent().getStringExtra(INTENT_KEY_QUERY_PARAMETERS);
        // For example, "ref=abc&x=1" yields the ref tag "abc". A query without ref yields null, as
        // does a missing extra, and home then opens with no ref tag.
        final String refTag = parameters == null ? null
                : new Uri.Builder().encodedQuery(parameters).build().getQueryParameter(PARAMETER_REF);
        ActivityUtils.goToHome(this, refTag);
    }
}
