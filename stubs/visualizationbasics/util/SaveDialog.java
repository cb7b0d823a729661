// Stand-in for the host framework's save file dialog (the host program is not in this repository).
package visualizationbasics.util;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;

import visualizationbasics.util.filter.AbstractFilter;

/**
 * Asks for a file to write, suggesting defaultName; the filter's extension is added when missing.
 */
public class SaveDialog extends OpenDialog {

    public static int showSaveDialog(PropertiesManager spm, AbstractFilter filter, Component parent, String defaultName) throws IOException {
        JFileChooser chooser = chooser(spm, filter);
        chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), defaultName));
        int result = finish(chooser, chooser.showSaveDialog(parent), spm, filter);
        if (result == JFileChooser.APPROVE_OPTION && !filter.accept(new File(filename))) {
            filename = filename + "." + filter.getFileExtension();
        }
        return result;
    }
}
