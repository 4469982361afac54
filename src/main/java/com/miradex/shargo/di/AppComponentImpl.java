/*
 * Builds and hands out the object graph for the app's activities, fragments, dialogs, services and
 * one notification receiver. A Builder collects an ApplicationHolder and an AppModule, then
 * initialize wires factories in dependency order: AuthInterceptor and HttpLoggingInterceptor feed
 * the OkHttpClient, which feeds Retrofit, which feeds every ApiService. Only Retrofit and the
 * SGAppDelegate are cached; every other private provide method asks AppModule again on each call,
 * so repositories and view model factories are new for each injection. Each public inject method
 * passes its target to a private injectMembers overload, which sets the target's fields through
 * the matching members injector.
 */
package com.miradex.shargo.di;

import com.miradex.shargo.access.SGForgotPasswordA;
import com.miradex.shargo.access.SGForgotPasswordAMembersInjector;
import com.miradex.shargo.access.SGLoginA;
import com.miradex.shargo.access.SGLoginAMembersInjector;
import com.miradex.shargo.access.SGRegisterA;
import com.miradex.shargo.access.SGRegisterAMembersInjector;
import com.miradex.shargo.checkout.flow.CheckoutFieldInjector;
import com.miradex.shargo.checkout.flow.NewPackagePaymentFragment;
import com.miradex.shargo.checkout.flow.PaymentViewModelFactory;
import com.miradex.shargo.custom_classes.SGNewTermsA;
import com.miradex.shargo.custom_classes.SGNewTermsA_MembersInjector;
import com.miradex.shargo.custom_classes.detail_delivery.SGDetailDeliveryA;
import com.miradex.shargo.custom_classes.detail_delivery.SGDetailDeliveryA_MembersInjector;
import com.miradex.shargo.delivery.DeliveryClient;
import com.miradex.shargo.driver.DriverHomeFragment;
import com.miradex.shargo.driver.DriverHomeInjector;
import com.miradex.shargo.driver.DriverProfileFragment;
import com.miradex.shargo.driver.DriverProfileFragment_MembersInjector;
import com.miradex.shargo.driver.NewDeliveryDialog;
import com.miradex.shargo.driver.NewDeliveryDialog_MembersInjector;
import com.miradex.shargo.driver.SGDriverDeliveriesFragment;
import com.miradex.shargo.driver.SGDriverDeliveriesFragment_MembersInjector;
import com.miradex.shargo.driver.SGDriverHomeA;
import com.miradex.shargo.driver.SGDriverHomeA_MembersInjector;
import com.miradex.shargo.driver.SGDriverSlotsF;
import com.miradex.shargo.driver.SGDriverSlotsF_MembersInjector;
import com.miradex.shargo.driver.delivery.DeliveryInfoDialog;
import com.miradex.shargo.driver.delivery.DeliveryInfoDialogMembersInjector;
import com.miradex.shargo.driver.delivery.DriverSignatureMembersInjector;
import com.miradex.shargo.driver.delivery.SGDriverSignatureA;
import com.miradex.shargo.editprofile.EditProfileViewModelFactory;
import com.miradex.shargo.editprofile.SGChangePasswordA;
import com.miradex.shargo.editprofile.SGChangePasswordA_MembersInjector;
import com.miradex.shargo.editprofile.SGEditProfileA;
import com.miradex.shargo.editprofile.SGEditProfileA_MembersInjector;
import com.miradex.shargo.editprofile.SGEditProfilePaymentA;
import com.miradex.shargo.editprofile.SGEditProfilePaymentA_MembersInjector;
import com.miradex.shargo.events.AcceptRejectNotificationReceiver;
import com.miradex.shargo.events.AcceptRejectNotificationReceiverInjector;
import com.miradex.shargo.features.deliverylist.DeliveryListViewModelFactory;
import com.miradex.shargo.features.deliverylist.SGDeliveryListA;
import com.miradex.shargo.features.deliverylist.SGDeliveryListAInjector;
import com.miradex.shargo.features.mappool.MapPoolViewModelFactory;
import com.miradex.shargo.features.mappool.SGDriverMapPoolActivity;
import com.miradex.shargo.features.mappool.SGDriverMapPoolActivityInjector;
import com.miradex.shargo.features.mappool.SGDriverMapPoolFragment;
import com.miradex.shargo.features.mappool.SGDriverMapPoolFragmentInjector;
import com.miradex.shargo.features.partialpickup.PickupSelectorMembersInjector;
import com.miradex.shargo.features.partialpickup.PickupViewModelFactory;
import com.miradex.shargo.features.partialpickup.SGPickupSelectorA;
import com.miradex.shargo.managers.SGAppDelegate;
import com.miradex.shargo.network.ApiService;
import com.miradex.shargo.network.AppApi;
import com.miradex.shargo.network.DeliveryApi;
import com.miradex.shargo.network.DeliveryDataSource;
import com.miradex.shargo.network.LocationApi;
import com.miradex.shargo.profile.ProfileViewModelFactory;
import com.miradex.shargo.profile.SenderProfileViewModelFactory;
import com.miradex.shargo.sender.SGPromotionsA;
import com.miradex.shargo.sender.SGPromotionsAMembersInjector;
import com.miradex.shargo.sender.SGScheduleDeliveryA;
import com.miradex.shargo.sender.SGScheduleDeliveryAMembersInjector;
import com.miradex.shargo.sender.SGSenderHomeA;
import com.miradex.shargo.sender.SenderDeliveriesFragment;
import com.miradex.shargo.sender.SenderDeliveriesFragment_MembersInjector;
import com.miradex.shargo.sender.SenderHomeActivity_MembersInjector;
import com.miradex.shargo.sender.SenderHomeFragment;
import com.miradex.shargo.sender.SenderHomeFragment_MembersInjector;
import com.miradex.shargo.sender.SenderProfileFragment;
import com.miradex.shargo.sender.SenderProfileFragment_MembersInjector;
import com.miradex.shargo.sender.location.SGSenderLocationA;
import com.miradex.shargo.sender.location.SGSenderLocationInjector;
import com.miradex.shargo.sender.newpackage.SGNewPackageA;
import com.miradex.shargo.sender.newpackage.SGNewPackageAMembersInjector;
import com.miradex.shargo.services.GcmListenerServiceMembersInjector;
import com.miradex.shargo.services.LocationUpdatesServiceMembersInjector;
import com.miradex.shargo.services.RegistrationIntentServiceMembersInjector;
import com.miradex.shargo.services.SGGcmListenerService;
import com.miradex.shargo.services.SGLocationUpdatesService;
import com.miradex.shargo.services.SGRegistrationIntentService;
import com.miradex.shargo.splash.SGSplashA;
import com.miradex.shargo.splash.SGSplashAMembersInjector;
import com.miradex.shargo.splash.SplashViewModelFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Instances exist only through builder().build(), because the constructor is private and runs
 * initialize before any inject method can be reached.
 */
