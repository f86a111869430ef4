/*
 * Base for bottom sheets whose fields Dagger's Android injection fills when the fragment attaches,
 * so subclasses can use viewModelFactory from onCreateView on.
 */
package com.pridedor.clock.vault.browser;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import javax.inject.Inject;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;
import dagger.android.support.AndroidSupportInjection;

/**
 * A bottom sheet injected by Dagger when it attaches, with the factory of its view models.
 */
public abstract class BaseBottomSheetDialog extends BottomSheetDialogFragment implements HasAndroidInjector {
    @Inject
    public ViewModelProvider.Factory viewModelFactory;

    @Inject
    public DispatchingAndroidInjector<Fragment> androidInjector;

    @Override
    public void onAttach(Context context) {
        // Injecting before super.onAttach fills both fields before any later lifecycle callback,
        // including the view creation where subclasses build their view models.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    @SuppressWarnings("unchecked")
    public AndroidInjector<Object> androidInjector() {
        // The raw cast only widens the generic type, so child fragments can be injected through
        // this sheet's dispatching injector.
        return (AndroidInjector) androidInjector;
    }
}
