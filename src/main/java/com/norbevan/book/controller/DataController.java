/*
 * Central singleton gateway to per-type data providers: each DataProviderEnum maps to a
 * DataProvider that DataProviderFactory builds once and providerMap caches, and public methods
 * return a neutral value (false, 0, null or a failure callback) when no provider exists.
 * Synchronized reads can first push queued changes through SyncDataController and then fetch from
 * the server, but once a provider exists the caller always receives local data. Writes try the
 * server, and on any failure the changes are queued for sync and applied locally. Successful local
 * writes notify listeners registered per type. load runs start-up: optional user import,
 * free-period check, pending sync, then each listed provider in turn.
 */
package com.norbevan.book.controller;

import com.norbevan.book.MainActivity;
import com.norbevan.book.data.DataProviderFactory;
import com.norbevan.book.model.DataProvider;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.User;
import com.norbevan.book.model.listener.OnCompletedListener;
import com.norbevan.book.model.listener.OnProgressListener;
import com.norbevan.book.model.listener.OnPropertyChangeListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class DataController {
    /**
     * Created lazily by getInstance and shared by all callers, so the provider cache and the
     * listener maps are shared too.
     */
    private static DataController instance;
    /**
     * Cache of providers by type; an entry appears on first lookup and is removed only by clear or
     * clearAllData.
     */
    private Map<DataProviderEnum, DataProvider> providerMap = new HashMap<>();
    /**
     * Per-type listeners keyed by each listener's source class, so a class holds at most one
     * listener per type and a second registration from the same class replaces the first.
     */
    private HashMap<DataProviderEnum, HashMap<Class, OnPropertyChangeListener>> dataListeners = new HashMap<>();

    private DataController() {
    }

    public static DataController getInstance() {
        if (instance == null) {
            instance = new DataController();
        }
        return instance;
    }

    public boolean isHasData(DataProviderEnum dpe) {
        DataProvider dataProvider = getDataProvider(dpe);
        if (dataProvider == null) {
            return false;
        }
        return dataProvider.isHasData();
    }

    public boolean isContains(DataProviderEnum dpe, Object data) {
        DataProvider dataProvider = getDataProvider(dpe);
        if (dataProvider == null) {
            return false;
        }
        return dataProvider.isContains(data);
    }

    public int getSize(DataProviderEnum dpe) {
        DataProvider dataProvider = getDataProvider(dpe);
        if (dataProvider == null) {
            return 0;
        }
        return dataProvider.getSize();
    }

    /**
     * Returns the cached provider or asks a new factory for one; a null from the factory is logged
     * and not cached, so the factory is asked again on every later call for that type.
     */
    private DataProvider getDataProvider(DataProviderEnum dpe) {
        DataProvider provider = providerMap.get(dpe);
        if (provider == null) {
            provider = new DataProviderFactory().getDataProvider(dpe);
            if (provider == null) {
                System.out.println("NORBEVAN: INFO: getDataProvider is null for: " + dpe);
            } else {
                providerMap.put(dpe, provider);
            }
        }
        return provider;
    }

    public Object getDataFromLocal(DataProviderEnum dpe) {
        DataProvider dataProvider = getDataProvider(dpe);
        if (dataProvider == null) {
            return null;
        }
        return dataProvider.getDataFromLocal();
    }

    public boolean saveDataToLocal(DataProviderEnum dpe, Object data) {
        DataProvider dataProvider = getDataProvider(dpe);
        if (dataProvider == null) {
            return false;
        }
        return saveDataToLocal(dataProvider, data);
    }

    /**
     * Listeners receive the object passed in, and only when the provider reports that the save
     * succeeded.
     */
    private boolean saveDataToLocal(DataProvider provider, Object data) {
        boolean isSaved = provider.saveDataToLocal(data);
        if (isSaved) {
            firePropertyChange(provider.getTypeEnum(), data);
        }
        return isSaved;
    }

    public void getDataSynchronized(DataProviderEnum dpe, OnCompletedListener totalResultListener) {
        getDataSynchronized(dpe, null, totalResultListener);
    }

    public void getDataSynchronized(DataProviderEnum dpe, Object params, OnCompletedListener totalResultListener) {
        DataProvider dataProvider = getDataProvider(dpe);
        if (dataProvider == null) {
            totalResultListener.onFailed(null);
            return;
        }
        getDataSynchronized(dataProvider, params, totalResultListener);
    }

    private void getDataSynchronized(DataProvider dataProvider, Object params, OnCompletedListener totalResultListener) {
        // A guest asking for a provider that needs an authorized user gets local data at once,
        // with no network call.
        if (!DataControllerHelper.getUser().isAuthorized() && dataProvider.isForAuthorizedUser()) {
            totalResultListener.onSuccess(dataProvider.getDataFromLocal());
        } else {
            SyncDataController syncDataController = SyncDataController.getInstance();

            // Used by both branches below: a non-null server result is saved locally, which fires
            // listeners, and the caller then gets whatever the local store holds rather than the
            // raw result; a server failure also ends in onSuccess with local data, so the caller
            // sees older data instead of an error.
            OnCompletedListener fromServerRequestListener = new OnCompletedListener() {
                @Override
                public void onSuccess(Object result) {
                    if (result != null) {
                        saveDataToLocal(dataProvider, result);
                    }
                    totalResultListener.onSuccess(dataProvider.getDataFromLocal());
                }

                @Override
                public void onFailed(String errorMessage) {
                    totalResultListener.onSuccess(dataProvider.getDataFromLocal());
                }
            };

            // When the sync controller holds queued changes for this type they are pushed first
            // and the fetch runs only after that succeeds; if the sync fails the fetch is skipped
            // and local data is returned.
            if (syncDataController.isContains(dataProvider.getTypeEnum())) {
                syncDataController.trySync(new OnCompletedListener() {
                    @Override
                    public void onSuccess(Object result) {
                        dataProvider.getDataFromServer(params, fromServerRequestListener);
                    }

                    @Override
                    public void onFailed(String errorMessage) {
                        totalResultListener.onSuccess(dataProvider.getDataFromLocal());
                    }
                });
            } else {
                dataProvider.getDataFromServer(params, fromServerRequestListener);
            }
        }
    }

    private void firePropertyChange(DataProviderEnum dpe, Object data) {
        HashMap<Class, OnPropertyChangeListener> propertyChangeListeners = dataListeners.get(dpe);
        if (propertyChangeListeners != null) {
            for (OnPropertyChangeListener listener : propertyChangeListeners.values()) {
                listener.onChanged(data);
            }
        }
    }

    public boolean updateDataOnLocal(DataProviderEnum dpe, Object data) {
        DataProvider dataProvider = getDataProvider(dpe);
        if (dataProvider == null) {
            return false;
        }
        return updateDataOnLocal(dataProvider, data);
    }

    /**
     * Unlike saveDataToLocal, listeners get the provider's whole local value re-read after the
     * update, not the passed-in changes.
     */
    private boolean updateDataOnLocal(DataProvider provider, Object data) {
        boolean isUpdated = provider.updateDataOnLocal(data);
        if (isUpdated) {
            firePropertyChange(provider.getTypeEnum(), provider.getDataFromLocal());
        }
        return isUpdated;
    }

    public void updateDataSynchronized(DataProviderEnum dpe, Object changes, OnCompletedListener totalResultListener) {
        updateDataSynchronized(dpe, changes, false, totalResultListener);
    }

    /**
     * @param spoiled if true - the changes are not sent to the server, they are only stored locally
     *                and queued for a later sync.
     */
    public void updateDataSynchronized(DataProviderEnum dpe, Object changes, boolean spoiled, OnCompletedListener totalResultListener) {
        updateDataSynchronized(dpe, changes, null, spoiled, totalResultListener);
    }

    public void updateDataSynchronized(DataProviderEnum dpe, Object changes, Object params, boolean spoiled, OnCompletedListener totalResultListener) {
        DataProvider dataProvider = getDataProvider(dpe);
        if (dataProvider == null) {
            totalResultListener.onFailed("data provider not found");
            return;
        }
        updateDataSynchronized(dataProvider, changes, params, spoiled, totalResultListener);
    }

    /**
     * @param dataProvider - data provider
     * @param changes      - data changes
     * @param spoiled      - if true - the changes are not sent to the server, they are only stored locally
     *                     and queued for a later sync.
     */
    private void updateDataSynchronized(DataProvider dataProvider, Object changes, Object params, boolean spoiled, OnCompletedListener totalResultListener) {
        SyncDataController syncDataController = SyncDataController.getInstance();
        // Spoiled changes skip the server and take the same path as a server failure, so the
        // caller gets onFailed even though the changes were applied locally and queued.
        if (spoiled) {
            updateDataSynchronizedFailed(dataProvider, changes, "spoiled by developer request", totalResultListener);
            return;
        }
        // Only authorized users reach the server; a guest's changes are queued and applied
        // locally, and the caller gets "user not authorized".
        if (DataControllerHelper.getUser().isAuthorized()) {
            // On success the caller and the listeners both get the server result; this method does
            // not itself write that result to the local store.
            OnCompletedListener fromServerRequestListener = new OnCompletedListener() {
                @Override
                public void onSuccess(Object result) {
                    totalResultListener.onSuccess(result);
                    firePropertyChange(dataProvider.getTypeEnum(), result);
                }

                @Override
                public void onFailed(String errorMessage) {
                    updateDataSynchronizedFailed(dataProvider, changes, errorMessage, totalResultListener);
                }
            };

            // Queued changes for this type are synced first; if that sync fails, these changes are
            // queued as well instead of being sent.
            if (syncDataController.isContains(dataProvider.getTypeEnum())) {
                syncDataController.trySync(new OnCompletedListener() {
                    @Override
                    public void onSuccess(Object result) {
                        dataProvider.updateDataOnServer(changes, params, fromServerRequestListener);
                    }

                    @Override
                    public void onFailed(String errorMessage) {
                        updateDataSynchronizedFailed(dataProvider, changes, errorMessage, totalResultListener);
                    }
                });
            } else {
                dataProvider.updateDataOnServer(changes, params, fromServerRequestListener);
            }
        } else {
            updateDataSynchronizedFailed(dataProvider, changes, "user not authorized", totalResultListener);
        }
    }

    /**
     * Shared fallback for every skipped or failed update: queue the changes under the provider's
     * type, apply them locally (listeners get the refreshed local value), then report the error.
     * The changes stay queued whatever updateDataOnLocal returns.
     */
    private void updateDataSynchronizedFailed(DataProvider dataProvider, Object changes, String errorMessage, OnCompletedListener totalResultListener) {
        SyncDataController.getInstance().add(dataProvider.getTypeEnum(), changes);

        updateDataOnLocal(dataProvider, changes);

        totalResultListener.onFailed(errorMessage);
    }

    public void load(boolean fromOtherApps, OnProgressListener progressListener, OnCompletedListener loadCompleteListener) {
        // One-element array so the anonymous listener can increment a count it captures.
        final int[] currentCompletedTaskCount = {0};
        final DataProviderEnum[] providers = new DataProviderEnum[]{
                DataProviderEnum.FAVORITES};
        // Each success moves to the next provider and finishes with loadFromLocal after the last.
        // Progress is (77 / providers.length) * done with integer division, e.g. 3 providers
        // report 25 then 50; with the single FAVORITES entry the first success goes straight to
        // loadFromLocal.
        OnCompletedListener completedListener = new OnCompletedListener() {
            @Override
            public void onSuccess(Object result) {

                currentCompletedTaskCount[0]++;
                if (currentCompletedTaskCount[0] >= providers.length) {
                    loadFromLocal(progressListener, loadCompleteListener);
                } else {
                    int progress = ((77 / providers.length) * currentCompletedTaskCount[0]);
                    fireLoadingProgress(progress, progressListener);
                    getDataSynchronized(providers[currentCompletedTaskCount[0]], this);
                }
            }
        };

        // A user is imported from another app only when the current one is a guest, and before the
        // authorization checks below read the user.
        if (fromOtherApps) {
            if (!DataControllerHelper.getUser().isAuthorized()) {
                updateUserFromPddExamApp();
            }
        }

        FreePeriodController freePeriodController = FreePeriodController.getInstance();
        // The enabled flag is not used; loading continues in this callback either way.
        freePeriodController.tryEnableFreePeriod(MainActivity.getInstance(), enabled -> {
            SyncDataController syncDataController = SyncDataController.getInstance();
            if (DataControllerHelper.getUser().isAuthorized()) {
                // With queued changes, an authorized user syncs first, and the first provider
                // loads whether that sync succeeds or fails.
                if (syncDataController.isHasData()) {
                    syncDataController.trySync(new OnCompletedListener() {
                        @Override
                        public void onSuccess(Object result) {
                            getDataSynchronized(providers[0], completedListener);
                        }

                        @Override
                        public void onFailed(String errorMessage) {
                            getDataSynchronized(providers[0], completedListener);
                        }
                    });
                } else {
                    getDataSynchronized(providers[0], completedListener);
                }
            } else {
                getDataSynchronized(providers[0], completedListener);
            }
        });
    }

    /**
     * Copies id, email, password, device id and the social flag from the user UserController finds
     * onto the current local user and saves it, which fires USER listeners; if none is found,
     * nothing changes.
     */
    private void updateUserFromPddExamApp() {
        UserController userController = new UserController();
        User userFromOtherApps = userController.getUserFromMyOtherApps();
        if (userFromOtherApps != null) {
            User user = DataControllerHelper.getUser();
            user.setId(userFromOtherApps.getId());
            user.setEmail(userFromOtherApps.getEmail());
            user.setPassword(userFromOtherApps.getPassword());
            user.setDeviceId(userFromOtherApps.getDeviceId());
            user.setIsFromSocial(userFromOtherApps.isFromSocial());
            DataControllerHelper.saveUser(user);
        }
    }

    /**
     * The REGIONS value is discarded; the call only makes sure that provider is created, cached
     * and read locally before completion is reported.
     */
    private void loadFromLocal(OnProgressListener progressListener, OnCompletedListener loadCompleteListener) {
        fireLoadingProgress(97, progressListener);

        getDataFromLocal(DataProviderEnum.REGIONS);

        fireLoadingProgress(100, progressListener);
        loadCompleteListener.onSuccess(null);
    }

    private void fireLoadingProgress(int percent, OnProgressListener progressListener) {
        if (progressListener == null) {
            return;
        }
        // fake jumping percentage
        int fakePercent = percent + (new Random().nextInt(7) - 3);
        // The offset from nextInt(7) - 3 lies in -3..+3 and this clamp keeps the result in 0..100,
        // so 97 reports 94..100 and 100 reports 97..100.
        int safeFakePercent = Math.min(100, Math.max(0, fakePercent));
        progressListener.onProgress(safeFakePercent);
    }

    /**
     * Listeners get null to signal that the type's data was cleared; the result is false only when
     * no provider exists.
     */
    public boolean clearDataOnLocal(DataProviderEnum dpe) {
        DataProvider dataProvider = getDataProvider(dpe);
        if (dataProvider == null) {
            return false;
        }
        dataProvider.clear();

        firePropertyChange(dataProvider.getTypeEnum(), null);
        return true;
    }

    /**
     * Drops only the cached providers, so the next lookup rebuilds them from the factory; provider
     * data, queued sync changes and listeners are left as they are.
     */
    public void clear() {
        providerMap.clear();
    }

    /**
     * Clears the data of each cached provider, then empties the cache, the sync queue and all
     * listeners; providers never looked up are not in the cache, so their data is not cleared.
     */
    public void clearAllData() {
        for (DataProvider dataProvider : providerMap.values()) {
            dataProvider.clear();
        }
        providerMap.clear();

        SyncDataController.getInstance().clear();

        dataListeners.clear();
    }

    /**
     * The per-type map is created on the first registration for that type.
     */
    public void addListener(DataProviderEnum dpe, OnPropertyChangeListener listener) {
        HashMap<Class, OnPropertyChangeListener> propertyChangeListeners = dataListeners.get(dpe);
        if (propertyChangeListeners == null) {
            propertyChangeListeners = new HashMap<>();
        }
        propertyChangeListeners.put(listener.getSourceClass(), listener);

        dataListeners.put(dpe, propertyChangeListeners);
    }

    /**
     * Removal goes by source class, so it drops whatever listener that class registered for the
     * type, even if it is a different instance.
     */
    public void removeListener(DataProviderEnum dpe, OnPropertyChangeListener listener) {
        HashMap<Class, OnPropertyChangeListener> propertyChangeListeners = dataListeners.get(dpe);
        if (propertyChangeListeners == null) {
            return;
        }
        propertyChangeListeners.remove(listener.getSourceClass());
    }
}
