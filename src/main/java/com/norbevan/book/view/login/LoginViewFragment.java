/*
 * Drives the login screen: it takes an email and password or a social identity, sends a login
 * request, loads the user's data and then navigates on. Typed credentials and both social flows (a
 * Facebook Graph lookup, and Google sign-in through the activity result) all end in login(email,
 * password, isFromSocial). Social accounts send a prefixed provider id as the password. The
 * loginRequest field is shared by the submit guard, the back-press cancel and loginStep2, and is
 * cleared when an attempt ends in an error or after the data load succeeds. Server error strings
 * become localized messages in errorTextView, and one of these messages can carry a tappable link
 * that resends the activation email.
 */
package com.norbevan.book.view.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.norbevan.book.R;
import com.norbevan.book.controller.DataController;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.controller.DialogController;
import com.norbevan.book.controller.LocalPropertyController;
import com.norbevan.book.controller.NavigationController;
import com.norbevan.book.controller.ProAccountController;
import com.norbevan.book.controller.UserController;
import com.norbevan.book.data.UserDataProvider;
import com.norbevan.book.model.LanguageEnum;
import com.norbevan.book.model.ThemeEnum;
import com.norbevan.book.model.User;
import com.norbevan.book.model.book.BookSectionTypeEnum;
import com.norbevan.book.model.listener.OnCompletedListener;
import com.norbevan.book.model.listener.OnEventListener;
import com.norbevan.book.tools.Tools;
import com.norbevan.book.view.base.BackTitleView;
import com.norbevan.book.view.base.BaseFragment;
import com.norbevan.book.web.WebManager;
import com.norbevan.book.web.model.BaseResponseWebData;
import com.norbevan.book.web.model.LoginResponseWebData;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginViewFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with a null parent, so the root's layout params are not resolved against the
        // container; view is inherited rather than declared in this class.
        view = inflater.inflate(R.layout.login_layout, null);
        // Must run before onViewCreated, because updateComponents and addListeners dereference
        // every field looked up here.
        getViewComponentsFromLayout(view);
        return view;
    }

    /**
     * Define layout view objects
     */
    private View loginButton;
    private View registrationButton;
    private TextView checkPasswordTextView;
    private TextView checkEmailTextView;
    private EditText emailEditText;
    private EditText passwordEditText;
    private TextView errorTextView;
    private SignInButton nativeGoogleSignInButton;
    private ImageView showHidePasswordImageView;
    private View facebookSignInButton;
    private View googleSignInButton;
    private View restorePasswordButton;
    private View loaderContainer;
    private BackTitleView topBar;

    /**
     * Get components from layout
     */
    private void getViewComponentsFromLayout(View view) {
        loginButton = view.findViewById(R.id.loginButton);
        registrationButton = view.findViewById(R.id.registrationButton);
        checkPasswordTextView = view.findViewById(R.id.checkPasswordTextView);
        checkEmailTextView = view.findViewById(R.id.checkEmailTextView);
        emailEditText = view.findViewById(R.id.emailEditText);
        passwordEditText = view.findViewById(R.id.passwordEditText);
        errorTextView = view.findViewById(R.id.errorTextView);
        nativeGoogleSignInButton = view.findViewById(R.id.nativeGoogleSignInButton);
        showHidePasswordImageView = view.findViewById(R.id.showHidePasswordImageView);
        facebookSignInButton = view.findViewById(R.id.facebookSignInButton);
        googleSignInButton = view.findViewById(R.id.googleSignInButton);
        restorePasswordButton = view.findViewById(R.id.restorePasswordButton);
        loaderContainer = view.findViewById(R.id.loaderContainer);
        topBar = view.findViewById(R.id.topBar);
    }

    /**
     * Indicate that password has to be hidden
     */
    private boolean isHidePassword = true;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // configurate controllers
        configurateGoogleSignIn();
        // Both sign-in helpers are set up before addListeners, which registers the Facebook
        // callback against facebookCallbackManager and would otherwise receive null.
        configurateFacebookSignIn();

        // The form is reset first, then the buttons are wired.
        updateComponents();
        addListeners();
    }

    @Override
    protected void updateBottomNavigationVisibility() {
        // Keeps bottom navigation hidden while this screen is shown.
        controller.setBottomNavigationVisibility(false);
    }

    /**
     * Configurate controllers
     */
    private CallbackManager facebookCallbackManager;

    /**
     * A fresh manager per view; onActivityResult forwards results to it so the registered
     * FacebookCallback fires.
     */
    private void configurateFacebookSignIn() {
        facebookCallbackManager = CallbackManager.Factory.create();
    }

    /**
     * Resets the form: it hides both field hints and the error, shows the relogin explanation
     * again when the argument asks for it, and reapplies password visibility. login() calls it on
     * every attempt, so old errors are cleared before validation.
     */
    private void updateComponents() {
        checkPasswordTextView.setVisibility(View.INVISIBLE);
        checkEmailTextView.setVisibility(View.INVISIBLE);
        errorTextView.setVisibility(View.INVISIBLE);

        // check if users data is incorrect
        if (getArguments() != null && LoginViewFragmentArgs.fromBundle(getArguments()).getIsReloginNeeded()) {
            // A missing arguments bundle is treated like isReloginNeeded being false.
            errorTextView.setText(R.string.relogin_explanation);
            errorTextView.setVisibility(View.VISIBLE);
        }

        // configure sign in button
        setGoogleSignInButtonText("Google");

        updatePasswordView();
    }

    /**
     * Set text
     */
    private void setGoogleSignInButtonText(String text) {
        // The first child is relabelled only when it is a TextView; otherwise the call does
        // nothing.
        View v = nativeGoogleSignInButton.getChildAt(0);
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            tv.setText(text);
        }
    }

    /**
     * Wires every control; the Facebook callback goes to the LoginManager singleton, paired with
     * this fragment's callback manager.
     */
    private void addListeners() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
        // Registration starts from its first step here, unlike the social path, which jumps to
        // step two.
        registrationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationController.getInstance().navigate(LoginViewFragmentDirections.actionLoginViewFragmentToRegistration1ViewFragment());
            }
        });

        // facebook login
        LoginManager.getInstance().registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
            // On Facebook success, asks the Graph API for the profile and logs in with the
            // returned email.
            @Override
            public void onSuccess(LoginResult loginResult) {
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {

                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                // Hides the loader the Facebook button showed; login then shows
                                // loaderContainer for its own request.
                                controller.setLoaderVisibility(false);
                                try {
                                    // getString throws JSONException when a field is missing, for
                                    // example an account that returned no email; in that case no
                                    // login is attempted and no message is shown.
                                    String email = object.getString("email");
                                    String id = object.getString("id");
                                    String name = object.getString("name");
                                    // The password sent is "fb:" plus the Facebook id, so id 123
                                    // gives "fb:123", with isFromSocial true.
                                    login(email, "fb:" + id, true);
                                    LoginManager.getInstance().logOut(); // disconnect from facebook account, but stay in app
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                Bundle parameters = new Bundle();
                // Only id, name and email are read back, and name is not passed on.
                parameters.putString("fields", "id,name,email,gender,birthday");
                request.setParameters(parameters);
                request.executeAsync();

            }

            @Override
            public void onCancel() {
                controller.setLoaderVisibility(false);
            }

            // Cancel only hides the loader; an error also shows the connection message.
            @Override
            public void onError(FacebookException exception) {
                controller.setLoaderVisibility(false);
                showError(R.string.check_internet_connection);
            }
        });

        // hide or show password
        showHidePasswordImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag lives only in this fragment instance, so a recreated view starts hidden
                // again.
                isHidePassword = !isHidePassword;
                updatePasswordView();
            }
        });
        facebookSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks only for the email permission; the result returns through onActivityResult.
                LoginManager.getInstance().logInWithReadPermissions(
                        LoginViewFragment.this,
                        facebookCallbackManager,
                        Arrays.asList("email"));
                controller.setLoaderVisibility(true, true);
            }
        });
        googleSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                googleSignIn();
            }
        });
        restorePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationController.getInstance().navigate(LoginViewFragmentDirections.actionLoginViewFragmentToRestorePasswordViewFragment());
            }
        });

        // cancel the running login request on back press
        topBar.setOnBackPressedListener(new OnEventListener() {
            // Cancels only a request that has been enqueued. Retrofit then calls onFailure, and if
            // the reply had already arrived, loginStep2 sees isCanceled and restarts the page
            // instead of going back.
            @Override
            public void onEvent(Object object) {
                if (loginRequest != null && loginRequest.isExecuted()) {
                    loginRequest.cancel();
                }
            }
        });
    }

    /**
     * Picks the transformation and icon from isHidePassword, using the dark icon set when the
     * effective theme, with system mode considered, is dark.
     */
    private void updatePasswordView() {
        boolean isDarkMode = DataControllerHelper.getThemeConsideringSystemMode() == ThemeEnum.DARK;

        if (isHidePassword) {
            passwordEditText.setTransformationMethod(new PasswordTransformationMethod());
            showHidePasswordImageView.setImageResource(isDarkMode ? R.drawable.dark_ic_hide_password : R.drawable.ic_hide_password);
        } else {
            passwordEditText.setTransformationMethod(new SingleLineTransformationMethod());
            showHidePasswordImageView.setImageResource(isDarkMode ? R.drawable.dark_ic_show_password : R.drawable.ic_show_password);
        }
    }

    /**
     * Email of the latest attempt that passed validation; resendActivationEmail uses it and does
     * nothing while it is null.
     */
    private String lastLoginUserEmail;

    /**
     * Entry point for the login button; both fields are trimmed, so input of only spaces counts as
     * empty.
     */
    private void login() {
        login(emailEditText.getText().toString().trim(),
                passwordEditText.getText().toString().trim(),
                false);
    }

    /**
     * Login request
     */
    private Call<LoginResponseWebData> loginRequest;

    /**
     * Try to login user
     */
    private void login(String email, String password, Boolean isFromSocial) {

        // Clearing the form first means an earlier error disappears even when validation then
        // fails.
        updateComponents();

        // check email
        if (email.equalsIgnoreCase("")) {
            // An empty email returns before the password check, so at most one hint shows at a
            // time.
            checkEmailTextView.setVisibility(View.VISIBLE);
            return;
        }

        // check password
        if (password.equalsIgnoreCase("")) {
            checkPasswordTextView.setVisibility(View.VISIBLE);
            return;
        }

        // A second tap while a request is enqueued is ignored; each error path sets loginRequest
        // to null so the user can retry.
        if (loginRequest != null && loginRequest.isExecuted())
            return;

        User user = DataControllerHelper.getUser();
        // The device id is generated once, saved, and sent with every login, so it must exist
        // before the request is built.
        if (user.getDeviceId() == null) {
            user.setDeviceId(new UserController().generateDeviceId());
            DataControllerHelper.saveUser(user);
        }

        // Recorded before the request, so an "email not activated" reply can be followed by a
        // resend to this address.
        lastLoginUserEmail = email;

        loaderContainer.setVisibility(View.VISIBLE);
        // isFromSocial tells the server whether the password is a provider id.
        loginRequest = WebManager.getInstance().loginUser(email, password, user.getDeviceId(), true, isFromSocial);
        loginRequest.enqueue(new Callback<LoginResponseWebData>() {
            @Override
            public void onResponse(Call<LoginResponseWebData> call, Response<LoginResponseWebData> response) {
                // A null body, which Retrofit also gives for a non-2xx reply, is treated as a
                // connection problem.
                LoginResponseWebData loginResult = response.body();
                if (loginResult == null) {
                    // login failed
                    loaderContainer.setVisibility(View.GONE);
                    showError(R.string.check_internet_connection);
                    loginRequest = null;
                } else {
                    String error = loginResult.getError();
                    // A null error means success: credentials go onto the user and
                    // UserDataProvider merges in the server data. loginRequest stays set until
                    // loginStep2 finishes, so further taps stay blocked.
                    if (error == null) {
                        // login successfully
                        user.setEmail(email);
                        user.setPassword(password);
                        user.setIsFromSocial(isFromSocial);

                        UserDataProvider.update(user, loginResult);

                        loginStep2(user);
                    } else {
                        // error
                        loaderContainer.setVisibility(View.GONE);
                        // Cleared so the next tap can start a new request.
                        loginRequest = null;
                        // check of user from social network is not registered
                        if (isFromSocial && error.equals("email not registered")) {
                            // open registration view with additional parameters
                            LoginViewFragmentDirections.ActionLoginViewFragmentToRegistration2ViewFragment directions =
                                    LoginViewFragmentDirections.actionLoginViewFragmentToRegistration2ViewFragment(
                                            email, Tools.getRandomString(10), true);
                            // A social account the server does not know opens the second
                            // registration step with the social email, a random 10-character
                            // string and true, instead of showing an error.
                            NavigationController.getInstance().navigate(directions);
                        } else {
                            // Other errors go through the string mapping, so "password incorrect"
                            // becomes the wrong email or password message.
                            showError(error);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginResponseWebData> call, Throwable t) {
                // Also reached after the back press cancels the request.
                loaderContainer.setVisibility(View.GONE);
                showError(R.string.check_internet_connection);
                loginRequest = null;
            }
        });
    }

    /**
     * Loads the app data; only the success path is handled here, and the user is saved only after
     * the load succeeds.
     */
    private void loginStep2(User user) {
        DataController.getInstance().load(false, null, new OnCompletedListener() {
            @Override
            public void onSuccess(Object object) {
                DataControllerHelper.saveUser(user);
                controller.dataLoaded();
                ProAccountController.getInstance().updateProAccountStatusFromSite();


                LocalPropertyController localPropertyController = new LocalPropertyController();
                // The very first login goes to the book contents, and the flag is switched off so
                // later logins take the other branches.
                if (localPropertyController.isFirstLogin()) {
                    localPropertyController.setProperty("IS_FIRST_LOGIN", false);

                    NavigationController.getInstance().navigate(LoginViewFragmentDirections.actionLoginViewFragmentToBookContentBaseViewFragment(BookSectionTypeEnum.DEFAULT));
                } else if (loginRequest.isCanceled()) {
                    // login request was canceled - just restart this view
                    NavigationController.getInstance().restartPage();
                } else {
                    // Otherwise returns to the screen that opened the login, through the
                    // controller's back handling.
                    controller.onBackPressed();
                }
                loaderContainer.setVisibility(View.GONE);
                // Cleared last, after navigation, so taps made during the data load stay blocked.
                loginRequest = null;
            }
        });
    }

    /**
     * Maps server error strings to messages; null or empty shows nothing, and any unrecognized
     * string falls back to the connection message.
     */
    private void showError(String error) {
        if (error == null || error.equals(""))
            return;

        if (error.equals("email not registered")) {
            showError(R.string.wrong_email_or_password);
        } else if (error.equals("password incorrect")) {
            showError(R.string.wrong_email_or_password);
        } else if (error.equals("too many device ids")) {
            showError(R.string.too_many_device_ids);
        } else if (error.equals("email not activated")) {
            // Maps to email_not_activated_2, a different id from the one that gets the resend link
            // below.
            showError(R.string.email_not_activated_2);
        } else {
            showError(R.string.check_internet_connection);
        }
    }

    private void showError(int messageId) {
        errorTextView.setVisibility(View.VISIBLE);
        // Only this id gets a clickable span; its text is HTML and is parsed into a Spanned before
        // the link is added.
        if (messageId == R.string.email_not_activated) {
            ClickableSpan clickableSpan = new ClickableSpan() {

                @Override
                public void onClick(@NonNull View widget) {
                    resendActivationEmail();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(true);
                    ds.setColor(ContextCompat.getColor(getContext(), R.color.red));
                    ds.setFakeBoldText(true);
                }
            };

            String title = controller.getString(messageId);
            Spanned htmlTitle = Tools.fromHtml(title);

            SpannableStringBuilder builder = new SpannableStringBuilder(htmlTitle);

            // The word to link is chosen by locale, one word for RU and another for every other
            // language.
            LanguageEnum language = DataControllerHelper.getLocale();
            String text;
            if (language == LanguageEnum.RU)
                text = "здесь";
            else
                text = "тут";

            // For a word starting at 30 with length 5, the span covers 30 to 35, exclusive at both
            // ends so text typed next to it is not absorbed.
            int index = title.indexOf(text);
            builder.setSpan(clickableSpan, index, index + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod, taps would never reach the ClickableSpan's onClick.
            errorTextView.setMovementMethod(LinkMovementMethod.getInstance());
            errorTextView.setText(builder);
        } else
            errorTextView.setText(messageId);
    }

    /**
     * Send activate email again
     */
    private void resendActivationEmail() {
        if (lastLoginUserEmail == null)
            return;

        // Uses the activity-wide loader, not loaderContainer.
        controller.setLoaderVisibility(true);

        WebManager.getInstance().resendActivationEmail(lastLoginUserEmail).enqueue(new Callback<BaseResponseWebData>() {
            @Override
            public void onResponse(Call<BaseResponseWebData> call, Response<BaseResponseWebData> response) {
                controller.setLoaderVisibility(false);
                BaseResponseWebData emailResult = response.body();
                if (emailResult == null) {
                    showError(R.string.check_internet_connection);
                } else {
                    String error = emailResult.getError();
                    // On success the dialog asks the user to check their mail, and the error line
                    // holding the link is removed.
                    if (error == null) {
                        showConfirmEmailDialog();
                        errorTextView.setVisibility(View.GONE);
                    } else {
                        // error
                        showError(error);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponseWebData> call, Throwable t) {
                controller.setLoaderVisibility(false);
                showError(R.string.check_internet_connection);
            }
        });
    }

    private void showConfirmEmailDialog() {
        DialogController.getInstance().showMessage(getContext(), R.string.activate_email_message);
    }

    /**
     * Define Google sign in
     */
    private final static int RC_GOOGLE_SIGN_IN = 0;

    /**
     * Built in onViewCreated from the controller context, so googleSignIn must not run before
     * that.
     */
    private GoogleSignInClient mGoogleSignInClient;

    private void configurateGoogleSignIn() {
        // Default sign-in plus email, since login sends the account email.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // Build a GoogleSignInClient
        mGoogleSignInClient = GoogleSignIn.getClient(controller, gso);
    }

    /**
     * The result comes back in onActivityResult under RC_GOOGLE_SIGN_IN.
     */
    public void googleSignIn() {
        // Start the sign in flow.
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_GOOGLE_SIGN_IN);
    }

    private void handleGoogleSignInResult(Task<GoogleSignInAccount> task) {
        try {
            GoogleSignInAccount account = task.getResult(ApiException.class);

            String email = account.getEmail();
            String id = account.getId();
            // Same scheme as Facebook: the password is "g:" plus the Google id.
            login(email, "g:" + id, true);


        } catch (ApiException e) {
            String message = e.getMessage();
            // A message exactly equal to "12501: " returns quietly; any other ApiException shows a
            // long toast with the connection message.
            if (message != null && message.equals("12501: "))
                // user canceled
                return;

            Toast.makeText(controller, R.string.check_internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to the Facebook manager first, which handles its own request
        // codes, and only then is the Google code checked.
        facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...)
        if (requestCode == RC_GOOGLE_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleSignInResult(task);
            // Signs out of Google straight away, so each tap starts a fresh Google sign-in while
            // the app login is unaffected.
            mGoogleSignInClient.signOut();
        }
    }
}
