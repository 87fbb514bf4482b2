/*
 * Guesses a charset name for a text file from its first bytes. A byte order mark picks UTF-16LE,
 * UTF-16BE or UTF-8. Without one, the bytes are scanned up to the first multibyte sequence, and
 * only a complete three-byte UTF-8 sequence yields UTF-8. Empty files, plain ASCII and other
 * patterns give GBK.
 */
package com.dalberel.molin.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileEncoding {
    /**
     * Returns an empty string rather than a charset name when no file exists at the path.
     */
    public static String detectEncoding(String fileName) throws IOException {
        File file = new File(fileName);
        if (file.exists()) {
            return sniffCharset(file);
        }
        return "";
    }

    static String sniffCharset(File file) {
        String encoding = "GBK";
        byte[] head = new byte[3];
        try {
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));

            // 找到文档的前三个字节并自动判断文档类型
            in.mark(0);
            // Bytes are signed in Java, so -1 and -2 are 0xFF and 0xFE, and -17, -69, -65 are the
            // UTF-8 mark EF BB BF. A read result of -1 means the file is empty.
            int read = in.read(head, 0, 3);

            if (read == -1) {
                in.close();
                return encoding;
            } else if (head[0] == -1 && head[1] == -2) {
                encoding = "UTF-16LE";
            } else if (head[0] == -2 && head[1] == -1) {
                encoding = "UTF-16BE";
            } else if (head[0] == -17 && head[1] == -69 && head[2] == -65) {
                encoding = "UTF-8";
            } else {
                // No BOM: scan from the first byte for UTF-8 sequences.
                in.reset();
                // in.read() returns 0 to 255, or -1 at the end. Example: for 41 E4 B8 AD, the
                // ASCII 41 passes, then lead E4 with two continuation bytes gives UTF-8. A pair
                // such as C3 A9 passes and scanning goes on. A stray 80 to BF byte, a byte of F0
                // or more, or the end of the file stops with GBK.
                for (; ; ) {
                    read = in.read();
                    if (read == -1 || read >= 0xf0) {
                        break;
                    }
                    if (0x80 <= read && read <= 0xbf)
                        break;
                    if (0xc0 <= read && read <= 0xdf) {
                        read = in.read();
                        if (0x80 <= read && read <= 0xbf)
                            continue;
                        else
                            break;
                    } else if (0xe0 <= read && read <= 0xef) {
                        read = in.read();
                        if (0x80 <= read && read <= 0xbf) {
                            read = in.read();
                            if (0x80 <= read && read <= 0xbf) {
                                encoding = "UTF-8";
                            }
                        }
                        break;
                    }
                }
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encoding;
    }
}
