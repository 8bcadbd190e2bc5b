package com.amazon.retailsearch.android.ui.iss.general;

import com.amazon.retailsearch.interaction.PrefetchingManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binding<GeneralIssComponent>} implementation which satisfies
 * Dagger's required reflective access to perform annotation-based
 * dependency injection.
 */
public final class GeneralIssComponent$$InjectAdapter extends Binding<GeneralIssComponent> implements MembersInjector<GeneralIssComponent> {
  private Binding<PrefetchingManager> prefetchingManager;

  public GeneralIssComponent$$InjectAdapter() {
    // A members-only binding: the key has the "members/" prefix, it is not a singleton, and it
    // never constructs the class.
    super(null, "members/com.amazon.retailsearch.android.ui.iss.general.GeneralIssComponent", false, GeneralIssComponent.class);
  }

  /**
   * Used internally to link bindings/provides together.
   */
  @Override
  public void attach(Linker linker) {
    prefetchingManager = (Binding<PrefetchingManager>) linker.requestBinding("com.amazon.retailsearch.interaction.PrefetchingManager", GeneralIssComponent.class, getClass().getClassLoader());
  }

  /**
   * Used internally to initialize injectable member map.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Registered as a members-injection dependency so the linker resolves it before injectMembers
    // runs.
    injectMembersBindings.add(prefetchingManager);
  }

  /**
   * Injects any member fields which are annotated with this adapter's
   * local {@code @Inject} fields.
   */
  @Override
  public void injectMembers(GeneralIssComponent object) {
    // Fills the field that GeneralIssComponent's constructor expects to be set by its inject call.
    object.prefetchingManager = prefetchingManager.get();
  }
}
