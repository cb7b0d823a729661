// Stand-in for the host framework's clustering base class (the host program is not in this repository).
package datamining.clustering;

import java.io.IOException;
import java.util.ArrayList;

import distance.dissimilarity.AbstractDissimilarity;
import matrix.AbstractMatrix;
import matrix.dense.DenseMatrix;
import matrix.dense.DenseVector;

/**
 * Groups the rows of a matrix; cluster i is a list of row indices and row i of the centroids is
 * its mean. No cluster is empty.
 */
public abstract class Clustering {

    protected AbstractMatrix centroids;

    public abstract ArrayList<ArrayList<Integer>> execute(AbstractDissimilarity diss, AbstractMatrix matrix) throws IOException;

    public AbstractMatrix getCentroids() {
        return centroids;
    }

    /**
     * Drops the empty clusters and sets the centroids to the means of the others.
     */
    protected ArrayList<ArrayList<Integer>> finish(AbstractMatrix matrix, ArrayList<ArrayList<Integer>> clusters) {
        clusters.removeIf(ArrayList::isEmpty);
        centroids = new DenseMatrix();
        for (ArrayList<Integer> cluster : clusters) {
            centroids.addRow(new DenseVector(mean(matrix, cluster)));
        }
        return clusters;
    }

    protected static float[] mean(AbstractMatrix matrix, ArrayList<Integer> rows) {
        float[] mean = new float[matrix.getDimensions()];
        for (int row : rows) {
            for (int j = 0; j < mean.length; j++) {
                mean[j] += matrix.getRow(row).getValue(j) / rows.size();
            }
        }
        return mean;
    }
}
