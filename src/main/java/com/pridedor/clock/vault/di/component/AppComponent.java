/*
 * Declares the singleton Dagger graph for the application, built from the Android support
 * injection module plus the app, database and browser-activity modules; as an AndroidInjector of
 * App it also injects the App itself.
 */
package com.pridedor.clock.vault.di.component;

import com.pridedor.clock.vault.App;
import com.pridedor.clock.vault.di.module.ActivityBuilderModule_BrowserActivity;
import com.pridedor.clock.vault.di.module.AppModule;
import com.pridedor.clock.vault.di.module.DatabaseModule;

import javax.inject.Singleton;

import dagger.Component;
import dagger.android.AndroidInjector;
import dagger.android.support.AndroidSupportInjectionModule;

/**
 * The application's object graph; DaggerAppComponent is its generated implementation.
 */
@Singleton
@Component(modules = {AndroidSupportInjectionModule.class, AppModule.class, DatabaseModule.class, ActivityBuilderModule_BrowserActivity.class})
public interface AppComponent extends AndroidInjector<App> {

    abstract class Builder {
        public abstract void application(App application);

        public abstract AppComponent build();

        /**
         * create sets the application and builds in one call, so the application is always bound
         * before build runs.
         */
        public AppComponent create(App application) {
            application(application);
            return build();
        }
    }
}
