/*
 * Keeps the user's favorite entities as an ordered list, cached in memory and persisted in
 * SecureStorage as comma-joined "id:typeOrdinal" pairs. A separate queue of pending edits is
 * stored as a JSON array of ActionData. updateDataOnLocal applies lists of status and swap actions
 * to the cached list and persists it; saveChanges, getChanges and combineChanges store, reload and
 * merge the queue. updateDataOnServer sends a queue and replaces the local list with the server's
 * reply.
 */
package com.norbevan.book.data;

import com.norbevan.book.controller.BookDataController;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.model.DataProvider;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.Entity;
import com.norbevan.book.model.EntityTypeEnum;
import com.norbevan.book.model.SyncData;
import com.norbevan.book.model.User;
import com.norbevan.book.model.changes.ActionData;
import com.norbevan.book.model.changes.ActionDataFactory;
import com.norbevan.book.model.changes.StatusActionData;
import com.norbevan.book.model.changes.SwapActionData;
import com.norbevan.book.model.listener.OnCompletedListener;
import com.norbevan.book.storage.local.SecureStorage;
import com.norbevan.book.tools.Tools;
import com.norbevan.book.web.WebManager;
import com.norbevan.book.web.model.BaseResponseWebData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavoritesDataProvider extends DataProvider {

    private SecureStorage localStorage;

    /**
     * The user is read once at construction; its id and device id are used by both server calls.
     */
    private User user;
    /**
     * null means not loaded yet; getDataFromLocal fills it lazily and every local helper edits
     * this same list.
     */
    private List<Entity> data;


    public static String FAVORITES_KEY = "FAVORITES_KEY";
    public static String FAVORITES_CHANGES_KEY = "FAVORITES_CHANGES_KEY";

    public FavoritesDataProvider(){
        this(new SecureStorage(FavoritesDataProvider.class.getName()));
    }

    /**
     * Lets callers supply their own SecureStorage instead of the one named after this class.
     */
    public FavoritesDataProvider(SecureStorage localStorage){
        this.localStorage = localStorage;
        this.user = DataControllerHelper.getUser();
    }

    @Override
    public Object getDataFromLocal() {
        if(data == null){
            // An empty stored string gives an empty list, since the tokenizer then finds no
            // tokens.
            String rawData = localStorage.loadString(FAVORITES_KEY, "");
            data = parseData(rawData);
        }
        return data;
    }

    @Override
    public boolean saveDataToLocal(Object value) {
        // value must be a List of Entity; it is serialized and stored before becoming the cached
        // list, and the same list object is kept.
        List<Entity> data = (List<Entity>) value;
        String rawData = parseData(data);
        localStorage.saveString(FAVORITES_KEY, rawData);
        this.data = data;
        return true;
    }

    @Override
    public void getDataFromServer(Object param, final OnCompletedListener listener) {
        int userId = user.getId();
        WebManager.getInstance().getFavoritesEntities(userId).enqueue(new Callback<BaseResponseWebData>() {
            @Override
            public void onResponse(Call<BaseResponseWebData> call, Response<BaseResponseWebData> response) {
                BaseResponseWebData result = response.body();
                if(result == null){
                    listener.onFailed("Server side response is null");
                }else{
                    String error = result.getError();
                    if(error == null){
                        // The fetched list replaces the cache but is not written to storage here,
                        // unlike the reply handled in updateDataOnServer.
                        List<Entity> entities = parseData(result.getResult());
                        data = entities;
                        listener.onSuccess(data);
                    }else{
                        listener.onFailed(error);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponseWebData> call, Throwable t) {
                listener.onFailed(t.getMessage());
            }
        });
    }

    @Override
    public void updateDataOnServer(Object param, Object changes, final OnCompletedListener listener) {
        // Only param carries the actions to send; the changes argument is not read.
        if(!(param instanceof List)){
            listener.onFailed("type mismatch");
            return;
        }
        List<ActionData> actionsData = (List<ActionData>) param;
        String rawData = parseChanges(actionsData);
        int userId = user.getId();
        WebManager.getInstance().updateEntitiesFavorites(userId, user.getDeviceId(), rawData).enqueue(new Callback<BaseResponseWebData>() {
            @Override
            public void onResponse(Call<BaseResponseWebData> call, Response<BaseResponseWebData> response) {
                BaseResponseWebData result = response.body();
                if(result == null){
                    listener.onFailed("Server side response is null");
                }else{
                    String error = result.getError();
                    if(error == null){
                        List<Entity> data = parseData(result.getResult());
                        FavoritesDataProvider.this.data = data;
                        // The server's reply replaces both the cache and the stored favorites,
                        // overwriting whatever order or entries were held locally.
                        saveDataToLocal(FavoritesDataProvider.this.data);
                        listener.onSuccess(data);
                    }else{
                        listener.onFailed(error);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponseWebData> call, Throwable t) {
                // Transport failures report a fixed message rather than the throwable's.
                listener.onFailed("check internet connection");
            }
        });
    }

    @Override
    public boolean updateDataOnLocal(Object changes) {
        if(!(changes instanceof List)){
            return false;
        }
        List<ActionData> actions = (List<ActionData>) changes;
        // getDataFromLocal returns the cached field itself, so the actions below, which edit data
        // directly, also edit favoritesToSave before it is saved.
        List<Entity> favoritesToSave = (List<Entity>) getDataFromLocal();
        for (ActionData action : actions) {
            // Action types other than status and swap are skipped.
            if(action instanceof StatusActionData){
                makeStatusAction((StatusActionData)action);
            }else if(action instanceof SwapActionData){
                makeSwapAction((SwapActionData) action);
            }
        }
        return saveDataToLocal(favoritesToSave);
    }

    /**
     * Relies on data being loaded, which updateDataOnLocal ensures first. Adding an entity already
     * present is ignored, so no duplicates appear; removal drops the first equal entry.
     */
    private void makeStatusAction(StatusActionData action){
        Entity entity = action.getEntity();
        boolean newStatus = action.getNewStatus();
        if(newStatus){
            if(!isContains(entity)){
                data.add(entity);
            }
        }else{
            data.remove(entity);
        }
    }

    /**
     * Both entities are found by equals in the cached list and exchanged in place, e.g. swapping A
     * and C in [A, B, C] gives [C, B, A].
     */
    private void makeSwapAction(SwapActionData action){
        Entity objectFrom = action.getFromEntity();
        Entity objectTo = action.getToEntity();

        int indexFrom = data.indexOf(objectFrom);
        int indexTo = data.indexOf(objectTo);

        Collections.<Entity>swap(data, indexFrom, indexTo);
    }

    @Override
    public boolean isHasData() {
        // Because getSize counts only entities that resolve to a paragraph, this can be false even
        // when the stored list is not empty.
        return getSize() > 0;
    }

    @Override
    public boolean isContains(Object obj) {
        if(!(obj instanceof Entity)){
            return false;
        }
        Entity entity = (Entity) obj;
        List<Entity> data = (List<Entity>) getDataFromLocal();
        return data.contains(entity);
    }

    /**
     * Counts stored entities whose id BookDataController.getParagraph resolves to a non-null
     * value, so ids with no paragraph are left out of the size.
     */
    @Override
    public int getSize() {
        List<Entity> data = (List<Entity>) getDataFromLocal();
        int size = 0;
        BookDataController bookController = new BookDataController();
        for (Entity objectId : data) {
            if(bookController.getParagraph(objectId.getId()) != null){
                size++;
            }
        }
        return size;
    }

    @Override
    public SyncData combineChanges(SyncData changes1, SyncData changes2) {
        List<ActionData> data1 = (List<ActionData>) changes1.getChanges();
        List<ActionData> data2 = (List<ActionData>) changes2.getChanges();

        List<ActionData> changes = new ArrayList<>();
        changes.addAll(data1);

        // An action from the second queue is skipped if an equal one is already queued. If instead
        // isAntiAction matches it against a queued action, that action is removed and the new one
        // is not added: [X] merged with [Y], where Y.isAntiAction(X) holds, gives [].
        for (ActionData data : data2) {
            if(changes.indexOf(data) == -1){
                int antiIndex = getAntiActionIndex(data, changes);
                if(antiIndex == -1){
                    changes.add(data);
                }else{
                    changes.remove(antiIndex);
                }
            }
        }
        return new SyncData(changes1.getDataProviderEnum(), changes);
    }

    /**
     * Returns the index of the first queued action that action.isAntiAction matches, or -1.
     */
    private int getAntiActionIndex(ActionData action, List<ActionData> data){
        int currentIndex = 0;
        for (ActionData actionData : data) {
            if(action.isAntiAction(actionData)){
                return currentIndex;
            }
            currentIndex++;
        }
        return -1;
    }

    @Override
    public boolean saveChanges(Object changes) {
        if(!(changes instanceof List)){
            return false;
        }
        List<ActionData> actions = (List<ActionData>) changes;
        String rawData = parseChanges(actions);
        // The stored queue is overwritten entirely, not appended to.
        localStorage.saveString(FAVORITES_CHANGES_KEY, rawData);
        return true;
    }

    @Override
    public Object getChanges() {
        // No stored queue yields an empty string, which parseChanges turns into an empty list.
        String rawData = localStorage.loadString(FAVORITES_CHANGES_KEY, "");
        return parseChanges(rawData);
    }

    private String parseData(List<Entity> data){
        String result = "";
        for (Entity objectId : data) {
            // Each entity becomes "id:ordinal,", so Entity(12, ordinal 1) and Entity(7, ordinal 0)
            // build "12:1,7:0," before Tools.removeLastSymbol is applied.
            result += objectId.getId() + ":" + objectId.getType().ordinal() + ",";
        }
        return Tools.removeLastSymbol(result);
    }

    /**
     * Reverses the stored format: the token "12:1" gives an Entity with id 12 and the
     * EntityTypeEnum constant at ordinal 1. The ordinal indexes values(), so reordering that enum
     * changes what stored favorites mean.
     */
    private List<Entity> parseData(String rawData){
        StringTokenizer tokenizer = new StringTokenizer(rawData, ",");
        List<Entity> result = new ArrayList<>();
        while(tokenizer.hasMoreElements()){
            String data = tokenizer.nextToken();
            String[] params = data.split(":");
            Integer id = Integer.parseInt(params[0]);
            EntityTypeEnum type = EntityTypeEnum.values()[Integer.parseInt(params[1])];
            Entity objectId = new Entity(id, type);
            result.add(objectId);
        }
        return result;
    }

    private List<ActionData> parseChanges(String rawData){
        List<ActionData> result = new ArrayList<>();
        ActionDataFactory factory = new ActionDataFactory();
        // Entries the factory cannot map come back null and are dropped; on malformed JSON,
        // actions read before the error stay in the result and the error is only printed.
        if(!rawData.isEmpty()){
            JSONArray array = new JSONArray();
            try {
                array = new JSONArray(rawData);
                for(int i = 0; i < array.length(); i++){
                    JSONObject object = array.getJSONObject(i);
                    ActionData actionData = factory.getActionData(object);
                    if(actionData != null){
                        result.add(actionData);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private String parseChanges(List<ActionData> changes){
        JSONArray array = new JSONArray();
        for (ActionData change : changes) {
            array.put(change.toJson());
        }
        return array.toString();
    }

    @Override
    public DataProviderEnum getTypeEnum() {
        return DataProviderEnum.FAVORITES;
    }

    @Override
    public void clear() {
        // Besides dropping the cache, clearing blanks both stored keys, erasing the persisted
        // favorites and the pending queue.
        this.data = null;
        localStorage.saveString(FAVORITES_KEY, "");
        localStorage.saveString(FAVORITES_CHANGES_KEY, "");
    }


}
