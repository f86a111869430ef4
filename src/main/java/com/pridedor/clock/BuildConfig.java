package com.pridedor.clock;

public final class BuildConfig {

}
