/*
 * Mutable holder of four int values (count, startTime, totalTime and firstLaunch), with a getter
 * and setter for each. Values are stored exactly as passed, with no validation, conversion or
 * computation.
 */
package com.norbevan.book.model;

public class UserSession {
    private int count;
    /**
     * The time fields are plain ints, so any value stored in them must fit in 32 bits.
     */
    private int startTime;
    private int totalTime;
    private int firstLaunch;

    public UserSession(int count, int startTime, int totalTime, int firstLaunch) {
        this.count = count;
        this.startTime = startTime;
        this.totalTime = totalTime;
        this.firstLaunch = firstLaunch;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public int getFirstLaunch() {
        return firstLaunch;
    }

    public void setFirstLaunch(int firstLaunch) {
        this.firstLaunch = firstLaunch;
    }
}
