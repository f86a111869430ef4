package com.pridedor.clock.vault.di.module;

import android.content.Context;

import androidx.room.Room;

import com.momentolabs.app.security.applocker.data.database.bookmark.BookmarkDao;

import dagger.Module;
import dagger.Provides;

/**
 * Supplies the Room database and its bookmark DAO to the graph.
 */
@Module
public class DatabaseModule {

    @Provides
    public AppLockerDatabase provideDatabase(Context context) {
        // With no scope annotation, each request for the database or the DAO runs this builder
        // again over the same file name.
        return Room.databaseBuilder(context, AppLockerDatabase.class, "applocker.db").build();
    }

    @Provides
    public BookmarkDao provideBookmarkDao(AppLockerDatabase appLockerDatabase) {
        return appLockerDatabase.getBookmarkDao();
    }
}
