/*
 * Holds a city's numeric id and display name; equality and hashing use the id alone, and toString
 * returns the name for display.
 */
package com.norbevan.book.model;

import androidx.annotation.NonNull;

public class City {
    private int id;
    private String name;

    public City(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        // Two cities with the same id but different names are equal.
        return obj instanceof City && ((City) obj).getId() == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @NonNull
    @Override
    public String toString() {
        return name;
    }
}
