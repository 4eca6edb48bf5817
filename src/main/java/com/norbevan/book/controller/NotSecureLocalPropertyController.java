package com.norbevan.book.controller;

import com.norbevan.book.model.localproperties.LocalProperties;
import com.norbevan.book.model.localproperties.NotSecureLocalPropertiesParams;

/**
 * Same pattern as LocalPropertyController, but backed by the not-secure properties store. Every
 * setProperty saves immediately.
 */
public class NotSecureLocalPropertyController implements NotSecureLocalPropertiesParams {

    private LocalProperties localProperties;

    public NotSecureLocalPropertyController() {
        localProperties = DataControllerHelper.getNotSecureLocalProperties();
    }

    private void save() {
        DataControllerHelper.saveNotSecureLocalProperties(localProperties);
    }

    public void setProperty(String property, Object value) {
        localProperties.setProperty(property, value);
        save();
    }

    public boolean getBoolean(String property) {
        return localProperties.getBoolean(property);
    }

}
