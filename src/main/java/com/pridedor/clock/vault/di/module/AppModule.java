package com.pridedor.clock.vault.di.module;

import android.app.Application;
import android.content.Context;

import com.pridedor.clock.vault.App;

import dagger.Module;
import dagger.Provides;

/**
 * Binds the App object as Application and its application context as Context; neither binding is
 * scoped, so each request calls the method again.
 */
@Module
public class AppModule {

    @Provides
    public Context provideContext(App app) {
        return app.getApplicationContext();
    }

    @Provides
    public Application provideApplication(App app) {
        return app;
    }
}
