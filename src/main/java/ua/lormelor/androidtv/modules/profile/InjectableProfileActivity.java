package ua.lormelor.androidtv.modules.profile;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;
import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.fragment.app.FragmentActivity;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class InjectableProfileActivity extends FragmentActivity implements GeneratedComponentManager<Object> {

    /** The lock for creating the component manager. */
    private final Object componentLock = new Object();

    private volatile ActivityComponentManager componentManager;

    private boolean injected = false;


    InjectableProfileActivity() {
        super();

        this.setupInjectionListener();
    }

    @Override
    public final Object generatedComponent() {
        return this.getComponentManager().generatedComponent();
    }

    /**
     * Returns the component manager, creating it on first use.
     */
    public final ActivityComponentManager getComponentManager() {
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
    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    /**
     * Injects this activity through the generated component. Later calls do nothing.
     */
    protected void inject() {
        if (!this.injected) {
            this.injected = true;

            ((ProfileActivityInjector) generatedComponent()).injectActivity((ProfileLoginActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    /**
     * Registers a listener that runs the injection when it is called with a context.
     */
    private void setupInjectionListener() {
        this.addOnContextAvailableListener(new OnContextAvailableListener() {

            @Override
            public void onContextAvailable(Context context) {
                InjectableProfileActivity.this.inject();
            }
        });
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(
                this, /* defaultFactory= */ super.getDefaultViewModelProviderFactory());
    }
}
