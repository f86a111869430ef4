/*
 * Builds the ViewModelFactory for Dagger. It holds a Provider of the map from ViewModel class to
 * ViewModel Provider, and each get() reads that map and passes it to newInstance.
 */
package com.pridedor.clock.vault.di;

import androidx.lifecycle.ViewModel;

import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

public final class ViewModelFactory_Factory implements Factory<ViewModelFactory> 
{
    private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelMapProvider;

    
    public ViewModelFactory_Factory(Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelMapProvider) 
    {
        this.viewModelMapProvider = viewModelMapProvider;
    }

    @Override
    public ViewModelFactory get() 
    {
        // Nothing is cached here, so each call builds a new ViewModelFactory. DaggerAppComponent
        // wraps this factory in DoubleCheck, which makes the factory a single shared instance.
        return newInstance(viewModelMapProvider.get());
    }

    public static ViewModelFactory_Factory create(Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelMapProvider) 
    {
        return new ViewModelFactory_Factory(viewModelMapProvider);
    }

    public static ViewModelFactory newInstance(Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelMap) 
    {
        return new ViewModelFactory(viewModelMap);
    }
}
