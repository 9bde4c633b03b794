/*
 * Lays out the app's Hilt component tree as nested abstract classes that Dagger reads as its
 * component and subcomponent definitions. SingletonC is the root. Through builder modules it owns
 * ActivityRetainedC and ServiceC; ActivityRetainedC owns ActivityC and ViewModelC; ActivityC owns
 * FragmentC and ViewC; and FragmentC owns ViewWithFragmentC. Each small builder module binds the
 * library's generic builder type to one child's Builder, which is how the library's component
 * managers create children at runtime. The scope annotation on each class ties scoped objects to
 * the lifetime of one instance of that component.
 */
package com.qualavan.castreader;

import com.qualavan.castreader.di.AppModule;
import com.qualavan.castreader.di.NetworkModule;
import com.qualavan.castreader.ui.screens.explore.BookDetailViewModel_HiltModules;
import com.qualavan.castreader.ui.screens.explore.CategoryListViewModel_HiltModules;
import com.qualavan.castreader.ui.screens.explore.ExploreViewModel_HiltModules;
import com.qualavan.castreader.ui.screens.explore.SearchViewModel_HiltModules;
import com.qualavan.castreader.ui.screens.import_feature.ImportViewModel_HiltModules;
import com.qualavan.castreader.ui.screens.library.LibraryViewModel_HiltModules;
import com.qualavan.castreader.ui.screens.player.PlayerViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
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

public final class CastReaderApplication_HiltComponents {
  /**
   * The private constructor keeps the class from being instantiated from outside; it only groups
   * the nested types.
   */
  private CastReaderApplication_HiltComponents() {
  }

  /**
   * Listed in SingletonC's modules, so ServiceC is a direct child of the root; the binding below
   * is what SingletonC hands out through ServiceComponentManager's builder entry point.
   */
  @Module(
      subcomponents = CastReaderApplication_HiltComponents.ServiceC.class
  )
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(CastReaderApplication_HiltComponents.ServiceC.Builder builder);
  }

  /**
   * Installed in SingletonC, whose retained-component builder entry point returns this binding, so
   * each activity's retained component hangs off the singleton root and can see its bindings.
   */
  @Module(
      subcomponents = CastReaderApplication_HiltComponents.ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(
        CastReaderApplication_HiltComponents.ActivityRetainedC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC, so every ActivityC is built from a retained component;
   * ActivityComponentManager gets this builder through ActivityRetainedC's entry point.
   */
  @Module(
      subcomponents = CastReaderApplication_HiltComponents.ActivityC.class
  )
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(CastReaderApplication_HiltComponents.ActivityC.Builder builder);
  }

  /**
   * Also installed in ActivityRetainedC, making ViewModelC a sibling of ActivityC: ViewModels see
   * retained and singleton bindings but nothing activity-scoped.
   */
  @Module(
      subcomponents = CastReaderApplication_HiltComponents.ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(CastReaderApplication_HiltComponents.ViewModelC.Builder builder);
  }

  /**
   * Installed in ActivityC; ViewC serves views attached directly to an activity, reached through
   * ActivityC's ViewComponentBuilderEntryPoint.
   */
  @Module(
      subcomponents = CastReaderApplication_HiltComponents.ViewC.class
  )
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(CastReaderApplication_HiltComponents.ViewC.Builder builder);
  }

  /**
   * Installed in ActivityC, so each fragment's component inherits its host activity's bindings.
   */
  @Module(
      subcomponents = CastReaderApplication_HiltComponents.FragmentC.class
  )
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(CastReaderApplication_HiltComponents.FragmentC.Builder builder);
  }

  /**
   * Installed only in FragmentC, so views inside a fragment get a component whose parent is that
   * fragment's component rather than the activity's.
   */
  @Module(
      subcomponents = CastReaderApplication_HiltComponents.ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(
        CastReaderApplication_HiltComponents.ViewWithFragmentC.Builder builder);
  }

  @Subcomponent
  @ViewScoped
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  @Subcomponent(
      modules = CastReaderApplication_HiltComponents.ViewWithFragmentCBuilderModule.class
  )
  @FragmentScoped
  public abstract static class FragmentC implements FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  @Subcomponent
  @ViewScoped
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Each screen's BindsModule contributes that ViewModel's provider, and HiltViewModelFactory
   * reads them through ViewModelFactoriesEntryPoint. This list and the KeyModule list on
   * ActivityRetainedC must stay in step for a screen's ViewModel to be served by the Hilt factory.
   */
  @Subcomponent(
      modules = {
          BookDetailViewModel_HiltModules.BindsModule.class,
          CategoryListViewModel_HiltModules.BindsModule.class,
          ExploreViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          ImportViewModel_HiltModules.BindsModule.class,
          LibraryViewModel_HiltModules.BindsModule.class,
          PlayerViewModel_HiltModules.BindsModule.class,
          SearchViewModel_HiltModules.BindsModule.class
      }
  )
  @ViewModelScoped
  public abstract static class ViewModelC implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Implementing MainActivity_GeneratedInjector is what lets MainActivity receive its fields
   * through MainActivity_MembersInjector. The creator entry point lets the ViewModel factory be
   * built for this activity.
   */
  @Subcomponent(
      modules = {
          CastReaderApplication_HiltComponents.FragmentCBuilderModule.class,
          CastReaderApplication_HiltComponents.ViewCBuilderModule.class,
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class
      }
  )
  @ActivityScoped
  public abstract static class ActivityC implements MainActivity_GeneratedInjector, ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  @Subcomponent(
      modules = {
          BookDetailViewModel_HiltModules.KeyModule.class,
          CastReaderApplication_HiltComponents.ActivityCBuilderModule.class,
          CastReaderApplication_HiltComponents.ViewModelCBuilderModule.class,
          CategoryListViewModel_HiltModules.KeyModule.class,
          ExploreViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_SavedStateHandleModule.class,
          ImportViewModel_HiltModules.KeyModule.class,
          LibraryViewModel_HiltModules.KeyModule.class,
          PlayerViewModel_HiltModules.KeyModule.class,
          SearchViewModel_HiltModules.KeyModule.class
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  @Subcomponent
  @ServiceScoped
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  @Component(
      modules = {
          AppModule.class,
          ApplicationContextModule.class,
          CastReaderApplication_HiltComponents.ActivityRetainedCBuilderModule.class,
          CastReaderApplication_HiltComponents.ServiceCBuilderModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          NetworkModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements CastReaderApplication_GeneratedInjector, FragmentGetContextFix.FragmentGetContextFixEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent, GeneratedComponent {
  }
}
