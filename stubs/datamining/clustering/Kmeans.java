// Stand-in for the host framework's k-means (the host program is not in this repository).
package datamining.clustering;

import java.util.ArrayList;

import datamining.neighbors.Pair;
import distance.dissimilarity.AbstractDissimilarity;
import matrix.AbstractMatrix;
import matrix.AbstractVector;
import matrix.dense.DenseVector;

/**
 * Lloyd's k-means, seeded with the first row and then each row farthest from the seeds chosen.
 */
public class Kmeans extends Clustering {

    private final int k;

    public Kmeans(int k) {
        this.k = k;
    }

    @Override
    public ArrayList<ArrayList<Integer>> execute(AbstractDissimilarity diss, AbstractMatrix matrix) {
        ArrayList<Integer> all = new ArrayList<>();
        for (int i = 0; i < matrix.getRowCount(); i++) {
            all.add(i);
        }
        return finish(matrix, cluster(diss, matrix, all, k));
    }

    /**
     * Splits the given rows into at most k clusters of row indices.
     */
    static ArrayList<ArrayList<Integer>> cluster(AbstractDissimilarity diss, AbstractMatrix matrix, ArrayList<Integer> rows, int k) {
        ArrayList<AbstractVector> centers = new ArrayList<>();
        centers.add(matrix.getRow(rows.get(0)));
        while (centers.size() < Math.min(k, rows.size())) {
            int farthest = rows.get(0);
            float farthestDist = -1;
            for (int row : rows) {
                float dist = nearest(diss, centers, matrix.getRow(row)).value;
                if (dist > farthestDist) {
                    farthestDist = dist;
                    farthest = row;
                }
            }
            centers.add(matrix.getRow(farthest));
        }
        ArrayList<ArrayList<Integer>> clusters = null;
        int[] assignment = new int[matrix.getRowCount()];
        boolean changed = true;
        for (int iter = 0; changed && iter < 100; iter++) {
            changed = false;
            clusters = new ArrayList<>();
            for (int c = 0; c < centers.size(); c++) {
                clusters.add(new ArrayList<Integer>());
            }
            for (int row : rows) {
                int c = nearest(diss, centers, matrix.getRow(row)).index;
                changed |= iter == 0 || assignment[row] != c;
                assignment[row] = c;
                clusters.get(c).add(row);
            }
            for (int c = 0; c < centers.size(); c++) {
                if (!clusters.get(c).isEmpty()) {
                    centers.set(c, new DenseVector(mean(matrix, clusters.get(c))));
                }
            }
        }
        return clusters;
    }

    private static Pair nearest(AbstractDissimilarity diss, ArrayList<AbstractVector> centers, AbstractVector row) {
        Pair best = new Pair(0, Float.MAX_VALUE);
        for (int c = 0; c < centers.size(); c++) {
            float dist = diss.calculate(centers.get(c), row);
            if (dist < best.value) {
                best = new Pair(c, dist);
            }
        }
        return best;
    }
}
