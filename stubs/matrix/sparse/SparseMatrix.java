// Stand-in for the host framework's sparse matrix (the host program is not in this repository).
package matrix.sparse;

import matrix.AbstractMatrix;
import matrix.AbstractVector;

/**
 * A matrix saved in the sparse form of the data file format: only the nonzero values, as
 * "index:value".
 */
public class SparseMatrix extends AbstractMatrix {

    @Override
    protected String fileType() {
        return "SY";
    }

    @Override
    protected String formatValues(AbstractVector row) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < row.size(); i++) {
            if (row.getValue(i) != 0) {
                line.append(i).append(':').append(row.getValue(i)).append(';');
            }
        }
        return line.toString();
    }
}
