// Stand-in for the host framework's file chooser filter (the host program is not in this repository).
package visualizationbasics.util.filter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and the files with the filter's extension; getProperty names the setting that
 * remembers the last folder.
 */
public abstract class AbstractFilter extends FileFilter {

    public abstract String getProperty();

    public abstract String getFileExtension();

    @Override
    public boolean accept(File f) {
        return f.isDirectory() || f.getName().toLowerCase().endsWith("." + getFileExtension());
    }
}
