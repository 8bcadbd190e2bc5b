package com.amazon.weblab.mobile.settings;

import java.util.concurrent.TimeUnit;

/**
 * A length of time.
 */
public final class Interval {

    private final long mDuration;
    private final TimeUnit mUnit;

    /**
     * @param duration the length in the given unit.
     * @param unit     the unit.
     */
    public Interval(long duration, TimeUnit unit) {
        mDuration = duration;
        mUnit = unit;
    }

    /**
     * @param unit the unit wanted.
     * @return this length in that unit.
     */
    public long convertTo(TimeUnit unit) {
        // TimeUnit.convert truncates and saturates: 90 seconds in minutes gives 1, and an overflow
        // gives Long.MAX_VALUE or Long.MIN_VALUE.
        return unit.convert(mDuration, mUnit);
    }
}
