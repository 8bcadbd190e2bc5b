package com.amazon.anow.util;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Simple util for common file operations.
 */

public final class FileReaderUtils {
    /**
     * private constructor, this is a static class
     */
    private FileReaderUtils() {}

    /**
     * Simple method to read in a file from the assets folder and return it as a JSON object.
     *
     * @param assetManager the asset manager into which to pull the resource from
     * @param relativeFilePath the relative path to the file
     * @return the file as a JSON object
     */
    public static JSONObject readJsonFile(AssetManager assetManager, String relativeFilePath) throws IOException, JSONException {
        // Throws JSONException for an empty file or a null asset manager, since neither text is a
        // JSON object.
        return new JSONObject(readTextFile(assetManager, relativeFilePath));
    }

    /**
     * Simple method to read in a file from the assets folder and return it as a string.
     *
     * @param assetManager the asset manager into which to pull the resource from
     * @param relativeFilePath the relative path to the file
     * @return the file content as a string, or null if no asset manager is given
     */
    public static String readTextFile(AssetManager assetManager, String relativeFilePath) throws IOException {
        String retVal = null;
        Scanner scanner = null;

        if (assetManager != null) {
            // The "\\A" delimiter matches only at input start, so the first token is the whole
            // file.
            scanner = new Scanner(assetManager.open(relativeFilePath)).useDelimiter("\\A");

            if (scanner.hasNext()) {
                retVal = scanner.next();
            } else {
                // An existing but empty file yields "" rather than null, so null only means no
                // asset manager.
                retVal = "";
            }
        }

        // The scanner is closed only on the normal path; an exception from open or next skips
        // this.
        if (scanner != null) {
            scanner.close();
        }

        return retVal;
    }
}
