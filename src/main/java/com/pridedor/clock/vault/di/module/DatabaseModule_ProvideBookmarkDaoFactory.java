/*
 * Supplies BookmarkDao. get() fetches the database from databaseProvider and asks
 * DatabaseModule.provideBookmarkDao for the DAO, rejecting a null result.
 */
package com.pridedor.clock.vault.di.module;

import com.momentolabs.app.security.applocker.data.database.bookmark.BookmarkDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideBookmarkDaoFactory implements Factory<BookmarkDao> 
{
    private final DatabaseModule module;
    private final Provider<AppLockerDatabase> databaseProvider;

    public DatabaseModule_ProvideBookmarkDaoFactory(DatabaseModule module, Provider<AppLockerDatabase> databaseProvider) 
    {
        this.module = module;
        this.databaseProvider = databaseProvider;
    }

    public static DatabaseModule_ProvideBookmarkDaoFactory create(DatabaseModule module, Provider<AppLockerDatabase> databaseProvider) 
    {
        return new DatabaseModule_ProvideBookmarkDaoFactory(module, databaseProvider);
    }

    public static BookmarkDao provideBookmarkDao(DatabaseModule instance, AppLockerDatabase appLockerDatabase) 
    {
        // If the module returns null, this throws a NullPointerException with the given message.
        return Preconditions.checkNotNull(instance.provideBookmarkDao(appLockerDatabase), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public BookmarkDao get() 
    {
        // Each call asks the database provider for the database. In DaggerAppComponent both that
        // provider and this factory are memoized, so the module method runs once.
        return provideBookmarkDao(module, databaseProvider.get());
    }
}
