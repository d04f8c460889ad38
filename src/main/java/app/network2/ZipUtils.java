/*
 * Extracts every entry of a zip file into a target directory, creating directories as needed and
 * overwriting existing files. Entries whose resolved path falls outside the target are skipped. On
 * any exception the open streams are closed before the exception is rethrown.
 */
package app.network2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import kotlin.io.CloseableKt;

import java.io.FileInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipUtils{
    public static final void unzip(File zipFile, File targetDirectory)
          throws IOException {
       ZipInputStream zipInput = new ZipInputStream(new FileInputStream(zipFile));

       try {
          // The trailing separator keeps a sibling such as "/data/out2" from passing the prefix
          // check for "/data/out"; an entry like "../x" resolves outside the target and is
          // ignored.
          String targetPath = targetDirectory.getCanonicalPath() + File.separator;
          ZipEntry zipEntry = zipInput.getNextEntry();
          while (zipEntry != null) {
             File file = new File(targetDirectory, zipEntry.getName());
             // 忽略会解压到目标目录之外的条目
             if (file.getCanonicalPath().startsWith(targetPath)) {
                if (zipEntry.isDirectory()) {
                   file.mkdirs();
                } else {
                   File parentFile = file.getParentFile();
                   if (parentFile != null) {
                      parentFile.mkdirs();
                   }

                   FileOutputStream fileOutputStream = new FileOutputStream(file);
                   try {
                      byte[] buffer = new byte[8192];

                      int count;
                      // read returns -1 at the end of the current entry, not of the whole archive,
                      // so each file receives only its own bytes.
                      while((count = zipInput.read(buffer, 0, 8192)) != -1) {
                         fileOutputStream.write(buffer, 0, count);
                      }
                   } catch (Throwable throwable) {
                      CloseableKt.closeFinally(fileOutputStream, throwable);
                      throw throwable;
                   }

                   fileOutputStream.close();
                }
             }
             zipEntry = zipInput.getNextEntry();
          }
       } catch (Throwable throwable) {
          CloseableKt.closeFinally(zipInput, throwable);
          throw throwable;
       }
       zipInput.close();
    }
 }
