package com.pridedor.clock.vault;

public final class BuildConfig {
}
