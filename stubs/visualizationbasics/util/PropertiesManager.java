// Stand-in for the host framework's settings file (the host program is not in this repository).
package visualizationbasics.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

/**
 * A properties file in the working folder; the file dialogs keep there the last folder used for
 * each filter's property.
 */
public class PropertiesManager {

    private final String filename;
    private final Properties properties = new Properties();

    private PropertiesManager(String filename) throws IOException {
        this.filename = filename;
        if (Files.exists(Paths.get(filename))) {
            try (InputStream in = new FileInputStream(filename)) {
                properties.load(in);
            }
        }
    }

    public static PropertiesManager getInstance(String filename) throws IOException {
        return new PropertiesManager(filename);
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    public void setProperty(String key, String value) throws IOException {
        properties.setProperty(key, value);
        try (OutputStream out = new FileOutputStream(filename)) {
            properties.store(out, null);
        }
    }
}
