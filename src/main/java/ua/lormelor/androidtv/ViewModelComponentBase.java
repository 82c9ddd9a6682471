/*
 * Declares the Dagger Hilt ViewModel component type, exposing the entry point HiltViewModelFactory
 * uses to look up ViewModel factories.
 */
package ua.lormelor.androidtv;

public abstract class ViewModelComponentBase implements
        dagger.hilt.android.components.ViewModelComponent,
        dagger.hilt.android.internal.lifecycle.HiltViewModelFactory.ViewModelFactoriesEntryPoint,
        dagger.hilt.internal.GeneratedComponent
{}
