/*
 * Dagger binding that fills the prefetchingManager field of an existing SearchBoxTextWatcher.
 * attach resolves the PrefetchingManager binding through the Linker, getDependencies reports it as
 * a members dependency, and injectMembers copies the resolved instance into the field. attach must
 * run before injectMembers.
 */
package com.amazon.retailsearch.android.ui.iss;

import com.amazon.retailsearch.interaction.PrefetchingManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * To support injection.
 */
public final class SearchBoxTextWatcher$$InjectAdapter extends Binding<SearchBoxTextWatcher> implements MembersInjector<SearchBoxTextWatcher> {
  private Binding<PrefetchingManager> prefetchingManager;

  public SearchBoxTextWatcher$$InjectAdapter() {
    super(null, "members/com.amazon.retailsearch.android.ui.iss.SearchBoxTextWatcher", false, com.amazon.retailsearch.android.ui.iss.SearchBoxTextWatcher.class);
  }

  @Override public void attach(Linker linker) {
    prefetchingManager = (Binding<PrefetchingManager>) linker.requestBinding("com.amazon.retailsearch.interaction.PrefetchingManager", com.amazon.retailsearch.android.ui.iss.SearchBoxTextWatcher.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(prefetchingManager);
  }

  @Override public void injectMembers(com.amazon.retailsearch.android.ui.iss.SearchBoxTextWatcher object) {
    // Only the field is set here; the watcher's constructor arguments are supplied by its own
    // caller.
    object.prefetchingManager = prefetchingManager.get();
  }

}
