/*
 * File helpers for the cloud config: an existence check and a read of the whole file as UTF-8
 * text.
 */
package device.cloudcheck;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * 文件工具
 */
final class FileUtil {
    private FileUtil() {
    }

    static boolean exists(String path) {
        // False for a directory as well as a missing path, since isFile requires a regular file.
        return new File(path).isFile();
    }

    static String readFile(String path) throws IOException {
        // Reads the whole file into memory; a missing or unreadable file reaches the caller as
        // IOException.
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }
}
