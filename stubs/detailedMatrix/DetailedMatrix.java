// Stand-in for the host framework's loaded data set (the host program is not in this repository).
package detailedMatrix;

import java.io.IOException;

import matrix.dense.DenseMatrix;

/**
 * A dense matrix that remembers the data file it was read from.
 */
public class DetailedMatrix extends DenseMatrix {

    private final String source;

    public DetailedMatrix(String source) throws IOException {
        this.source = source;
        load(source);
    }

    public String getSource() {
        return source;
    }
}
