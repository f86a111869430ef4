/*
 * Declares the FragmentScope Dagger subcomponent that injects BookmarksDialog, plus its factory.
 * DaggerAppComponent implements the factory inside the BrowserActivity subcomponent, so dialog
 * injection goes through an activity's component.
 */
package com.pridedor.clock.vault.di.module;

import com.pridedor.clock.vault.browser.bookmarks.BookmarksDialog;
import com.pridedor.clock.vault.di.scope.FragmentScope;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@dagger.Module
public abstract class DialogFragmentBuilderModule_BookmarksDialogFragment 
{
    private DialogFragmentBuilderModule_BookmarksDialogFragment() 
    {
    }

    @FragmentScope
    @Subcomponent
    public interface BookmarksDialogSubcomponent extends AndroidInjector<BookmarksDialog> 
    {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<BookmarksDialog> {}
    }
}
