/*
 * Static helpers that assign BaseBottomSheetDialog's two public injected fields; the private
 * constructor keeps the class from being instantiated.
 */
package com.pridedor.clock.vault.browser;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.android.DispatchingAndroidInjector;

/**
 * Sets BaseBottomSheetDialog's injected fields, as Dagger generates it.
 */
public final class BaseBottomSheetDialog_MembersInjector {
    private BaseBottomSheetDialog_MembersInjector() {
    }

    /**
     * These are plain field writes with no checks, so a null argument leaves the field null.
     */
    public static void injectViewModelFactory(BaseBottomSheetDialog instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

    public static void injectAndroidInjector(BaseBottomSheetDialog instance, DispatchingAndroidInjector<Fragment> androidInjector) {
        instance.androidInjector = androidInjector;
    }
}
