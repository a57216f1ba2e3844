/*
 * Holds an optional RandomAccessFile: openRandomAccessFile creates the file if absent and opens it
 * for reading and writing, returning null instead of throwing on IOException, and close() closes
 * the held file and clears the field so a second close does nothing.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

final class LocalFileWriter {
    RandomAccessFile file;

    LocalFileWriter() {
        this.file = null;
    }

    static RandomAccessFile openRandomAccessFile(String filePath) {
        RandomAccessFile result;
        File file = new File(filePath);
        try {
            file.createNewFile();
            result = new RandomAccessFile(file, "rw");
        } catch (IOException e) {
            Logger.debug(e);
            result = null;
        }

        return result;
    }

    final void close() throws IOException {
        if (this.file != null) {
            this.file.close();
            this.file = null;
        }
    }
}
