/*
 * A serializable class with no fields or methods, so instances carry no state.
 */
package com.pridedor.clock.vault.utils;

import java.io.Serializable;

public class SecureApplicationPreferences implements Serializable{
}
