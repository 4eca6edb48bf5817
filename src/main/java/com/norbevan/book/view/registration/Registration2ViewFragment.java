/*
 * Runs the second registration step: it validates a name typed into a text field and a city picked
 * from a spinner whose rows are reloaded for the region picked in another spinner. onCreateView
 * binds the views. onViewCreated fills the region spinner and wires the region listener and the
 * register button. register() merges the step-1 navigation arguments with the form into a User and
 * sends it through WebManager. On success the user is saved locally, a message is shown and
 * navigation returns to the login destination; on failure only a toast is shown.
 */
package com.norbevan.book.view.registration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norbevan.book.R;
import com.norbevan.book.controller.DataController;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.controller.DialogController;
import com.norbevan.book.controller.NavigationController;
import com.norbevan.book.controller.UserController;
import com.norbevan.book.model.City;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.Region;
import com.norbevan.book.model.User;
import com.norbevan.book.model.listener.OnCompletedListener;
import com.norbevan.book.view.base.BaseFragment;
import com.norbevan.book.web.WebManager;
import com.norbevan.book.web.model.BaseResponseWebData;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// registration, step 2: the name and the city, then the account is made and its activation link mailed
public class Registration2ViewFragment extends BaseFragment {
    /**
     * Bound in onCreateView and read later by register and the spinner callbacks.
     */
    private EditText fioEditText;
    private TextView checkFioTextView;
    private Spinner regionSpinner;
    private Spinner citySpinner;
    private TextView checkCityTextView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.registration2_layout, null);
        fioEditText = view.findViewById(R.id.fioEditText);
        checkFioTextView = view.findViewById(R.id.checkFioTextView);
        regionSpinner = view.findViewById(R.id.regionSpinner);
        citySpinner = view.findViewById(R.id.citySpinner);
        checkCityTextView = view.findViewById(R.id.checkCityTextView);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The region list is read once per onViewCreated, and the adapter receives it as a new
        // array.
        ArrayAdapter<Region> regionAdapter = new ArrayAdapter<>(controller, R.layout.spinner_row_2_view,
                DataControllerHelper.getRegions().toArray(new Region[0]));
        regionAdapter.setDropDownViewResource(R.layout.spinner_dropdown_view);
        regionSpinner.setAdapter(regionAdapter);
        regionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View itemView, int position, long id) {
                // Reads the spinner's current item rather than the callback's position; each
                // region change reloads the city list.
                loadCities(((Region) regionSpinner.getSelectedItem()).getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        view.findViewById(R.id.registrationButton).setOnClickListener(v -> register());
    }

    @Override
    protected void updateBottomNavigationVisibility() {
        // Keeps the bottom navigation hidden on this screen.
        controller.setBottomNavigationVisibility(false);
    }

    private void loadCities(int regionId) {
        DataController.getInstance().getDataSynchronized(DataProviderEnum.CITIES, regionId, new OnCompletedListener<List<City>>() {
            @Override
            public void onSuccess(List<City> data) {
                // The fragment can be detached before the data arrives, and getString would then
                // throw, so the result is dropped.
                if (getContext() == null) {
                    return;
                }
                List<City> cities = new ArrayList<>();
                // A placeholder with id 0 comes first, so a fresh list starts on it and register
                // rejects it until a real city is chosen; a null result leaves only this row.
                cities.add(new City(0, getString(R.string.your_city)));
                if (data != null) {
                    cities.addAll(data);
                }
                ArrayAdapter<City> cityAdapter = new ArrayAdapter<>(controller, R.layout.spinner_row_2_view, cities);
                cityAdapter.setDropDownViewResource(R.layout.spinner_dropdown_view);
                citySpinner.setAdapter(cityAdapter);
            }
        });
    }

    private void register() {
        String fio = fioEditText.getText().toString().trim();
        City city = (City) citySpinner.getSelectedItem();
        checkFioTextView.setVisibility(View.GONE);
        checkCityTextView.setVisibility(View.GONE);
        boolean valid = true;
        // Empty input gets the enter-name text, and any other length outside 3 to 190 gets the
        // length text; for example, "Al" (2 characters after trim) shows the length message.
        if (fio.isEmpty() || fio.length() < 3 || fio.length() > 190) {
            checkFioTextView.setText(fio.isEmpty() ? R.string.enter_your_name : R.string.fio_to_short_length_error);
            checkFioTextView.setVisibility(View.VISIBLE);
            valid = false;
        }
        // The selection is null when no city adapter has been set yet, and its id is 0 for the
        // placeholder; both checks run before returning, so every failing hint shows at once.
        if (city == null || city.getId() == 0) {
            checkCityTextView.setVisibility(View.VISIBLE);
            valid = false;
        }
        if (!valid) {
            return;
        }

        // Throws IllegalArgumentException if the arguments lack email, password or isFromSocial.
        Registration2ViewFragmentArgs args = Registration2ViewFragmentArgs.fromBundle(getArguments());
        User user = new User();
        // Starts from the stored user through setup, then overwrites the registration fields; the
        // region id is taken from the region spinner as it stands now.
        user.setup(DataControllerHelper.getUser());
        user.setEmail(args.getEmail());
        user.setPassword(args.getPassword());
        user.setIsFromSocial(args.getIsFromSocial());
        user.setFio(fio);
        user.setRegionId(((Region) regionSpinner.getSelectedItem()).getId());
        user.setCityId(city.getId());

        // The loader is hidden again in both onResponse and onFailure.
        controller.setLoaderVisibility(true);
        WebManager.getInstance().registerUser(user).enqueue(new Callback<BaseResponseWebData>() {
            @Override
            public void onResponse(Call<BaseResponseWebData> call, Response<BaseResponseWebData> response) {
                controller.setLoaderVisibility(false);
                BaseResponseWebData data = response.body();
                // A missing body, which Retrofit returns for non-2xx replies, is reported as a
                // connection problem; a body with an error set is reported as an e-mail that
                // already exists.
                if (data == null || data.getError() != null) {
                    Toast.makeText(controller, data == null ? R.string.check_internet_connection : R.string.email_already_exist,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // the account logs in by itself once it is activated from the e-mail link
                if (user.getDeviceId() == null) {
                    // A device id is generated only when the user has none, and always before the
                    // user is saved.
                    user.setDeviceId(new UserController().generateDeviceId());
                }
                DataControllerHelper.saveUser(user);
                DialogController.getInstance().showMessage(controller, R.string.activate_email_message);
                NavigationController.getInstance().popBackStack(R.id.loginViewFragment);
            }

            @Override
            public void onFailure(Call<BaseResponseWebData> call, Throwable t) {
                controller.setLoaderVisibility(false);
                // Reached when the call fails with an exception instead of producing a response.
                Toast.makeText(controller, R.string.check_internet_connection, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
