/*
 * Declares the app's Dagger component tree: SingletonC is the root @Component, and every other
 * class is a @Subcomponent made a child by a builder module listed in its parent's modules.
 * SingletonC parents ActivityRetainedC and ServiceC, ActivityRetainedC parents ActivityC and
 * ViewModelC, ActivityC parents FragmentC and ViewC, and FragmentC parents ViewWithFragmentC. Each
 * component implements the injector interfaces of the screens it serves, so adding an injectable
 * activity or fragment means adding its injector to the matching component. ViewModel registration
 * is split: KeyModules sit in ActivityRetainedC and BindsModules in ViewModelC, and both lists
 * name the same 29 ViewModels.
 */
package com.zendedex.spotlight;

import com.zendedex.spotlight.fenriro.CustomTrackPickerActivity_GeneratedInjector;
import com.zendedex.spotlight.fenriro.TrackPickerFragment_GeneratedInjector;
import com.zendedex.spotlight.camera.PostReviewFragmentViewModel_HiltModules;
import com.zendedex.spotlight.camera.PostReviewFragment_GeneratedInjector;
import com.zendedex.spotlight.cleansource.di.ApiModule;
import com.zendedex.spotlight.cleansource.di.RepositoryModule;
import com.zendedex.spotlight.cleansource.di.UseCaseEntryPoint;
import com.zendedex.spotlight.comment.CommentDialogFragmentViewModel_HiltModules;
import com.zendedex.spotlight.contacts.InviteFriendsFragment_GeneratedInjector;
import com.zendedex.spotlight.contacts.InviteFriendsViewModel_HiltModules;
import com.zendedex.spotlight.login.SignInActivity_GeneratedInjector;
import com.zendedex.spotlight.login.SignInViewModel_HiltModules;
import com.zendedex.spotlight.login.SignUpActivity_GeneratedInjector;
import com.zendedex.spotlight.login.SignUpViewModel_HiltModules;
import com.zendedex.spotlight.notifications.NotificationFragment_GeneratedInjector;
import com.zendedex.spotlight.notifications.NotificationViewModel_HiltModules;
import com.zendedex.spotlight.presentation.base.BaseViewModelWithCoroutineScopeOwner_HiltModules;
import com.zendedex.spotlight.presentation.community.CommunityDetailViewModel_HiltModules;
import com.zendedex.spotlight.presentation.community.CommunityDetail_GeneratedInjector;
import com.zendedex.spotlight.presentation.discover.DiscoverFragment_GeneratedInjector;
import com.zendedex.spotlight.presentation.discover.DiscoverViewModel_HiltModules;
import com.zendedex.spotlight.presentation.featureddetail.DanceChallengeFragment_GeneratedInjector;
import com.zendedex.spotlight.presentation.featureddetail.DanceChallengeViewModel_HiltModules;
import com.zendedex.spotlight.presentation.groups.create_group.AddSchoolFragment_GeneratedInjector;
import com.zendedex.spotlight.presentation.groups.create_group.AddSchoolViewModel_HiltModules;
import com.zendedex.spotlight.presentation.groups.create_group.CreateGroupFragment_GeneratedInjector;
import com.zendedex.spotlight.presentation.groups.create_group.CreateGroupViewModel_HiltModules;
import com.zendedex.spotlight.presentation.groups.edit_group.EditGroupFragment_GeneratedInjector;
import com.zendedex.spotlight.presentation.groups.edit_group.EditGroupViewModel_HiltModules;
import com.zendedex.spotlight.presentation.groups.edit_group.EditSchoolFragment_GeneratedInjector;
import com.zendedex.spotlight.presentation.groups.edit_group.EditSchoolViewModel_HiltModules;
import com.zendedex.spotlight.presentation.groups.group_applications.GroupApplicationNotificationsFragment_GeneratedInjector;
import com.zendedex.spotlight.presentation.groups.group_applications.GroupApplicationNotificationsViewModel_HiltModules;
import com.zendedex.spotlight.presentation.groups.group_detail.DeepLinkingGroupDetailFragment_GeneratedInjector;
import com.zendedex.spotlight.presentation.groups.group_detail.DeepLinkingSchoolDetailFragment_GeneratedInjector;
import com.zendedex.spotlight.presentation.groups.group_detail.GroupDetailFragment_GeneratedInjector;
import com.zendedex.spotlight.presentation.groups.group_detail.GroupDetailViewModel_HiltModules;
import com.zendedex.spotlight.presentation.groups.group_detail.SchoolDetailFragment_GeneratedInjector;
import com.zendedex.spotlight.presentation.groups.group_list.GroupListFragment_GeneratedInjector;
import com.zendedex.spotlight.presentation.groups.group_list.GroupListViewModel_HiltModules;
import com.zendedex.spotlight.presentation.groups.group_list.SchoolListFragment_GeneratedInjector;
import com.zendedex.spotlight.presentation.groups.group_list.SchoolListViewModel_HiltModules;
import com.zendedex.spotlight.presentation.manage_account.DeleteAccountFragment_GeneratedInjector;
import com.zendedex.spotlight.presentation.manage_account.DeleteAccountViewModel_HiltModules;
import com.zendedex.spotlight.presentation.manage_account.ManageAccountFragment_GeneratedInjector;
import com.zendedex.spotlight.presentation.parent_consent.host.ConsentOptionHostActivity_GeneratedInjector;
import com.zendedex.spotlight.presentation.parent_consent.options.ConsentOptionsFragment_GeneratedInjector;
import com.zendedex.spotlight.presentation.parent_consent.options.ConsentOptionsViewModel_HiltModules;
import com.zendedex.spotlight.presentation.premium_feed.premium_post_feed.PremiumPostFeedFragment_GeneratedInjector;
import com.zendedex.spotlight.presentation.premium_feed.premium_post_feed.PremiumPostFeedViewModel_HiltModules;
import com.zendedex.spotlight.presentation.songs.category.CategoriesViewModel_HiltModules;
import com.zendedex.spotlight.presentation.songs.category.CategoryFragment_GeneratedInjector;
import com.zendedex.spotlight.presentation.subscription_product_page.SubscriptionProductPageFragment_GeneratedInjector;
import com.zendedex.spotlight.presentation.subscription_product_page.SubscriptionProductPageHostActivity_GeneratedInjector;
import com.zendedex.spotlight.presentation.subscription_product_page.SubscriptionProductPageViewModel_HiltModules;
import com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.BillingViewModel_HiltModules;
import com.zendedex.spotlight.users.ProfileFragment_GeneratedInjector;
import com.zendedex.spotlight.users.ProfileViewModel_HiltModules;
import com.zendedex.spotlight.videofeeds.VideoFeedFragmentViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.android.scopes.ViewScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

