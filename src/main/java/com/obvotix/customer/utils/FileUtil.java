/*
 * Manages the app's folders on external storage and handles common file tasks. getLocalStorageDir
 * builds paths of the form "<external>/<APP_STRING>/[account/][type]/", passes them through
 * getFileByPath so that /sdcard-style prefixes are mapped to the real root, and creates the
 * folders. getPicName and the two bitmap savers build on it to write timestamped JPEGs into the
 * image folder. The other static helpers copy, read, create, list and delete files, check that
 * storage is mounted with space free, read province, city and county names from an asset XML, and
 * launch the APK installer. The only mutable shared state is the storagePath cache that initPath
 * fills.
 */
package com.obvotix.customer.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.util.Xml;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class FileUtil
{
    private static final String TAG = "FileUtil";

    // Subdirectory names below the app's local storage directory
    public static enum LocalDirType
    {
        /**
         * Each value is a relative path placed after APP_STRING (and after the account, if one is
         * given). Some values contain a slash: VOIP_RECORD gives
         * ".../dorbenoMeters/voip/record/", so mkdirs is needed rather than mkdir.
         */
        IMAGE("image"), VOICE("voice"), VIDEO("video"), THUMB_NAIL("thumbnail"), DOWNLOAD(
                        "download"), FACE("face"), VOIP_RECORD("voip/record"), TEMP(
                                        "temp"), DCIM("DCIM/hitalk"), UPGRADE("upgrade"), LOG("log"), MBLOG_SINA(
                                                        "mblog/sina"), IM("im"), SNS("sns"), EMAIL("email"), CMETER("capturemeter"), DB("database");

        /**
         * Relative subpath that getLocalStorageDir appends; it is set once by the constructor.
         */
        private String value;

        LocalDirType(String s)
        {
            value = s;
        }

        public String getValue()
        {
            return value;
        }
    }

    /**
     * Top-level folder under external storage; every path built by initPath and by both
     * getLocalStorageDir overloads starts with it.
     */
    private static final String APP_STRING = "dorbenoMeters";

    /**
     * Leaf folder name used only by initPath.
     */
    private static final String FILE_NAME = "cameraDemo";

    /**
     * Cache for initPath; the empty string means it has not been built yet, and any other value is
     * returned without checking the disk again.
     */
    private static String storagePath = "";

    /**
     * External storage root, read once when the class loads; initPath uses this value, while
     * getLocalStorageDir asks Environment again on each call.
     */
    private final static File parentPath = Environment
                    .getExternalStorageDirectory();

    /**
     * Largest chunk, 102,400 bytes, that copyFile asks transferTo to move in one loop pass.
     */
    private static final int BUFFER_SIZE = 100 * 1024;

    /**
     * Builds and caches <external storage>/dorbenoMeters/cameraDemo on the first call and creates
     * the directories. Later calls return the cached string without touching the file system.
     */
    public static String initPath()
    {

        if (storagePath.equals(""))
        {
            storagePath = parentPath.getAbsolutePath() + File.separator
                            + APP_STRING + File.separator + FILE_NAME;
            File f = new File(storagePath);
            if (!f.exists())
            {
                // The mkdirs result is ignored, so the path is cached and returned even if the
                // folders could not be made.
                f.mkdirs();
            }
        }
        return storagePath;
    }

    /**
     * True only when storage reports mounted and isSuitableSizeForSDCard also passes its own
     * mounted check and its free-space rule.
     */
    public static boolean sdCardExist()
    {
        if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(Environment
                        .getExternalStorageState())
                        && isSuitableSizeForSDCard())
        {

            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Checks that external storage is mounted and has more than 5 MB free.
     * 
     * @return boolean
     */
    public static boolean isSuitableSizeForSDCard()
    {
        String sdcardState = Environment.getExternalStorageState();

        Logger.v(TAG, "sdcardState=" + sdcardState);

        boolean ret = false;

        if (StringUtil.equals(sdcardState, Environment.MEDIA_MOUNTED))
        {
            File sdcardDir = Environment.getExternalStorageDirectory();

            StatFs sf = new StatFs(sdcardDir.getPath());

            long blockSize = sf.getBlockSize();

            long blockCount = sf.getAvailableBlocks();

            // Free bytes are turned into whole megabytes by integer division: 2,000 blocks of
            // 4,096 bytes is 8,192,000 bytes, which is 8,000 KB and then 7 MB.
            long availCount = (blockCount * blockSize) / 1024 / 1024;

            // The test is strictly greater than 5 after truncation, so at least 6 full megabytes
            // must be free; 5.9 MB truncates to 5 and fails.
            if (availCount > 5)
            {
                ret = true;
            }

            // Logs the free megabytes whether or not the check passed.
            Logger.d(TAG, "SD\u5361\u5269\u4f59\u5bb9\u91cf\u4e3a\uff1a " + availCount);
        }

        else
        {
            Logger.v(TAG,
                            "sdcardState!=Environment.MEDIA_MOUNTED");
        }

        return ret;

    }

    // Saves the bitmap as JPEG in the image directory
    @SuppressWarnings("deprecation")
    public static void saveBitmap(Bitmap b)
    {
        try
        {
            // getPicName already ends with the timestamp; only the extension is added here.
            String path = getPicName() + ".jpg";
            Log.e("SaveBmp", path);
            FileOutputStream fos = new FileOutputStream(path);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            // Quality 100 is the highest JPEG quality setting. A null bitmap throws here and is
            // caught below, so the caller gets no sign of failure.
            b.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Saves the bitmap as JPEG in the image directory.
     * 
     * @param b
     *            need save img
     * @return the saved file's path, or null on failure
     */
    @SuppressWarnings("deprecation")
    public static String saveBitmapInSD(Bitmap b)
    {
        // The path is computed even for a null bitmap, which then gives null without touching the
        // disk.
        String path = getPicName() + ".jpg";
        if (b != null)
        {
            try
            {

                FileOutputStream fos = new FileOutputStream(path);
                BufferedOutputStream bos = new BufferedOutputStream(fos);
                b.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();
                // The path is returned only after the stream has been flushed and closed.
                return path;

            }
            catch (IOException e)
            {
                e.printStackTrace();
                return null;
            }

        }

        return null;
    }

    public static long getFileLength(String filename)
    {
        // Zero is the result for blank names, for failures and for files that do not exist, since
        // File.length gives 0 for a missing file.
        long retLen = 0;

        if (filename == null || filename.trim().length() < 1)
        {
            return retLen;
        }

        try
        {
            File file = new File(filename);

            retLen = file.length();
        }
        catch (Exception e)
        {
            retLen = 0;
        }

        return retLen;
    }

    @SuppressWarnings("deprecation")
    public static String getPicName()
    {
        // Uses the one-argument getLocalStorageDir, which creates the image folder but not the
        // .nomedia marker that the account-based overload adds.
        String fileName = getLocalStorageDir(LocalDirType.IMAGE);

        Date date = new Date();

        // The name is the current local time to the second, as 14 digits, so two calls within the
        // same second give the same path.
        fileName = fileName + "/" + new SimpleDateFormat("yyyyMMddHHmmss").format(date);

        return fileName;
    }

    private static boolean isExistSdcard()
    {
    		// On an emulator (model "sdk") storage counts as present without checking its state.
    		if(!isEmulator()) {
	        return Environment.getExternalStorageState().equals(
	                        Environment.MEDIA_MOUNTED);
    		} else 
    			return true;	
    }

    /**
     * Copies srcFile to dstFile, creating the destination and its parent
     * directories if needed.
     * 
     * @param srcFile
     * @param dstFile
     * @return true on success
     */
    public static boolean copyFile(File srcFile, File dstFile)
    {
        if (srcFile == null || dstFile == null)
            return false;
        // Only a missing destination needs its folders and an empty file made first; an existing
        // one is truncated when the output stream opens below.
        if (!dstFile.exists())
        {
            File parentDir = dstFile.getParentFile();
            if(!parentDir.exists()) {
                if(!parentDir.mkdirs()) {
                    Logger.i(TAG, "copyFile failed, cause mkdirs return false");
                    return false;
                }     
            }
            try {
                dstFile.createNewFile();
            } catch (Exception e) {
                Logger.i(TAG, "copyFile failed, cause createNewFile failed");
                return false;
            }
        }
        FileInputStream in = null;
        FileOutputStream out = null;
        try
        {
            in = new FileInputStream(srcFile);
            out = new FileOutputStream(dstFile);
            FileChannel inc = in.getChannel();
            FileChannel outc = out.getChannel();
            while (true)
            {
                // The loop ends when the read position reaches the source size; an empty source
                // exits at once, leaves an empty destination and still returns true.
                if (inc.position() == inc.size())
                {
                    break;
                }
                int bufferSize = BUFFER_SIZE;
                // The last chunk is cut down to what is left: when each transfer moves its full
                // chunk, a 250,000-byte file goes across as 102,400, 102,400 and 45,200 bytes.
                if (inc.size() - inc.position() < bufferSize)
                    bufferSize = (int) (inc.size() - inc.position());
                long transferred = inc.transferTo(inc.position(), bufferSize, outc);
                // transferTo with an explicit position leaves the channel position unchanged, so
                // it is advanced here by the bytes actually moved. Without this step the loop
                // never reaches size and never ends.
                inc.position(inc.position() + transferred);
            }
            return true;
        } catch (Exception e) {
            // copy failed, fall through to return false
        } finally
        {
            // Both streams are closed on success and on failure alike, and closing a stream also
            // closes its channel.
            closeStream(in);
            closeStream(out);
        }
        return false;
    }

    /**
     * Returns true when there is nothing to close or the close works, and false only when close
     * throws; the error is logged, not rethrown.
     */
    public static boolean closeStream(Closeable stream)
    {
        if (stream != null)
        {
            try
            {
                stream.close();
                return true;
            } catch (IOException e)
            {
                Logger.e(TAG, "close stream error", e);
            }
            return false;
        }
        return true;
    }

    /**
     * Deletes a file, or recursively all files below a directory.
     * 
     * @param dir
     */
    @SuppressWarnings("all")
    public static void deleteFile(File dir)
    {
        // Each file is deleted and the result ignored; for a directory only the files inside are
        // removed, so the folder tree itself stays.
        if (dir.isFile())
        {
            dir.delete();
            return;
        }

        if (dir.isDirectory())
        {
            File[] files = dir.listFiles();
            // listFiles gives null when the listing fails; null and empty both end this branch.
            if (files == null || files.length == 0)
            {
                return;
            }
            for (File item : files)
            {
                deleteFile(item);
            }
        }
    }

    /**
     * Lists the plain files directly inside a directory.
     * 
     * @param dir
     * @return
     */
    public static List<File> getTargetPathsFile(File dir)
    {
        List<File> result = new ArrayList<File>();
        // Only direct children that are files are kept and subfolders are not searched; a
        // non-directory argument gives an empty list, never null.
        if (dir.isDirectory())
        {
            File[] files = dir.listFiles();
            if (files == null || files.length == 0)
            {
                return result;
            }
            for (File item : files)
            {
                if (item.isFile())
                {
                    result.add(item);
                }
            }
        }
        return result;
    }

    private static boolean isEmulator()
    {
        String model = Build.MODEL;
        // Only the exact model string "sdk" counts as an emulator.
        if (model.equals("sdk"))
        {
            return true;
        }
        return false;
    }

    public static File getFileByPath(String filePath)
    {
        // Backslashes become forward slashes first, so \sdcard\a.jpg is then treated as
        // /sdcard/a.jpg; filePath must not be null.
        filePath = filePath.replaceAll("\\\\", "/");
        String replaceStr = null;
        boolean isReplace = false;
        // The prefix test is at index 0: "/mnt/sdcard/x" has "/sdcard" at index 4, so it falls to
        // the second branch, which strips the whole "/mnt/sdcard" prefix.
        if (filePath.indexOf("/sdcard") == 0)
        {
            replaceStr = "/sdcard";
            isReplace = true;
        }
        else if (filePath.indexOf("/mnt/sdcard") == 0)
        {
            replaceStr = "/mnt/sdcard";
            isReplace = true;
        }
        if (isReplace)
        {
            if (isExistSdcard())
            {
                // The part after the prefix, such as "/a.jpg", is resolved against the device's
                // actual external storage root, which replaces the hard-coded prefix.
                return new File(Environment.getExternalStorageDirectory(),
                                filePath.substring(replaceStr.length()));
            }
            else if (isEmulator())
            {
                return new File(Environment.getExternalStorageDirectory(),
                                filePath.substring(replaceStr.length()));
            }
        }
        else
            return new File(filePath);

        // Reached only for a /sdcard or /mnt/sdcard path when storage is not available;
        // getLocalStorageDir treats this null as failure.
        return null;
    }

    public static byte[] file2byte(File file)
    {
        byte[] buffer = null;
        try
        {
            // The whole file is held in memory after being read in 1,024-byte chunks; any failure,
            // such as a missing file, prints the trace and returns null.
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = fis.read(b)) != -1)
            {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * Returns the local storage directory for the given type, creating it if
     * needed.
     * 
     * @param type
     * @return the directory path, or null if it cannot be created
     */
    public static String getLocalStorageDir(LocalDirType type)
    {
        // The result ends with "/", as in "<external>/dorbenoMeters/image/". A null type gives
        // the app root "<external>/dorbenoMeters/".
        StringBuilder dirSb = new StringBuilder();

        // The storage root is read again on each call, not taken from parentPath.
        dirSb.append(Environment.getExternalStorageDirectory().getPath());
        dirSb.append("/");

        dirSb.append(APP_STRING);
        dirSb.append("/");

        if (type != null)
        {
            dirSb.append(type.getValue());
            dirSb.append("/");
        }

        // getFileByPath remaps a root that starts with /sdcard or /mnt/sdcard and can then return
        // null if storage is unavailable; other roots pass through unchanged.
        File dirFile = FileUtil.getFileByPath(dirSb.toString());

        if (dirFile == null)
        {
            return null;
        }

        boolean isExist = true;
        // An existing path counts as success without a check that it is a directory; otherwise
        // mkdirs must succeed.
        if (!dirFile.exists() && !dirFile.mkdirs())
        {
            isExist = false;
        }
        if (isExist)
        {
            // Returns the built string, not dirFile's path, so any /sdcard remapping does not show
            // in the result.
            return dirSb.toString();
        }
        return null;
    }

    /**
     * Same layout with an optional account level: "<external>/dorbenoMeters/<account>/<type>/".
     */
    public static String getLocalStorageDir(String account, LocalDirType type)
    {
        StringBuilder dirSb = new StringBuilder();

        dirSb.append(Environment.getExternalStorageDirectory().getPath());
        dirSb.append("/");

        dirSb.append(APP_STRING);
        dirSb.append("/");

        // A null account or type just drops that level: (null, IMAGE) gives the same path as
        // getLocalStorageDir(IMAGE).
        if (account != null)
        {
            dirSb.append(account);
            dirSb.append("/");
        }

        if (type != null)
        {
            dirSb.append(type.getValue());
            dirSb.append("/");
        }

        File dirFile = FileUtil.getFileByPath(dirSb.toString());
        if (dirFile == null)
        {
            return null;
        }

        boolean isExist = true;
        if (!dirFile.exists() && !dirFile.mkdirs())
        {
            isExist = false;
        }

        if (isExist)
        {
            // compareTo on enum constants is zero only for the same constant, so this matches
            // VOICE exactly.
            if (type != null && type.compareTo(LocalDirType.VOICE) == 0)
            {
                // An empty .nomedia file tells the Android media scanner to skip the folder; if it
                // cannot be created, the failure is logged and the path is still returned.
                File fileNoMedia = new File(dirFile, ".nomedia");
                if (!fileNoMedia.exists())
                {
                    Logger.e(TAG,
                                    ".nomedia not exist and create it");
                    try
                    {
                        fileNoMedia.createNewFile();
                    } catch (Exception e)
                    {
                        Logger.e(TAG,
                                        ".nomedia not exist and create failed",
                                        e);
                    }
                }
            }
            // The same marker goes into the IMAGE folder, so saved pictures stay out of media
            // listings.
            if (type != null && type.compareTo(LocalDirType.IMAGE) == 0)
            {
                File fileNoMedia = new File(dirFile, ".nomedia");
                if (!fileNoMedia.exists())
                {
                    Logger.e(TAG,
                                    ".nomedia not exist and create it");
                    try
                    {
                        fileNoMedia.createNewFile();
                    } catch (Exception e)
                    {
                        Logger.e(TAG,
                                        ".nomedia not exist and create failed",
                                        e);
                    }
                }
            }

            return dirSb.toString();
        }
        else
        {
            return null;
        }
    }

    /**
     * Creates a file at the given path, creating missing parent directories.
     * 
     * @param fileString
     * @return boolean
     */
    public static boolean createFile(String fileString) 
    {
        File file = new File(fileString);

        // False when the path already exists, as a file or as a folder.
        if (file.exists())
            return false;

        // A trailing separator marks a folder path, which this method does not create.
        if (fileString.endsWith(File.separator))
        {
            return false;
        }

        // Create the parent directory if it does not exist
        if (!file.getParentFile().exists())
        {
            if (!file.getParentFile().mkdirs())
            {
                return false;
            }
        }

        // createNewFile gives false if the file appeared in the meantime; an IOException is
        // printed and also gives false.
        try
        {
            if (file.createNewFile())
            {
                return true;
            }
            else
            {
                return false;
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Creates a directory.
     * 
     * @param destDirName
     * @return
     */
    public static boolean createDir(String destDirName)
    {
        File dir = new File(destDirName);
        // False when anything already exists at the path, including a plain file.
        if (dir.exists())
        {
            return false;
        }
        if (!destDirName.endsWith(File.separator))
        {
            destDirName = destDirName + File.separator;
        }

        // mkdirs also creates any missing parents.
        if (dir.mkdirs())
            return true;
        return false;
    }

    /**
     * Reads the asset city.xml and returns the names at one level, chosen by which arguments are
     * empty; country is only logged. Each match tests whether the element's first attribute starts
     * with the given text.
     */
    public static ArrayList<String> loadCityXml(Context mContext,
                    String province, String city, String country)
    {
        ArrayList<String> ret = new ArrayList<String>();
        Logger.d(TAG, province + ", " + city + ", " + country);
        // XML pull instance
        XmlPullParser xmlParser = Xml.newPullParser();
        try
        {
            // Get the resource XML file
            xmlParser.setInput(mContext.getResources().getAssets()
                            .open("city.xml"), "UTF-8");
            // return the pointer's current status
            int evtType = xmlParser.getEventType();

            boolean isCountry = false;
            boolean isProvince = false;
            boolean isCity = false;

            boolean findProvince = false;
            boolean findCity = false;
            // Mode choice: with no province it lists provinces, with a province alone it lists
            // that province's cities, and with a province plus a city it lists that city's
            // counties. A city given without a province falls back to listing provinces.
            if (StringUtil.isNullOrEmpty(province))
            {
                isCountry = true;
            }
            if (!StringUtil.isNullOrEmpty(province))
            {
                isCountry = false;
                isProvince = true;
            }
            if (!StringUtil.isNullOrEmpty(province)
                            && !StringUtil.isNullOrEmpty(city))
            {
                isCountry = false;
                isProvince = false;
                isCity = true;
            }

            while (evtType != XmlPullParser.END_DOCUMENT)
            {
                switch (evtType)
                {
                    // Start document
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    // Start tag
                    case XmlPullParser.START_TAG:
                        // Attribute 0 is taken as the name in every mode.
                        if (isCountry && xmlParser.getName().equals("province"))
                        {
                            ret.add(xmlParser.getAttributeValue(0));
                        }
                        else if (isProvince)
                        {
                            if (xmlParser.getName().equals("province"))
                            {
                                // Prefix match: "Ab" matches "Abc" but not "XAb". Until a province
                                // matches, its cities are skipped.
                                if (xmlParser.getAttributeValue(0).indexOf(
                                                province) == 0)
                                {
                                    findProvince = true;
                                }
                            }
                            if (xmlParser.getName().equals("city"))
                            {
                                if (findProvince)
                                {
                                    ret.add(xmlParser.getAttributeValue(0));
                                }
                            }
                        }
                        else if (isCity)
                        {
                            if (xmlParser.getName().equals("province"))
                            {
                                if (xmlParser.getAttributeValue(0).indexOf(
                                                province) == 0)
                                {
                                    findProvince = true;
                                }
                            }
                            if (xmlParser.getName().equals("city"))
                            {
                                if (xmlParser.getAttributeValue(0).indexOf(city) == 0)
                                {
                                    findCity = true;
                                }
                            }
                            if (xmlParser.getName().equals("county"))
                            {
                                // Counties are added only after both a matching province and a
                                // matching city have been seen.
                                if (findCity && findProvince)
                                {
                                    ret.add(xmlParser.getAttributeValue(0));
                                }
                            }
                        }

                        break;
                    // End tag
                    case XmlPullParser.END_TAG:
                        // The list is returned only at these closing tags; in province mode the
                        // first matching province's closing tag ends the search.
                        if (isCountry && xmlParser.getName().equals("country"))
                        {
                            return ret;
                        }
                        if (isProvince
                                        && xmlParser.getName().equals("province"))
                        {
                            if (findProvince)
                            {
                                Logger.d(TAG, findProvince + ", "
                                                + "");
                                return ret;
                            }
                        }
                        if (isCity && xmlParser.getName().equals("city"))
                        {
                            if (findCity && findProvince)
                            {
                                Logger.d(TAG, findCity + ", " + "");
                                return ret;
                            }
                        }
                        break;
                    default:
                        break;
                }
                // get next node
                evtType = xmlParser.next();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // Reached when the document ends without a returning close tag or when parsing throws, so
        // callers get null rather than an empty list.
        return null;
    }
    
    // Opens the system installer for the given APK file
    public static void install(File file, Context context)
    {   
        Uri uri = Uri.fromFile(file);  
        Intent i = new Intent(Intent.ACTION_VIEW);  
        // NEW_TASK lets a non-Activity context, such as an application context, start the
        // activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        i.setDataAndType(uri, "application/vnd.android.package-archive");  
        context.startActivity(i);  
    }  

}
