/*
 * Supplies Dagger with the search library's two shared services: a platform that posts work to the
 * main thread and a prefetching manager. Each is @Singleton, so it is made once per graph and
 * shared by every class the module injects.
 */
package com.amazon.retailsearch.di;

import com.amazon.retailsearch.android.ui.iss.IssFilter;
import com.amazon.retailsearch.android.ui.iss.RetailSearchEntry;
import com.amazon.retailsearch.android.ui.iss.SearchBoxTextWatcher;
import com.amazon.retailsearch.android.ui.iss.general.GeneralIssComponent;
import com.amazon.retailsearch.interaction.PrefetchingManager;
import com.amazon.retailsearch.j2me.client.util.RetailSearchAndroidPlatform;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * The search library's Dagger module: one platform and one prefetching manager for the classes it
 * injects. Its adapter is RetailSearchModule$$ModuleAdapter.
 */
@Module(injects = {IssFilter.class, SearchBoxTextWatcher.class, GeneralIssComponent.class, RetailSearchEntry.class})
public class RetailSearchModule {

    // Each call builds a new platform, but the adapter's singleton binding keeps the first one, so
    // the graph calls this only once.
    @Provides
    @Singleton
    RetailSearchAndroidPlatform provideRetailSearchAndroidPlatform() {
        return new RetailSearchAndroidPlatform();
    }

    @Provides
    @Singleton
    PrefetchingManager providePrefetchingManager() {
        return new PrefetchingManager();
    }
}
