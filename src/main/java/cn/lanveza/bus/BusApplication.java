/*
 * Runs once per process when Android creates the Application object; DatabaseManager.getInstance
 * returns null until the init call here has run.
 */
package cn.lanveza.bus;

import android.app.Application;

import cn.lanveza.data.request.impl.db.DatabaseManager;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;

/**
 * Sets up the database and the feedback service before the first screen.
 */
public class BusApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        DatabaseManager.init(this);
        FeedbackAPI.init(this);
    }
}
