/*
 * Command-line entry point that has OrmLiteConfigUtil write its table configuration into the raw
 * resource that DatabaseHelper loads by id. The relative output path resolves against the
 * process's working directory.
 */
package com.pridedor.clock.vault.data;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

public class DatabaseConfigUtil extends OrmLiteConfigUtil {
    private static final Class<?>[] classes = new Class[]{HidePhotos.class, HideMovies.class, HideOthers.class, IntruderSelfie.class, ApplicationListInfo.class, Trash.class, ApplockUserProfile.class, AppLockUserProfileApps.class, TimeLock.class};

    public static void main(String[] args) throws IOException, SQLException {
        File file = new File("src/main/res/raw/ormlite_config.txt");
        OrmLiteConfigUtil.writeConfigFile(file);
    }
}
