package ua.lormelor.androidtv.modules.profile;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.t0_2;

import dagger.hilt.android.internal.managers.f_2;

public abstract class InjectableAccountFragment extends Fragment implements l9.b_2 {
    /** Context wrapper created for this fragment by the component manager. */
    private ContextWrapper componentContext;

    /** Whether {@link #z()} keeps returning the wrapper once the parent context is gone. */
    private boolean hasHiltParent;

    private volatile f_2 componentManager;

    private final Object componentLock = new Object();

    // Set once the injection has run.
    private boolean injected = false;

    InjectableAccountFragment() {
        super();
    }

    private void ensureComponentContext() {
        if (this.componentContext == null) {
            this.componentContext =
                    f_2.b(super.z(), this);
            this.hasHiltParent = f9.a_2.a(super.z());
        }
    }

    /**
     * Returns a clone of the inflater in the context the component manager builds for this fragment.
     */
    @Override
    public LayoutInflater G0(Bundle savedInstanceState) {
        LayoutInflater inflater = super.G0(savedInstanceState);
        return inflater.cloneInContext(
                f_2.c(
                        inflater,
                        this));
    }

    /**
     * Returns the component manager, creating it on first use.
     */
    public final f_2 getComponentManager() {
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
    protected f_2 createComponentManager() {
        return new f_2(this);
    }

    /**
     * Injects this fragment through the generated component. Later calls do nothing.
     */
    protected void inject() {
        if (!injected) {
            this.injected = true;
            ((ProfileFragmentInjectorC) g()).inject((PlansFragment) l9.d_2.a(this));
        }
    }

    /**
     * Returns the generated component held by the component manager.
     */
    @Override
    public final Object g() {
        return this.getComponentManager().g();
    }

    @Override
    public t0_2.b_2 n() {
        return i9.a_2.b(
                this,
                super.n());
    }

    @Override
    public void t0(Activity activity) {
        super.t0(activity);
        l9.c_2.c(
                componentContext == null
                        || f_2.d(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");

        this.ensureComponentContext();
        this.inject();
    }

    @Override
    public void u0(Context context) {
        super.u0(context);
        this.ensureComponentContext();
        this.inject();
    }

    @Override
    public Context z() {
        if (super.z() == null && !hasHiltParent) {
            return null;
        }

        this.ensureComponentContext();
        return componentContext;
    }
}
