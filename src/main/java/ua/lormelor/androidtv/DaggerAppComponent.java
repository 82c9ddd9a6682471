/*
 * Builds the app's object graph as a tree of nested components: a singleton root made by Builder,
 * an activity-retained level under it, activity components under that, and fragment, view and
 * view-model components at the leaves. Each level is made by a small builder that carries
 * references to every ancestor, so any level can read the root's providers directly. The root
 * keeps one cached provider per shared object, and an integer-keyed switch decides how each object
 * is built and which other providers it pulls from, so objects come into being on first request.
 * View models come from a second switch and are built anew on each request, while fragments and
 * dialogs get fields set through static injector helpers. The only input from outside is the
 * ApplicationContextModule handed to Builder.
 */
package ua.lormelor.androidtv;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;

import app.data.DownloadProvider;
import app.data.ModuleProvider;
import app.data.ProgramProvider;
import app.data.UserProvider;
import app.data.UserSettings2;
import app.data.VideoProvider;
import app.data.VodLocalStore;

import promotions.RemoteAuthSmsProvider;
import promotions.RemoteBannersProvider;
import promotions.RemoteChannelsProvider;
import promotions.RemoteDevicesProvider;
import promotions.RemoteDownloadProvider;
import promotions.RemoteModuleProvider;
import promotions.RemotePlansProvider;
import promotions.RemotePopupsProvider;
import promotions.RemoteProgramsProvider;
import promotions.RemotePromotionProvider;
import promotions.RemoteResponseProvider;
import promotions.RemoteSettingsApi;
import promotions.RemoteTvodProvider;
import promotions.RemoteUserProvider;
import promotions.RemoteVideoProvider;
import promotions.RemoteVodProvider;
import promotions.RemoteVodSearchProvider;

import app.repo.AppRepository;
import app.repo.AuthSmsRepository;
import app.repo.ChannelsRepository;
import app.repo.DevicesRepository;
import app.repo.DownloadRepository;
import app.repo.HistoryRepository;
import app.repo.ModuleRepository;
import app.repo.PlansRepository;
import app.repo.PopupsRepository;
import app.repo.ProgramRepository;
import app.repo.PromoRepo;
import app.repo.SearchRepository;
import app.repo.SettingsRepo;
import app.repo.UserRepo;
import app.repo.VideoRepository;
import app.repo.VodRepository;

import viewmodels.DelAccountViewModelKey;
import viewmodels.DeviceLimitViewModelKey;
import viewmodels.LoginViewModelKey;
import viewmodels.ModuleViewModelKey;
import viewmodels.TvViewModelKey;
import viewmodels.VideoViewModelKey;

import kotlinx.coroutines.CoroutineScope;

import dialogs.ProgramDetailDialog;
import dialogs.ProgramDetailDialogInjector;
import dialogs.PromocodeDialog;
import dialogs.PromocodeDialogInjector;

import app.tv.history.PurchasedVideoFragment;
import app.tv.history.ContentFragmentInjector;
import app.tv.history.HistoryFragment;

import app.search.SearchFragment;

import retrofit2.Retrofit;

import tc.BuyTvodViewModelKey;
import tc.FilterViewModelKey;
import tc.HistoryViewModelKey;
import tc.MainViewModelKey;
import tc.PromotionsViewModelKey;
import tc.SearchViewModelKey;
import tc.SubscriptionsViewModelKey;

import ua.lormelor.androidtv.modules.ChannelCatActivity;
import ua.lormelor.androidtv.modules.MainMenuFragment;
import ua.lormelor.androidtv.modules.ModuleVodFragment;
import ua.lormelor.androidtv.modules.profile.ApiInjection;
import ua.lormelor.androidtv.modules.profile.PinSettingsFragment;
import ua.lormelor.androidtv.modules.profile.PlansFragment;
import ua.lormelor.androidtv.modules.profile.ProfileDevicesFragment;
import ua.lormelor.androidtv.modules.profile.ProfileInfoFragment;
import ua.lormelor.androidtv.modules.profile.ProfileLoginActivity;
import ua.lormelor.androidtv.modules.profile.ProfileLoginFragment;
import ua.lormelor.androidtv.modules.profile.ProfilePromoCodeFragment;
import ua.lormelor.androidtv.modules.profile.ProfilePromotionsFragment;
import ua.lormelor.androidtv.modules.profile.ProfileSettingsFragment;
import ua.lormelor.androidtv.modules.profile.ProfileSupportFragment;
import ua.lormelor.androidtv.modules.profile.ProfileProfileFragment;
import ua.lormelor.androidtv.modules.profile.promotions.BonusReportFragment;
import ua.lormelor.androidtv.modules.profile.promotions.PromotionsActivity;
import ua.lormelor.androidtv.modules.profile.promotions.PromotionsFragmentFieldInjector;
import ua.lormelor.androidtv.modules.vod.CollectionActivity;
import ua.lormelor.androidtv.modules.vod.PersonDetailActivity;
import ua.lormelor.androidtv.modules.vod.VideoCategoryActivity;
import ua.lormelor.androidtv.modules.vod.VideoDetailActivity;
import ua.lormelor.androidtv.modules.vod.VideoPlayerActivity;
import ua.lormelor.androidtv.modules.vod.tvod.BuyTvodActivity;
import ua.lormelor.androidtv.plans.SubscriptionsActivity;
import ua.lormelor.androidtv.playback.TvPlaybackActivity;
import ua.lormelor.androidtv.viewmodels.BuyTvodViewModel;
import ua.lormelor.androidtv.viewmodels.FilterViewModel;
import ua.lormelor.androidtv.viewmodels.HistoryViewModel;
import ua.lormelor.androidtv.viewmodels.MainViewModel;
import ua.lormelor.androidtv.viewmodels.PromotionsViewModel;
import ua.lormelor.androidtv.viewmodels.SearchViewModel;
import ua.lormelor.androidtv.viewmodels.SubscriptionsViewModel;
import ua.lormelor.androidtv.widget.EpgInfo;
import ua.lormelor.common.local.AppDatabase;
import ua.lormelor.common.network.VodApi;
import ua.lormelor.common.remote.Api;
import ua.lormelor.common.viewmodels.DelAccountViewModel;
import ua.lormelor.common.viewmodels.DeviceLimitViewModel;
import ua.lormelor.common.viewmodels.LoginViewModel;
import ua.lormelor.common.viewmodels.ModuleViewModel;
import ua.lormelor.common.viewmodels.TvViewModel;
import ua.lormelor.common.viewmodels.VideoViewModel;

