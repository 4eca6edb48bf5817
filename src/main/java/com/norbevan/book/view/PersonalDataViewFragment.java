/*
 * Shows and edits the signed-in user's personal data: name, phone, email, region, city, driving
 * school, driving licence, car model and insurance. The user is fetched once and rebuilt into
 * tempUser, a working copy. loadData then fetches the cities of its region and, when a city is
 * set, that city's driving schools, after which dataLoaded fills the widgets and attaches
 * listeners. Changing region or city writes the typed fields back into tempUser, resets the
 * dependent ids and reruns loadData, so the lists follow the selection. Save validates the form,
 * copies the widgets into tempUser and sends it as the USER update.
 */
package com.norbevan.book.view;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.santalu.maskara.widget.MaskEditText;
import com.norbevan.book.R;
import com.norbevan.book.controller.DataController;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.controller.DialogController;
import com.norbevan.book.controller.RegionsController;
import com.norbevan.book.controller.UserSessionController;
import com.norbevan.book.model.City;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.DrivingSchoolObject;
import com.norbevan.book.model.InsuranceEnum;
import com.norbevan.book.model.Region;
import com.norbevan.book.model.User;
import com.norbevan.book.model.listener.OnCompletedListener;
import com.norbevan.book.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class PersonalDataViewFragment extends BaseFragment {

    private static final long MAX_AVATAR_SIZE = 5242880L;
    private static final int MAX_DIMENSION = 320;
    private static final int MIN_HEIGHT = 300;
    private static final int MIN_WIDTH = 300;

    private View saveButton;

    private Spinner citySpinner;
    private TextView checkCityTextView;
    private View drivingSchoolSpinnerContainer;
    private Spinner drivingSchoolSpinner;

    /**
     * These are the last spinner positions the region and city listeners acted on. Both start at
     * 0, the first entry, so a selection event at position 0 that arrives before the user changes
     * anything is ignored.
     */
    private int prevRegionPosition = 0;
    private int prevCityPosition = 0;

    private EditText fioEditText;
    private TextView checkFioTextView;
    private Spinner regionSpinner;

    private EditText emailEditText;
    private MaskEditText phoneEditText;
    private TextView checkPhoneTextView;
    private Spinner drivingLicenseSpinner;
    private EditText carModelEditText;
    private Spinner insuranceSpinner;

    /**
     * Working copy of the user: edits build up here and are sent only by save. It is created in
     * the USER callback of onViewCreated, so every method that reads it depends on that fetch
     * having completed.
     */
    private User tempUser;
    /**
     * Cities of tempUser's current region, replaced on every loadData.
     */
    private List<City> cityList;

    /**
     * Driving schools of tempUser's current city, or an empty list when no city is chosen (city id
     * 0).
     */
    private List<DrivingSchoolObject> drivingSchoolList;

    private LoadingView loadingView;

    @Override
    protected void updateBottomNavigationVisibility() {
        // Hides the bottom navigation while this screen is shown.
        controller.setBottomNavigationVisibility(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused on later onCreateView calls, so the widget fields
        // keep pointing at the same views.
        if (view == null){
            view = inflater.inflate(R.layout.personal_data_layout, null);
            getViewComponentsFromLayout(view);
        }

        return view;
    }

    /**
     * Binds every widget field. It must run before any method that touches these fields.
     */
    private void getViewComponentsFromLayout(View view){
        saveButton = view.findViewById(R.id.saveButton);

        fioEditText = view.findViewById(R.id.fioEditText);
        regionSpinner = view.findViewById(R.id.regionSpinner);
        citySpinner = view.findViewById(R.id.citySpinner);

        drivingSchoolSpinnerContainer = view.findViewById(R.id.drivingSchoolSpinnerContainer);
        citySpinner = view.findViewById(R.id.citySpinner);

        drivingLicenseSpinner = view.findViewById(R.id.drivingLicenseSpinner);
        insuranceSpinner = view.findViewById(R.id.insuranceSpinner);

        checkPhoneTextView = view.findViewById(R.id.checkPhoneTextView);
        checkCityTextView = view.findViewById(R.id.checkCityTextView);

        phoneEditText = view.findViewById(R.id.phoneEditText);
        drivingSchoolSpinner = view.findViewById(R.id.drivingSchoolSpinner);
        carModelEditText = view.findViewById(R.id.carModelEditText);
        loadingView = view.findViewById(R.id.loadingView);
        emailEditText = view.findViewById(R.id.emailEditText);
        checkFioTextView = view.findViewById(R.id.checkFioTextView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs only when the base class has not marked data as loaded. It fetches the user, builds
        // a fresh tempUser from it with setup, hides old validation messages, then loads the
        // lists.
        if (!isDataLoaded){
            loadingView.showLoading();
            DataController.getInstance().getDataSynchronized(DataProviderEnum.USER, new OnCompletedListener<User>() {
                                                          @Override
                                                          public void onSuccess(User data) {
                                                              tempUser = new User();
                                                              tempUser.setup(data);

                                                              clearErrorLabels();
                                                              loadData();
                                                          }
                                                      });
        }
    }

    @Override
    protected void loadData() {
        loadingView.showAlphaLoading();

        // Listeners are detached for the whole reload, so save cannot be pressed and no region or
        // city change can start another load while this one is pending. dataLoaded reattaches
        // them.
        clearListeners();
        // Retry action handed to the loading view on failure; it reruns the whole load.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        };
        // Cities are requested for tempUser's region id, and a null result counts as a failure.
        DataController.getInstance().getDataSynchronized(DataProviderEnum.CITIES, tempUser.getRegionId(), new OnCompletedListener<List<City>>() {
            @Override
            public void onSuccess(List<City> data) {
                if (data == null) {
                    loadingFailed(task);
                } else {
                    cityList = data;

                    // City id 0 means no city is chosen. The driving school request is skipped and
                    // an empty list is used, so updateComponents shows only the placeholder.
                    if(tempUser.getCityId() == 0){
                        drivingSchoolList = new ArrayList<DrivingSchoolObject>();

                        dataLoaded();
                    }else{
                        DataController.getInstance().getDataSynchronized(DataProviderEnum.DRIVING_SCHOOLS,
                                tempUser.getCityId(),
                                new OnCompletedListener<List<DrivingSchoolObject>>() {
                                    @Override
                                    public void onSuccess(List<DrivingSchoolObject> data) {
                                        if (data == null){
                                            loadingFailed(task);
                                        }else{
                                            drivingSchoolList = data;
                                            dataLoaded();
                                        }
                                    }
                                });
                    }
                }
            }
        });


    }

    @Override
    protected void dataLoaded() {
        // The order matters: widgets are filled before listeners are attached, and the loading
        // overlay is removed last.
        super.dataLoaded();

        updateComponents();
        addListeners();

        loadingView.loadingCompleted();
    }

    /**
     * Shows the failure state, with task as the retry.
     */
    private void loadingFailed(Runnable task){
        loadingView.loadingFailed(task);
    }

    private void updateComponents(){
        Context context = getContext();
        // Returns early when the fragment has no context, because the adapters need one. The
        // widgets then keep their previous contents.
        if (context == null){
            return;
        }

        fioEditText.setText(tempUser.getFio());
        phoneEditText.setText(tempUser.getPhoneWithoutCode());
        carModelEditText.setText(tempUser.getCarModel());

        emailEditText.setText(tempUser.getEmail());

        //driving license
        ArrayAdapter drivingLicenseArrayAdapter = new ArrayAdapter(context,
                R.layout.spinner_row_2_view,
                new String[]{getString(R.string.no), getString(R.string.have)});
        drivingLicenseArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_view);
        drivingLicenseSpinner.setAdapter(drivingLicenseArrayAdapter);
        // Position 1 is the "have" entry and position 0 is "no". saveToTempData reads it back with
        // the same mapping.
        drivingLicenseSpinner.setSelection(tempUser.isDriversLicense() ? 1 : 0);

        //Insurance
        ArrayAdapter insuranceAdapter = new ArrayAdapter(context,R.layout.spinner_row_2_view,
                getResources().getStringArray(R.array.insurance_enum));
        insuranceAdapter.setDropDownViewResource(R.layout.spinner_dropdown_view);
        insuranceSpinner.setAdapter(insuranceAdapter);
        // The spinner position equals the InsuranceEnum ordinal, so the insurance_enum string
        // array must list entries in the enum's order. saveToTempData maps the position back
        // through InsuranceEnum.values().
        insuranceSpinner.setSelection(tempUser.getInsurance().ordinal());

        //regions
        ArrayAdapter regionArrayAdapter = new ArrayAdapter<Region>(context,
                R.layout.spinner_row_2_view,
                DataControllerHelper.getRegions().toArray(new Region[0]));
        regionArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_view);
        regionSpinner.setAdapter(regionArrayAdapter);
        // Spinner index of the user's region, as given by RegionsController.
        int regionPosition = new RegionsController().getRegionListIndexOf(tempUser.getRegionId());

        regionSpinner.setSelection(regionPosition);

        // A placeholder City with id 0 goes at index 0, so a user without a city selects the
        // prompt and real cities start at index 1. With 5 loaded cities, for example, the adapter
        // holds 6 entries.
        List<City> smartCityList = new ArrayList<City>();
        smartCityList.add(new City(0,(getString(R.string.your_city))));
        smartCityList.addAll(cityList);

        // cities
        ArrayAdapter cityArrayAdapter = new ArrayAdapter<City>(context,
                R.layout.spinner_row_2_view,
                smartCityList.toArray(new City[0]));
        cityArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_view);
        citySpinner.setAdapter(cityArrayAdapter);

        // Finds the user's city with a probe City built from its id and an empty name, so the
        // match depends on City's equals. indexOf returns -1 if nothing equals the probe.
        int cityPosition = smartCityList.indexOf(new City(tempUser.getCityId(),""));
        citySpinner.setSelection(cityPosition);

        // Driving School
        List<DrivingSchoolObject> smartDrivingSchoolList = new ArrayList<DrivingSchoolObject>();
        // Same placeholder scheme: id 0 at index 0 stands for no driving school.
        smartDrivingSchoolList.add(new DrivingSchoolObject(0,(getString(R.string.choose_driving_school))));
        smartDrivingSchoolList.addAll(drivingSchoolList);

        ArrayAdapter drivingSchoolArrayAdapter = new ArrayAdapter<DrivingSchoolObject>(context,
                R.layout.spinner_row_2_view,
                smartDrivingSchoolList.toArray(new DrivingSchoolObject[0]));
        drivingSchoolArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_view);
        drivingSchoolSpinner.setAdapter(drivingSchoolArrayAdapter);

        int drivingSchoolPosition = smartDrivingSchoolList.indexOf(new DrivingSchoolObject(tempUser.getDrivingSchoolId(),""));
        drivingSchoolSpinner.setSelection(drivingSchoolPosition);

        // A driving school can be picked only once a city is set. Otherwise the spinner is
        // disabled and drawn with the disabled background.
        if(tempUser.getCityId()>0){
            drivingSchoolSpinner.setEnabled(true);
            drivingSchoolSpinnerContainer.setBackgroundResource(R.drawable.spinner_background);
        }else{
            drivingSchoolSpinner.setEnabled(false);
            drivingSchoolSpinnerContainer.setBackgroundResource(R.drawable.spinner_background_disabled);
        }
    }

    /**
     * Hides the phone, city and name validation messages.
     */
    private void clearErrorLabels(){
        checkPhoneTextView.setVisibility(View.GONE);
        checkCityTextView.setVisibility(View.GONE);
        checkFioTextView.setVisibility(View.GONE);
    }

    private void clearListeners(){
        saveButton.setOnClickListener(null);

        regionSpinner.setOnItemSelectedListener(null);
        citySpinner.setOnItemSelectedListener(null);
    }

    private void addListeners() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });

        //Region listener
        regionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Ignores repeat events for the position already handled, including the first one
                // at position 0.
                if (position == prevRegionPosition){
                    return;
                }
                prevRegionPosition = position;

                Region currentRegionItem = (Region)regionSpinner.getSelectedItem();
                // Also ignores a position holding the region tempUser already has, such as after a
                // reload puts the spinner on the saved region.
                if (currentRegionItem.getId() == tempUser.getRegionId()){
                    return;
                }
                // A new region invalidates the city and driving school, so both reset to 0. Typed
                // fields are copied into tempUser before loadData, because updateComponents
                // refills every widget from tempUser and unsaved typing would otherwise be lost.
                tempUser.setRegionId(currentRegionItem.getId());
                tempUser.setCityId(0);
                tempUser.setDrivingSchoolId(0);
                saveToTempData();
                loadData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //City listener
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                if (position == prevCityPosition){
                    return;
                }
                prevCityPosition = position;

                City currentCityItem = (City)citySpinner.getSelectedItem();
                // Same guard as for regions: nothing happens when the selected city is already
                // tempUser's.
                if (currentCityItem.getId() == tempUser.getCityId()) {
                    return;
                }
                // Changing city resets the driving school. Picking a real city (id not 0) also
                // hides the city error, while picking the placeholder leaves it as it is.
                tempUser.setCityId(currentCityItem.getId());
                tempUser.setDrivingSchoolId(0);

                if (currentCityItem.getId() != 0) {
                    checkCityTextView.setVisibility(View.GONE);
                }

                // Keeps the typed values, then reloads to fetch the new city's driving schools.
                saveToTempData();
                loadData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        drivingSchoolSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Unlike region and city, this listener has no position guard and starts no
                // reload. It only records the chosen school id, with 0 for the placeholder.
                DrivingSchoolObject currentItem = (DrivingSchoolObject)drivingSchoolSpinner.getSelectedItem();
                if (currentItem.getId() == tempUser.getDrivingSchoolId()){
                    return;
                }
                tempUser.setDrivingSchoolId(currentItem.getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Rejects a whole insertion if any character in it falls outside Latin or Cyrillic letters
        // (including Ё ё І і Ї ї Є є Ґ ґ), digits, apostrophe, whitespace, period and comma.
        // Returning "" drops the insertion and null keeps it, so pasting "Ann!" inserts nothing.
        fioEditText.setFilters(new InputFilter[] {
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        for (int i = start; i < end; i++) {
                            if (!String.valueOf(source.charAt(i)).matches("[a-zA-Z0-9а-яА-ЯЁёіІїЇєЄґҐ\\'\\s\\.,]")) {
                                return "";
                            }
                        }
                        return null;
                    }

                }
        });
    }

    private void saveToTempData(){
        // Copies the free-form widgets into tempUser. Region, city and driving school ids are not
        // read here, because their listeners already keep them in tempUser.
        tempUser.setFio(fioEditText.getText().toString());
        tempUser.setPhone(phoneEditText.getText().toString());
        tempUser.setDriversLicense(drivingLicenseSpinner.getSelectedItemPosition() == 1);
        tempUser.setCarModel(carModelEditText.getText().toString());
        tempUser.setInsurance(InsuranceEnum.values()[insuranceSpinner.getSelectedItemPosition()]);
    }

    private void save(){
        // Validates first; then the overlay is shown, the widgets are copied into tempUser and the
        // update is sent. On success the widgets are refilled from tempUser and a confirmation
        // dialog appears.
        if(checkFields() == false){
            return;
        }

        loadingView.showAlphaLoading();

        saveToTempData();

        DataController.getInstance().updateDataSynchronized(DataProviderEnum.USER, tempUser, new OnCompletedListener<User>() {
            @Override
            public void onSuccess(User data) {
                loadingView.hideAlphaLoading();

                updateComponents();
                DialogController.getInstance().showMessage(controller, R.string.changes_saved,
                        R.string.changes_saved_description);
            }

            @Override
            public void onFailed(String error) {
                loadingView.hideAlphaLoading();

                UserSessionController userSessionController = new UserSessionController();
                // The connection message is shown only when checkSessionValid returns true for the
                // error text; otherwise nothing is shown here.
                if (userSessionController.checkSessionValid(error)){
                    showError(R.string.check_internet_connection);
                }
            }
        });
    }

    private boolean checkFields(){
        // Runs every check instead of stopping at the first failure, so all relevant error labels
        // appear together.
        clearErrorLabels();

        boolean valid = true;

        //fio
        String fio = fioEditText.getText().toString().trim();
        // The name is trimmed first. A blank name gets the "enter your name" message; otherwise it
        // must be 3 to 190 characters, so "Al" fails with the length message.
        if (fio.equalsIgnoreCase("")){
            valid = false;
            checkFioTextView.setVisibility(View.VISIBLE);
            checkFioTextView.setText(R.string.enter_your_name);
        }else{
            if(fio.length()<3 || fio.length()>190){
                checkFioTextView.setVisibility(View.VISIBLE);
                checkFioTextView.setText(R.string.fio_to_short_length_error);
                valid = false;
            }
        }

        //phone
        String phone = "+380" + phoneEditText.getUnMasked();
        // The masked field yields only the digits after the "+380" prefix. An empty field leaves
        // exactly "+380" (length 4) and skips the check, so the phone is optional. Otherwise the
        // string must be "+380" plus nine digits: unmasked "671234567" gives "+380671234567",
        // which matches.
        if (phone.length()>4){
            if(!phone.matches("^\\+?3?8?(0\\d{9})$")){
                checkPhoneTextView.setVisibility(View.VISIBLE);
                valid = false;
            }
        }

        City currentCityItem = (City)citySpinner.getSelectedItem();
        // The placeholder city (id 0) counts as no city and fails validation.
        if (currentCityItem.getId() == 0) {
            checkCityTextView.setVisibility(View.VISIBLE);
            valid = false;
        }

        return valid;
    }

    private void showError(int resId){
        // Short toast, with controller as the context.
        Toast.makeText(controller,resId, Toast.LENGTH_SHORT).show();
    }
}
