/*
 * Drives the personal-data settings screen against the test server. openPersonalData reaches the
 * screen and waits for its lists. The first test saves chosen spinner values and a phone, checks
 * the server's stored user, then saves again and leaves before the answer. The second shows that a
 * short phone is refused in place. The third removes the account from a second device through the
 * web API, so the app's next save is rejected and the user is sent to log in again.
 */
package com.norbevan.book;

import android.view.View;
import android.widget.TextView;

import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.model.User;
import com.norbevan.book.web.WebManager;
import com.norbevan.launcher.AppHost;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

// job 20: edit region, city, driving school and phone; job 24: forced re-login after "device id mismatch"
public class PersonalDataTest extends AppTestBase {

    @Test
    public void savedRegionCityDrivingSchoolAndPhoneReachTheServer() throws Exception {
        String email = newEmail();
        startSignedIn(email);
        openPersonalData();

        select(R.id.regionSpinner, "Львівська область");
        select(R.id.citySpinner, "Львів");
        select(R.id.drivingSchoolSpinner, "Автошкола «Леополіс»");
        type(R.id.phoneEditText, "671234567");
        // The nine typed digits are formatted as they are typed, and that formatted string is what
        // reaches the server.
        assertEquals("+380 (67) 123-45-67", ((TextView) find(R.id.phoneEditText)).getText().toString());
        click(R.id.saveButton);

        waitFor(() -> DataControllerHelper.getUser().getCityId() == 30);   // the app has the server's answer
        Map<String, Object> user = server().user(email);
        // The server's record holds the ids of the chosen region, city and driving school, and the
        // phone in its formatted form.
        assertEquals(2, user.get("regionId"));
        assertEquals(30, user.get("cityId"));
        assertEquals(5, user.get("drivingSchoolId"));
        assertEquals("+380 (67) 123-45-67", user.get("phone"));

        // saved again, and the screen left before the answer
        type(R.id.carModelEditText, "Таврія");
        find(R.id.saveButton).performClick();
        pressBack();
        AppHost.settle();
        assertEquals(R.id.settingsViewFragment, destination());
        // The request still reached the server even though the screen was left first.
        assertEquals("Таврія", server().user(email).get("carModel"));
    }

    @Test
    public void aWrongPhoneIsRefused() throws Exception {
        String email = newEmail();
        startSignedIn(email);
        openPersonalData();

        // Five digits are too few, so saving shows the phone hint and sends nothing; the server's
        // phone stays null.
        type(R.id.phoneEditText, "67123");
        click(R.id.saveButton);

        assertEquals(View.VISIBLE, find(R.id.checkPhoneTextView).getVisibility());
        assertNull(server().user(email).get("phone"));
    }

    @Test
    public void deviceIdMismatchLogsOutAndAsksToLogInAgain() throws Exception {
        String email = newEmail();
        startSignedIn(email);
        // on another phone the user logs in and deletes the account: this app's device id is no longer known
        User other = new User();
        other.setId(DataControllerHelper.getUser().getId());
        other.setEmail(email);
        other.setPassword("secret1");
        other.setDeviceId("second-phone");
        WebManager.getInstance().loginUser(email, "secret1", "second-phone", true, false).execute();
        WebManager.getInstance().removeUser(other).execute();
        openPersonalData();

        // Any save now fails on the unknown device id, and that failure takes the app to the login
        // screen with the explanation.
        click(R.id.saveButton);

        waitForDestination(R.id.loginViewFragment);
        assertEquals(activity.getString(R.string.relogin_explanation),
                ((TextView) find(R.id.errorTextView)).getText().toString());
        assertEquals(View.VISIBLE, find(R.id.errorTextView).getVisibility());
        assertFalse(DataControllerHelper.getUser().isAuthorized());
    }

    // Profile -> settings -> personal data, until its lists are loaded
    private void openPersonalData() {
        openSetting(R.id.personalDataButton, R.id.personalDataViewFragment);
        select(R.id.citySpinner, "Київ");
    }
}
