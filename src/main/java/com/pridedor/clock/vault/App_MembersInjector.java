/*
 * Dagger members injector for App whose injectMembers leaves the instance untouched.
 */
package com.pridedor.clock.vault;

import dagger.MembersInjector;

public final class App_MembersInjector implements MembersInjector<App> {
  @Override
  public void injectMembers(App instance) {
  }
}
