/*
 * A favourites change that exchanges two entities' places; its JSON holds action "swap" and the
 * from and to entities as strings.
 */
package com.norbevan.book.model.changes;

import com.norbevan.book.model.Entity;

import org.json.JSONException;
import org.json.JSONObject;

// exchange the places of two entities
public class SwapActionData extends ActionData {
    public static final String ACTION = "swap";

    private Entity fromEntity;
    private Entity toEntity;

    public SwapActionData(Entity fromEntity, Entity toEntity) {
        this.fromEntity = fromEntity;
        this.toEntity = toEntity;
    }

    public Entity getFromEntity() {
        return fromEntity;
    }

    public Entity getToEntity() {
        return toEntity;
    }

    @Override
    public boolean isAntiAction(ActionData other) {
        // The anti-action is the same pair reversed: swap(A, B) undoes swap(B, A). Checked against
        // itself, swap(A, B) counts as its own anti-action only when A equals B, since both
        // conditions then reduce to A.equals(B).
        return other instanceof SwapActionData && fromEntity.equals(((SwapActionData) other).getToEntity())
                && toEntity.equals(((SwapActionData) other).getFromEntity());
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put(ACTION_KEY, ACTION);
            object.put("from", fromEntity.toString());
            object.put("to", toEntity.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
