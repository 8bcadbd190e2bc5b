package com.amazon.retailsearch.di;

import com.amazon.retailsearch.interaction.PrefetchingManager;
import com.amazon.retailsearch.j2me.client.util.RetailSearchAndroidPlatform;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A manager of modules and provides adapters allowing for proper linking and
 * instance provision of types served by {@code @Provides} methods.
 */
public final class RetailSearchModule$$ModuleAdapter extends ModuleAdapter<RetailSearchModule> {
  /**
   * These keys must match the injects list of RetailSearchModule. A class left out here can't be
   * injected through the graph.
   */
  private static final String[] INJECTS = {
      "members/com.amazon.retailsearch.android.ui.iss.IssFilter",
      "members/com.amazon.retailsearch.android.ui.iss.SearchBoxTextWatcher",
      "members/com.amazon.retailsearch.android.ui.iss.general.GeneralIssComponent",
      "members/com.amazon.retailsearch.android.ui.iss.RetailSearchEntry" };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public RetailSearchModule$$ModuleAdapter() {
    // Not an overriding module, complete, and not a library.
    super(RetailSearchModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  /**
   * Builds the module through its no-argument constructor, so RetailSearchModule must keep one.
   */
  @Override
  public RetailSearchModule newModule() {
    return new RetailSearchModule();
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getBindings(BindingsGroup bindings, RetailSearchModule module) {
    // The keys are the fully qualified type names the $$InjectAdapter files request.
    bindings.contributeProvidesBinding("com.amazon.retailsearch.j2me.client.util.RetailSearchAndroidPlatform",
        new ProvideRetailSearchAndroidPlatformProvidesAdapter(module));
    // Only these two types are provided, so any other injected dependency must have its own
    // binding.
    bindings.contributeProvidesBinding("com.amazon.retailsearch.interaction.PrefetchingManager",
        new ProvidePrefetchingManagerProvidesAdapter(module));
  }

  /**
   * A {@code Binding<RetailSearchAndroidPlatform>} implementation which satisfies
   * Dagger's infrastructure requirements including:
   *
   * Being a {@code Provider<RetailSearchAndroidPlatform>} and handling creation and
   * preparation of object instances.
   */
  public static final class ProvideRetailSearchAndroidPlatformProvidesAdapter
      extends ProvidesBinding<RetailSearchAndroidPlatform> implements Provider<RetailSearchAndroidPlatform> {
    private final RetailSearchModule module;

    public ProvideRetailSearchAndroidPlatformProvidesAdapter(RetailSearchModule module) {
      // The true flag marks a singleton: the linker keeps the first instance.
      super("com.amazon.retailsearch.j2me.client.util.RetailSearchAndroidPlatform", true,
          "com.amazon.retailsearch.di.RetailSearchModule", "provideRetailSearchAndroidPlatform");
      this.module = module;
      // Not a library binding, which matches the false library flag that the module adapter passes
      // to its super constructor.
      setLibrary(false);
    }

    @Override
    public RetailSearchAndroidPlatform get() {
      // This always goes through the module, so the @Provides method stays the one place where a
      // platform is made.
      return module.provideRetailSearchAndroidPlatform();
    }
  }

  /**
   * A {@code Binding<PrefetchingManager>} implementation which satisfies
   * Dagger's infrastructure requirements including:
   *
   * Being a {@code Provider<PrefetchingManager>} and handling creation and
   * preparation of object instances.
   */
  public static final class ProvidePrefetchingManagerProvidesAdapter
      extends ProvidesBinding<PrefetchingManager> implements Provider<PrefetchingManager> {
    private final RetailSearchModule module;

    public ProvidePrefetchingManagerProvidesAdapter(RetailSearchModule module) {
      // A singleton like the platform binding. The module and method names only identify where the
      // binding comes from.
      super("com.amazon.retailsearch.interaction.PrefetchingManager", true,
          "com.amazon.retailsearch.di.RetailSearchModule", "providePrefetchingManager");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public PrefetchingManager get() {
      // The singleton flag means the linker calls this once and reuses that manager for every
      // injection.
      return module.providePrefetchingManager();
    }
  }
}
