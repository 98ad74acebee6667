/*
 * Holds the running Application in a static field and opens the database once at start-up, so
 * other code reaches both through App.getInstance() without needing a Context.
 */
package com.lanvodor.cutegirlsskins;

import android.app.Application;

import com.lanvodor.cutegirlsskins.database.MainDatabase;

public class App extends Application {

    private static App instance;
    private MainDatabase mainDatabase;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mainDatabase = MainDatabase.create(this);
    }

    public MainDatabase getMainDatabase() {
        return mainDatabase;
    }
}
