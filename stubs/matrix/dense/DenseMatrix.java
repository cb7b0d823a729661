// Stand-in for the host framework's dense matrix (the host program is not in this repository).
package matrix.dense;

import matrix.AbstractMatrix;

public class DenseMatrix extends AbstractMatrix {
}
