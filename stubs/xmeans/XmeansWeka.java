// Stand-in for the host framework's x-means clustering (the host program is not in this repository);
// the clustering itself is done by weka's XMeans.
package xmeans;

import java.io.IOException;
import java.util.ArrayList;

import datamining.clustering.Clustering;
import distance.dissimilarity.AbstractDissimilarity;
import matrix.AbstractMatrix;
import weka.clusterers.XMeans;
import weka.core.Attribute;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;

/**
 * X-means: k-means that chooses its number of clusters between minClusters and maxClusters.
 */
public class XmeansWeka extends Clustering {

    private final int minClusters;
    private final int maxClusters;

    public XmeansWeka(int minClusters, int maxClusters) {
        this.minClusters = minClusters;
        this.maxClusters = maxClusters;
    }

    @Override
    public ArrayList<ArrayList<Integer>> execute(AbstractDissimilarity diss, AbstractMatrix matrix) throws IOException {
        FastVector attributes = new FastVector();
        for (int j = 0; j < matrix.getDimensions(); j++) {
            attributes.addElement(new Attribute("a" + j));
        }
        Instances data = new Instances("matrix", attributes, matrix.getRowCount());
        for (int i = 0; i < matrix.getRowCount(); i++) {
            double[] values = new double[matrix.getDimensions()];
            for (int j = 0; j < values.length; j++) {
                values[j] = matrix.getRow(i).getValue(j);
            }
            data.add(new Instance(1, values));
        }
        ArrayList<ArrayList<Integer>> clusters = new ArrayList<>();
        try {
            XMeans xmeans = new XMeans();
            xmeans.setMinNumClusters(minClusters);
            xmeans.setMaxNumClusters(maxClusters);
            xmeans.buildClusterer(data);
            for (int c = 0; c < xmeans.numberOfClusters(); c++) {
                clusters.add(new ArrayList<Integer>());
            }
            for (int i = 0; i < data.numInstances(); i++) {
                clusters.get(xmeans.clusterInstance(data.instance(i))).add(i);
            }
        } catch (Exception ex) {
            throw new IOException(ex);
        }
        return finish(matrix, clusters);
    }
}
