/*
 * Declares an empty package-private interface with no methods.
 */
package com.pridedor.clock.vault.photovideomanager.videoPlayer;

interface IUserMethods {
}
