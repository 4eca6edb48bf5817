/*
 * Holds three mutable values: a rated flag, a show count and an int last show date, each read and
 * replaced through plain getters and setters.
 */
package com.norbevan.book.model;

public class RateMe {
    private boolean rated;
    private int showCount;
    private int lastShowDate;

    public RateMe(boolean rated, int showCount, int lastShowDate) {
        this.rated = rated;
        this.showCount = showCount;
        this.lastShowDate = lastShowDate;
    }

    public boolean isRated() {
        return rated;
    }

    public void setRated(boolean rated) {
        this.rated = rated;
    }

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public int getLastShowDate() {
        return lastShowDate;
    }

    public void setLastShowDate(int lastShowDate) {
        this.lastShowDate = lastShowDate;
    }

    /**
     * Names three stages, FIRST, SECOND and REMAINING; the enclosing class itself never reads
     * them.
     */
    public enum ShowRulesTypeEnum {
        FIRST,
        SECOND,
        REMAINING;
    }
}
