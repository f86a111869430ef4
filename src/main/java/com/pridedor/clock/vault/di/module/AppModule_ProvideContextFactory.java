/*
 * Supplies the Context binding: each get() reads the App from appProvider and passes it to
 * AppModule.provideContext.
 */
package com.pridedor.clock.vault.di.module;

import android.content.Context;

import com.pridedor.clock.vault.App;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideContextFactory implements Factory<Context> 
{
    private final AppModule module;

    private final Provider<App> appProvider;

    public AppModule_ProvideContextFactory(AppModule module, Provider<App> appProvider) 
    {
        this.module = module;
        this.appProvider = appProvider;
    }

    public static AppModule_ProvideContextFactory create(AppModule module, Provider<App> appProvider) 
    {
        return new AppModule_ProvideContextFactory(module, appProvider);
    }

    @Override
    public Context get() 
    {
        // Not cached here. DaggerAppComponent wraps this factory in DoubleCheck, so provideContext
        // runs once per component.
        return provideContext(module, appProvider.get());
    }

    public static Context provideContext(AppModule instance, App app) 
    {
        // A null from provideContext throws a NullPointerException with this message instead of
        // being injected.
        return Preconditions.checkNotNull(instance.provideContext(app), "Cannot return null from a non-@Nullable @Provides method");
    }
}
