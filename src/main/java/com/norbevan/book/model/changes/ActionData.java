package com.norbevan.book.model.changes;

import com.norbevan.book.model.JsonSupportable;

// a queued change of the favourites list; sent to the server as JSON
public abstract class ActionData implements JsonSupportable {
    public static final String ACTION_KEY = "action";

    // true when this action undoes the other one
    public abstract boolean isAntiAction(ActionData other);

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ActionData && toJson().toString().equals(((ActionData) obj).toJson().toString());
    }

    @Override
    public int hashCode() {
        return toJson().toString().hashCode();
    }
}
