/*
 * Stand-in for the metrics client's event (com.amazon.client.metrics.thirdparty.MetricEvent): it
 * holds the strings, timers and counters put on it; its text is what a collector logs.
 */
package com.amazon.client.metrics.thirdparty;

import android.os.SystemClock;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps values in insertion order; stopTimer stores the milliseconds elapsed since startTimer, or
 * nothing if no timer was started, and counters add up their increments.
 */
public class MetricEvent {

    private final String mProgram;
    private final String mSource;
    private final Map<String, String> mStrings = new LinkedHashMap<String, String>();
    private final Map<String, Long> mTimerStarts = new LinkedHashMap<String, Long>();
    private final Map<String, Long> mTimers = new LinkedHashMap<String, Long>();
    private final Map<String, Double> mCounters = new LinkedHashMap<String, Double>();

    public MetricEvent(String program, String source) {
        mProgram = program;
        mSource = source;
    }

    public void addString(String name, String value) {
        mStrings.put(name, value);
    }

    public void startTimer(String name) {
        mTimerStarts.put(name, SystemClock.elapsedRealtime());
    }

    public void stopTimer(String name) {
        Long start = mTimerStarts.remove(name);
        if (start != null) {
            mTimers.put(name, SystemClock.elapsedRealtime() - start);
        }
    }

    public void removeTimer(String name) {
        mTimerStarts.remove(name);
        mTimers.remove(name);
    }

    public void incrementCounter(String name, double value) {
        Double count = mCounters.get(name);
        mCounters.put(name, count == null ? value : count + value);
    }

    @Override
    public String toString() {
        return mProgram + "/" + mSource + " strings=" + mStrings + " timers=" + mTimers + " counters=" + mCounters;
    }
}
