package com.amazon.retailsearch.android.ui.iss;

import com.amazon.retailsearch.interaction.PrefetchingManager;
import com.amazon.retailsearch.j2me.client.util.RetailSearchAndroidPlatform;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binding<IssFilter>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting the {@code @Inject} annotated fields of {@code IssFilter}.
 * </ul>
 */
public final class IssFilter$$InjectAdapter extends Binding<IssFilter>
		implements
			MembersInjector<IssFilter> {
	/**
	 * Used to inject the dependencies of {@code IssFilter}.
	 */
	private Binding<RetailSearchAndroidPlatform> platform;
	/**
	 * The Binding fields are filled in attach and read in injectMembers, so attach must run first.
	 */
	private Binding<PrefetchingManager> prefetchingManager;

	/**
	 * Creates a new {@code Binding<IssFilter>} to inject members
	 * on {@code IssFilter}.
	 */
	public IssFilter$$InjectAdapter() {
		// The key "members/" plus the class name marks a members-only binding. The false flag
		// marks it as not a singleton.
		super(null, "members/com.amazon.retailsearch.android.ui.iss.IssFilter",
				false, IssFilter.class);
	}

	/**
	 * Links {@code Binding<IssFilter>} to {@code Binding<Type>}
	 * bindings for its dependencies.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void attach(Linker linker) {
		// Bindings are looked up by the fully qualified type name, so a class rename must change
		// this string too.
		platform = (Binding<RetailSearchAndroidPlatform>) linker
				.requestBinding(
						"com.amazon.retailsearch.j2me.client.util.RetailSearchAndroidPlatform",
						IssFilter.class, getClass().getClassLoader());
		prefetchingManager = (Binding<PrefetchingManager>) linker
				.requestBinding(
						"com.amazon.retailsearch.interaction.PrefetchingManager",
						IssFilter.class, getClass().getClassLoader());

	}

	/**
	 * Adds the dependencies of {@code IssFilter} to {@code
	 * getBindings} and {@code injectMembersBindings}.
	 */
	@Override
	public void getDependencies(Set<Binding<?>> getBindings,
			Set<Binding<?>> injectMembersBindings) {
		// Both bindings go to injectMembersBindings because they feed @Inject fields, not
		// constructor arguments.
		injectMembersBindings.add(platform);
		injectMembersBindings.add(prefetchingManager);

	}

	/**
	 * Injects the {@code @Inject} annotated fields of {@code object}.
	 */
	@Override
	public void injectMembers(IssFilter object) {
		// These assignments reach package-private fields, so this adapter has to stay in the
		// IssFilter package.
		object.platform = platform.get();
		object.prefetchingManager = prefetchingManager.get();

	}

}
