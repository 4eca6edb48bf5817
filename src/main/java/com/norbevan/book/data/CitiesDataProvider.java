/*
 * Fetches the cities of one region from the web service and keeps the converted list in memory as
 * its only local data. getDataFromServer clears the cached list and enqueues an asynchronous
 * request. On a usable reply it converts the web records with CitiesController, stores them and
 * passes them to the listener. getDataFromLocal just returns that field, so it is null until a
 * request succeeds. Nothing is persisted.
 */
package com.norbevan.book.data;

import com.norbevan.book.controller.CitiesController;
import com.norbevan.book.model.City;
import com.norbevan.book.model.DataProvider;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.listener.OnCompletedListener;
import com.norbevan.book.web.WebManager;
import com.norbevan.book.web.model.CitiesWebData;
import com.norbevan.book.web.model.CityWebData;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CitiesDataProvider extends DataProvider{

    private List<City> data;

    @Override
    public Object getDataFromLocal() {
        return data;
    }

    @Override
    public boolean saveDataToLocal(Object value) {
        return false;
    }

    @Override
    public void getDataFromServer(Object param, final OnCompletedListener listener) {
        // Dropping the old list first means a failed or pending fetch leaves getDataFromLocal
        // returning null rather than another region's cities.
        data = null;
        // param must be an Integer holding the region id; any other type fails the cast.
        int regionId = (int) param;
        WebManager.getInstance().getCitiesByRegion(regionId).enqueue(new Callback<CitiesWebData>() {
            @Override
            public void onResponse(Call<CitiesWebData> call, Response<CitiesWebData> response) {
                CitiesWebData result = response.body();
                if(result == null){
                    listener.onFailed("Server side response is null");
                }else{
                    String error = result.getError();
                    List<CityWebData> rawData = result.getCities();
                    // An empty city list counts as a failure, and in that case the error passed to
                    // onFailed may be null.
                    if(error == null && rawData != null && rawData.size() > 0){
                        CitiesController controller = new CitiesController();
                        List<City> cities = controller.convert(rawData);
                        data = cities;
                        listener.onSuccess(data);
                    }else{
                        listener.onFailed(error);
                    }
                }
            }

            @Override
            public void onFailure(Call<CitiesWebData> call, Throwable t) {
                listener.onFailed(t.getMessage());
            }
        });
    }

    @Override
    public DataProviderEnum getTypeEnum() {
        return DataProviderEnum.CITIES;
    }

    @Override
    public void clear() {
        data = null;
    }

    @Override
    public boolean isForAuthorizedUser() {
        return false;
    }
}
