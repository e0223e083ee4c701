// Stand-in for the SDK's repackaged dagger.internal.Factory: a Provider made by generated code; the Ixsafen SDK is not served.
package com.ixsafen.dagger.internal;

import com.ixsafen.javax.inject.Provider;

public interface Factory<T> extends Provider<T> {}