public final class AppComponentImpl implements AppComponent {
  /**
   * Wrapped in DoubleCheck, so every view model factory and the DeliveryDataSource that need the
   * app delegate read one shared instance per component.
   */
  private Provider<SGAppDelegate> appDelegateProvider;

  /**
   * Read by provideApiService on every call, so all services and repositories made by this
   * component sit on a single Retrofit.
   */
  private Provider<Retrofit> retrofitProvider;

  /**
   * Private so that construction always passes through Builder.build, which has already ensured
   * applicationHolder is non-null before initialize reads it.
   */
  private AppComponentImpl(Builder builder) {
    initialize(builder);
  }

  /**
   * Returns an empty Builder; applicationHolder must be set on it before build, or build throws.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builds a new DeliveryListViewModelFactory on each call over a freshly provided DeliveryApi;
   * nothing is reused between two injections.
   */
  private DeliveryListViewModelFactory provideDeliveryListPresenter() {
    return new DeliveryListViewModelFactory(provideAccountRepository());
  }

  /**
   * Needs both the cached app delegate and a new DeliveryApi; the map pool screens also receive a
   * DeliveryApi of their own, so each such injection asks the module for two.
   */
  private MapPoolViewModelFactory provideMapPoolPresenter() {
    return new MapPoolViewModelFactory(appDelegateProvider.get(), provideAccountRepository());
  }

