/*
 * Runs the splash screen from start to finish. On view creation it checks the navigation
 * destination. For a VIEW intent with an "activate=" token it activates the account, then loads
 * app data while animating a progress bar. It then tries a background login for an authorized user
 * and finally passes two flags to the host controller. Control moves from handleIntent to
 * handleIntentCanceled, loadData, autoLogin, splashWorkCompleted and startApp, and most steps run
 * from the callback of the asynchronous call before them. The isFromActivationEmail and
 * isReloginNeeded fields are set along the way and read in startApp.
 */
package com.norbevan.book.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norbevan.book.R;
import com.norbevan.book.controller.DataController;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.controller.NavigationController;
import com.norbevan.book.controller.UserController;
import com.norbevan.book.controller.UserSessionController;
import com.norbevan.book.data.UserDataProvider;
import com.norbevan.book.model.User;
import com.norbevan.book.model.listener.OnCompletedListener;
import com.norbevan.book.model.listener.OnProgressListener;
import com.norbevan.book.view.base.BaseFragment;
import com.norbevan.book.web.WebManager;
import com.norbevan.book.web.model.LoginResponseWebData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashViewFragment extends BaseFragment {

    private ProgressBar loadingProgressBar;

    private View logoImageView;

    private View tapToContinueTextView;

    /**
     * Set to true when the login response has a body that carries an error; it is never reset
     * inside this fragment.
     */
    private boolean isReloginNeeded;

    /**
     * Set to true when the activation response has a body with no error.
     */
    private boolean isFromActivationEmail;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.splash_2_layout, null);

        logoImageView = view.findViewById(R.id.logoImageView);
        tapToContinueTextView = view.findViewById(R.id.tapToContinueTextView);
        loadingProgressBar = view.findViewById(R.id.loadingProgressBar);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // If the navigation graph is not at the splash destination, the app is restarted instead
        // of running the splash sequence, and the return skips handleIntent.
        if (NavigationController.getInstance().getCurrentDestinationId() != R.id.splashViewFragment) {
            controller.restartApp();
            return;
        }

        handleIntent();
    }

    private void handleIntent() {
        controller.applyLocale();

        Intent intent = controller.getIntent();

        System.out.println("NORBEVAN: DEBUG: handleIntent: " + intent);

        // Activation runs only for a VIEW intent whose URL contains "activate=". Every other case
        // goes straight to data loading through handleIntentCanceled.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            String url = intent.getData().toString();

            int verifyMarkerIndex = url.indexOf("activate=");
            // indexOf returns -1 when the marker is absent. For a URL ending "?activate=abc", the
            // token becomes "abc", and anything after the marker, including later parameters,
            // stays in the token.
            if (verifyMarkerIndex > -1) {
                // the token follows the 9-character "activate=" marker
                String token = url.substring(verifyMarkerIndex + 9);

                User user = DataControllerHelper.getUser();
                // A device id is generated and saved the first time it is missing, so the
                // activation call always receives one.
                if (user.getDeviceId() == null) {
                    user.setDeviceId((new UserController()).generateDeviceId());
                    DataControllerHelper.saveUser(user);
                }

                // Both callbacks hide the loader again before continuing.
                controller.setLoaderVisibility(true, false);

                WebManager.getInstance().activateUser(token, user.getDeviceId()).enqueue(new Callback<LoginResponseWebData>() {
                    @Override
                    public void onResponse(Call<LoginResponseWebData> call, Response<LoginResponseWebData> response) {
                        controller.setLoaderVisibility(false);

                        LoginResponseWebData responseWebData = response.body();

                        // Only a non-null body without an error updates and saves the user. On an
                        // error body, a null body or a failure, the flow still moves on to data
                        // loading.
                        if (responseWebData != null && responseWebData.getError() == null) {
                            UserDataProvider.update(user, responseWebData);
                            DataControllerHelper.saveUser(user);

                            isFromActivationEmail = true;
                        }

                        handleIntentCanceled();
                    }

                    @Override
                    public void onFailure(Call<LoginResponseWebData> call, Throwable t) {
                        controller.setLoaderVisibility(false);

                        handleIntentCanceled();
                    }
                });
            } else {
                handleIntentCanceled();
            }
        } else {
            handleIntentCanceled();
        }
    }

    /**
     * Single entry into data loading. It is reached from the two non-activation branches and from
     * both activation callbacks.
     */
    private void handleIntentCanceled() {
        loadData();
    }

    private void splashWorkCompleted() {
        // With no paragraph pending, the fragment shows a pulsing hint and waits for a tap on the
        // logo. Otherwise it continues at once.
        if (controller.getParagraphToShow() == null) {
            tapToContinueTextView.setVisibility(View.VISIBLE);

            Animation am = AnimationUtils.loadAnimation(controller,
                    R.anim.alpha);
            tapToContinueTextView.startAnimation(am);

            // The hint animation is cleared, cancelled and reset before startApp so it stops
            // pulsing.
            logoImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tapToContinueTextView.clearAnimation();
                    am.cancel();
                    am.reset();

                    startApp();
                }
            });
        } else {
            startApp();
        }
    }

    @Override
    protected void loadData() {
        // The first-launch flag is passed through to the load call.
        DataController.getInstance().load(UserSessionController.getInstance().isFirstLaunch(), new OnProgressListener() {
            @Override
            public void onProgress(int percent) {
                // Each report animates from the bar's current value to the reported percent over
                // 200 ms, for example from 40 to 70.
                ProgressBarAnimation anim = new ProgressBarAnimation(loadingProgressBar, loadingProgressBar.getProgress(), percent);
                anim.setDuration(200);
                loadingProgressBar.startAnimation(anim);
            }
        }, new OnCompletedListener() {
            @Override public void onSuccess(Object data) {
                // Completion always animates to 100, whatever percent was reported last.
                ProgressBarAnimation anim = new ProgressBarAnimation(loadingProgressBar, loadingProgressBar.getProgress(), 100);
                anim.setDuration(200);
                loadingProgressBar.startAnimation(anim);

                // The controller is told the data is loaded before autoLogin starts, so login only
                // begins after loading has succeeded.
                controller.dataLoaded();

                autoLogin();
            }
        });
    }

    @Override
    protected void updateBottomNavigationVisibility() {
        controller.setBottomNavigationVisibility(false);
    }

    private void autoLogin() {
        User user = DataControllerHelper.getUser();

        // Only an authorized user triggers a network login. Any other user finishes the splash at
        // once.
        if (user.isAuthorized()) {
            WebManager.getInstance().loginUser(user, false).enqueue(new Callback<LoginResponseWebData>() {
                @Override
                public void onResponse(Call<LoginResponseWebData> call, Response<LoginResponseWebData> response) {
                    LoginResponseWebData loginResponseWebData = response.body();
                    // A null body leaves the user and both flags unchanged. A body with an error
                    // sets isReloginNeeded. The user is saved in both non-null cases.
                    if (loginResponseWebData != null) {
                        if (loginResponseWebData.getError() == null) {
                            UserDataProvider.update(user, loginResponseWebData);
                        } else {
                            isReloginNeeded = true;
                        }

                        DataControllerHelper.saveUser(user);
                    }

                    splashWorkCompleted();
                }

                @Override
                public void onFailure(Call<LoginResponseWebData> call, Throwable error) {
                    // A network failure does not set isReloginNeeded; the splash still completes.
                    error.printStackTrace();

                    splashWorkCompleted();
                }
            });
        } else {
            splashWorkCompleted();
        }
    }

    private void startApp() {
        controller.splashWorkCompleted(isFromActivationEmail, isReloginNeeded);
    }

    /**
     * Animation that writes the interpolated value into the progress bar on each frame.
     */
    public class ProgressBarAnimation extends Animation {
        private ProgressBar progressBar;
        private float from;
        private float  to;

        public ProgressBarAnimation(ProgressBar progressBar, float from, float to) {
            super();
            this.progressBar = progressBar;
            this.from = from;
            this.to = to;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Linear step: with from 40, to 100 and interpolatedTime 0.5, value is 70. The int
            // cast truncates, so 69.9 shows as 69.
            float value = from + (to - from) * interpolatedTime;
            progressBar.setProgress((int) value);
        }
    }

}
