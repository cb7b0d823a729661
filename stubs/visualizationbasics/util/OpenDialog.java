// Stand-in for the host framework's open file dialog (the host program is not in this repository).
package visualizationbasics.util;

import java.awt.Component;
import java.io.IOException;

import javax.swing.JFileChooser;

import visualizationbasics.util.filter.AbstractFilter;

/**
 * A file chooser that starts in the folder last used for the filter's property and remembers the
 * folder of the file chosen. The show methods return the chooser's result, 0 when a file was
 * chosen; getFilename gives its path, or "" when none was.
 */
public class OpenDialog {

    protected static String filename = "";

    public static int showOpenDialog(PropertiesManager spm, AbstractFilter filter, Component parent) throws IOException {
        JFileChooser chooser = chooser(spm, filter);
        return finish(chooser, chooser.showOpenDialog(parent), spm, filter);
    }

    public static String getFilename() {
        return filename;
    }

    protected static JFileChooser chooser(PropertiesManager spm, AbstractFilter filter) {
        filename = "";
        JFileChooser chooser = new JFileChooser(spm.getProperty(filter.getProperty()));
        chooser.setFileFilter(filter);
        return chooser;
    }

    protected static int finish(JFileChooser chooser, int result, PropertiesManager spm, AbstractFilter filter) throws IOException {
        if (result == JFileChooser.APPROVE_OPTION) {
            filename = chooser.getSelectedFile().getAbsolutePath();
            spm.setProperty(filter.getProperty(), chooser.getSelectedFile().getAbsoluteFile().getParent());
        }
        return result;
    }
}
