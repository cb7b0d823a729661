// Stand-in for the host framework's bisecting k-means (the host program is not in this repository).
package datamining.clustering;

import java.util.ArrayList;

import distance.dissimilarity.AbstractDissimilarity;
import matrix.AbstractMatrix;

/**
 * Bisecting k-means: the largest cluster is split in two by k-means until there are k clusters.
 */
public class BKmeans extends Clustering {

    private final int k;

    public BKmeans(int k) {
        this.k = k;
    }

    @Override
    public ArrayList<ArrayList<Integer>> execute(AbstractDissimilarity diss, AbstractMatrix matrix) {
        ArrayList<ArrayList<Integer>> clusters = new ArrayList<>();
        clusters.add(new ArrayList<Integer>());
        for (int i = 0; i < matrix.getRowCount(); i++) {
            clusters.get(0).add(i);
        }
        while (clusters.size() < k) {
            ArrayList<Integer> largest = clusters.get(0);
            for (ArrayList<Integer> cluster : clusters) {
                if (cluster.size() > largest.size()) {
                    largest = cluster;
                }
            }
            ArrayList<ArrayList<Integer>> halves = Kmeans.cluster(diss, matrix, largest, 2);
            halves.removeIf(ArrayList::isEmpty);
            if (halves.size() < 2) {
                break;
            }
            clusters.remove(largest);
            clusters.addAll(halves);
        }
        return finish(matrix, clusters);
    }
}
