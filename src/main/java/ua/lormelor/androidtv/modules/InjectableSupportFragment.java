package ua.lormelor.androidtv.modules;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class InjectableSupportFragment extends ModuleFragment implements GeneratedComponentManager<Object> {
    /** Context wrapper created for this fragment by the component manager. */
    private ContextWrapper componentContext;

    /** Whether {@link #getContext()} keeps returning the wrapper once the parent context is gone. */
    private boolean hasHiltParent;

    private volatile FragmentComponentManager componentManager;

    private final Object componentLock = new Object();

    // Set once the injection has run.
    private boolean injected = false;

    private void ensureComponentContext() {
        if (this.componentContext == null) {
            this.componentContext =
                    FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.hasHiltParent = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Returns a clone of the inflater in the context the component manager builds for this fragment.
     */
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(
                FragmentComponentManager.createContextWrapper(
                        inflater,
                        this));
    }

    /**
     * Returns the component manager, creating it on first use.
     */
    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (
                    componentLock) { // synchronized on componentLock to protect componentManager
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }

        return componentManager;
    }

    /**
     * Creates the component manager. Override to return a custom component manager.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * Injects this fragment through the generated component. Later calls do nothing.
     */
    protected void inject() {
        if (!injected) {
            this.injected = true;
            ((SupportFragmentInjector) generatedComponent()).injectModuleVodFragment((ModuleVodFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    /**
     * Returns the generated component held by the component manager.
     */
    @Override
    public final Object generatedComponent() {
        return this.getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(
                this,
                super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Preconditions.checkState(
                componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");

        this.ensureComponentContext();
        this.inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.ensureComponentContext();
        this.inject();
    }

    @Override
    public Context getContext() {
        if (super.getContext() == null && !hasHiltParent) {
            return null;
        }

        this.ensureComponentContext();
        return componentContext;
    }
}
