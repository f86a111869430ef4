/*
 * Resolves view models through a map from class to provider, so one factory serves every screen.
 */
package com.pridedor.clock.vault.di;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.Map;

import javax.inject.Provider;

/**
 * Makes each view model from its provider in the injected map.
 */
public class ViewModelFactory implements ViewModelProvider.Factory {
    private final Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelMap;

    public ViewModelFactory(Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelMap) {
        this.viewModelMap = viewModelMap;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // The lookup uses the exact requested class, so a subclass or an unregistered class finds
        // no entry and fails with IllegalArgumentException.
        Provider<ViewModel> provider = viewModelMap.get(modelClass);
        if (provider == null) {
            throw new IllegalArgumentException("Unknown view model " + modelClass);
        }
        // The cast is unchecked, so the provider bound to each class must produce an instance of
        // that class.
        return (T) provider.get();
    }
}