import app.di.ApiClientProvider;
import app.di.ApiCombinedProvider;
import app.di.ApiGatewayProvider;
import app.di.ApiKeyProvider;
import app.di.ApiLinkProvider;
import app.di.ApiMapperProvider;
import app.di.ApiPlaybackProvider;
import app.di.ApiProfileProvider;
import app.di.ApiRemoteProvider;
import app.di.ApiRepositoryProvider;
import app.di.ApiSearchProvider;
import app.di.ApiServiceProvider;
import app.di.ApiSessionProvider;
import app.di.ApiUserProvider;
import app.di.AppModule;
import app.di.AuthSmsUseCaseProvider;
import app.di.ChannelsUseCaseProvider;
import app.di.ClientProvider;
import app.di.ConnectivityProvider;
import app.di.ConnectivityUseCaseProvider;
import app.di.ContextProvider;
import app.di.CoroutineScopeProvider;
import app.di.DaoModule;
import app.di.DataSourceModule;
import app.di.DatabaseProvider;
import app.di.DevicesUseCaseProvider;
import app.di.GatewayProvider;
import app.di.HistoryUseCaseProvider;
import app.di.HttpClientProvider;
import app.di.LocalCacheProvider;
import app.di.LocalDownloadsProvider;
import app.di.LocalFavoritesProvider;
import app.di.LocalHistoryProvider;
import app.di.LocalSettingsProvider;
import app.di.LocalStoreProvider;
import app.di.ManagerProvider;
import app.di.ModuleUseCaseProvider;
import app.di.PlansUseCaseProvider;
import app.di.PopupsUseCaseProvider;
import app.di.ProgramUseCaseProvider;
import app.di.PromoUseCaseProvider;
import app.di.RepositoryModule;
import app.di.RepositoryProvider;
import app.di.RetrofitProvider;
import app.di.RetrofitVodProvider;
import app.di.SearchUseCaseProvider;
import app.di.ServiceProvider;
import app.di.SettingsUseCaseProvider;
import app.di.SourceProvider;
import app.di.SyncUseCaseProvider;
import app.di.UserUseCaseProvider;
import app.di.UseCaseProvider;
import app.di.VodApiProvider;
import app.di.VodMapperProvider;
import app.di.VodUseCaseProvider;
import app.di.VodRepositoryProvider;
import app.di.VodSessionProvider;
import app.di.VodUserProvider;

import dao.CollectionDao;
import dao.DownloadDao;
import dao.ModuleDao;
import dao.ProgramsDao;
import dao.SearchDao;
import dao.UserDao;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import androidx.lifecycle.SavedStateHandle;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

/**
 * Holds no state of its own; only builder() and Builder are reachable from outside, and every
 * other nested class is private.
 */
public final class DaggerAppComponent {
  /**
   * Returns a fresh Builder on every call and caches nothing, so two builds produce two separate
   * graphs, each with its own set of singleton objects.
   */
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * No setter exists for this field or for daoModule, dataSourceModule and repositoryModule
     * below, so build() always fills them with new no-argument instances.
     */
    private AppModule appModule;

    private ApplicationContextModule applicationContextModule;

    private DaoModule daoModule;

    private DataSourceModule dataSourceModule;

    private RepositoryModule repositoryModule;

    private Builder() {
    }

