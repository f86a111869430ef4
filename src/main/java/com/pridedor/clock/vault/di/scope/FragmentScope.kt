/*
 * Declares a second javax.inject scope annotation, also retained at runtime for injectors.
 */
package com.pridedor.clock.vault.di.scope

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class FragmentScope
