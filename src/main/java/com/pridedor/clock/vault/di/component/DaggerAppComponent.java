/*
 * Wires the app's object graph. The Builder takes the App instance and build() creates the
 * component. initialize then links each Provider to the ones it depends on: App, Context,
 * database, BookmarkDao, the two ViewModels, their class map and ViewModelFactory. inject(App)
 * gives the App a DispatchingAndroidInjector keyed by BrowserActivity. When that activity is
 * injected, a BrowserActivitySubcomponentImpl sets its injector and ViewModelFactory, and its
 * injector map adds BookmarksDialog. The BookmarksDialog subcomponent then injects the same shared
 * ViewModelFactory into the dialog.
 */
package com.pridedor.clock.vault.di.component;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.pridedor.clock.vault.App;
import com.pridedor.clock.vault.browser.BaseBottomSheetDialog_MembersInjector;
import com.pridedor.clock.vault.browser.BrowserActivity;
import com.pridedor.clock.vault.browser.BrowserBaseActivity_MembersInjector;
import com.pridedor.clock.vault.browser.BrowserViewModel;
import com.pridedor.clock.vault.browser.BrowserViewModel_Factory;
import com.pridedor.clock.vault.browser.bookmarks.BookmarksDialog;
import com.pridedor.clock.vault.browser.bookmarks.BookmarksViewModel;
import com.pridedor.clock.vault.browser.bookmarks.BookmarksViewModel_Factory;
import com.pridedor.clock.vault.di.ViewModelFactory;
import com.pridedor.clock.vault.di.ViewModelFactory_Factory;
import com.pridedor.clock.vault.di.module.ActivityBuilderModule_BrowserActivity;
import com.pridedor.clock.vault.di.module.AppLockerDatabase;
import com.pridedor.clock.vault.di.module.AppModule;
import com.pridedor.clock.vault.di.module.AppModule_ProvideContextFactory;
import com.pridedor.clock.vault.di.module.DatabaseModule;
import com.pridedor.clock.vault.di.module.DatabaseModule_ProvideBookmarkDaoFactory;
import com.pridedor.clock.vault.di.module.DatabaseModule_ProvideDatabaseFactory;
import com.pridedor.clock.vault.di.module.DialogFragmentBuilderModule_BookmarksDialogFragment;
import com.google.common.collect.ImmutableMap;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.momentolabs.app.security.applocker.data.database.bookmark.BookmarkDao;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent 
{
    /**
     * Wraps the App passed to the Builder; InstanceFactory returns that same object on every
     * get().
     */
    private Provider<App> appProvider;

    private Provider<Context> contextProvider;

    /**
     * Memoized by DoubleCheck in initialize, so the database is built on the first get() and the
     * same instance is returned after that, on any thread.
     */
    private Provider<AppLockerDatabase> appLockerDatabaseProvider;

    /**
     * Also memoized, so every consumer shares one BookmarkDao, including both ViewModel providers.
     */
    private Provider<BookmarkDao> bookmarkDaoProvider;

    /**
     * Not memoized: each get() returns a new BrowserActivitySubcomponentFactory.
     */
    private Provider<ActivityBuilderModule_BrowserActivity.BrowserActivitySubcomponent.Factory> browserActivitySubcomponentFactoryProvider;

    /**
     * Unscoped: each get() builds a new BookmarksViewModel with the shared BookmarkDao. The same
     * holds for browserViewModelProvider.
     */
    private Provider<BookmarksViewModel> bookmarksViewModelProvider;

    private Provider<BrowserViewModel> browserViewModelProvider;

    /**
     * Maps to providers rather than instances, so a ViewModel is only built when ViewModelFactory
     * asks its provider for one.
     */
    private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelMapProvider;

    /**
     * Memoized, so activity injection and dialog injection both receive the same ViewModelFactory
     * instance.
     */
    private Provider<ViewModelFactory> viewModelFactoryProvider;

    /**
     * Private, so it is reached only through Builder.build(), which supplies new AppModule and
     * DatabaseModule instances.
     */
    private DaggerAppComponent(AppModule appModule, DatabaseModule databaseModule, App application) 
    {
        initialize(appModule, databaseModule, application);
    }

    public static AppComponent.Builder builder() 
    {
        return new Builder();
    }

    /**
     * Order matters here. Each create() receives a field assigned earlier, so moving a line above
     * its dependency would pass a null Provider. Nothing is built at this point; objects are made
     * on the first get().
     */
    @SuppressWarnings("unchecked")
    private void initialize(final AppModule appModule, final DatabaseModule databaseModule, final App applicationParam) {
        this.appProvider = InstanceFactory.create(applicationParam);
        this.contextProvider = DoubleCheck.provider(AppModule_ProvideContextFactory.create(appModule, appProvider));
        this.appLockerDatabaseProvider = DoubleCheck.provider(DatabaseModule_ProvideDatabaseFactory.create(databaseModule, contextProvider));
        this.bookmarkDaoProvider = DoubleCheck.provider(DatabaseModule_ProvideBookmarkDaoFactory.create(databaseModule, appLockerDatabaseProvider));
        this.browserActivitySubcomponentFactoryProvider = new Provider<ActivityBuilderModule_BrowserActivity.BrowserActivitySubcomponent.Factory>() {
            @Override
            public ActivityBuilderModule_BrowserActivity.BrowserActivitySubcomponent.Factory get() {
                return new BrowserActivitySubcomponentFactory();
            }
        };
        this.bookmarksViewModelProvider = BookmarksViewModel_Factory.create(bookmarkDaoProvider);
        this.browserViewModelProvider = BrowserViewModel_Factory.create(bookmarkDaoProvider);
        // builder(2) sizes the map for its two entries. The raw Provider casts let the typed
        // ViewModel providers fit the Provider<ViewModel> value type.
        this.viewModelMapProvider = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(2).put(BookmarksViewModel.class, (Provider) bookmarksViewModelProvider).put(BrowserViewModel.class, (Provider) browserViewModelProvider).build();
        this.viewModelFactoryProvider = DoubleCheck.provider(ViewModelFactory_Factory.create(viewModelMapProvider));
    }

    /**
     * Sets the App's Android injector field. Each call builds a new DispatchingAndroidInjector
     * from a new map.
     */
    @CanIgnoreReturnValue
    private App injectApplication(App instance) 
    {
        DaggerApplication_MembersInjector.injectAndroidInjector(instance, dispatchingInjector());
        return instance;
    }

    @SuppressWarnings("unchecked")
    private DispatchingAndroidInjector<Object> dispatchingInjector() 
    {
        // The second map argument is empty, so only class-keyed factories are available. At app
        // level, BrowserActivity is the single entry.
        return DispatchingAndroidInjector_Factory.newInstance((Map) browserActivityInjectorFactories(), (Map) ImmutableMap.of());
    }

    @SuppressWarnings("unchecked")
    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> browserActivityInjectorFactories() 
    {
        return ImmutableMap.<Class<?>, Provider<AndroidInjector.Factory<?>>>of(BrowserActivity.class, (Provider) browserActivitySubcomponentFactoryProvider);
    }

    /**
     * The App's injector is set only here, so this must run before anything looks up
     * BrowserActivity through the App's injector.
     */
    @Override
    public void inject(App app) 
    {
        injectApplication(app);
    }

    /**
     * Rejects a null activity, then returns a new subcomponent on each call; nothing is shared
     * between activities except the outer component's providers.
     */
    private final class BrowserActivitySubcomponentFactory implements ActivityBuilderModule_BrowserActivity.BrowserActivitySubcomponent.Factory {
        @Override
        public ActivityBuilderModule_BrowserActivity.BrowserActivitySubcomponent create(BrowserActivity activity) {
            Preconditions.checkNotNull(activity);
            return new BrowserActivitySubcomponentImpl(activity);
        }
    }

    /**
     * Per-activity component. It reads the outer component's memoized providers and adds a
     * provider for BookmarksDialog factories.
     */
    private final class BrowserActivitySubcomponentImpl implements ActivityBuilderModule_BrowserActivity.BrowserActivitySubcomponent {
        private Provider<DialogFragmentBuilderModule_BookmarksDialogFragment.BookmarksDialogSubcomponent.Factory> bookmarksDialogSubcomponentFactoryProvider;

        private BrowserActivitySubcomponentImpl(BrowserActivity activity) {
            initialize(activity);
        }

        @SuppressWarnings("unchecked")
        private void initialize(final BrowserActivity activity) {
            this.bookmarksDialogSubcomponentFactoryProvider = new Provider<DialogFragmentBuilderModule_BookmarksDialogFragment.BookmarksDialogSubcomponent.Factory>() {
                @Override
                public DialogFragmentBuilderModule_BookmarksDialogFragment.BookmarksDialogSubcomponent.Factory get() {
                    return new BookmarksDialogSubcomponentFactory();
                }
            };
        }

        /**
         * Sets the activity's injector first and then its ViewModelFactory. get() on the memoized
         * provider returns the app-wide instance.
         */
        @CanIgnoreReturnValue
        private BrowserActivity injectBrowserActivity(BrowserActivity instance) {
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingInjector());
            BrowserBaseActivity_MembersInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) viewModelFactoryProvider.get());
            return instance;
        }

        @SuppressWarnings("unchecked")
        private DispatchingAndroidInjector<Object> dispatchingInjector() {
            return DispatchingAndroidInjector_Factory.newInstance((Map) injectorFactories(), (Map) ImmutableMap.of());
        }

        @SuppressWarnings("unchecked")
        private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> injectorFactories() {
            // Maps both BrowserActivity and BookmarksDialog to their factories, so the activity's
            // injector can also serve its dialog. The dialog subcomponent's dispatchingInjector
            // reuses this same method.
            return ImmutableMap.<Class<?>, Provider<AndroidInjector.Factory<?>>>of(BrowserActivity.class, (Provider) browserActivitySubcomponentFactoryProvider, BookmarksDialog.class, (Provider) bookmarksDialogSubcomponentFactoryProvider);
        }

        @Override
        public void inject(BrowserActivity activity) {
            injectBrowserActivity(activity);
        }

        private final class BookmarksDialogSubcomponentFactory implements DialogFragmentBuilderModule_BookmarksDialogFragment.BookmarksDialogSubcomponent.Factory {
            @Override
            public DialogFragmentBuilderModule_BookmarksDialogFragment.BookmarksDialogSubcomponent create(BookmarksDialog dialog) {
                Preconditions.checkNotNull(dialog);
                return new BookmarksDialogSubcomponentImpl(dialog);
            }
        }

        /**
         * Holds no state; the dialog argument is only null-checked, by the factory.
         */
        private final class BookmarksDialogSubcomponentImpl implements DialogFragmentBuilderModule_BookmarksDialogFragment.BookmarksDialogSubcomponent {
            private BookmarksDialogSubcomponentImpl(BookmarksDialog dialog) {
            }

            @CanIgnoreReturnValue
            private BookmarksDialog injectBookmarksDialog(BookmarksDialog instance) {
                // The dialog receives the ViewModelFactory instance shared with the activity. It
                // also receives an injector built from the enclosing activity subcomponent's
                // injectorFactories(), so it can resolve both BrowserActivity and BookmarksDialog.
                BaseBottomSheetDialog_MembersInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) viewModelFactoryProvider.get());
                BaseBottomSheetDialog_MembersInjector.injectAndroidInjector(instance, dispatchingInjector());
                return instance;
            }

            @SuppressWarnings("unchecked")
            private DispatchingAndroidInjector<Fragment> dispatchingInjector() {
                return DispatchingAndroidInjector_Factory.newInstance((Map) injectorFactories(), (Map) ImmutableMap.of());
            }

            @Override
            public void inject(BookmarksDialog dialog) {
                injectBookmarksDialog(dialog);
            }
        }
    }

    /**
     * build() throws through checkBuilderRequirement if application(App) was never called.
     * application(App) rejects null immediately.
     */
    private static final class Builder extends AppComponent.Builder {
        private App application;

        @Override
        public AppComponent build() {
            Preconditions.checkBuilderRequirement(application, App.class);
            return new DaggerAppComponent(new AppModule(), new DatabaseModule(), application);
        }

        @Override
        public void application(App instance) {
            this.application = Preconditions.checkNotNull(instance);
        }
    }
}
