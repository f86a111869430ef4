/*
 * Supplies the Application binding. get() takes the App from appProvider and passes it through
 * provideApplication, so the Application handed out is that App instance itself.
 */
package com.pridedor.clock.vault.di.module;

import android.app.Application;

import com.pridedor.clock.vault.App;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideApplicationFactory implements Factory<Application> {
  private final AppModule module;

  private final Provider<App> appProvider;

  public AppModule_ProvideApplicationFactory(AppModule module, Provider<App> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  public static AppModule_ProvideApplicationFactory create(AppModule module, Provider<App> appProvider) {
    return new AppModule_ProvideApplicationFactory(module, appProvider);
  }

  @Override
  public Application get() {
    // appProvider.get() runs on every call; this class does no caching of its own.
    return provideApplication(module, appProvider.get());
  }

  /**
   * Returns the App argument. The module call's result is not used, and the Preconditions check is
   * applied to app.
   */
  public static Application provideApplication(AppModule instance, App app) {
    instance.provideApplication(app);
    Preconditions.checkNotNull(app, "Cannot return null from a non-@Nullable @Provides method");
    return app;
  }
}
