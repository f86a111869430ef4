/*
 * Supplies AppLockerDatabase. get() pulls a Context from contextProvider and lets
 * DatabaseModule.provideDatabase produce the database, failing at once on null.
 */
package com.pridedor.clock.vault.di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideDatabaseFactory implements Factory<AppLockerDatabase>
{
    private final DatabaseModule module;
    private final Provider<Context> contextProvider;

    public DatabaseModule_ProvideDatabaseFactory(DatabaseModule module, Provider<Context> contextProvider) 
    {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static DatabaseModule_ProvideDatabaseFactory create(DatabaseModule module, Provider<Context> contextProvider) 
    {
        return new DatabaseModule_ProvideDatabaseFactory(module, contextProvider);
    }

    public static AppLockerDatabase provideDatabase(DatabaseModule instance, Context context) 
    {
        // A null database from the module throws a NullPointerException carrying this message.
        return Preconditions.checkNotNull(instance.provideDatabase(context), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public AppLockerDatabase get() 
    {
        // Calls provideDatabase on every get(). Only the DoubleCheck wrapper in DaggerAppComponent
        // limits this to a single call.
        return provideDatabase(module, contextProvider.get());
    }
}