    /**
     * The one required input. A null argument fails here at once through checkNotNull rather than
     * later in build(); calling the setter twice keeps the last value.
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * Only the applicationContextModule check can fail, and it throws before SingletonCImpl is
     * constructed, so a half-configured graph is never returned. Calling build() twice on one
     * Builder gives two separate graphs that share the same module instances, because the defaults
     * are stored in the fields on the first call.
     */
    public AppInjectorBase build() {
      if (appModule == null) {
        this.appModule = new AppModule();
      }
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      if (daoModule == null) {
        this.daoModule = new DaoModule();
      }
      if (dataSourceModule == null) {
        this.dataSourceModule = new DataSourceModule();
      }
      if (repositoryModule == null) {
        this.repositoryModule = new RepositoryModule();
      }
      return new SingletonCImpl(appModule, applicationContextModule, daoModule, dataSourceModule, repositoryModule);
    }
  }

  /**
   * Creates the activity-retained level. It needs only the root, because that level's own state is
   * just its lifecycle provider.
   */
  private static final class ActivityRetainedCBuilder implements ActivityRetainedComponentBuilder {
    private final SingletonCImpl singletonCImpl;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    /**
     * Each call returns a new ActivityRetainedCImpl with its own lifecycle provider. Nothing here
     * reuses a component from an earlier call.
     */
    @Override
    public ActivityComponentBase build() {
      return new ActivityRetainedCImpl(singletonCImpl);
    }
  }

  /**
   * Collects the Activity for one activity-level component. The root and retained parent are fixed
   * at construction, so every component from one builder nests under the same retained component.
   */
  private static final class ActivityCBuilder implements ActivityComponentBuilder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    /**
     * Rejects null immediately and returns this, so the call can be chained into build().
     */
    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public AppComponentBase build() {
      // The activity is passed to checkBuilderRequirement before the component is created, so activity(...) must be
      // called first.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * Made by ActivityCImpl.fragmentComponentBuilder(). It carries all three ancestors, so
   * fragment-level injection reads root providers without going back through the activity.
   */
  private static final class FragmentCBuilder implements FragmentComponentBuilder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public FragmentComponentBase build() {
      // The fragment is passed to checkBuilderRequirement before the component is created, so fragment(...) must be
      // called first.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * Same shape as FragmentCBuilder, but for a View placed straight under an activity, with no
   * fragment in its chain.
   */
  private static final class ViewCBuilder implements ViewComponentBuilder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public ViewComponentBase build() {
      // A view that was never set throws here, before any ViewCImpl exists.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  /**
   * For a View that sits inside a fragment. It is made only by
   * FragmentCImpl.viewWithFragmentComponentBuilder(), which is how the extra fragment ancestor
   * gets in.
   */
  private static final class ViewWithFragmentCBuilder implements ViewWithFragmentComponentBuilder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public ViewWithFragmentComponentBase build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  /**
   * Made fresh by ActivityCImpl.getHiltInternalFactoryFactory(). It holds the root and the
   * retained component but no activity, so view models built through it can reach only root-level
   * providers.
   */
  private static final class ViewModelCBuilder implements ViewModelComponentBuilder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle viewModelStoreOwner;

    private ViewModelLifecycle viewModelEntryPoint;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    /**
     * Null fails here at once, as in the lifecycle setter below, and a second call overwrites the
     * first value.
     */
    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle viewModelStoreOwner) {
      this.viewModelStoreOwner = Preconditions.checkNotNull(viewModelStoreOwner);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelEntryPoint) {
      this.viewModelEntryPoint = Preconditions.checkNotNull(viewModelEntryPoint);
      return this;
    }

    /**
     * Both the store owner and the entry point are passed to checkBuilderRequirement before the component is
     * created, so both setters must be called first.
     */
    @Override
    public ViewModelComponentBase build() {
      Preconditions.checkBuilderRequirement(viewModelStoreOwner, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelEntryPoint, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, viewModelStoreOwner, viewModelEntryPoint);
    }
  }

  /**
   * The deepest level of the tree. Nothing in it builds a further child component.
   */
  private static final class ViewWithFragmentCImpl extends ViewWithFragmentComponentBase {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    private ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }

  /**
   * Leaf component for a View hosted straight in an activity. It shares the activity's ancestors
   * and builds no child of its own.
   */
  private static final class ViewCImpl extends ViewComponentBase {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    private ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    /**
     * Leaves the EpgInfo as it is; no field is assigned at this level.
     */
    @Override
    public void injectEpgInfo(EpgInfo epgInfo) {
    }
  }

  /**
   * Reads every dependency from singletonCImpl, so fragments in different activities still receive
   * the same repository and Api objects. PurchasedVideoFragment is the exception: each one gets
   * its own RemoteTvodProvider.
   */
  private static final class FragmentCImpl extends FragmentComponentBase {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl = this;

    private FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    /**
     * Delegates to the owning activity, so fragments resolve view models from the same key set and
     * root graph as their activity. Each call still yields a new factory, because ActivityCImpl
     * builds one per call.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    /**
     * Each call returns a new builder bound to this fragment component through the fragmentCImpl
     * self reference, so any View built from it sits under this fragment and its activity.
     */
    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }

    /**
     * Takes the ProgramRepository singleton. The first request anywhere runs root case 0, which
     * builds whichever of ids 1 to 7 do not exist yet; later requests get the cached object.
     */
    private ProgramDetailDialog injectProgramDetailDialogFields(ProgramDetailDialog instance) {
      ProgramDetailDialogInjector.injectRepository(instance, singletonCImpl.programRepositoryProvider.get());
      return instance;
    }

    private PurchasedVideoFragment injectContentFragment(PurchasedVideoFragment instance) {
      // Each PurchasedVideoFragment gets the result of its own createRemoteRepository() call.
      ContentFragmentInjector.inject(instance, singletonCImpl.createRemoteRepository());
      return instance;
    }

    /**
     * Both values come from root providers, so every PromocodeDialog shares one Api and one
     * AppRepository. The first AppRepository request runs root case 8, which pulls in most other
     * repositories in the graph.
     */
    private PromocodeDialog injectPromocodeDialogFields(PromocodeDialog instance) {
      PromocodeDialogInjector.injectApi(instance, singletonCImpl.apiProvider.get());
      PromocodeDialogInjector.injectAppRepository(instance, singletonCImpl.appRepositoryProvider.get());
      return instance;
    }

    /**
     * Gets the PromoRepo singleton. On its first request, root case 38 also makes a
     * RemotePromotionProvider through createSomeRepository(), and that object then lives inside
     * this one PromoRepo.
     */
    private BonusReportFragment injectBonusReportFragmentFields(BonusReportFragment instance) {
      PromotionsFragmentFieldInjector.injectDependency(instance, singletonCImpl.promoRepoProvider.get());
      return instance;
    }

    /**
     * Sets only the Api, the same shared object that PromocodeDialog receives from apiProvider.
     */
    private ProfilePromoCodeFragment injectProfilePromoCodeFragment(ProfilePromoCodeFragment instance) {
      ApiInjection.injectApi(instance, singletonCImpl.apiProvider.get());
      return instance;
    }

    /**
     * The public inject methods forward to the private helpers. The helpers return the instance,
     * but that return value is dropped here.
     */
    @Override
    public void injectProgramDetailDialog(ProgramDetailDialog programDetailDialog) {
      injectProgramDetailDialogFields(programDetailDialog);
    }

    @Override
    public void injectContent(PurchasedVideoFragment contentFragment) {
      injectContentFragment(contentFragment);
    }

    @Override
    public void injectPromocodeDialog(PromocodeDialog promocodeDialog) {
      injectPromocodeDialogFields(promocodeDialog);
    }

    @Override
    public void injectBonusReportFragment(BonusReportFragment bonusReportFragment) {
      injectBonusReportFragmentFields(bonusReportFragment);
    }

    @Override
    public void injectPromoCodeFragment(ProfilePromoCodeFragment profilePromoCodeFragment) {
      injectProfilePromoCodeFragment(profilePromoCodeFragment);
    }

    /**
     * This override and every one after it in this class leave the fragment as it is. Only the
     * five inject methods above assign fields.
     */
    @Override
    public void injectPlansFragment(PlansFragment plansFragment) {
    }

    @Override
    public void injectPinSettingsFragment(PinSettingsFragment pinSettingsFragment) {
    }

    @Override
    public void injectProfileSupportFragment(ProfileSupportFragment profileSupportFragment) {
    }

    @Override
    public void injectProfileSettingsFragment(ProfileSettingsFragment profileSettingsFragment) {
    }

    @Override
    public void inject(MainMenuFragment mainMenuFragment) {
    }

    @Override
    public void injectModuleVodFragment(ModuleVodFragment moduleVodFragment) {
    }

    @Override
    public void injectProfileLoginFragment(ProfileLoginFragment profileLoginFragment) {
    }

    @Override
    public void injectProfileUserFragment(ProfileProfileFragment profileUserFragment) {
    }

    @Override
    public void injectProfilePromotionsFragment(ProfilePromotionsFragment profilePromotionsFragment) {
    }

    @Override
    public void injectProfileDevicesFragment(ProfileDevicesFragment profileDevicesFragment) {
    }

    @Override
    public void injectProfileInfoFragment(ProfileInfoFragment profileInfoFragment) {
    }

    @Override
    public void injectSearchFragment(SearchFragment searchFragment) {
    }

    @Override
    public void injectHistoryFragment(HistoryFragment historyFragment) {
    }
  }

  /**
   * Holds thirteen providers, one per view model type. They are plain switching providers without
   * DoubleCheck, so every get() builds a new view model, while the repositories passed into it are
   * the shared root objects.
   */
  private static final class ViewModelCImpl extends ViewModelComponentBase {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ViewModelCImpl viewModelCImpl = this;

    /**
     * Set by initialize() during construction. All thirteen fields stay null until then, and
     * getHiltViewModelMap() reads them, so the map must not be built before the constructor
     * finishes.
     */
    private Provider<BuyTvodViewModel> buyTvodViewModelProvider;

    private Provider<DelAccountViewModel> delAccountViewModelProvider;

    private Provider<DeviceLimitViewModel> deviceLimitViewModelProvider;

    private Provider<FilterViewModel> filterViewModelProvider;

    private Provider<HistoryViewModel> historyViewModelProvider;

    private Provider<LoginViewModel> loginViewModelProvider;

    private Provider<MainViewModel> mainViewModelProvider;

    private Provider<ModuleViewModel> moduleViewModelProvider;

    private Provider<PromotionsViewModel> promotionsViewModelProvider;

    private Provider<SearchViewModel> searchViewModelProvider;

    private Provider<SubscriptionsViewModel> subscriptionsViewModelProvider;

    private Provider<TvViewModel> tvViewModelProvider;

    private Provider<VideoViewModel> videoViewModelProvider;

    /**
     * The ancestors are stored before initialize() runs, because the switching providers made
     * there copy singletonCImpl and activityRetainedCImpl from these fields. Calling initialize()
     * first would store nulls in every provider and make each later get() fail.
     */
    private ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle viewModelStoreOwnerParam,
        ViewModelLifecycle viewModelEntryPointParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;

      initialize(viewModelStoreOwnerParam, viewModelEntryPointParam);

    }

    /**
     * Builds a new immutable map on every call. The providers inside are the same field objects
     * each time, so maps from one ViewModelCImpl all build view models the same way. Guava's
     * builder throws IllegalArgumentException at build() if two entries share a key.
     */
    @Override
    public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
      // Keys are fully qualified class names written as string literals. Moving or renaming one of
      // these ViewModel classes is not caught at compile time, and its entry must be edited by
      // hand. The raw (Provider) casts are needed because, under Java's invariant generics, a
      // provider of a ViewModel subtype is not a provider of ViewModel. The 13 entries match ids 0
      // to 12 in initialize and the 13 keys in ActivityCImpl.getViewModelKeys.
      return ImmutableMap.<String, Provider<ViewModel>>builderWithExpectedSize(13).put("ua.lormelor.androidtv.viewmodels.BuyTvodViewModel", ((Provider) buyTvodViewModelProvider)).put("ua.lormelor.common.viewmodels.DelAccountViewModel", ((Provider) delAccountViewModelProvider)).put("ua.lormelor.common.viewmodels.DeviceLimitViewModel", ((Provider) deviceLimitViewModelProvider)).put("ua.lormelor.androidtv.viewmodels.FilterViewModel", ((Provider) filterViewModelProvider)).put("ua.lormelor.androidtv.viewmodels.HistoryViewModel", ((Provider) historyViewModelProvider)).put("ua.lormelor.common.viewmodels.LoginViewModel", ((Provider) loginViewModelProvider)).put("ua.lormelor.androidtv.viewmodels.MainViewModel", ((Provider) mainViewModelProvider)).put("ua.lormelor.common.viewmodels.ModuleViewModel", ((Provider) moduleViewModelProvider)).put("ua.lormelor.androidtv.viewmodels.PromotionsViewModel", ((Provider) promotionsViewModelProvider)).put("ua.lormelor.androidtv.viewmodels.SearchViewModel", ((Provider) searchViewModelProvider)).put("ua.lormelor.androidtv.viewmodels.SubscriptionsViewModel", ((Provider) subscriptionsViewModelProvider)).put("ua.lormelor.common.viewmodels.TvViewModel", ((Provider) tvViewModelProvider)).put("ua.lormelor.common.viewmodels.VideoViewModel", ((Provider) videoViewModelProvider)).build();
    }

    /**
     * These ids are the contract with SwitchingProvider.get(). For example, id 0 must build a
     * BuyTvodViewModel, because the field that holds it is typed Provider<BuyTvodViewModel>. A
     * mismatched id still compiles, since get() casts to T without a check, and fails only with
     * ClassCastException where the value is used.
     */
    private void initialize(final SavedStateHandle viewModelStoreOwnerParam,
        final ViewModelLifecycle viewModelEntryPointParam) {
      this.buyTvodViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.delAccountViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.deviceLimitViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.filterViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.historyViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.loginViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.mainViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.moduleViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.promotionsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
      this.searchViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
      this.subscriptionsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
      this.tvViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
      this.videoViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
    }

    /**
     * One class serves all 13 view model types, chosen by id. Adding a view model takes matching
     * edits in five places: a provider field, an id in initialize, a case here, an entry in the
     * map returned by getHiltViewModelMap(), and a key in getViewModelKeys.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      /**
       * Fixed at construction. An id with no matching case reaches the default branch and throws
       * AssertionError on the first get(), not when the provider is made.
       */
      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      /**
       * Every call runs a constructor again, so two requests for id 6 give two MainViewModel
       * objects. Their repository arguments come from DoubleCheck providers and are the same
       * objects both times; only the ConnectivityManager is fetched anew for each call.
       */
      @Override
      public T get() {
        switch (id) {
          case 0: // ua.lormelor.androidtv.viewmodels.BuyTvodViewModel 
          return (T) new BuyTvodViewModel(singletonCImpl.plansRepositoryProvider.get(), singletonCImpl.userRepoProvider.get(), singletonCImpl.vodRepositoryProvider.get(), singletonCImpl.videoRepositoryProvider.get());

          case 1: // ua.lormelor.common.viewmodels.DelAccountViewModel 
          // Needs only UserRepo. If UserRepo was not requested before, this builds it through root
          // cases 14, 15, 16 and 17, plus 7, the database at 6 and the Api chain at 2 and 3.
          return (T) new DelAccountViewModel(singletonCImpl.userRepoProvider.get());

          case 2: // ua.lormelor.common.viewmodels.DeviceLimitViewModel 
          return (T) new DeviceLimitViewModel(singletonCImpl.devicesRepositoryProvider.get());

          case 3: // ua.lormelor.androidtv.viewmodels.FilterViewModel 
          return (T) new FilterViewModel(singletonCImpl.appRepositoryProvider.get(), singletonCImpl.searchRepositoryProvider.get());

          case 4: // ua.lormelor.androidtv.viewmodels.HistoryViewModel 
          return (T) new HistoryViewModel(singletonCImpl.appRepositoryProvider.get(), singletonCImpl.channelsRepositoryProvider.get(), singletonCImpl.historyRepositoryProvider.get());

          case 5: // ua.lormelor.common.viewmodels.LoginViewModel 
          return (T) new LoginViewModel(singletonCImpl.userRepoProvider.get(), singletonCImpl.appRepositoryProvider.get(), singletonCImpl.authSmsRepositoryProvider.get(), singletonCImpl.devicesRepositoryProvider.get());

          case 6: // ua.lormelor.androidtv.viewmodels.MainViewModel 
          // The ConnectivityManager is not cached, so each MainViewModel receives the result of
          // its own provideConnectivityManager() call. The five repositories are shared root
          // objects.
          return (T) new MainViewModel(singletonCImpl.appRepositoryProvider.get(), singletonCImpl.vodRepositoryProvider.get(), singletonCImpl.channelsRepositoryProvider.get(), singletonCImpl.provideConnectivityManager(), singletonCImpl.popupsRepositoryProvider.get(), singletonCImpl.plansRepositoryProvider.get());

          case 7: // ua.lormelor.common.viewmodels.ModuleViewModel 
          return (T) new ModuleViewModel(singletonCImpl.moduleRepositoryProvider.get(), singletonCImpl.videoRepositoryProvider.get());

          case 8: // ua.lormelor.androidtv.viewmodels.PromotionsViewModel 
          return (T) new PromotionsViewModel(singletonCImpl.promoRepoProvider.get(), singletonCImpl.appRepositoryProvider.get(), singletonCImpl.channelsRepositoryProvider.get(), singletonCImpl.userRepoProvider.get());

          case 9: // ua.lormelor.androidtv.viewmodels.SearchViewModel 
          return (T) new SearchViewModel(singletonCImpl.searchRepositoryProvider.get(), singletonCImpl.channelsRepositoryProvider.get());

          case 10: // ua.lormelor.androidtv.viewmodels.SubscriptionsViewModel 
          return (T) new SubscriptionsViewModel(singletonCImpl.appRepositoryProvider.get(), singletonCImpl.userRepoProvider.get(), singletonCImpl.plansRepositoryProvider.get(), singletonCImpl.channelsRepositoryProvider.get(), singletonCImpl.vodRepositoryProvider.get());

          case 11: // ua.lormelor.common.viewmodels.TvViewModel 
          return (T) new TvViewModel(singletonCImpl.appRepositoryProvider.get(), singletonCImpl.channelsRepositoryProvider.get(), singletonCImpl.programRepositoryProvider.get(), singletonCImpl.plansRepositoryProvider.get(), singletonCImpl.userRepoProvider.get());

          case 12: // ua.lormelor.common.viewmodels.VideoViewModel 
          return (T) new VideoViewModel(singletonCImpl.videoRepositoryProvider.get(), singletonCImpl.historyRepositoryProvider.get(), singletonCImpl.appRepositoryProvider.get(), singletonCImpl.channelsRepositoryProvider.get(), singletonCImpl.downloadRepositoryProvider.get());

          // Reached only if initialize() ever hands out an id outside 0 to 12.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Owns no providers of its own. It is the parent for fragment and view builders and the source
   * of the view model factory, and it reads root objects through singletonCImpl.
   */
  private static final class ActivityCImpl extends AppComponentBase {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Passed to the view and fragment builders, so every child points back to this exact activity
     * component.
     */
    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    /**
     * Builds a new factory on each call, from a freshly built key set and a new ViewModelCBuilder.
     * The builder holds no view model yet, so nothing is constructed until the factory asks it for
     * a ViewModelCImpl.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * Each call gives a new builder that receives this component as its activity ancestor. That is
     * the path by which FragmentCImpl later reaches getHiltInternalFactoryFactory().
     */
    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * This and the following activity inject overrides leave the activity as it is; no field is
     * assigned at the activity level.
     */
    @Override
    public void injectCollectionActivity(CollectionActivity collectionActivity) {
    }

    @Override
    public void injectPromotionsActivity(PromotionsActivity promotionsActivity) {
    }

    @Override
    public void injectSubscriptionsActivity(SubscriptionsActivity subscriptionsActivity) {
    }

    @Override
    public void injectPersonDetailActivity(PersonDetailActivity personDetailActivity) {
    }

    @Override
    public void injectTvPlaybackActivity(TvPlaybackActivity tvPlaybackActivity) {
    }

    @Override
    public void injectVideoDetailActivity(VideoDetailActivity videoDetailActivity) {
    }

    @Override
    public void injectVideoCategoryActivity(VideoCategoryActivity videoCategoryActivity) {
    }

    @Override
    public void injectVideoPlayerActivity(VideoPlayerActivity videoPlayerActivity) {
    }

    @Override
    public void injectBuyTvodActivity(BuyTvodActivity buyTvodActivity) {
    }

    @Override
    public void injectActivity(ProfileLoginActivity profileLoginActivity) {
    }

    @Override
    public void injectMainActivity(MainActivity mainActivity) {
    }

    @Override
    public void inject(ChannelCatActivity channelCatActivity) {
    }

    /**
     * The 13 keys cover the same view models, in the same order, as the map in ViewModelCImpl.getHiltViewModelMap().
     * The first six go in as separate arguments and the other seven in the array.
     */
    public Set<String> getViewModelKeys() {
      // ImmutableSet.of drops duplicates without an error, so two key methods that returned the
      // same string would shrink the set to twelve silently. The map in ViewModelCImpl would
      // instead throw on a duplicate key.
      return ImmutableSet.of(BuyTvodViewModelKey.provide(), DelAccountViewModelKey.provide(), DeviceLimitViewModelKey.provide(), FilterViewModelKey.provide(), HistoryViewModelKey.provide(), LoginViewModelKey.provide(), new String[]{MainViewModelKey.provide(), ModuleViewModelKey.provide(), PromotionsViewModelKey.provide(), SearchViewModelKey.provide(), SubscriptionsViewModelKey.provide(), TvViewModelKey.provide(), VideoViewModelKey.provide()});
    }
  }

  /**
   * Sits between the root and each activity component. Every ActivityCBuilder it makes shares it
   * as the retained ancestor, and the only object it owns is the ActivityRetainedLifecycle
   * provider.
   */
  private static final class ActivityRetainedCImpl extends ActivityComponentBase {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    private Provider<ActivityRetainedLifecycle> activityRetainedManagerProvider;

    /**
     * The root is stored before initialize() runs, so the switching provider made there copies a
     * non-null singletonCImpl.
     */
    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;

      initialize();

    }

    private void initialize() {
      // There is one such provider per ActivityRetainedCImpl, and getActivityRetainedLifecycle() returns whatever it yields.
      this.activityRetainedManagerProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    /**
     * Each call gives a new builder, but every activity component built from it shares this
     * retained component and therefore the same ActivityRetainedLifecycle.
     */
    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    /**
     * The first call creates the lifecycle through case 0, and later calls return that same
     * object, because the provider is wrapped in DoubleCheck.
     */
    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return activityRetainedManagerProvider.get();
    }

    /**
     * Same id switch as the other SwitchingProvider classes, with one case: id 0 calls a static
     * factory method that takes no arguments.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @Override
      public T get() {
        switch (id) {
          case 0:
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Root of the tree and owner of every shared object. Each provider field below is a
   * DoubleCheck-wrapped switching provider, so its object is made on the first get() and the same
   * instance is returned afterwards, from any thread; child components read these fields directly.
   */
  private static final class SingletonCImpl extends AppInjectorBase {
    /**
     * The module objects are fixed at construction. Each static provide call in the switch below
     * takes one of them as its first argument.
     */
    private final AppModule connectivityModule;

    private final DaoModule databaseModule;

    private final DataSourceModule moduleContext;

    private final ApplicationContextModule applicationContextModule;

    private final RepositoryModule applicationContext;

    private final SingletonCImpl singletonCImpl = this;

    /**
     * Two Retrofit providers exist: this one, id 3, and vodRetrofitProvider, id 13. apiProvider
     * reads this one and vodApiProvider reads the other, so the field used, not the type, decides
     * which Retrofit a consumer gets.
     */
    private Provider<Retrofit> retrofitProvider;

    private Provider<Api> apiProvider;

    private Provider<RemoteProgramsProvider> remoteProgramsProvider;

    /**
     * Every DAO provider, ids 5, 17, 25, 29, 36 and 46, reads this field, so all of them come from
     * one AppDatabase object.
     */
    private Provider<AppDatabase> appDatabaseProvider;

    private Provider<ProgramsDao> programsDaoProvider;

    private Provider<ProgramProvider> programProvider;

    private Provider<UserSettings2> userSettingsProvider;

    private Provider<ProgramRepository> programRepositoryProvider;

    private Provider<CoroutineScope> coroutineScopeProvider;

    private Provider<Retrofit> vodRetrofitProvider;

    private Provider<VodApi> vodApiProvider;

    private Provider<RemoteSettingsApi> remoteSettingsApiProvider;

    private Provider<SettingsRepo> settingsRepoProvider;

    private Provider<RemoteUserProvider> remoteUserProvider;

    private Provider<UserDao> userDaoProvider;

    private Provider<UserProvider> userProvider;

    private Provider<UserRepo> userRepoProvider;

    private Provider<RemoteChannelsProvider> remoteChannelsProvider;

    private Provider<RemoteBannersProvider> remoteBannersProvider;

    private Provider<RemoteResponseProvider> remoteResponseProvider;

    private Provider<ChannelsRepository> channelsRepositoryProvider;

    private Provider<RemoteVodProvider> remoteVodProvider;

    /**
     * Shared by VideoProvider, id 24, and VodLocalStore, id 45, so both see the same CollectionDao
     * object.
     */
    private Provider<CollectionDao> collectionDaoProvider;

    private Provider<VideoProvider> videoProvider;

    private Provider<VodRepository> vodRepositoryProvider;

    private Provider<RemoteModuleProvider> remoteModuleProvider;

    private Provider<ModuleDao> moduleDaoProvider;

    private Provider<ModuleProvider> moduleProvider;

    private Provider<ModuleRepository> moduleRepositoryProvider;

    private Provider<RemotePopupsProvider> remotePopupsProvider;

    private Provider<PopupsRepository> popupsRepositoryProvider;

    private Provider<RemotePlansProvider> remotePlansProvider;

    private Provider<PlansRepository> plansRepositoryProvider;

    private Provider<DownloadDao> downloadDaoProvider;

    private Provider<DownloadProvider> downloadProvider;

    private Provider<RemoteDownloadProvider> remoteDownloadProvider;

    private Provider<DownloadRepository> downloadRepositoryProvider;

    private Provider<AppRepository> appRepositoryProvider;

    private Provider<PromoRepo> promoRepoProvider;

    private Provider<RemoteVideoProvider> remoteVideoProvider;

    private Provider<VideoRepository> videoRepositoryProvider;

    private Provider<RemoteDevicesProvider> remoteDevicesProvider;

    private Provider<DevicesRepository> devicesRepositoryProvider;

    private Provider<RemoteVodSearchProvider> remoteVodSearchProvider;

    private Provider<SearchDao> searchDaoProvider;

    private Provider<VodLocalStore> vodLocalStoreProvider;

    private Provider<SearchRepository> searchRepositoryProvider;

    private Provider<HistoryRepository> historyRepositoryProvider;

    private Provider<RemoteAuthSmsProvider> remoteAuthSmsProvider;

    private Provider<AuthSmsRepository> authSmsRepositoryProvider;

    /**
     * The five module fields are read only inside SwitchingProvider.get(), so they must be set
     * before the first get(). initialize() only creates providers and calls none of them, so no
     * object in the graph is built during construction.
     */
    private SingletonCImpl(AppModule appModuleParam,
        ApplicationContextModule applicationContextModuleParam, DaoModule daoModuleParam,
        DataSourceModule moduleContextParam, RepositoryModule applicationContextParam) {
      this.connectivityModule = appModuleParam;
      this.databaseModule = daoModuleParam;
      this.applicationContextModule = applicationContextModuleParam;
      this.moduleContext = moduleContextParam;
      this.applicationContext = applicationContextParam;

      initialize(appModuleParam, applicationContextModuleParam, daoModuleParam, moduleContextParam, applicationContextParam);

    }

    /**
     * Field order here and the id numbers do not follow each other, and neither has to, because
     * providers resolve lazily. For example, programRepositoryProvider is assigned eighth with id
     * 0, yet its first get() runs case 0, which calls remoteProgramsProvider at id 1, then
     * apiProvider at id 2, then retrofitProvider at id 3, before any of them returns.
     */
    private void initialize(final AppModule appModuleParam,
        final ApplicationContextModule applicationContextModuleParam,
        final DaoModule daoModuleParam, final DataSourceModule moduleContextParam,
        final RepositoryModule applicationContextParam) {
      this.retrofitProvider = DoubleCheck.provider(new SwitchingProvider<Retrofit>(singletonCImpl, 3));
      this.apiProvider = DoubleCheck.provider(new SwitchingProvider<Api>(singletonCImpl, 2));
      this.remoteProgramsProvider = DoubleCheck.provider(new SwitchingProvider<RemoteProgramsProvider>(singletonCImpl, 1));
      this.appDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<AppDatabase>(singletonCImpl, 6));
      this.programsDaoProvider = DoubleCheck.provider(new SwitchingProvider<ProgramsDao>(singletonCImpl, 5));
      this.programProvider = DoubleCheck.provider(new SwitchingProvider<ProgramProvider>(singletonCImpl, 4));
      this.userSettingsProvider = DoubleCheck.provider(new SwitchingProvider<UserSettings2>(singletonCImpl, 7));
      this.programRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ProgramRepository>(singletonCImpl, 0));
      this.coroutineScopeProvider = DoubleCheck.provider(new SwitchingProvider<CoroutineScope>(singletonCImpl, 9));
      this.vodRetrofitProvider = DoubleCheck.provider(new SwitchingProvider<Retrofit>(singletonCImpl, 13));
      this.vodApiProvider = DoubleCheck.provider(new SwitchingProvider<VodApi>(singletonCImpl, 12));
      this.remoteSettingsApiProvider = DoubleCheck.provider(new SwitchingProvider<RemoteSettingsApi>(singletonCImpl, 11));
      this.settingsRepoProvider = DoubleCheck.provider(new SwitchingProvider<SettingsRepo>(singletonCImpl, 10));
      this.remoteUserProvider = DoubleCheck.provider(new SwitchingProvider<RemoteUserProvider>(singletonCImpl, 15));
      this.userDaoProvider = DoubleCheck.provider(new SwitchingProvider<UserDao>(singletonCImpl, 17));
      this.userProvider = DoubleCheck.provider(new SwitchingProvider<UserProvider>(singletonCImpl, 16));
      this.userRepoProvider = DoubleCheck.provider(new SwitchingProvider<UserRepo>(singletonCImpl, 14));
      this.remoteChannelsProvider = DoubleCheck.provider(new SwitchingProvider<RemoteChannelsProvider>(singletonCImpl, 19));
      this.remoteBannersProvider = DoubleCheck.provider(new SwitchingProvider<RemoteBannersProvider>(singletonCImpl, 20));
      this.remoteResponseProvider = DoubleCheck.provider(new SwitchingProvider<RemoteResponseProvider>(singletonCImpl, 21));
      this.channelsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ChannelsRepository>(singletonCImpl, 18));
      this.remoteVodProvider = DoubleCheck.provider(new SwitchingProvider<RemoteVodProvider>(singletonCImpl, 23));
      this.collectionDaoProvider = DoubleCheck.provider(new SwitchingProvider<CollectionDao>(singletonCImpl, 25));
      this.videoProvider = DoubleCheck.provider(new SwitchingProvider<VideoProvider>(singletonCImpl, 24));
      this.vodRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<VodRepository>(singletonCImpl, 22));
      this.remoteModuleProvider = DoubleCheck.provider(new SwitchingProvider<RemoteModuleProvider>(singletonCImpl, 27));
      this.moduleDaoProvider = DoubleCheck.provider(new SwitchingProvider<ModuleDao>(singletonCImpl, 29));
      this.moduleProvider = DoubleCheck.provider(new SwitchingProvider<ModuleProvider>(singletonCImpl, 28));
      this.moduleRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ModuleRepository>(singletonCImpl, 26));
      this.remotePopupsProvider = DoubleCheck.provider(new SwitchingProvider<RemotePopupsProvider>(singletonCImpl, 31));
      this.popupsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<PopupsRepository>(singletonCImpl, 30));
      this.remotePlansProvider = DoubleCheck.provider(new SwitchingProvider<RemotePlansProvider>(singletonCImpl, 33));
      this.plansRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<PlansRepository>(singletonCImpl, 32));
      this.downloadDaoProvider = DoubleCheck.provider(new SwitchingProvider<DownloadDao>(singletonCImpl, 36));
      this.downloadProvider = DoubleCheck.provider(new SwitchingProvider<DownloadProvider>(singletonCImpl, 35));
      this.remoteDownloadProvider = DoubleCheck.provider(new SwitchingProvider<RemoteDownloadProvider>(singletonCImpl, 37));
      this.downloadRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<DownloadRepository>(singletonCImpl, 34));
      // Case 8 pulls nine repositories plus a scope, a promotion provider and a
      // ConnectivityManager. None of those may ever come to depend on AppRepository, or its get()
      // would re-enter itself.
      this.appRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<AppRepository>(singletonCImpl, 8));
      this.promoRepoProvider = DoubleCheck.provider(new SwitchingProvider<PromoRepo>(singletonCImpl, 38));
      this.remoteVideoProvider = DoubleCheck.provider(new SwitchingProvider<RemoteVideoProvider>(singletonCImpl, 40));
      this.videoRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<VideoRepository>(singletonCImpl, 39));
      this.remoteDevicesProvider = DoubleCheck.provider(new SwitchingProvider<RemoteDevicesProvider>(singletonCImpl, 42));
      this.devicesRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<DevicesRepository>(singletonCImpl, 41));
      this.remoteVodSearchProvider = DoubleCheck.provider(new SwitchingProvider<RemoteVodSearchProvider>(singletonCImpl, 44));
      this.searchDaoProvider = DoubleCheck.provider(new SwitchingProvider<SearchDao>(singletonCImpl, 46));
      this.vodLocalStoreProvider = DoubleCheck.provider(new SwitchingProvider<VodLocalStore>(singletonCImpl, 45));
      this.searchRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SearchRepository>(singletonCImpl, 43));
      this.historyRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<HistoryRepository>(singletonCImpl, 47));
      this.remoteAuthSmsProvider = DoubleCheck.provider(new SwitchingProvider<RemoteAuthSmsProvider>(singletonCImpl, 49));
      this.authSmsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<AuthSmsRepository>(singletonCImpl, 48));
    }

    /**
     * Leaves the App as it is; the root assigns no fields on it.
     */
    @Override
    public void injectApp(App app) {
    }

    /**
     * Each call makes a new builder, and so, once built, a new retained component with its own
     * lifecycle. The root providers are shared by all of them.
     */
    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    /**
     * Returns an empty set, built on each call; no entries are bound in this graph.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return ImmutableSet.of();
    }

    /**
     * Not cached: each call asks ConnectivityProvider again with the application context.
     * MainViewModel, view model id 6, and AppRepository, root case 8, each get the result of their
     * own call.
     */
    private ConnectivityManager provideConnectivityManager() {
      return ConnectivityProvider.provide(connectivityModule, ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * This result is not held in a provider field, so each call runs ApiSearchProvider.provide
     * again. It is called from injectContentFragment for every PurchasedVideoFragment and from case 22
     * when building VodRepository. Those callers get the results of separate calls.
     */
    private RemoteTvodProvider createRemoteRepository() {
      return ApiSearchProvider.provide(moduleContext, apiProvider.get(), vodApiProvider.get());
    }

    /**
     * Like createRemoteRepository(), this has no provider field. AppRepository in case 8 and
     * PromoRepo in case 38 therefore each hold the result of a separate ApiSessionProvider.provide
     * call, both built on the one shared Api.
     */
    private RemotePromotionProvider createSomeRepository() {
      return ApiSessionProvider.provide(moduleContext, apiProvider.get());
    }

    /**
     * Fifty ids, 0 to 49, each tied to one field in initialize(). A new binding needs a field, an
     * id in initialize() and a case here, and the three must agree on type, because the cast to T
     * is unchecked.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      /**
       * Arguments are evaluated left to right. In case 0 the remote chain (ids 1, 2, 3) is built
       * before the local chain (4, 5, 6) and then user settings (7); if a later step throws, the
       * earlier results stay cached in their DoubleCheck wrappers.
       */
      @Override
      public T get() {
        switch (id) {
          case 0: // app.repo.ProgramRepository 
          return (T) ProgramUseCaseProvider.provide(singletonCImpl.applicationContext, singletonCImpl.remoteProgramsProvider.get(), singletonCImpl.programProvider.get(), singletonCImpl.userSettingsProvider.get());

          case 1: // promotions.RemoteProgramsProvider 
          return (T) ApiRemoteProvider.provide(singletonCImpl.moduleContext, singletonCImpl.apiProvider.get());

          case 2: // ua.lormelor.common.remote.Api 
          return (T) ApiClientProvider.provide(singletonCImpl.connectivityModule, singletonCImpl.retrofitProvider.get());

          case 3: // retrofit2.Retrofit 
          // HttpClientProvider.provide is called directly, with no field in between, and case 13
          // does the same, so the two Retrofit objects are built from separate provide calls.
          return (T) RetrofitProvider.provide(singletonCImpl.connectivityModule, HttpClientProvider.provide(singletonCImpl.connectivityModule));

          case 4: // app.data.ProgramProvider 
          return (T) ServiceProvider.provide(singletonCImpl.moduleContext, singletonCImpl.programsDaoProvider.get());

          case 5: // yc.ProgramsDao 
          return (T) LocalHistoryProvider.provide(singletonCImpl.databaseModule, singletonCImpl.appDatabaseProvider.get());

          case 6: // ua.lormelor.common.local.AppDatabase 
          // Uses the application context from ApplicationContextModule, not an activity. Since the
          // provider is cached on the root, the database lives as long as this SingletonCImpl.
          return (T) DatabaseProvider.provide(singletonCImpl.connectivityModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 7: // app.data.UserSettings2 
          // Built from the application context alone, so it can be created before any network
          // object exists.
          return (T) ContextProvider.provide(singletonCImpl.moduleContext, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 8: // app.repo.AppRepository 
          // On a graph where nothing was requested yet, this one get() builds every case it names
          // and their chains, including the AppDatabase and both Retrofit objects. Arguments must
          // follow the provide method's parameter order.
          return (T) ConnectivityUseCaseProvider.provide(singletonCImpl.applicationContext, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.coroutineScopeProvider.get(), singletonCImpl.settingsRepoProvider.get(), singletonCImpl.userRepoProvider.get(), singletonCImpl.channelsRepositoryProvider.get(), singletonCImpl.vodRepositoryProvider.get(), singletonCImpl.moduleRepositoryProvider.get(), singletonCImpl.popupsRepositoryProvider.get(), singletonCImpl.plansRepositoryProvider.get(), singletonCImpl.programRepositoryProvider.get(), singletonCImpl.downloadRepositoryProvider.get(), singletonCImpl.createSomeRepository(), singletonCImpl.provideConnectivityManager());

          // This case serves coroutineScopeProvider, of type CoroutineScope. It takes only the AppModule
          // instance. AppRepository (case 8) and DownloadRepository (case 34) both read it through
          // that one field.
          case 9:
          return (T) CoroutineScopeProvider.provide(singletonCImpl.connectivityModule);

          case 10: // app.repo.SettingsRepo 
          return (T) SettingsUseCaseProvider.provide(singletonCImpl.applicationContext, singletonCImpl.remoteSettingsApiProvider.get(), singletonCImpl.userSettingsProvider.get());

          case 11: // promotions.RemoteSettingsApi 
          return (T) ApiCombinedProvider.provide(singletonCImpl.moduleContext, singletonCImpl.apiProvider.get(), singletonCImpl.vodApiProvider.get());

          case 12: // ua.lormelor.common.network.VodApi 
          return (T) VodApiProvider.provide(singletonCImpl.connectivityModule, singletonCImpl.vodRetrofitProvider.get());

          case 13: // retrofit2.Retrofit 
          return (T) RetrofitVodProvider.provide(singletonCImpl.connectivityModule, HttpClientProvider.provide(singletonCImpl.connectivityModule));

          case 14: // app.repo.UserRepo 
          return (T) UserUseCaseProvider.provide(singletonCImpl.applicationContext, singletonCImpl.remoteUserProvider.get(), singletonCImpl.userProvider.get(), singletonCImpl.userSettingsProvider.get());

          case 15: // promotions.RemoteUserProvider 
          return (T) ApiProfileProvider.provide(singletonCImpl.moduleContext, singletonCImpl.apiProvider.get());

          case 16: // app.data.UserProvider 
          return (T) SourceProvider.provide(singletonCImpl.moduleContext, singletonCImpl.userDaoProvider.get());

          case 17: // yc.UserDao 
          return (T) LocalDownloadsProvider.provide(singletonCImpl.databaseModule, singletonCImpl.appDatabaseProvider.get());

          case 18: // app.repo.ChannelsRepository 
          return (T) ChannelsUseCaseProvider.provide(singletonCImpl.applicationContext, singletonCImpl.remoteChannelsProvider.get(), singletonCImpl.remoteBannersProvider.get(), singletonCImpl.remoteResponseProvider.get());

          case 19: // promotions.RemoteChannelsProvider 
          return (T) ApiServiceProvider.provide(singletonCImpl.moduleContext, singletonCImpl.apiProvider.get());

          case 20: // promotions.RemoteBannersProvider 
          return (T) ApiRepositoryProvider.provide(singletonCImpl.moduleContext, singletonCImpl.apiProvider.get());

          case 21: // promotions.RemoteResponseProvider 
          return (T) ApiUserProvider.provide(singletonCImpl.moduleContext, singletonCImpl.apiProvider.get());

          case 22: // app.repo.VodRepository 
          // VodRepository takes the result of its own createRemoteRepository() call. Since
          // VodRepository is cached, that call runs once per graph here, unlike the one call per
          // fragment in FragmentCImpl.
          return (T) VodUseCaseProvider.provide(singletonCImpl.applicationContext, singletonCImpl.remoteVodProvider.get(), singletonCImpl.videoProvider.get(), singletonCImpl.createRemoteRepository());

          case 23: // promotions.RemoteVodProvider 
          return (T) VodMapperProvider.provide(singletonCImpl.moduleContext, singletonCImpl.vodApiProvider.get());

          case 24: // app.data.VideoProvider 
          return (T) GatewayProvider.provide(singletonCImpl.moduleContext, singletonCImpl.collectionDaoProvider.get());

          case 25: // yc.CollectionDao 
          return (T) LocalStoreProvider.provide(singletonCImpl.databaseModule, singletonCImpl.appDatabaseProvider.get());

          case 26: // app.repo.ModuleRepository 
          return (T) ModuleUseCaseProvider.provide(singletonCImpl.applicationContext, singletonCImpl.remoteModuleProvider.get(), singletonCImpl.moduleProvider.get(), singletonCImpl.userRepoProvider.get());

          case 27: // promotions.RemoteModuleProvider 
          // Takes VodApi before Api, the reverse of case 11 and createRemoteRepository(). The
          // order follows ApiKeyProvider.provide's parameters.
          return (T) ApiKeyProvider.provide(singletonCImpl.moduleContext, singletonCImpl.vodApiProvider.get(), singletonCImpl.apiProvider.get());

          case 28: // app.data.ModuleProvider 
          return (T) ClientProvider.provide(singletonCImpl.moduleContext, singletonCImpl.moduleDaoProvider.get());

          case 29: // yc.ModuleDao 
          return (T) LocalFavoritesProvider.provide(singletonCImpl.databaseModule, singletonCImpl.appDatabaseProvider.get());

          case 30: // app.repo.PopupsRepository 
          return (T) PopupsUseCaseProvider.provide(singletonCImpl.applicationContext, singletonCImpl.remotePopupsProvider.get(), singletonCImpl.userSettingsProvider.get());

          case 31: // promotions.RemotePopupsProvider 
          return (T) ApiPlaybackProvider.provide(singletonCImpl.moduleContext, singletonCImpl.apiProvider.get());

          case 32: // app.repo.PlansRepository 
          return (T) PlansUseCaseProvider.provide(singletonCImpl.applicationContext, singletonCImpl.remotePlansProvider.get());

          case 33: // promotions.RemotePlansProvider 
          return (T) ApiMapperProvider.provide(singletonCImpl.moduleContext, singletonCImpl.apiProvider.get());

          case 34: // app.repo.DownloadRepository 
          // Shares the CoroutineScope and UserRepo objects with AppRepository, and reads the
          // application context directly rather than through a provider field.
          return (T) SyncUseCaseProvider.provide(singletonCImpl.applicationContext, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.coroutineScopeProvider.get(), singletonCImpl.downloadProvider.get(), singletonCImpl.remoteDownloadProvider.get(), singletonCImpl.userSettingsProvider.get(), singletonCImpl.userRepoProvider.get());

          case 35: // app.data.DownloadProvider 
          return (T) RepositoryProvider.provide(singletonCImpl.moduleContext, singletonCImpl.downloadDaoProvider.get());

          case 36: // yc.DownloadDao 
          return (T) LocalCacheProvider.provide(singletonCImpl.databaseModule, singletonCImpl.appDatabaseProvider.get());

          case 37: // promotions.RemoteDownloadProvider 
          // Builds on VodApi, so its first request runs cases 12 and 13 if they have not run yet.
          return (T) VodRepositoryProvider.provide(singletonCImpl.moduleContext, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.vodApiProvider.get());

          case 38: // app.repo.PromoRepo 
          return (T) PromoUseCaseProvider.provide(singletonCImpl.applicationContext, singletonCImpl.createSomeRepository(), singletonCImpl.plansRepositoryProvider.get(), singletonCImpl.userRepoProvider.get(), singletonCImpl.channelsRepositoryProvider.get());

          case 39: // app.repo.VideoRepository 
          return (T) UseCaseProvider.provide(singletonCImpl.applicationContext, singletonCImpl.remoteVideoProvider.get(), singletonCImpl.videoProvider.get());

          case 40: // promotions.RemoteVideoProvider 
          return (T) VodUserProvider.provide(singletonCImpl.moduleContext, singletonCImpl.vodApiProvider.get());

          case 41: // app.repo.DevicesRepository 
          return (T) DevicesUseCaseProvider.provide(singletonCImpl.applicationContext, singletonCImpl.remoteDevicesProvider.get());

          case 42: // promotions.RemoteDevicesProvider 
          return (T) ApiGatewayProvider.provide(singletonCImpl.moduleContext, singletonCImpl.apiProvider.get());

          case 43: // app.repo.SearchRepository 
          // UserSettings2 is read here and in cases 0, 10, 14, 30 and 34, all through the one
          // userSettingsProvider, so all six consumers share one UserSettings2 object.
          return (T) SearchUseCaseProvider.provide(singletonCImpl.applicationContext, singletonCImpl.remoteVodSearchProvider.get(), singletonCImpl.vodLocalStoreProvider.get(), singletonCImpl.userSettingsProvider.get());

          case 44: // promotions.RemoteVodSearchProvider 
          return (T) VodSessionProvider.provide(singletonCImpl.moduleContext, singletonCImpl.vodApiProvider.get());

          case 45: // app.data.VodLocalStore 
          return (T) ManagerProvider.provide(singletonCImpl.moduleContext, singletonCImpl.searchDaoProvider.get(), singletonCImpl.collectionDaoProvider.get());

          case 46: // yc.SearchDao 
          return (T) LocalSettingsProvider.provide(singletonCImpl.databaseModule, singletonCImpl.appDatabaseProvider.get());

          case 47: // app.repo.HistoryRepository 
          // Reuses the remoteVodProvider and videoProvider objects already shared with
          // VodRepository, case 22, and VideoRepository, case 39.
          return (T) HistoryUseCaseProvider.provide(singletonCImpl.applicationContext, singletonCImpl.remoteVodProvider.get(), singletonCImpl.videoProvider.get());

          case 48: // app.repo.AuthSmsRepository 
          return (T) AuthSmsUseCaseProvider.provide(singletonCImpl.applicationContext, singletonCImpl.remoteAuthSmsProvider.get());

          case 49: // promotions.RemoteAuthSmsProvider 
          return (T) ApiLinkProvider.provide(singletonCImpl.moduleContext, singletonCImpl.apiProvider.get());

          // Reached only for an id that initialize() never assigns. The thrown error carries that
          // id.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
