/*
 * Changes an entity's favorite status through DataController and keeps a locally stored display
 * order for favorites. changeStatus wraps one StatusActionData in a list and sends it through
 * updateDataSynchronized, hiding the main activity loader however the call ends. localSort first
 * rewrites the stored order to hold exactly the given entities, then returns them in that order;
 * swap exchanges two entries in it. Entities are matched by id and type together, not by object
 * identity.
 */
package com.norbevan.book.controller;

import com.norbevan.book.MainActivity;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.Entity;
import com.norbevan.book.model.book.Paragraph;
import com.norbevan.book.model.changes.ActionData;
import com.norbevan.book.model.changes.StatusActionData;
import com.norbevan.book.model.listener.OnCompletedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FavoritesController {

    /**
     * When showSuccessIconInsteadRequestError is true, a failure reaches the caller as
     * onSuccess(null) and skips the session check; otherwise the error goes to
     * UserSessionController before onFailed.
     */
    private void makeAction(DataProviderEnum requestType, ActionData actionData, boolean showSuccessIconInsteadRequestError, OnCompletedListener onCompletedListener) {
        List<ActionData> data = new ArrayList<>();
        data.add(actionData);
        final MainActivity mainActivity = MainActivity.getInstance();
        DataController.getInstance().updateDataSynchronized(requestType, data, showSuccessIconInsteadRequestError, new OnCompletedListener() {
            @Override
            public void onSuccess(Object data) {
                mainActivity.setLoaderVisibility(false);
                onCompletedListener.onSuccess(data);
            }

            @Override
            public void onFailed(String error) {
                mainActivity.setLoaderVisibility(false);
                if (showSuccessIconInsteadRequestError)
                    onCompletedListener.onSuccess(null);
                else {
                    new UserSessionController().checkSessionValid(error);
                    onCompletedListener.onFailed(error);
                }
            }
        });
    }

    public void changeStatus(DataProviderEnum requestType, Entity entity, boolean status, OnCompletedListener onCompletedListener) {
        changeStatus(requestType, entity, status, false, onCompletedListener);
    }

    public void changeStatus(DataProviderEnum requestType, Entity entity, boolean status, boolean showSuccessIconInsteadRequestError, OnCompletedListener onCompletedListener) {
        makeAction(requestType, new StatusActionData(entity, status), showSuccessIconInsteadRequestError, onCompletedListener);
    }

    /**
     * Both paragraphs must be in the stored order; a missing one gives index -1 and
     * Collections.swap throws.
     */
    public void swap(Paragraph a, Paragraph b) {
        List<Entity> localSortData = getLocalSortData();
        int aIndex = indexOf(a, localSortData);
        int bIndex = indexOf(b, localSortData);
        Collections.swap(localSortData, aIndex, bIndex);
        DataController.getInstance().updateDataOnLocal(DataProviderEnum.FAVORITES_SORT, localSortData);
    }

    /**
     * Returns a new list of the caller's objects in stored order. Example: stored [A, B] and data
     * [B, C, D] make the stored order [D, C, B], and the result is D, C, B.
     */
    public List<? extends Entity> localSort(List<? extends Entity> data) {
        List<Entity> sorted = new ArrayList<>();
        updateSortData(data);
        // Read only after updateSortData has written the new order, so every entity in data has a
        // place in it.
        List<Entity> localSortData = getLocalSortData();
        for (Entity entity : localSortData) {
            int index = indexOf(entity, data);
            if (index > -1)
                sorted.add(data.get(index));
        }
        return sorted;
    }

    /**
     * Drops stored entries that are no longer in data, keeps the objects from data for those that
     * remain, and then adds the new ones.
     */
    private void updateSortData(List<? extends Entity> data) {
        List<Entity> localSortData = getLocalSortData();
        List<Entity> validData = new ArrayList<>();
        for (Entity entity : localSortData) {
            int index = indexOf(entity, data);
            if (index > -1)
                validData.add(data.get(index));
        }

        List<Entity> newSortData = new ArrayList<>(validData);

        // entities not yet in the stored order are put at the top
        for (Entity entity : data) {
            // Inserting each one at index 0 reverses their order: C then D in data ends up as D, C
            // at the top.
            if (indexOf(entity, newSortData) == -1)
                newSortData.add(0, entity);
        }

        DataController.getInstance().updateDataOnLocal(DataProviderEnum.FAVORITES_SORT, newSortData);
    }

    /**
     * Returns the first position whose id and type both match, or -1.
     */
    private int indexOf(Entity entity, List<? extends Entity> list) {
        for (int i = 0; i < list.size(); i++) {
            Entity favoriteEntity = list.get(i);
            if (entity.getId() == favoriteEntity.getId() &&
                    entity.getType() == favoriteEntity.getType())
                return i;
        }
        return -1;
    }

    private List<Entity> getLocalSortData() {
        // Unchecked cast, so whatever is stored under FAVORITES_SORT is treated as a list of
        // Entity.
        return (List<Entity>) DataController.getInstance().getDataFromLocal(DataProviderEnum.FAVORITES_SORT);
    }
}
