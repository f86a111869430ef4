/*
 * Empty marker class carrying BindingBuildInfo for the data-binding build tooling.
 */
package com.pridedor.clock.vault;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingInfo {
}
