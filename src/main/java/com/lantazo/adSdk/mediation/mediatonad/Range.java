package com.lantazo.adSdk.mediation.mediatonad;

/** The slice [start, end] of 1..100 in which a mediation ad is the one shown. */
public class Range {
    private final int start;
    private final int end;

    public Range(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public boolean contains(int value) {
        return start > 0 && value >= start && value <= end;
    }
}
