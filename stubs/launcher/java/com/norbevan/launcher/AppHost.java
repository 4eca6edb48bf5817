// The host's part of running the app under Robolectric (its host here), for the tests and the launcher: a fresh
// "process" (the app's singletons dropped, the providers the manifest declares created, as a device does at start),
// the replacement server from stubs/server with the app pointed at it, and a clock to let the app's work finish.
// Retrofit picks its platform from the VM's name: it is told it runs on Android, as on a device, so that it hands
// the server's answers to the main thread.
package com.norbevan.launcher;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.provider.FirebaseInitProvider;
import com.norbevan.book.MainActivity;
import com.norbevan.book.controller.AnalyticsController;
import com.norbevan.book.controller.BillingController;
import com.norbevan.book.controller.BookDataController;
import com.norbevan.book.controller.DataController;
import com.norbevan.book.controller.DialogController;
import com.norbevan.book.controller.FontController;
import com.norbevan.book.controller.FreePeriodController;
import com.norbevan.book.controller.NavigationController;
import com.norbevan.book.controller.ProAccountController;
import com.norbevan.book.controller.RateMeController;
import com.norbevan.book.controller.SyncDataController;
import com.norbevan.book.controller.TrackingController;
import com.norbevan.book.controller.UserSessionController;
import com.norbevan.book.web.WebManager;
import com.norbevan.server.ReplacementServer;
import com.squareup.picasso.PicassoProvider;

import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import retrofit2.Retrofit;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public final class AppHost {
    private static final Class<?>[] SINGLETONS = {MainActivity.class, WebManager.class, DataController.class,
            NavigationController.class, DialogController.class, ProAccountController.class, SyncDataController.class,
            UserSessionController.class, FreePeriodController.class, RateMeController.class, BookDataController.class,
            FontController.class, BillingController.class, AnalyticsController.class, TrackingController.class};

    public static ReplacementServer server;
    private static ActivityController<MainActivity> current;

    private AppHost() {
    }

    // the app goes to the background, as before its process ends: its session timer (a thread that outlives the
    // simulated process here) stops counting. Its server calls are let finish first, so that no answer of this
    // process reaches the next one.
    public static void endProcess() {
        settle();
        if (current != null && !current.get().isFinishing()) {
            current.pause().stop();
        }
        current = null;
    }

    // until the app's server calls have answered and their answers are handled
    public static void settle() {
        try {
            Field webManager = WebManager.class.getDeclaredField("mInstance");
            Field retrofit = WebManager.class.getDeclaredField("mRetrofit");
            webManager.setAccessible(true);
            retrofit.setAccessible(true);
            if (webManager.get(null) != null) {
                OkHttpClient client = (OkHttpClient) ((Retrofit) retrofit.get(webManager.get(null))).callFactory();
                waitFor(() -> client.dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // a new process of the app: the server is started once and the app pointed at it, unless a server is set
    public static void newProcess() {
        if (server == null && System.getProperty("norbevan.api.url") == null) {
            server = ReplacementServer.start(0);
            System.setProperty("norbevan.api.url", server.url());
        }
        endProcess();
        String vmName = System.getProperty("java.vm.name");
        try {
            System.setProperty("java.vm.name", "Dalvik");
            Class.forName("retrofit2.Platform", true, AppHost.class.getClassLoader());
            System.setProperty("java.vm.name", vmName);
            for (Class<?> type : SINGLETONS) {
                for (Field field : type.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.norbevan.book.firebaseinitprovider");
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.norbevan.book.FacebookInitProvider");
        Robolectric.setupContentProvider(PicassoProvider.class, "com.norbevan.book.com.squareup.picasso");
    }

    public static MainActivity launch(Intent intent) {
        current = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return current.get();
    }

    // runs the main looper (server answers, posted work) until the condition holds
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not get there in time");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    // the splash loads the data and logs in, then waits for a tap
    public static void passSplash(MainActivity activity) {
        View tapToContinue = activity.findViewById(com.norbevan.book.R.id.tapToContinueTextView);
        waitFor(() -> tapToContinue.getVisibility() == View.VISIBLE);
        activity.findViewById(com.norbevan.book.R.id.logoImageView).performClick();
        waitFor(() -> NavigationController.getInstance().getCurrentDestinationId() != com.norbevan.book.R.id.splashViewFragment);
    }

    // the texts shown in a view tree
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