  /**
   * Returns the factory injected into DriverProfileFragment, built from the cached app delegate
   * and a new AppApi.
   */
  private ProfileViewModelFactory provideDriverHomePresenter() {
    return new ProfileViewModelFactory(appDelegateProvider.get(), provideSlotRepository());
  }

  /**
   * Each call goes through ApiProvider with a newly requested ApiService, so two calls in one
   * injection give two separate module calls.
   */
  private DeliveryApi provideAccountRepository() {
    return ApiProvider.provideAccountRepositoryChecked(appModule, provideApiService());
  }

  /**
   * Wraps a new DeliveryDataSource, so building this factory also reads the cached app delegate.
   */
  private EditProfileViewModelFactory provideEditProfilePresenter() {
    return new EditProfileViewModelFactory(provideSenderRepository());
  }

  /**
   * Gives the LocationApi used by the location updates service and the sender location screen, via
   * AccountApiProvider and AppModule.provideRemoteDataSource.
   */
  private LocationApi provideDeliveryRepository() {
    return AccountApiProvider.provideDeliveryRepositoryChecked(appModule, provideApiService());
  }

  /**
   * Supplies an AppApi from AppModule.provideRepository; login, register, terms, profile editing,
   * both message services and several view model factories all obtain theirs through this method.
   */
  private AppApi provideSlotRepository() {
    return DeliveryApiProvider.provideSlotRepositoryChecked(appModule, provideApiService());
  }

  /**
   * Builds the PaymentViewModelFactory that CheckoutFieldInjector assigns into
   * NewPackagePaymentFragment, backed by a new DeliveryDataSource.
   */
  private PaymentViewModelFactory provideSlotsPresenter() {
    return new PaymentViewModelFactory(provideSenderRepository());
  }

  /**
   * Pickup factory over a new DeliveryApi, injected into SGPickupSelectorA.
   */
  private PickupViewModelFactory providePickupPresenter() {
    return new PickupViewModelFactory(provideAccountRepository());
  }

  /**
   * Constructed directly with new instead of through AppModule, so no null check wraps it; it
   * still gets its own ApiService call.
   */
  private DeliveryClient provideContactRepository() {
    return new DeliveryClient(provideApiService());
  }

  /**
   * Root of every repository here: each call asks AppModule.provideRepositoryService with the one
   * cached Retrofit, so whatever the module returns, all repositories share the same HTTP stack.
   */
  private ApiService provideApiService() {
    return ServiceApiProvider.provideApiServiceChecked(appModule, retrofitProvider.get());
  }

  /**
   * Factory for SenderProfileFragment, from the cached app delegate and a new AppApi.
   */
  private SenderProfileViewModelFactory provideSenderHomePresenter() {
    return new SenderProfileViewModelFactory(appDelegateProvider.get(), provideSlotRepository());
  }

  /**
   * The only repository built from the app delegate as well as an ApiService; it goes through
   * RepositoryProvider, which rejects a null result.
   */
  private DeliveryDataSource provideSenderRepository() {
    return RepositoryProvider.provideSenderRepositoryChecked(appModule, appDelegateProvider.get(), provideApiService());
  }

  /**
   * Splash factory from the cached app delegate and a new AppApi.
   */
  private SplashViewModelFactory provideSplashPresenter() {
    return new SplashViewModelFactory(appDelegateProvider.get(), provideSlotRepository());
  }

  /**
   * Set once in initialize; every per-call provide helper passes this same module to its static
   * provider, so all module calls hit one object.
   */
  private AppModule appModule;

  /**
   * Uncached factory for the AuthInterceptor; within the component it is read only through
   * retrofitBuilderProvider.
   */
  private ServiceProvider serviceProvider;

