/*
 * A static helper that writes the injected factory into BrowserBaseActivity's public field; the
 * private constructor blocks instances.
 */
package com.pridedor.clock.vault.browser;

import androidx.lifecycle.ViewModelProvider;

/**
 * Sets BrowserBaseActivity's injected field, as Dagger generates it.
 */
public final class BrowserBaseActivity_MembersInjector {
    private BrowserBaseActivity_MembersInjector() {
    }

    public static void injectViewModelFactory(BrowserBaseActivity instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
