/*
 * Loads the build.prop file found under Environment.getRootDirectory() into a public Properties
 * object while the instance is being constructed. Read failures propagate as IOException, and the
 * finally block hands the stream to IoUtils.closeQuietly whether or not loading succeeds.
 */
package app.prefs3;

import app.config.IoUtils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public final class BuildProperties {

    public final Properties props = new Properties();

    public BuildProperties() throws IOException {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(new File(Environment.getRootDirectory(),
                    "build.prop"));
            props.load(inputStream);
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
    }


}