public final class SpotlightApp_HiltComponents {
  /**
   * Private, so the class is never instantiated and serves only as a namespace for the nested
   * components and modules.
   */
  private SpotlightApp_HiltComponents() {
  }

  /**
   * Component for views created inside a fragment; it lists no modules and implements no
   * injectors, so it supplies only bindings reachable from FragmentC, which creates it through
   * ViewWithFragmentCBuilderModule.
   */
  @ViewScoped
  @Subcomponent
  public abstract static class ViewWithFragmentC implements
      ViewWithFragmentComponent,
      GeneratedComponent {
    /**
     * Dagger implements this Builder; ViewWithFragmentCBuilderModule binds it to the library's
     * ViewWithFragmentComponentBuilder, so callers see only the library type.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * One instance per fragment, with FragmentScoped bindings living as long as that instance. It
   * implements an injector for each of the 25 fragments listed. Its only module makes
   * ViewWithFragmentC its child. The ViewComponentManager entry point exposes that child's
   * builder, and DefaultViewModelFactories.FragmentEntryPoint lets Hilt reach the fragment's
   * ViewModel factory.
   */
  @FragmentScoped
  @Subcomponent(
      modules = {
          ViewWithFragmentCBuilderModule.class
      }
  )
  public abstract static class FragmentC implements TrackPickerFragment_GeneratedInjector,
      PostReviewFragment_GeneratedInjector,
      InviteFriendsFragment_GeneratedInjector,
      NotificationFragment_GeneratedInjector,
      CommunityDetail_GeneratedInjector,
      DiscoverFragment_GeneratedInjector,
      DanceChallengeFragment_GeneratedInjector,
      AddSchoolFragment_GeneratedInjector,
      CreateGroupFragment_GeneratedInjector,
      EditGroupFragment_GeneratedInjector,
      EditSchoolFragment_GeneratedInjector,
      GroupApplicationNotificationsFragment_GeneratedInjector,
      DeepLinkingGroupDetailFragment_GeneratedInjector,
      DeepLinkingSchoolDetailFragment_GeneratedInjector,
      GroupDetailFragment_GeneratedInjector,
      SchoolDetailFragment_GeneratedInjector,
      GroupListFragment_GeneratedInjector,
      SchoolListFragment_GeneratedInjector,
      DeleteAccountFragment_GeneratedInjector,
      ManageAccountFragment_GeneratedInjector,
      ConsentOptionsFragment_GeneratedInjector,
      PremiumPostFeedFragment_GeneratedInjector,
      CategoryFragment_GeneratedInjector,
      SubscriptionProductPageFragment_GeneratedInjector,
      ProfileFragment_GeneratedInjector,
      FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    // Bound to FragmentComponentBuilder by FragmentCBuilderModule, which ActivityC installs.
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Component for views attached to an activity rather than a fragment, created from ActivityC
   * through ViewCBuilderModule. It shares the ViewScoped annotation with ViewWithFragmentC but
   * sits on a different branch of the tree, so the two never share instances.
   */
  @ViewScoped
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * A ViewModelC is built for a ViewModel request. Each BindsModule adds a map entry from a
   * ViewModel class key to that ViewModel, and HiltWrapper_HiltViewModelFactory_ViewModelModule
   * adds the factory support. ViewModelFactoriesEntryPoint exposes the map to the factory. A
   * ViewModel needs its BindsModule here and its KeyModule in ActivityRetainedC under the same
   * class key; listing only one of them leaves the key set and the map out of step.
   */
  @ViewModelScoped
  @Subcomponent(
      modules = {
          AddSchoolViewModel_HiltModules.BindsModule.class, 
          BaseViewModelWithCoroutineScopeOwner_HiltModules.BindsModule.class, 
          BillingViewModel_HiltModules.BindsModule.class, 
          CategoriesViewModel_HiltModules.BindsModule.class, 
          CommentDialogFragmentViewModel_HiltModules.BindsModule.class, 
          CommunityDetailViewModel_HiltModules.BindsModule.class, 
          ConsentOptionsViewModel_HiltModules.BindsModule.class, 
          CreateGroupViewModel_HiltModules.BindsModule.class, 
          DanceChallengeViewModel_HiltModules.BindsModule.class, 
          DeleteAccountViewModel_HiltModules.BindsModule.class, 
          DiscoverViewModel_HiltModules.BindsModule.class, 
          EditGroupViewModel_HiltModules.BindsModule.class, 
          EditSchoolViewModel_HiltModules.BindsModule.class, 
          GroupApplicationNotificationsViewModel_HiltModules.BindsModule.class, 
          GroupDetailViewModel_HiltModules.BindsModule.class, 
          GroupListViewModel_HiltModules.BindsModule.class, 
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class, 
          InviteFriendsViewModel_HiltModules.BindsModule.class, 
          MainActivityViewModel_HiltModules.BindsModule.class, 
          NotificationViewModel_HiltModules.BindsModule.class, 
          PostReviewFragmentViewModel_HiltModules.BindsModule.class, 
          PremiumPostFeedViewModel_HiltModules.BindsModule.class, 
          ProfileViewModel_HiltModules.BindsModule.class, 
          SchoolListViewModel_HiltModules.BindsModule.class, 
          SignInViewModel_HiltModules.BindsModule.class, 
          SignUpViewModel_HiltModules.BindsModule.class, 
          SocialLoginViewModel_HiltModules.BindsModule.class, 
          SubscriptionProductPageViewModel_HiltModules.BindsModule.class, 
          UpdateUserNameViewModel_HiltModules.BindsModule.class, 
          VideoFeedFragmentViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    // Bound to ViewModelComponentBuilder by ViewModelCBuilderModule, which ActivityRetainedC
    // installs.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * One instance per activity, created from ActivityRetainedC through ActivityCBuilderModule. It
   * implements injectors for eight activities. Its entry points give Hilt the activity's ViewModel
   * factory, the ViewModel creator, and the builders for FragmentC and ViewC, whose builder
   * modules are listed here. ActivityScoped bindings are shared by the activity and every fragment
   * and view under it.
   */
  @ActivityScoped
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class
      }
  )
  public abstract static class ActivityC implements MainActivity_GeneratedInjector,
      SocialLogin_GeneratedInjector,
      UserNameUpdateScreen_GeneratedInjector,
      CustomTrackPickerActivity_GeneratedInjector,
      SignInActivity_GeneratedInjector,
      SignUpActivity_GeneratedInjector,
      ConsentOptionHostActivity_GeneratedInjector,
      SubscriptionProductPageHostActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    // Bound to ActivityComponentBuilder by ActivityCBuilderModule.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Per the Hilt retained scope, this component outlives configuration changes of an activity. It
   * holds every KeyModule, so the set of ViewModel class keys is known before any ViewModelC
   * exists. HiltWrapper_SavedStateHandleModule and the lifecycle module supply the
   * SavedStateHandle and the retained lifecycle. Because ViewModelCBuilderModule is installed here
   * rather than in ActivityC, ViewModels are siblings of activities and cannot reach
   * ActivityScoped or FragmentScoped bindings.
   */
  @ActivityRetainedScoped
  @Subcomponent(
      modules = {
          AddSchoolViewModel_HiltModules.KeyModule.class, 
          BaseViewModelWithCoroutineScopeOwner_HiltModules.KeyModule.class, 
          BillingViewModel_HiltModules.KeyModule.class, 
          CategoriesViewModel_HiltModules.KeyModule.class, 
          CommentDialogFragmentViewModel_HiltModules.KeyModule.class, 
          CommunityDetailViewModel_HiltModules.KeyModule.class, 
          ConsentOptionsViewModel_HiltModules.KeyModule.class, 
          CreateGroupViewModel_HiltModules.KeyModule.class, 
          DanceChallengeViewModel_HiltModules.KeyModule.class, 
          DeleteAccountViewModel_HiltModules.KeyModule.class, 
          DiscoverViewModel_HiltModules.KeyModule.class, 
          EditGroupViewModel_HiltModules.KeyModule.class, 
          EditSchoolViewModel_HiltModules.KeyModule.class, 
          GroupApplicationNotificationsViewModel_HiltModules.KeyModule.class, 
          GroupDetailViewModel_HiltModules.KeyModule.class, 
          GroupListViewModel_HiltModules.KeyModule.class, 
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class, 
          HiltWrapper_SavedStateHandleModule.class, 
          InviteFriendsViewModel_HiltModules.KeyModule.class, 
          MainActivityViewModel_HiltModules.KeyModule.class, 
          NotificationViewModel_HiltModules.KeyModule.class, 
          PostReviewFragmentViewModel_HiltModules.KeyModule.class, 
          PremiumPostFeedViewModel_HiltModules.KeyModule.class, 
          ProfileViewModel_HiltModules.KeyModule.class, 
          SchoolListViewModel_HiltModules.KeyModule.class, 
          SignInViewModel_HiltModules.KeyModule.class, 
          SignUpViewModel_HiltModules.KeyModule.class, 
          SocialLoginViewModel_HiltModules.KeyModule.class, 
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          SubscriptionProductPageViewModel_HiltModules.KeyModule.class, 
          UpdateUserNameViewModel_HiltModules.KeyModule.class, 
          VideoFeedFragmentViewModel_HiltModules.KeyModule.class
      }
  )
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
    // Bound to ActivityRetainedComponentBuilder by ActivityRetainedCBuilderModule, which
    // SingletonC installs.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * One instance per service, created from SingletonC through ServiceCBuilderModule. It lists no
   * modules and implements no injectors, so it offers only what SingletonC provides.
   */
  @ServiceScoped
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  @Singleton
  @Component(
      modules = {
          ApiModule.class, 
          ApplicationContextModule.class, 
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class, 
          RepositoryModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class
      }
  )
  public abstract static class SingletonC implements SpotlightApp_GeneratedInjector,
      UseCaseEntryPoint,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  @dagger.Module(
      subcomponents = ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Listed in ActivityC, making FragmentC its child and exposing the builder as
   * FragmentComponentBuilder.
   */
  @dagger.Module(
      subcomponents = FragmentC.class
  )
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Listed in ActivityC alongside FragmentCBuilderModule, so ViewC and FragmentC are siblings
   * under the activity.
   */
  @dagger.Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Listed in ActivityRetainedC, not ActivityC, which is why ViewModelC is a child of the retained
   * component.
   */
  @dagger.Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Listed in ActivityRetainedC, so each ActivityC is created from the retained component of its
   * activity.
   */
  @dagger.Module(
      subcomponents = ActivityC.class
  )
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Listed in SingletonC, so every ActivityRetainedC is created from the application-wide root.
   */
  @dagger.Module(
      subcomponents = ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Listed in SingletonC; it is the only route from the root to ServiceC.
   */
  @dagger.Module(
      subcomponents = ServiceC.class
  )
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }
}
