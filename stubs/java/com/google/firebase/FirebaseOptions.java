/*
 * Stand-in for Firebase's FirebaseOptions (com.google.firebase): the app id an app is set up with.
 */
package com.google.firebase;

/**
 * Unlike Firebase's builder, build() here never checks that an application id was set.
 */
public class FirebaseOptions {

    private final String mApplicationId;

    private FirebaseOptions(String applicationId) {
        mApplicationId = applicationId;
    }

    public String getApplicationId() {
        return mApplicationId;
    }

    public static class Builder {
        private String mApplicationId;

        public Builder setApplicationId(String applicationId) {
            mApplicationId = applicationId;
            return this;
        }

        public FirebaseOptions build() {
            return new FirebaseOptions(mApplicationId);
        }
    }
}
