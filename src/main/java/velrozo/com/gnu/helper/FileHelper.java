package velrozo.com.gnu.helper;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * FileHelper- writes and reads whole files as bytes
 */
public class FileHelper {

    /**
     * Replaces the content of the file with data.
     */
    public static void writeToFile(File file, byte[] data) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    /**
     * Throws FileNotFoundException, an IOException, when the file is missing.
     */
    public static byte[] readFromFile(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            byte[] data = new byte[(int) file.length()];
            new DataInputStream(in).readFully(data);
            return data;
        } finally {
            in.close();
        }
    }
}
