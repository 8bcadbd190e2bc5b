/*
 * Dagger binding that fills the injected fields of a RetailSearchEntry. attach asks the Linker for
 * the platform binding and for the members binding of SearchEntryView; getDependencies reports
 * both; injectMembers sets platform and then runs the SearchEntryView injection on the same
 * object. attach must have run before injectMembers, or both bindings are still null.
 */
package com.amazon.retailsearch.android.ui.iss;

import com.amazon.retailsearch.j2me.client.util.RetailSearchAndroidPlatform;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * To support injection.
 */
public final class RetailSearchEntry$$InjectAdapter extends Binding<RetailSearchEntry> implements MembersInjector<RetailSearchEntry> {
  private Binding<RetailSearchAndroidPlatform> platform;
  private Binding<SearchEntryView> supertype;

  public RetailSearchEntry$$InjectAdapter() {
    // A null provide key means this binding only injects members into an existing
    // RetailSearchEntry and never constructs one; false marks it as not a singleton.
    super(null, "members/com.amazon.retailsearch.android.ui.iss.RetailSearchEntry", false, com.amazon.retailsearch.android.ui.iss.RetailSearchEntry.class);
  }

  @Override public void attach(Linker linker) {
    platform = (Binding<RetailSearchAndroidPlatform>) linker.requestBinding("com.amazon.retailsearch.j2me.client.util.RetailSearchAndroidPlatform", com.amazon.retailsearch.android.ui.iss.RetailSearchEntry.class, getClass().getClassLoader());
    supertype = (Binding<SearchEntryView>) linker.requestBinding("members/com.amazon.retailsearch.android.ui.iss.SearchEntryView", com.amazon.retailsearch.android.ui.iss.RetailSearchEntry.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(platform);
    injectMembersBindings.add(supertype);
  }

  @Override public void injectMembers(com.amazon.retailsearch.android.ui.iss.RetailSearchEntry object) {
    object.platform = platform.get();
    // The subclass field is set first, then the supertype binding injects the fields declared on
    // SearchEntryView.
    supertype.injectMembers(object);
  }

}
