/*
 * Static helpers for the vault: size, duration and date formatting, MediaStore inserts and
 * deletes, file moves that fall back from rename to copy, and Storage Access Framework access to a
 * secondary volume. hideEntries moves each photo or video into a folder under /.clockVaultLock,
 * writes an ORMLite record, then removes its MediaStore rows. moveOthers moves other files to or
 * from their stored vault path and adds or removes their record and MediaStore rows to match.
 * moveFile and deleteFileCompat go through getSecondaryStoragePath and getDocumentFile when a path
 * lies on the SECONDARY_STORAGE volume, using a tree URI saved in preferences. The database
 * methods read the static databaseHelper directly, so getDatabaseHelper must have run first.
 */
package com.pridedor.clock.vault.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.documentfile.provider.DocumentFile;

import com.pridedor.clock.vault.R;
import com.pridedor.clock.vault.data.DatabaseHelper;
import com.pridedor.clock.vault.data.HideMovies;
import com.pridedor.clock.vault.data.HideOthers;
import com.pridedor.clock.vault.data.HidePhotos;
import com.pridedor.clock.vault.data.Trash;
import com.pridedor.clock.vault.model.ImageEntry;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

public class Utility {
	public static boolean secondaryStorageFlag;
	public static String KEY_LOCK_IMAGE_ARRAY = "lock_image_array";
	public static String KEY_POSITION = "position";
	public static String KEY_IMAGE_FILE_PATH = "image_file_path";
	public static String KEY_PARENT_DIR = "parent_dir";
	/**
	 * enabledState has no initializer, so it starts as null and unboxing it before any assignment
	 * throws; enabledFlag starts as false.
	 */
	public static Boolean enabledState;
	public static Boolean enabledFlag = false;
	public static String ACTION_UPDATE_PASSWORD_KEY = "ACTION_UPDATE_PASSWORD";
	public static String ACTION_UPDATE_LANGUAGE_KEY = "ACTION_UPDATE_LANGUAGE";
	public static String ACTION_CREATE_KEY = "ACTION_CREATE";
	public static String ACTION_VERIFY_PIN_KEY = "ACTION_VERIFY_PIN";
	public static String TYPE_OTHER = "Other";
	public static String TYPE_PHOTO = "Photo";
	public static String TYPE_MOVIE = "Movie";
	public static String TYPE_INTRUDER_SELFIE = "IntruderSelfie";
	/**
	 * Read directly by hideEntries, updateOtherRecord and addToTrash; it stays null until
	 * getDatabaseHelper runs.
	 */
	private static DatabaseHelper databaseHelper = null;

