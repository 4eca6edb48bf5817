/*
 * A favourites change that sets whether an entity is included; its JSON holds action "status", the
 * entity's string form and the boolean status. isAntiAction is true only for another status action
 * on an equal entity with the opposite status.
 */
package com.norbevan.book.model.changes;

import com.norbevan.book.model.Entity;

import org.json.JSONException;
import org.json.JSONObject;

// add (newStatus true) or remove an entity
public class StatusActionData extends ActionData {
    public static final String ACTION = "status";

    private Entity entity;
    private boolean newStatus;

    public StatusActionData(Entity entity, boolean newStatus) {
        this.entity = entity;
        this.newStatus = newStatus;
    }

    public Entity getEntity() {
        return entity;
    }

    public boolean getNewStatus() {
        return newStatus;
    }

    @Override
    public boolean isAntiAction(ActionData other) {
        return other instanceof StatusActionData && entity.equals(((StatusActionData) other).getEntity())
                && newStatus != ((StatusActionData) other).getNewStatus();
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put(ACTION_KEY, ACTION);
            // The entity is stored as its toString text, and ActionData equality compares JSON
            // text, so two actions match exactly when their entities print the same.
            object.put("entity", entity.toString());
            object.put("status", newStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