  /**
   * Supplies the HttpLoggingInterceptor; like serviceProvider, its only reader here is
   * retrofitBuilderProvider.
   */
  private HttpClientProvider httpClientProvider;

  /**
   * Holds the OkHttpClient factory, which has no cache of its own.
   */
  private RetrofitBuilderProvider retrofitBuilderProvider;

  /**
   * Each factory is created after the factories it takes, and creating them builds nothing; the
   * first real object is made on the first get of one of the two cached providers.
   */
  private void initialize(final Builder builder) {
    // Kept as a field because the per-call provide helpers use the module directly rather than
    // through a factory object.
    this.appModule = builder.appModule;
    this.serviceProvider = ServiceProvider.create(builder.appModule);
    this.httpClientProvider = HttpClientProvider.create(builder.appModule);
    // Only the cached Retrofit reads this provider. So the OkHttpClient, the AuthInterceptor and
    // the HttpLoggingInterceptor are made once, on the first retrofitProvider.get().
    this.retrofitBuilderProvider = RetrofitBuilderProvider.create(builder.appModule, serviceProvider, httpClientProvider);
    // Retrofit and the app delegate are created once and then cached.
    this.retrofitProvider = DoubleCheck.provider(RetrofitProvider.create(builder.appModule, retrofitBuilderProvider));
    // Caches the first application returned, so every consumer in this component sees the same
    // SGAppDelegate.
    this.appDelegateProvider = DoubleCheck.provider(AppDelegateProvider.create(builder.applicationHolder));
  }

  /**
   * Gives the GCM listener service an AppApi as its token repository, set up the same way as the
   * registration intent service.
   */
  private SGGcmListenerService injectMembers(SGGcmListenerService instance) {
    GcmListenerServiceMembersInjector.injectTokenRepository(instance, provideSlotRepository());
    return instance;
  }

  private SGRegistrationIntentService injectMembers(SGRegistrationIntentService instance) {
    RegistrationIntentServiceMembersInjector.injectTokenRepository(instance, provideSlotRepository());
    return instance;
  }

  /**
   * Only the view model factory is injected; the factory, not the activity, holds the delegate and
   * the AppApi.
   */
  private SGSplashA injectMembers(SGSplashA instance) {
    SGSplashAMembersInjector.injectViewModelFactory(instance, provideSplashPresenter());
    return instance;
  }

  private SenderProfileFragment injectMembers(SenderProfileFragment instance) {
    SenderProfileFragment_MembersInjector.injectViewModelFactory(instance, provideSenderHomePresenter());
    return instance;
  }

  private DriverProfileFragment injectMembers(DriverProfileFragment instance) {
    DriverProfileFragment_MembersInjector.injectViewModelFactory(instance, provideDriverHomePresenter());
    return instance;
  }

  private SGPickupSelectorA injectMembers(SGPickupSelectorA instance) {
    PickupSelectorMembersInjector.injectPresenter(instance, providePickupPresenter());
    return instance;
  }

  private SGDriverHomeA injectMembers(SGDriverHomeA instance) {
    SGDriverHomeA_MembersInjector.injectHomeDependency(instance, provideSlotRepository());
    return instance;
  }

  /**
   * Two independent repositories are built here, each calling provideApiService, so this injection
   * asks AppModule for an ApiService twice.
   */
  private SGSenderHomeA injectMembers(SGSenderHomeA instance) {
    SenderHomeActivity_MembersInjector.injectDeliveryService(instance, provideSlotRepository());
    SenderHomeActivity_MembersInjector.injectUserService(instance, provideSenderRepository());
    return instance;
  }

  /**
   * Overload resolution on the argument's static type picks the matching private injectMembers;
   * its returned instance is dropped.
   */
  @Override
  public void inject(SGGcmListenerService service) {
    injectMembers(service);
  }

  @Override
  public void inject(SGRegistrationIntentService service) {
    injectMembers(service);
  }

