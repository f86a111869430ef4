/*
 * Integer ids for bindable properties, which DataBinderMapperImpl's BR lookup maps back to the
 * same names.
 */
package com.pridedor.clock.vault;

public class BR {
  public static final int _all = 0;

  public static final int viewState = 1;
}
