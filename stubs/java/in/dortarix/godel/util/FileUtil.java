/*
 * Stand-in for the payment SDK's file helper: it reads the files the SDK keeps in the app's
 * private "dortarix" folder (where DortarixSafeDialogManager saves the info image).
 */
package in.dortarix.godel.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Files of the payment SDK.
 */
public class FileUtil {

    /**
     * @return the bytes of the named file in the SDK's folder, or null if there is none.
     */
    public static byte[] readFileBytes(String fileName, Context context) throws IOException {
        File file = new File(context.getDir("dortarix", Context.MODE_PRIVATE), fileName);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
