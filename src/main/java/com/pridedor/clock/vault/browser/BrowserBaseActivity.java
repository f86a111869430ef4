/*
 * Base for browser screens. DaggerAppCompatActivity injects viewModelFactory during onCreate, so
 * subclasses can use it right after super.onCreate.
 */
package com.pridedor.clock.vault.browser;

import androidx.lifecycle.ViewModelProvider;

import javax.inject.Inject;

import dagger.android.support.DaggerAppCompatActivity;

/**
 * A browser screen: injected by Dagger, with the factory of its view models.
 */
public abstract class BrowserBaseActivity extends DaggerAppCompatActivity {
    @Inject
    public ViewModelProvider.Factory viewModelFactory;
}
