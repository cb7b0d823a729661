// Stand-in for the host framework's classifier file dialogs (the host program is not in this repository).
package classifiers.util;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JFileChooser;

import visualizationbasics.util.OpenDialog;
import visualizationbasics.util.PropertiesManager;
import visualizationbasics.util.filter.AbstractFilter;

/**
 * Open dialogs for one file, several files (joined by ';') and a folder, and a dialog for a
 * folder to save into.
 */
public class ClassifierOpenDialog extends OpenDialog {

    public static int showOpenDialogMultipleFiles(PropertiesManager spm, AbstractFilter filter, Component parent) throws IOException {
        JFileChooser chooser = chooser(spm, filter);
        chooser.setMultiSelectionEnabled(true);
        int result = finish(chooser, chooser.showOpenDialog(parent), spm, filter);
        if (result == JFileChooser.APPROVE_OPTION) {
            StringBuilder files = new StringBuilder();
            for (File file : chooser.getSelectedFiles()) {
                files.append(files.length() > 0 ? ";" : "").append(file.getAbsolutePath());
            }
            filename = files.toString();
        }
        return result;
    }

    public static int showOpenDirDialog(Component parent, String dir) {
        JFileChooser chooser = dirChooser(dir);
        return dirResult(chooser, chooser.showOpenDialog(parent));
    }

    public static int showDirSaveDialog(Component parent, String dir) {
        JFileChooser chooser = dirChooser(dir);
        return dirResult(chooser, chooser.showSaveDialog(parent));
    }

    /**
     * order 0 sorts the oldest first, any other value the newest first.
     */
    public static File[] sortFilesByLastModDate(File[] files, int order) {
        Comparator<File> byDate = Comparator.comparingLong(File::lastModified);
        Arrays.sort(files, order == 0 ? byDate : byDate.reversed());
        return files;
    }

    private static JFileChooser dirChooser(String dir) {
        filename = "";
        JFileChooser chooser = new JFileChooser(dir.isEmpty() ? null : dir);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        return chooser;
    }

    private static int dirResult(JFileChooser chooser, int result) {
        if (result == JFileChooser.APPROVE_OPTION) {
            filename = chooser.getSelectedFile().getAbsolutePath();
        }
        return result;
    }
}
