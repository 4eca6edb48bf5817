package com.norbevan.book.web.model;

// an item of getPddResolutions; the app reads none of its fields
public class DataUpdateDescriptionWebData {
}