  /**
   * Worked case: provideAccountRepository runs here and again inside provideMapPoolPresenter, so
   * the activity's delegate and the presenter's repository come from two separate module calls,
   * both over the one cached Retrofit.
   */
  private SGDriverMapPoolActivity injectMembers(SGDriverMapPoolActivity instance) {
    SGDriverMapPoolActivityInjector.injectDelegate(instance, provideAccountRepository());
    SGDriverMapPoolActivityInjector.injectMapPresenter(instance, provideMapPoolPresenter());
    return instance;
  }

  @Override
  public void inject(SGSplashA sgSplashA) {
    injectMembers(sgSplashA);
  }

  @Override
  public void inject(SenderProfileFragment fragment) {
    injectMembers(fragment);
  }

  @Override
  public void inject(DriverProfileFragment fragment) {
    injectMembers(fragment);
  }

  /**
   * Only the presenter factory is injected; the DeliveryApi it needs is built inside
   * provideDeliveryListPresenter.
   */
  private SGDeliveryListA injectMembers(SGDeliveryListA instance) {
    SGDeliveryListAInjector.injectPresenter(instance, provideDeliveryListPresenter());
    return instance;
  }

  @Override
  public void inject(SGPickupSelectorA activity) {
    injectMembers(activity);
  }

  private SGLoginA injectMembers(SGLoginA instance) {
    SGLoginAMembersInjector.injectPresenter(instance, provideSlotRepository());
    return instance;
  }

  @Override
  public void inject(SGDriverHomeA activity) {
    injectMembers(activity);
  }

  private SGRegisterA injectMembers(SGRegisterA instance) {
    SGRegisterAMembersInjector.injectPresenter(instance, provideSlotRepository());
    return instance;
  }

  @Override
  public void inject(SGSenderHomeA activity) {
    injectMembers(activity);
  }

  /**
   * The profile service is an AppApi set directly, while the view model factory wraps a separately
   * built DeliveryDataSource.
   */
  private SGEditProfileA injectMembers(SGEditProfileA instance) {
    SGEditProfileA_MembersInjector.injectProfileService(instance, provideSlotRepository());
    SGEditProfileA_MembersInjector.injectViewModelFactory(instance, provideEditProfilePresenter());
    return instance;
  }

  @Override
  public void inject(SGDriverMapPoolActivity activity) {
    injectMembers(activity);
  }

  @Override
  public void inject(SGDeliveryListA activity) {
    injectMembers(activity);
  }

  private SGNewTermsA injectMembers(SGNewTermsA instance) {
    SGNewTermsA_MembersInjector.injectRepository(instance, provideSlotRepository());
    return instance;
  }

  @Override
  public void inject(SGLoginA sgLoginA) {
    injectMembers(sgLoginA);
  }

  private SGEditProfilePaymentA injectMembers(SGEditProfilePaymentA instance) {
    SGEditProfilePaymentA_MembersInjector.injectProfileService(instance, provideSlotRepository());
    return instance;
  }

  @Override
  public void inject(SGRegisterA sgRegisterA) {
    injectMembers(sgRegisterA);
  }

  private SGForgotPasswordA injectMembers(SGForgotPasswordA instance) {
    SGForgotPasswordAMembersInjector.injectPresenter(instance, provideSlotRepository());
    return instance;
  }

  @Override
  public void inject(SGEditProfileA activity) {
    injectMembers(activity);
  }

  private SGChangePasswordA injectMembers(SGChangePasswordA instance) {
    SGChangePasswordA_MembersInjector.injectProfileService(instance, provideSlotRepository());
    return instance;
  }

  @Override
  public void inject(SGNewTermsA activity) {
    injectMembers(activity);
  }

  /**
   * The driver service is an AppApi and the balance service a DeliveryApi, each built from its own
   * provideApiService call.
   */
  private DriverHomeFragment injectMembers(DriverHomeFragment instance) {
    DriverHomeInjector.injectDriverService(instance, provideSlotRepository());
    DriverHomeInjector.injectBalanceService(instance, provideAccountRepository());
    return instance;
  }

