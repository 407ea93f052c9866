package com.veltalix.myrunner.app;

import android.app.Application;
import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.veltalix.myrunner.R;
import com.veltalix.myrunner.models.Country;

/**
 * The application: keeps the application context for code that has none at hand (Profile), and
 * sets up the database, Fresco and Firebase before the first activity starts.
 */
public class VeltalixApplication extends Application {

    /**
     * Null until onCreate runs. It is set once and never changed.
     */
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first: Profile.getProfile() builds its first row from resources through it.
        context = getApplicationContext();

        // The database is set up before Country.getCountryList reads from it below.
        ActiveAndroid.initialize(this);
        Fresco.initialize(this);
        initFirebase();

        // The phone code list is read from assets only once; saveCountryList inserts again on
        // every call, so it runs only while the table is empty.
        if (Country.getCountryList().isEmpty()) {
            Country.saveCountryList(this);
        }
    }

    /**
     * Firebase (Crashlytics) is set up from the plain options in res/values/firebase.xml. An app
     * that is already set up (by a content provider) is kept.
     */
    private void initFirebase() {
        // Initializing the default Firebase app a second time throws, so an app that is already
        // set up is kept.
        if (!FirebaseApp.getApps(this).isEmpty()) {
            return;
        }
        FirebaseOptions options = new FirebaseOptions.Builder()
                .setApplicationId(getString(R.string.firebase_app_id))
                .setApiKey(getString(R.string.firebase_api_key))
                .setProjectId(getString(R.string.firebase_project_id))
                .build();
        FirebaseApp.initializeApp(this, options);
    }
}
