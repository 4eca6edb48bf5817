/*
 * Fetches the driving schools of one city from the web service and keeps the converted list in
 * memory. getDataFromServer resets the cache and enqueues an asynchronous request. A reply with no
 * error and a present list is converted with DrivingSchoolsController, cached and handed to the
 * listener. getDataFromLocal returns whatever the last successful request left, or null. Nothing
 * is written to storage.
 */
package com.norbevan.book.data;

import com.norbevan.book.controller.DrivingSchoolsController;
import com.norbevan.book.model.DataProvider;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.DrivingSchoolObject;
import com.norbevan.book.model.listener.OnCompletedListener;
import com.norbevan.book.web.WebManager;
import com.norbevan.book.web.model.DrivingSchoolWebData;
import com.norbevan.book.web.model.DrivingSchoolsWebData;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DrivingSchoolsDataProvider extends DataProvider{

    private List<DrivingSchoolObject> data;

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
        // Clearing first means a failed or in-flight request leaves no schools from a previous
        // city visible through getDataFromLocal.
        data = null;
        // param must be an Integer city id; other types fail the cast.
        int cityId = (int) param;
        WebManager.getInstance().getDrivingSchoolsByCity(cityId).enqueue(new Callback<DrivingSchoolsWebData>() {
            @Override
            public void onResponse(Call<DrivingSchoolsWebData> call, Response<DrivingSchoolsWebData> response) {
                DrivingSchoolsWebData result = response.body();
                if(result == null){
                    listener.onFailed("Server side response is null");
                }else{
                    String error = result.getError();
                    List<DrivingSchoolWebData> rawData = result.getDrivingSchools();
                    // Unlike the cities request, an empty list is accepted here and delivered to
                    // onSuccess as an empty result.
                    if(error == null && rawData != null){
                        DrivingSchoolsController controller = new DrivingSchoolsController();
                        List<DrivingSchoolObject> drivingSchools = controller.convert(result.getDrivingSchools());
                        data = drivingSchools;
                        listener.onSuccess(data);
                    }else{
                        listener.onFailed(error);
                    }
                }
            }

            @Override
            public void onFailure(Call<DrivingSchoolsWebData> call, Throwable t) {
                // Transport failures pass only the throwable's message, which can be null.
                listener.onFailed(t.getMessage());
            }
        });
    }

    @Override
    public DataProviderEnum getTypeEnum() {
        return DataProviderEnum.DRIVING_SCHOOLS;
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
