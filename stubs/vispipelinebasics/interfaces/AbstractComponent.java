// Stand-in for the host pipeline program's component interface (the host is not in this repository).
package vispipelinebasics.interfaces;

import java.io.IOException;
import java.io.Serializable;

import matrix.AbstractMatrix;

/**
 * A pipeline component: the host hands data in through input, calls execute and takes output.
 * Its settings are serialized with the pipeline.
 */
public interface AbstractComponent extends Serializable {

    void execute() throws IOException;

    void input(AbstractMatrix matrix);

    AbstractMatrix output();

    AbstractParametersView getParametersEditor();

    void reset();
}
