/*
 * FileProvider subclass with no added behaviour, so all file sharing comes from FileProvider
 * itself.
 */
package com.pridedor.clock.vault;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
