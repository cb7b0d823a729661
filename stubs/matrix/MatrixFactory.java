// Stand-in for the host framework's matrix reader (the host program is not in this repository).
package matrix;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import matrix.dense.DenseMatrix;
import matrix.sparse.SparseMatrix;

public class MatrixFactory {

    /**
     * Reads a data file into a dense or a sparse matrix, as its first character, D or S, says.
     */
    public static AbstractMatrix getInstance(String filename) throws IOException {
        String type;
        try (BufferedReader in = new BufferedReader(new FileReader(filename))) {
            type = in.readLine();
        }
        AbstractMatrix matrix = (type != null && type.startsWith("S")) ? new SparseMatrix() : new DenseMatrix();
        matrix.load(filename);
        return matrix;
    }
}
