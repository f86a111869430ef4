/*
 * Declares the ActivityScope Dagger subcomponent that injects BrowserActivity, plus its factory.
 * DaggerAppComponent implements that factory to build one subcomponent per activity instance.
 */
package com.pridedor.clock.vault.di.module;

import com.pridedor.clock.vault.browser.BrowserActivity;
import com.pridedor.clock.vault.di.scope.ActivityScope;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@dagger.Module
public abstract class ActivityBuilderModule_BrowserActivity 
{

    private ActivityBuilderModule_BrowserActivity() 
    {
    }

    @ActivityScope
    @Subcomponent
    public interface BrowserActivitySubcomponent extends AndroidInjector<BrowserActivity>
    {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<BrowserActivity> {}
    }
}