	/**
	 * Fetches the ORMLite helper once and caches it, so later calls return the same instance
	 * whatever Context they pass.
	 */
	public static DatabaseHelper getDatabaseHelper(Context context) {
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
		}
		return databaseHelper;
	}

	/**
	 * Deletes the video row and its thumbnail rows whose ids match model.imageId, then returns the
	 * same model unchanged.
	 */
	public static ImageEntry deleteVideoFromMediaStore(ImageEntry model, Context context) {
		ContentResolver resolver = context.getContentResolver();
		resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media._ID + "=?",
				new String[] { String.valueOf(model.imageId) });
		resolver.delete(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, MediaStore.Video.Thumbnails.VIDEO_ID + "=?",
				new String[] { String.valueOf(model.imageId) });

		return model;
	}

	/**
	 * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
	 * characters, or an empty string if MD5 is unavailable.
	 */
	public static final String md5Hex(String message) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(message.getBytes());

			byte[] digest = md.digest();
			StringBuffer hex = new StringBuffer();
			for (int i = 0; i < digest.length; i++) {
				// Masking with 0xFF maps a negative byte into 0 to 255, and the loop below
				// left-pads, so byte 0x0A becomes "0a" rather than "a".
				String str = Integer.toHexString(0xFF & digest[i]);
				while (str.length() < 2)
					str = "0" + str;
				hex.append(str);
			}

			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			Log.v("TAG", e.getMessage() + "--");
		}
		return "";
	}

	public static boolean isScreenOn(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		boolean screenOn = false;
		// isInteractive exists from API 21; older releases use the deprecated isScreenOn instead.
		if (Build.VERSION.SDK_INT >= 21) {
			screenOn = pm.isInteractive();
		} else {
			screenOn = pm.isScreenOn();
		}
		return screenOn;
	}

	/**
	 * Formats the current time as day, abbreviated month and four-digit year, with the month name
	 * taken from the default locale.
	 */
	public static String getCurrentDate() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
		Date date = new Date();
		return dateFormat.format(date);
	}

	/**
	 * Resolves fileDir under external storage and returns it whenever anything already exists
	 * there; a new directory is returned only if mkdirs left it in place, otherwise null.
	 */
	public static File createExternalDirectory(String fileDir) {
		File filePath = new File(Environment.getExternalStorageDirectory(), fileDir);
		if (!filePath.exists()) {
			filePath.mkdirs();
			if (filePath.exists()) {
				return filePath;
			}
			return null;
		}
		return filePath;
	}

	/**
	 * Picks the largest unit whose whole count exceeds 1024, so 1536 bytes gives "1.5 KB  " while
	 * exactly 1024 bytes stays "1024 B". The checks use integer division, so exactly 1024 MB still
	 * prints in MB and GB starts at 1025 whole MB.
	 */
	public static String formatFileSize(long size) {
		String hrSize = null;
		// The pattern keeps at most two decimals and drops trailing zeros, so 2.50 prints as
		// "2.5".
		DecimalFormat df = new DecimalFormat(".##");
		if (size / (1024 * 1024) > 1024) {
			double g = (((size / 1024.0) / 1024.0) / 1024.0);

			hrSize = df.format(g) + " GB  ";
		} else if (size / 1024 > 1024) {
			double m = ((size / 1024.0) / 1024.0);

			hrSize = df.format(m) + " MB  ";
		} else if (size > 1024) {
			double k = size / 1024.0;

			hrSize = df.format(k) + " KB  ";
		} else {
			hrSize = size + " B";
		}
		return hrSize;
	}

	/**
	 * Inserts the same file into both the images and the video tables; the model's id ends up as
	 * the video row id when that insert returns a URI, otherwise as the image row id, or unchanged
	 * if neither does.
	 */
	public static void addOtherToMediaStore(HideOthers model, Context context) {
		ContentResolver contentResolver = context.getContentResolver();

		File imageFile = new File(model.getOldPathUrl());

		ContentValues values = new ContentValues();
		// TITLE is the display name up to its last dot, so "trip.mp4" gives "trip"; a name with no
		// dot makes substring(0, -1) throw.
		values.put(MediaStore.Images.Media.TITLE,
				model.getDisplayName().substring(0, model.getDisplayName().lastIndexOf(".")));
		values.put(MediaStore.Images.Media.DISPLAY_NAME, model.getDisplayName());
		values.put(MediaStore.Images.Media.DATA, model.getOldPathUrl());
		values.put(MediaStore.Images.Media.DATE_MODIFIED, imageFile.lastModified());
		values.put(MediaStore.Images.Media.SIZE, imageFile.length());
		values.put(MediaStore.Images.Media.MIME_TYPE, model.getMimeType());
		Uri insertUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		if (insertUri != null) {
			model.setId(ContentUris.parseId(insertUri));
		}

		File videoFile = new File(model.getOldPathUrl());

		ContentValues videoValues = new ContentValues();
		videoValues.put(MediaStore.Video.Media.TITLE,
				model.getDisplayName().substring(0, model.getDisplayName().lastIndexOf(".")));
		videoValues.put(MediaStore.Video.Media.DISPLAY_NAME, model.getDisplayName());
		videoValues.put(MediaStore.Video.Media.DATA, model.getOldPathUrl());
		videoValues.put(MediaStore.Video.Media.DATE_MODIFIED, videoFile.lastModified());
		videoValues.put(MediaStore.Video.Media.SIZE, videoFile.length());
		videoValues.put(MediaStore.Video.Media.MIME_TYPE, model.getMimeType());
		Uri videoUri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoValues);
		if (videoUri != null) {
			model.setId(ContentUris.parseId(videoUri));
		}
	}

	// Checking the network connectivity
	public static boolean isWifiOrMobileConnected(Context context) {
		ConnectivityManager conManager = null;
		boolean wifi = false, mobile = false;
		try {
			conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Scans every network the manager reports and returns true if any WIFI or MOBILE one
			// is connected; any exception, such as a null manager, is printed and keeps the flags
			// found so far.
			for (NetworkInfo ni : conManager.getAllNetworkInfo()) {
				if (ni.getTypeName().equalsIgnoreCase("WIFI"))
					if (ni.isConnected())
						wifi = true;
				if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
					if (ni.isConnected())
						mobile = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return wifi | mobile;
	}

	/**
	 * Registers the file at the model's old path in the video table with its current size and
	 * modified time, storing the new row id on the model when the insert succeeds; the display
	 * name needs a dot, as above.
	 */
	public static void addMovieToMediaStore(HideMovies model, Context context) {
		ContentResolver contentResolver = context.getContentResolver();

		File videoFile = new File(model.getOldPathUrl());

		ContentValues values = new ContentValues();
		values.put(MediaStore.Video.Media.TITLE,
				model.getDisplayName().substring(0, model.getDisplayName().lastIndexOf(".")));
		values.put(MediaStore.Video.Media.DISPLAY_NAME, model.getDisplayName());
		values.put(MediaStore.Video.Media.DATA, model.getOldPathUrl());
		values.put(MediaStore.Video.Media.DATE_MODIFIED, videoFile.lastModified());
		values.put(MediaStore.Video.Media.SIZE, videoFile.length());
		values.put(MediaStore.Video.Media.MIME_TYPE, model.getMimeType());
		Uri insertUri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
		if (insertUri != null) {
			model.setId(ContentUris.parseId(insertUri));
		}
	}

	/**
	 * Same as addMovieToMediaStore but for the images table, reading size and modified time from
	 * the file at the old path.
	 */
	public static void addPhotoToMediaStore(HidePhotos model, Context context) {
		ContentResolver contentResolver = context.getContentResolver();

		File imageFile = new File(model.getOldPathUrl());

		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE,
				model.getDisplayName().substring(0, model.getDisplayName().lastIndexOf(".")));
		values.put(MediaStore.Images.Media.DISPLAY_NAME, model.getDisplayName());
		values.put(MediaStore.Images.Media.DATA, model.getOldPathUrl());
		values.put(MediaStore.Images.Media.DATE_MODIFIED, imageFile.lastModified());
		values.put(MediaStore.Images.Media.SIZE, imageFile.length());
		values.put(MediaStore.Images.Media.MIME_TYPE, model.getMimeType());
		Uri insertUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		if (insertUri != null) {
			model.setId(ContentUris.parseId(insertUri));
		}
	}

	@SuppressWarnings("resource")
	private static void copyFileToDocument(File source, File dest, Context context) {
		DocumentFile file = getDocumentFile(dest, dest.isDirectory(), context);
		InputStream is = null;
		OutputStream os = null;
		try {
			is = new FileInputStream(source);
			os = context.getContentResolver().openOutputStream(file.getUri());
			byte[] buffer = new byte[16384];
			int length;
			while ((length = is.read(buffer)) != -1) {
				os.write(buffer, 0, length);
			}

			is.close();
			os.flush();
			os.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes the image row and its thumbnail rows matching model.imageId and returns the model
	 * for chaining.
	 */
	public static ImageEntry deletePhotoFromMediaStore(ImageEntry model, Context context) {
		ContentResolver resolver = context.getContentResolver();
		resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "=?",
				new String[] { String.valueOf(model.imageId) });
		resolver.delete(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, MediaStore.Images.Thumbnails.IMAGE_ID + "=?",
				new String[] { String.valueOf(model.imageId) });
		return model;
	}

	/**
	 * Takes the extension from the path's file URI and maps it through MimeTypeMap; an unknown or
	 * missing extension yields null.
	 */
	public static String getMimeType(String url) {
		String type = null;
		String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(url)).toString());
		if (extension != null) {
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			type = mime.getMimeTypeFromExtension(extension);
		}
		return type;
	}

	/**
	 * Reads the raw theme resource as UTF-8 text in 1024-char chunks; a read error is printed and
	 * whatever was read before it is returned.
	 */
	public static String readThemeResource(Context context) {
		InputStream inputStream = context.getResources().openRawResource(R.raw.theme);
		Writer writer = new StringWriter();
		char[] buffer = new char[1024];

		try {
			Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
			int n;
			while ((n = reader.read(buffer)) != -1) {
				writer.write(buffer, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		return writer.toString();
	}

	/**
	 * Image and video rows are matched by display name, so every row with that name is deleted
	 * wherever it lives; thumbnail rows are matched by model.otherId.
	 */
	public static HideOthers deleteOtherFromMediaStore(HideOthers model, Context context) {
		ContentResolver resolver = context.getContentResolver();

		resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns.DISPLAY_NAME + "=?",
				new String[] { String.valueOf(model.getDisplayName()) });
		resolver.delete(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, MediaStore.Images.Thumbnails.IMAGE_ID + "=?",
				new String[] { String.valueOf(model.otherId) });

		resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.VideoColumns.DISPLAY_NAME + "=?",
				new String[] { String.valueOf(model.getDisplayName()) });

		resolver.delete(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, MediaStore.Video.Thumbnails.VIDEO_ID + "=?",
				new String[] { String.valueOf(model.otherId) });
		return model;
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static boolean isOnSecondaryStorage(File file, Context context) {
		String secondaryStoragePath = Utility.getSecondaryStoragePath();
		return secondaryStoragePath != null ? file.getPath().startsWith(secondaryStoragePath) : false;
	}

	@SuppressWarnings("resource")
	public static File moveFile(File sourceFile, File destFile, Context context) throws IOException {
		// An existing dest counts as already moved: the source is deleted and nothing is copied or
		// compared.
		if (destFile.exists()) {
			sourceFile.delete();
			// When File.delete fails, deleteFileCompat retries through the document tree or
			// MediaStore.
			if (sourceFile.exists()) {
				File deleteFile = new File(sourceFile.getPath());
				deleteFileCompat(deleteFile, context);
			}
			return destFile;
		}

		if (!destFile.getParentFile().exists()) {
			destFile.getParentFile().mkdirs();
		}
		// Destinations on the secondary volume go through the Storage Access Framework; every
		// other path gets a plain stream copy.
		String secondStoragePath = getSecondaryStoragePath();
		if (secondStoragePath != null) {
			if (destFile.getPath().startsWith(secondStoragePath))
				copyFileToDocument(sourceFile, destFile, context);
			else {
				copyFile(sourceFile, destFile);
			}
		} else {
			copyFile(sourceFile, destFile);
		}
		// A copyFile error is thrown before this point and a copyFileToDocument error is
		// swallowed; either way the source survives unless dest exists.
		if (destFile.exists()) {
			sourceFile.delete();
			if (sourceFile.exists()) {
				File deleteFile = new File(sourceFile.getPath());
				Utility.deleteFileCompat(deleteFile, context);
			}
		}

		return destFile;
	}

	/**
	 * Splits milliseconds into hours, minutes and seconds; hours appear only when nonzero and only
	 * seconds are padded, so 3725000 gives "1:2:05" and 65000 gives "1:05".
	 */
	public static String formatDuration(long duration) {
		int hrs = (int) (duration / 3600000);
		int mns = (int) (duration % 3600000) / 60000;
		int scs = (int) ((duration % 3600000) % 60000 / 1000);

		String formatedDuration = "";
		if (hrs > 0) {
			formatedDuration = hrs + ":";
		}

		formatedDuration += mns + ":";

		if (scs < 10) {
			formatedDuration += "0" + scs;
		} else {
			formatedDuration += "" + scs;
		}
		return formatedDuration;
	}

	/**
	 * A read or write error removes the partial destination and is thrown on, so moveFile keeps
	 * the source. Both streams are closed either way.
	 */
	@SuppressWarnings("resource")
	private static void copyFile(File sourceFile, File destFile) throws IOException {
		InputStream inStream = null;
		OutputStream outStream = null;
		try {
			inStream = new FileInputStream(sourceFile);
			outStream = new FileOutputStream(destFile);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, length);
			}

			inStream.close();
			outStream.flush();
			outStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			destFile.delete();
			throw e;
		} finally {
			if (inStream != null) {
				inStream.close();
			}
			if (outStream != null) {
				outStream.close();
			}
		}
	}

	/**
	 * Hides each existing file by moving it into the vault and, once the move lands, recording it
	 * and deleting its MediaStore rows; entries with a missing file are skipped and the list is
	 * returned as given.
	 */
	public static ArrayList<ImageEntry> hideEntries(ArrayList<ImageEntry> entries, Context context) {
		// A null or empty list returns at once; otherwise databaseHelper must already be set by
		// getDatabaseHelper.
		if (entries != null && entries.size() > 0) {
			Dao<HideMovies, Integer> hideMovieDao;
			Dao<HidePhotos, Integer> hidePicturesDao;
			try {
				hideMovieDao = databaseHelper.getHideMoviesDao();
				hidePicturesDao = databaseHelper.getHidePicturesDao();
			} catch (SQLException e) {
				e.printStackTrace();
				// Without both DAOs nothing is moved and the list comes back untouched.
				return entries;
			}
			for (ImageEntry model : entries) {
				String imagePath = model.path;
				File file = new File(imagePath);
				if (file.exists()) {
					File newFile = null;
					String newPath = "";
					if (model.isVideo) {
						// Videos go under .vault-movies and photos under .vault-photos, in a
						// subfolder named after the source folder, with the extension stripped:
						// DCIM/Camera/a.jpg becomes .clockVaultLock/.vault-photos/Camera/a on
						// external storage.
						File vaultDir = createExternalDirectory("/.clockVaultLock/.vault-movies" + File.separator
								+ file.getParentFile().getName());
						newPath = vaultDir + File.separator
								+ file.getName().substring(0,
										file.getName().lastIndexOf(".") != -1 ? file.getName().lastIndexOf(".")
												: file.getName().length());
						newFile = new File(newPath);
					} else {
						File vaultDir = createExternalDirectory("/.clockVaultLock/.vault-photos" + File.separator
								+ file.getParentFile().getName());
						newPath = vaultDir + File.separator
								+ file.getName().substring(0,
										file.getName().lastIndexOf(".") != -1 ? file.getName().lastIndexOf(".")
												: file.getName().length());
						newFile = new File(newPath);
					}
					// A vault name that is taken, as by a.jpg beside a.png, gets a number, so no
					// hidden file is replaced or lost.
					for (int i = 1; newFile.exists(); i++) {
						newFile = new File(newPath + "(" + i + ")");
					}
					// A rename is tried first; when it fails, as it does across volumes, moveFile
					// copies and deletes instead, and the record is written only if the new file
					// then exists.
					if (file.renameTo(newFile)) {
						if (model.isVideo) {
							try {
								// The record keeps the original name, MIME type, original and
								// vault paths, vault file size, hide time in milliseconds and
								// source folder name; a failed insert is printed and the
								// MediaStore rows are still removed.
								hideMovieDao.create(new HideMovies(model.imageId, 0, file.getName(),
										file.getName(), getMimeType(file.getPath()), model.path, newFile.getPath(),
										newFile.length(), new Date().getTime(), file.getParentFile().getName(),
										0L, "", ""));
							} catch (SQLException e) {
								e.printStackTrace();
							}
							deleteVideoFromMediaStore(model, context);

						} else {
							try {
								hidePicturesDao.create(new HidePhotos(model.imageId, 0, file.getName(),
										file.getName(), getMimeType(file.getPath()), model.path, newFile.getPath(),
										newFile.length(), new Date().getTime(), file.getParentFile().getName()));
							} catch (SQLException e) {
								e.printStackTrace();
							}
							deletePhotoFromMediaStore(model, context);

						}
					} else {
						// moveFile exceptions are printed, and the exists check below decides
						// whether the item counts as hidden.
						try {
							moveFile(file, newFile, context);
						} catch (IOException e) {
							e.printStackTrace();
						}
						if (newFile.exists()) {
							if (model.isVideo) {
								try {
									hideMovieDao.create(new HideMovies(model.imageId, 0, file.getName(),
											file.getName(), getMimeType(file.getPath()), model.path,
											newFile.getPath(), newFile.length(), new Date().getTime(),
											file.getParentFile().getName(), 0L, "", ""));

								} catch (SQLException e) {
									e.printStackTrace();
								}
								deleteVideoFromMediaStore(model, context);

							} else {
								try {
									hidePicturesDao
											.create(new HidePhotos(model.imageId, 0, file.getName(),
													file.getName(), getMimeType(file.getPath()), model.path,
													newFile.getPath(), newFile.length(),
													new Date().getTime(), file.getParentFile().getName()));

								} catch (SQLException e) {
									e.printStackTrace();
								}
								deletePhotoFromMediaStore(model, context);
							}
						}
					}
				}
			}
		}
		return entries;
	}

	@SuppressWarnings("resource")
	public static ArrayList<HideOthers> moveOthers(ArrayList<HideOthers> hideOthers, Context context, boolean isRestore) {
		if (hideOthers != null) {
			File file = null;
			for (HideOthers model : hideOthers) {

				// Restoring reads from the vault path and writes to the old path; hiding does the
				// reverse.
				if (isRestore) {
					file = new File(model.getNewPathUrl());
				} else {
					file = new File(model.getOldPathUrl());
				}
				if (file.exists()) {
					File newFile = null;
					if (isRestore) {
						newFile = new File(model.getOldPathUrl());
					} else {
						newFile = new File(model.getNewPathUrl());
						// A vault name that is taken, as by notes.txt beside notes.pdf, gets a
						// number, so no hidden file is replaced.
						for (int i = 1; newFile.exists(); i++) {
							newFile = new File(model.getNewPathUrl() + "(" + i + ")");
						}
						// The model keeps the numbered path actually used, so its record points at
						// the real vault file.
						model.setNewPathUrl(newFile.getPath());
					}
					if (file.renameTo(newFile)) {
						file.delete();
						// updateOtherRecord gets the source path, which tells it the direction: a
						// source inside .vault-others means a restore.
						updateOtherRecord(file, model);
						if (isRestore) {
							addOtherToMediaStore(model, context);
						} else {
							deleteOtherFromMediaStore(model, context);
						}
					} else {
						try {
							moveFile(file, newFile, context);
						} catch (IOException e) {
							e.printStackTrace();
						}
						if (newFile.exists()) {
							if (isRestore) {
								addOtherToMediaStore(model, context);
							} else {
								deleteOtherFromMediaStore(model, context);
							}
							// In the copy fallback the record and MediaStore change happen only
							// after the destination is confirmed.
							updateOtherRecord(file, model);
						}
					}
				}
			}
		}
		return hideOthers;
	}

	/**
	 * Inserts the model when the source lies outside .clockVaultLock/.vault-others on external
	 * storage and deletes it by otherId when inside, so hiding Docs/x.pdf creates a row and
	 * restoring it from the vault removes that row.
	 */
	public static void updateOtherRecord(File file, HideOthers model) {
		Dao<HideOthers, Integer> hideOthersDao;
		try {
			// databaseHelper is read directly, so getDatabaseHelper must have run; a DAO failure
			// skips the update.
			hideOthersDao = databaseHelper.getHideOthersDao();
		} catch (SQLException e) {
			e.printStackTrace();
			return;
		}
		if (file.getPath()
				.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/.clockVaultLock/.vault-others") == false) {
			try {
				hideOthersDao.create(model);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} else {
			try {
				hideOthersDao.deleteById(model.otherId);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressLint("NewApi")
	public static final void setBackgroundCompat(View view, Drawable background) {
		if (view == null)
			return;

		if (Build.VERSION.SDK_INT < 16) {
			view.setBackgroundDrawable(background);
		} else {
			view.setBackground(background);
		}
	}

	/**
	 * Stamps the move time in epoch milliseconds on the model before inserting it; databaseHelper
	 * must already be set.
	 */
	public static void addToTrash(Trash model) {
		model.setMoveDate(new Date().getTime());
		try {
			Dao<Trash, Integer> trashDao = databaseHelper.getTrashDao();
			trashDao.create(model);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * message is a string resource id; the dialog cannot be cancelled by back or outside taps, so
	 * only OK closes it.
	 */
	public static void showFaqDialog(Context context, int message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.icon_remind);
		builder.setTitle(Html.fromHtml("FAQ")).setMessage(message).setCancelable(false);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Returns true when the file is gone: a null file counts as deleted, and a plain delete is
	 * tried before any other route.
	 */
	final public static boolean deleteFileCompat(@NonNull final File file, Context context) {
		if (file == null)
			return true;
		if (file.delete())
			return true;
		// On Lollipop and later, files on the secondary volume are deleted through the saved
		// document tree; success means the document delete worked or the file vanished anyway.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isOnSecondaryStorage(file, context)) {
			DocumentFile document = getDocumentFile(file, false, context);
			return document.delete() || !file.exists();
		} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
			ContentResolver resolver = context.getContentResolver();
			boolean stillExists = false;
			try {
				resolver.delete(getFileUriFromMediaStore(file.getAbsolutePath(), context), null, null);
				stillExists = file.exists();
			} catch (Exception e) {
				Log.e("FileUtils", "Error when deleting file " + file.getAbsolutePath(), e);
				return false;
			}
			return !stillExists;
		} else {
			return !file.exists();
		}
	}

	/**
	 * Returns the SECONDARY_STORAGE environment value only when it is non-empty and File.length()
	 * of that path is above zero; a missing path has length 0, so it gives null.
	 */
	public static String getSecondaryStoragePath() {
		String secondaryStoragePath = System.getenv("SECONDARY_STORAGE");
		if (!TextUtils.isEmpty(secondaryStoragePath)) {
			File file = new File(secondaryStoragePath);
			if (file.length() > 0) {
				return secondaryStoragePath;
			}
		}
		return null;
	}

	/**
	 * Maps a file on the secondary volume to a DocumentFile under the tree URI stored in
	 * preferences, creating missing folders and the final file on the way; returns null without a
	 * secondary path, a stored URI or a canonical path.
	 */
	public static DocumentFile getDocumentFile(final File file, final boolean isDirectory, Context context) {
		String secondaryStoragePath = getSecondaryStoragePath();
		if (secondaryStoragePath == null)
			return null;
		String baseFolder = null;
		boolean originalDirectory = false;
		try {
			String fullPath = file.getCanonicalPath();
			if (!secondaryStoragePath.equals(fullPath)) {
				// The path after the volume root and its separator becomes the relative path: root
				// /storage/sd with /storage/sd/Vault/a.jpg gives Vault/a.jpg.
				baseFolder = fullPath.substring(secondaryStoragePath.length() + 1);
			} else {
				originalDirectory = true;
			}
		} catch (IOException e) {
			return null;
		} catch (Exception e) {
			// Any other failure, such as a path shorter than the root making substring throw,
			// falls back to returning the tree root.
			originalDirectory = true;
		}
		String uriString = new PreferenceUtils(context).getStringPref(R.string.uri);

		Uri treeUri = uriString != null ? Uri.parse(uriString) : null;
		if (treeUri == null) {
			return null;
		}
		DocumentFile document = DocumentFile.fromTreeUri(context, treeUri);
		if (originalDirectory) {
			return document;
		}
		// Each part is looked up in turn; a missing one becomes a directory unless it is the last
		// part of a non-directory request, which is created as a file of type "image", so
		// Vault/a.jpg yields folder Vault, then file a.jpg.
		String[] parts = baseFolder.split("\\/");
		for (int i = 0; i < parts.length; i++) {
			DocumentFile nextDocument = document.findFile(parts[i]);

			if (nextDocument == null) {
				if ((i < parts.length - 1) || isDirectory) {
					nextDocument = document.createDirectory(parts[i]);
				} else {
					nextDocument = document.createFile("image", parts[i]);
				}
			}
			document = nextDocument;
		}
		return document;
	}

	/**
	 * Finds the newest Files row whose _data equals the path and builds its content URI from _id;
	 * when none matches, a row for the path is inserted and that URI is returned.
	 */
	public static Uri getFileUriFromMediaStore(String path, Context context) {
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = contentResolver.query(MediaStore.Files.getContentUri("external"), new String[] { "_id" },
				"_data = ?", new String[] { path }, "date_added desc");
		cursor.moveToFirst();
		if (cursor.isAfterLast()) {
			ContentValues values = new ContentValues();
			values.put("_data", path);
			return contentResolver.insert(MediaStore.Files.getContentUri("external"), values);
		}
		int id = cursor.getInt(cursor.getColumnIndex("_id"));
		return MediaStore.Files.getContentUri("external").buildUpon().appendPath(Integer.toString(id)).build();
	}

	/**
	 * Copies query parameters into a map, skipping null keys and values; a repeated key keeps its
	 * first value, so ?a=1&a=2&b=3 gives a=1 and b=3.
	 */
	public static HashMap<String, String> getQueryParams(Uri uri) {
		HashMap<String, String> queries = new HashMap<String, String>();
		Set<String> keys = uri.getQueryParameterNames();
		for (String key : keys) {
			if (key != null) {
				String value = uri.getQueryParameter(key);
				if (value != null)
					queries.put(key, value);
			}
		}
		return queries;
	}

	/**
	 * Works in whole seconds and truncates: 45500 of 90000 ms gives 45 of 90 seconds, so 50. A
	 * duration under 1000 ms makes the divisor 0, which the double division turns into NaN,
	 * returned as 0, or Infinity, returned as Integer.MAX_VALUE.
	 */
	public static int percentOfDuration(long currentPosition, long duration) {
		int seconds = (int) (currentPosition / 1000);
		int secondsTotal = (int) (duration / 1000);
		Double percent = (((double) seconds / (double) secondsTotal) * 100);
		return percent.intValue();
	}

	/**
	 * The reverse of percentOfDuration in whole seconds; the int cast applies before multiplying,
	 * so 33 percent of 10000 ms is 3.3 s, truncated to 3, returning 3000.
	 */
	public static int scaleToMillis(int percentage, int duration) {
		int seconds = duration / 1000;
		double percent = ((double) percentage / (double) 100) * (double) seconds;
		return (int) percent * 1000;
	}
}
