package com.amazon.weblab.mobile.service;

/**
 * The service stage a client's requests go to; any but production is sent as the "stage" parameter.
 */
public enum MobileWeblabStage {
    PROD_STAGE("prod"),
    BETA_STAGE("beta");

    /**
     * This string, not the constant's name, is what the service receives; renaming a constant
     * leaves requests unchanged.
     */
    private final String mStageValue;

    MobileWeblabStage(String stageValue) {
        mStageValue = stageValue;
    }

    /**
     * @return the value sent to the service.
     */
    public String getStageValue() {
        return mStageValue;
    }
}