  @Override
  public void inject(SGEditProfilePaymentA activity) {
    injectMembers(activity);
  }

  @Override
  public void inject(SGForgotPasswordA forgotPasswordA) {
    injectMembers(forgotPasswordA);
  }

  /**
   * The location updates service receives the LocationApi, the same type the sender location
   * screen gets.
   */
  private SGLocationUpdatesService injectMembers(SGLocationUpdatesService instance) {
    LocationUpdatesServiceMembersInjector.injectLocationRepository(instance, provideDeliveryRepository());
    return instance;
  }

  @Override
  public void inject(SGChangePasswordA sgChangePasswordA) {
    injectMembers(sgChangePasswordA);
  }

  /**
   * The DeliveryClient is made with new rather than through AppModule, so unlike the sender
   * repository beside it, no non-null check applies to it.
   */
  private SGDetailDeliveryA injectMembers(SGDetailDeliveryA instance) {
    SGDetailDeliveryA_MembersInjector.injectRepository(instance, provideContactRepository());
    SGDetailDeliveryA_MembersInjector.injectSenderRepository(instance, provideSenderRepository());
    return instance;
  }

  @Override
  public void inject(DriverHomeFragment fragment) {
    injectMembers(fragment);
  }

  @Override
  public void inject(SGLocationUpdatesService service) {
    injectMembers(service);
  }

  /**
   * The schedule screen gets a DeliveryDataSource, which also pulls in the cached app delegate.
   */
  private SGScheduleDeliveryA injectMembers(SGScheduleDeliveryA instance) {
    SGScheduleDeliveryAMembersInjector.injectDataSource(instance, provideSenderRepository());
    return instance;
  }

  @Override
  public void inject(SGDetailDeliveryA sgDetailDeliveryA) {
    injectMembers(sgDetailDeliveryA);
  }

  /**
   * The dialog and the accept/reject receiver below each receive their own new DeliveryApi.
   */
  private NewDeliveryDialog injectMembers(NewDeliveryDialog instance) {
    NewDeliveryDialog_MembersInjector.injectDeliveryRepository(instance, provideAccountRepository());
    return instance;
  }

  @Override
  public void inject(SGScheduleDeliveryA activity) {
    injectMembers(activity);
  }

  private AcceptRejectNotificationReceiver injectMembers(AcceptRejectNotificationReceiver instance) {
    AcceptRejectNotificationReceiverInjector.injectDeliveryRepository(instance, provideAccountRepository());
    return instance;
  }

  @Override
  public void inject(NewDeliveryDialog newDeliveryDialog) {
    injectMembers(newDeliveryDialog);
  }

  @Override
  public void inject(AcceptRejectNotificationReceiver instance) {
    injectMembers(instance);
  }

  private SenderDeliveriesFragment injectMembers(SenderDeliveriesFragment instance) {
    SenderDeliveriesFragment_MembersInjector.injectService(instance, provideSenderRepository());
    return instance;
  }

  @Override
  public void inject(SenderDeliveriesFragment fragment) {
    injectMembers(fragment);
  }

  private SGDriverDeliveriesFragment injectMembers(SGDriverDeliveriesFragment instance) {
    SGDriverDeliveriesFragment_MembersInjector.injectDeliveriesService(instance, provideAccountRepository());
    return instance;
  }

  @Override
  public void inject(SGDriverDeliveriesFragment fragment) {
    injectMembers(fragment);
  }

  /**
   * The signature activity gets a DeliveryApi as its only dependency.
   */
  private SGDriverSignatureA injectMembers(SGDriverSignatureA instance) {
    DriverSignatureMembersInjector.injectSignatureDependency(instance, provideAccountRepository());
    return instance;
  }

  @Override
  public void inject(SGDriverSignatureA activity) {
    injectMembers(activity);
  }

  private SGNewPackageA injectMembers(SGNewPackageA instance) {
    SGNewPackageAMembersInjector.inject(instance, provideSenderRepository());
    return instance;
  }

