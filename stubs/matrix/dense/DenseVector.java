// Stand-in for the host framework's dense row (the host program is not in this repository).
package matrix.dense;

import matrix.AbstractVector;

public class DenseVector extends AbstractVector {

    public DenseVector(float[] values) {
        this.values = values;
    }

    public DenseVector(float[] values, int id, float klass) {
        this(values);
        this.id = id;
        this.klass = klass;
    }
}
