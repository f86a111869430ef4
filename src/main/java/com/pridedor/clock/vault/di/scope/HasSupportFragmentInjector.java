/*
 * Declares an empty marker interface that has no methods to implement.
 */
package com.pridedor.clock.vault.di.scope;

public interface HasSupportFragmentInjector {

}
