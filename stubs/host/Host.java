// Stand-in for the host pipeline program (not in this repository): it does the host's part for one
// component, as the README shows.
package host;

import java.awt.BorderLayout;
import java.io.IOException;
import java.lang.reflect.Method;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import detailedMatrix.DetailedMatrix;
import matrix.AbstractMatrix;
import matrix.AbstractVector;
import matrix.MatrixFactory;
import vispipelinebasics.annotations.VisComponent;
import vispipelinebasics.interfaces.AbstractComponent;
import vispipelinebasics.interfaces.AbstractParametersView;

/**
 * Arguments: the component's class name, the points data file, optionally a samples data file,
 * then property=value settings, optionally --edit and optionally out=FILE.
 */
public class Host {

    public static void main(String[] args) {
        AbstractMatrix output = null;
        try {
            output = run(args);
        } catch (Exception ex) {
            System.err.println(ex.getMessage());
            System.exit(1);
        }
        if (output == null) {
            System.err.println("The component gave no output.");
            System.exit(1);
        }
        for (int i = 0; i < output.getRowCount(); i++) {
            AbstractVector row = output.getRow(i);
            StringBuilder line = new StringBuilder(output.getLabel(i) + "\t" + row.getId() + "\t" + row.getKlass());
            for (float value : row.toArray()) {
                line.append('\t').append(value);
            }
            System.out.println(line);
        }
        System.exit(0);
    }

    /**
     * Creates the component, applies the settings, hands the data in, executes it and returns
     * its output, saved first when out=FILE is given.
     */
    public static AbstractMatrix run(String... args) throws Exception {
        AbstractComponent comp = (AbstractComponent) Class.forName(args[0]).getConstructor().newInstance();
        AbstractMatrix points = new DetailedMatrix(args[1]);
        AbstractMatrix samples = null;
        String out = null;
        boolean edit = false;
        for (int i = 2; i < args.length; i++) {
            if (args[i].equals("--edit")) {
                edit = true;
            } else if (args[i].startsWith("out=")) {
                out = args[i].substring(4);
            } else if (args[i].contains("=")) {
                set(comp, args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
            } else {
                samples = MatrixFactory.getInstance(args[i]);
            }
        }
        if (edit) {
            edit(comp);
        }
        if (samples == null) {
            comp.input(points);
        } else {
            comp.getClass().getMethod("input", AbstractMatrix.class, AbstractMatrix.class).invoke(comp, points, samples);
        }
        comp.execute();
        AbstractMatrix output = comp.output();
        if (out != null && output != null) {
            output.save(out);
        }
        return output;
    }

    /**
     * Calls the component's setter of the property with the value converted to its parameter type,
     * as the host restores saved settings.
     */
    private static void set(AbstractComponent comp, String property, String value) throws Exception {
        String setter = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
        for (Method method : comp.getClass().getMethods()) {
            if (method.getName().equals(setter) && method.getParameterCount() == 1) {
                Class<?> type = method.getParameterTypes()[0];
                Object arg = value;
                if (type == int.class) {
                    arg = Integer.parseInt(value);
                } else if (type == float.class) {
                    arg = Float.parseFloat(value);
                } else if (type == boolean.class) {
                    arg = Boolean.parseBoolean(value);
                } else if (type.isEnum()) {
                    arg = Enum.valueOf(type.asSubclass(Enum.class), value);
                }
                method.invoke(comp, arg);
                return;
            }
        }
        throw new IllegalArgumentException("No setter " + setter + " in " + comp.getClass().getName());
    }

    /**
     * Shows the component's parameter editor in a modal dialog; OK, the default button, calls
     * finished.
     */
    private static void edit(AbstractComponent comp) {
        AbstractParametersView view = comp.getParametersEditor();
        JDialog dialog = new JDialog((java.awt.Frame) null, comp.getClass().getAnnotation(VisComponent.class).name(), true);
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            try {
                view.finished();
                dialog.dispose();
            } catch (IOException | RuntimeException ex) {
                JOptionPane.showMessageDialog(dialog, ex.getMessage());
            }
        });
        dialog.getRootPane().setDefaultButton(ok);
        dialog.add(view, BorderLayout.CENTER);
        dialog.add(ok, BorderLayout.SOUTH);
        dialog.pack();
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
    }
}
