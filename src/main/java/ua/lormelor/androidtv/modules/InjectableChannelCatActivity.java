package ua.lormelor.androidtv.modules;

import android.content.Context;

import androidx.lifecycle.t0_2;

import l9.b_2;

import ua.lormelor.androidtv.NavigationActivity;

public abstract class InjectableChannelCatActivity extends NavigationActivity implements b_2 {

    /** The lock for creating the component manager. */
    private final Object componentLock = new Object();

    private volatile dagger.hilt.android.internal.managers.a_2 componentManager;

    private boolean injected = false;


    InjectableChannelCatActivity() {
        super();

        this.setupInjectionListener();
    }

    /**
     * Registers a listener that runs the injection when it is called with a context.
     */
    private void setupInjectionListener() {
        this.I(new a.b_2() {
            @Override
            public void a(Context context) {
                InjectableChannelCatActivity.this.inject();
            }
        });
    }

    /**
     * Returns the component manager, creating it on first use.
     */
    public final dagger.hilt.android.internal.managers.a_2 getComponentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = this.createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    /**
     * Creates the component manager. Override to return a custom component manager.
     */
    protected dagger.hilt.android.internal.managers.a_2 createComponentManager() {
        return new dagger.hilt.android.internal.managers.a_2(this);
    }

    /**
     * Injects this activity through the generated component. Later calls do nothing.
     */
    protected void inject() {
        if (!this.injected) {
            this.injected = true;
            ((ChannelCatActivityInjector) g()).inject((ChannelCatActivity) l9.d_2.a(this));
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
        return i9.a_2.a(
                this, /* defaultFactory= */ super.n());
    }
}
