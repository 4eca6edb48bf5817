/*
 * Rebuilds a queued favourites action from its JSON form. The value under the action key picks the
 * subclass, and the remaining fields supply its entities and flag.
 */
package com.norbevan.book.model.changes;

import com.norbevan.book.model.Entity;

import org.json.JSONObject;

public class ActionDataFactory {

    // null for an object that is no known action
    public ActionData getActionData(JSONObject object) {
        try {
            // A missing key or field, or a value of the wrong type, throws and is printed, which
            // ends in null. An unmatched action string falls out of the switch and also ends in
            // null.
            switch (object.getString(ActionData.ACTION_KEY)) {
                case StatusActionData.ACTION:
                    return new StatusActionData(new Entity(object.getString("entity")), object.getBoolean("status"));
                case SwapActionData.ACTION:
                    return new SwapActionData(new Entity(object.getString("from")), new Entity(object.getString("to")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