  @Override
  public void inject(SGNewPackageA sgNewPackageA) {
    injectMembers(sgNewPackageA);
  }

  /**
   * Sets a LocationApi and a DeliveryDataSource, built independently, so two ApiService requests
   * reach the module.
   */
  private SGSenderLocationA injectMembers(SGSenderLocationA instance) {
    SGSenderLocationInjector.injectLocationService(instance, provideDeliveryRepository());
    SGSenderLocationInjector.injectDataManager(instance, provideSenderRepository());
    return instance;
  }

  @Override
  public void inject(SGSenderLocationA sgSenderLocationA) {
    injectMembers(sgSenderLocationA);
  }

  @Override
  public void inject(SGPromotionsA sgPromotionsA) {
    injectMembers(sgPromotionsA);
  }

  private SGPromotionsA injectMembers(SGPromotionsA instance) {
    SGPromotionsAMembersInjector.injectRepository(instance, provideSenderRepository());
    return instance;
  }

  @Override
  public void inject(SenderHomeFragment fragment) {
    injectMembers(fragment);
  }

  private SenderHomeFragment injectMembers(SenderHomeFragment instance) {
    SenderHomeFragment_MembersInjector.injectService(instance, provideSenderRepository());
    return instance;
  }

  @Override
  public void inject(DeliveryInfoDialog dialog) {
    injectMembers(dialog);
  }

  /**
   * The info dialog uses the directly constructed DeliveryClient, like SGDetailDeliveryA.
   */
  private DeliveryInfoDialog injectMembers(DeliveryInfoDialog instance) {
    DeliveryInfoDialogMembersInjector.injectDeliveryRepository(instance, provideContactRepository());
    return instance;
  }

  @Override
  public void inject(SGDriverMapPoolFragment fragment) {
    injectMembers(fragment);
  }

  /**
   * Mirrors the map pool activity: presenter and delegate each hold their own DeliveryApi from
   * separate module calls.
   */
  private SGDriverMapPoolFragment injectMembers(SGDriverMapPoolFragment instance) {
    SGDriverMapPoolFragmentInjector.injectPresenter(instance, provideMapPoolPresenter());
    SGDriverMapPoolFragmentInjector.injectDelegate(instance, provideAccountRepository());
    return instance;
  }

  @Override
  public void inject(SGDriverSlotsF fragment) {
    injectMembers(fragment);
  }

  @Override
  public void inject(NewPackagePaymentFragment newPackagePaymentFragment) {
    injectMembers(newPackagePaymentFragment);
  }

  private SGDriverSlotsF injectMembers(SGDriverSlotsF instance) {
    SGDriverSlotsF_MembersInjector.injectService(instance, provideAccountRepository());
    return instance;
  }

  /**
   * Assigns the payment view model factory into the fragment; the factory carries the
   * DeliveryDataSource.
   */
  private NewPackagePaymentFragment injectMembers(NewPackagePaymentFragment instance) {
    CheckoutFieldInjector.assignField(instance, provideSlotsPresenter());
    return instance;
  }

  /**
   * Holds the inputs for one component; a second build reuses the AppModule set by the first,
   * while each component keeps its own Retrofit and delegate caches.
   */
  public static final class Builder {
    private AppModule appModule;

    private ApplicationHolder applicationHolder;

    private Builder() {
    }

    /**
     * Fills in a default AppModule when none is set, then requires an ApplicationHolder, throwing
     * IllegalStateException that names the holder class if it is missing.
     */
    public AppComponent build() {
      if (appModule == null) {
        this.appModule = new AppModule();
      }
      if (applicationHolder == null) {
        throw new IllegalStateException(ApplicationHolder.class.getCanonicalName() + " must be set");
      }
      return new AppComponentImpl(this);
    }

    /**
     * Rejects null at once through checkNotNull, so the error in build only arises when this
     * setter was never called.
     */
    public Builder applicationHolder(ApplicationHolder applicationHolder) {
      this.applicationHolder = Preconditions.checkNotNull(applicationHolder);
      return this;
    }
  }
}
