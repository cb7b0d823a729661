// Stand-in for the host pipeline program's parameter editor base class (the host is not in this repository).
package vispipelinebasics.interfaces;

import java.io.IOException;

import javax.swing.JPanel;

/**
 * The panel the host shows to configure a component; finished writes the widgets back.
 */
public abstract class AbstractParametersView extends JPanel {

    public abstract void reset();

    public abstract void finished() throws IOException;
}
