/*
 * Builds one lenient Gson instance when the application starts and shares it through a static
 * field, so getGson returns null before onCreate has run.
 */
package com.galroro.filemanager.helper;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class MyApplication extends Application {

    public static Gson gson;

    public static Gson getGson() {
        return gson;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initGson();
    }

    private void initGson() {
        gson = new GsonBuilder()
                .setLenient()
                .create();
    }

}
