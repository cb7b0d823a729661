/*
 * Turns labelled matrices into low-dimensional PLS projections, either with one-against-all models
 * (one model per class) or with one multi-class model trained against one-hot class responses.
 * Models can be trained from samples and optionally saved, or loaded from files. Both trainers
 * group rows by class in a HashMap, and that map's iteration order fixes the order of idClass, and
 * with it which response column or model belongs to which class. The factor count given to the
 * constructor is used for all training and saving. getClusteringSamples picks training rows by
 * clustering: getNeighbors ranks each cluster's members by distance to its centroid through
 * insertPair, and kept rows are copied with their cluster index as their class.
 */
package pls.dimensionalityreduction;

import datamining.clustering.Clustering;
import datamining.neighbors.Pair;

import distance.dissimilarity.AbstractDissimilarity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import matrix.AbstractMatrix;
import matrix.AbstractVector;
import matrix.dense.DenseMatrix;

import util.OneAgainstAll;
import util.PLSMatrix;
import util.PLSVector;
import util.PLSYMatrix;

public class PLSReduction {

    /**
     * Factor count for every model trained here, and the value stored with a saved multi-class
     * model.
     */
    private int nrofactors = 2;
    public PLSReduction(int nrofactors)
    {
        this.nrofactors = nrofactors;
    }

    /**
     * project the avaliable matrix samples using a one-against-all PLS model.
     * @param originalMatrix matrix to be projected
     * @param oaa models
     * @return matrix with one row of model responses per sample
     */
    public AbstractMatrix reduce(AbstractMatrix originalMatrix, OneAgainstAll oaa) throws Exception {
        // The output has one row per input row, in the same order, and the input labels are copied
        // onto it.
        AbstractMatrix responsesMatrix = new DenseMatrix();
        responsesMatrix.setLabels(originalMatrix.getLabels());
        for (int i = 0; i < originalMatrix.getRowCount(); i++) {
            // Each row is wrapped as a PLSVector, answered by the one-against-all models, and
            // converted back. Its id and class are copied so the output row keeps the identity of
            // the sample.
            PLSVector responses = oaa.ProjectFeatureVector(new PLSVector(originalMatrix.getRow(i)));
            AbstractVector responsesVector = responses.getAbstractVector();
            responsesVector.setId(originalMatrix.getRow(i).getId());
            responsesVector.setKlass(originalMatrix.getRow(i).getKlass());
            responsesMatrix.addRow(responsesVector);
        }
        return responsesMatrix;
    }

    /**
     * project the avaliable matrix samples using a multi-class PLS model.
     * @param originalMatrix matrix to be projected
     * @param modelY model
     * @return the projected matrix
     */
    public AbstractMatrix reduce(AbstractMatrix originalMatrix, PLSYMatrix modelY) throws Exception {
        // Converts to the PLS matrix type, projects all rows in one call, and converts back.
        // Unlike the one-against-all overload, no labels, ids or classes are copied here.
        PLSMatrix m = new PLSMatrix(originalMatrix);
        PLSMatrix mlowD = modelY.ProjectFeatureMatrix(m);
        return mlowD.getAbstractMatrix();
    }

    /**
     * create one-against-all PLS models, one for each class, and save them
     * if an output directory is given
     */
    public OneAgainstAll buildOAAModel(AbstractMatrix samples, String modelOutDir) throws Exception {
        // Maps each class label to the indexes of its rows. For example, classes 1,2,1 give
        // {1:[0,2], 2:[1]}.
        HashMap<Float, ArrayList<Integer>> mapClassesSamples = new HashMap<Float, ArrayList<Integer>>();
        for (int i = 0; i < samples.getRowCount(); i++) {
            AbstractVector v = samples.getRow(i);
            if (mapClassesSamples.containsKey(v.getKlass()) == false) {
                mapClassesSamples.put(v.getKlass(), new ArrayList<Integer>());
            }
            mapClassesSamples.get(v.getKlass()).add(i);
        }
        ArrayList<Float> idClass = new ArrayList<Float>();

        Iterator it = mapClassesSamples.entrySet().iterator();
        OneAgainstAll oaa = new OneAgainstAll();
        ArrayList<PLSMatrix> matrices = new ArrayList<PLSMatrix>();
        while (it.hasNext()) {
            Map.Entry e = (Map.Entry) it.next();
            // idClass and matrices are filled in the same loop, so idClass.get(k) is the class
            // label of the samples in matrices.get(k).
            idClass.add((Float) e.getKey());
            ArrayList<Integer> klassInstances = (ArrayList<Integer>) e.getValue();
            //samples of this class
            AbstractMatrix sample = new DenseMatrix();
            // Each per-class matrix keeps the full attribute list, so every model sees the same
            // feature layout.
            sample.setAttributes(samples.getAttributes());
            ArrayList<String> labels = new ArrayList<>();
            for (int i = 0; i < klassInstances.size(); i++) {
                AbstractVector v = samples.getRow(klassInstances.get(i));
                labels.add(samples.getLabel(klassInstances.get(i)));
                sample.addRow(v);
            }

            // Each PLSMatrix holds only the rows of one class. CreateOneAgainstAllModels receives
            // these per-class sets and builds one model for each class.
            matrices.add(new PLSMatrix(sample));
        }
        oaa.CreateOneAgainstAllModels(matrices, nrofactors, idClass);
        // Saving happens only when a non-empty output directory is given; otherwise the models are
        // just returned.
        if (oaa != null && modelOutDir != null && modelOutDir.isEmpty() == false) {
            oaa.SaveModels(modelOutDir, "Model");
        }
        return oaa;
    }

    /**
     * load one-against-all models from a list of files separated by ';'
     */
    public OneAgainstAll buildOAAModel(String modelInDir) throws Exception {
        // For example, "a.yml;b.yml" yields two file names, and each is handed to OneAgainstAll to
        // load one model.
        String[] files = modelInDir.split(";");
        if (files != null && files.length > 0) {
            OneAgainstAll oaa = new OneAgainstAll(files);
            return oaa;
        }
        return null;
    }

    /**
     * create a pls model for multi classes
     */
    public PLSYMatrix buildMultiClassModel(AbstractMatrix samples, String modelOutFilename) throws Exception {

        // Grouping is used here only to find the distinct class labels. The model itself is
        // trained on all rows at once.
        HashMap<Float, ArrayList<Integer>> mapClassesSamples = new HashMap<Float, ArrayList<Integer>>();
        for (int i = 0; i < samples.getRowCount(); i++) {
            AbstractVector v = samples.getRow(i);
            if (mapClassesSamples.containsKey(v.getKlass()) == false) {
                mapClassesSamples.put(v.getKlass(), new ArrayList<Integer>());
            }
            mapClassesSamples.get(v.getKlass()).add(i);
        }
        ArrayList<Float> idClass = new ArrayList<Float>();

        Iterator it = mapClassesSamples.entrySet().iterator();
        PLSMatrix multi = new PLSMatrix(samples);
        while (it.hasNext()) {
            Map.Entry e = (Map.Entry) it.next();
            idClass.add((Float) e.getKey());
        }

        // One-hot responses with one column per class, in idClass order. With idClass [2,5], a row
        // of class 5 becomes [0,1].
        PLSMatrix responses = new PLSMatrix(samples.getRowCount(), idClass.size());
        for (int i = 0; i < samples.getRowCount(); i++) {
            for (int j = 0; j < idClass.size(); j++) {
                if (samples.getRow(i).getKlass() == idClass.get(j)) {
                    responses.setElement(i, j, 1.0F);
                } else {
                    responses.setElement(i, j, 0.0F);
                }
            }
        }

        PLSYMatrix modelY = new PLSYMatrix();
        // idClass goes with the responses so that each response column can be tied back to its
        // class label.
        modelY.CreatePLSModel(multi, responses, nrofactors, idClass);

        if (modelY != null && modelOutFilename != null && modelOutFilename.isEmpty() == false) {
            // The model is written only for a non-empty filename, together with the factor count
            // and the input dimensionality.
            modelY.SaveModel(modelOutFilename, nrofactors, samples.getDimensions());
        }
        return modelY;
    }

    /**
     * load a multi-class pls model from a file
     */
    public PLSYMatrix buildMultiClassModel(String modelInFilename) throws Exception {
        return new PLSYMatrix(modelInFilename);
    }

    /**
    get samples using clustering information
     */
    public void getClusteringSamples(AbstractMatrix originalMatrix, int numSamples, int typeClusterSampling,
            AbstractDissimilarity diss, Clustering clustering, AbstractMatrix retSamples) throws IOException {
        // Runs the clustering, keeps rows near each centroid, and appends copies of them to
        // retSamples with their cluster index as the class. retSamples must be created by the
        // caller. When it is null, the clustering and neighbor search still run, but nothing is
        // stored.
        ArrayList<ArrayList<Integer>> clusters = null;
        AbstractMatrix centroids = null;
        //execute the clustering algorithm
        clusters = clustering.execute(diss, originalMatrix);
        // Centroid i is taken to belong to clusters.get(i); getNeighbors relies on this pairing.
        centroids = clustering.getCentroids();

        ArrayList<Pair> nn[] = getNeighbors(originalMatrix, centroids, clusters, typeClusterSampling, diss, numSamples);
        if (retSamples == null) {
            return;
        }
        retSamples.setAttributes(originalMatrix.getAttributes());
        ArrayList<String> labels = new ArrayList<>();
        for (int i = 0; i < nn.length; i++) {
            for (int j = 0; j < nn[i].size(); j++) {
                AbstractVector row = originalMatrix.getRow(nn[i].get(j).index);
                if (row != null) {
                    AbstractVector newRow = null;
                    try {
                        // Cloning lets the class be replaced on the copy without changing
                        // originalMatrix.
                        newRow = (AbstractVector) row.clone();
                        retSamples.addRow(newRow);
                        // Example: if row 7 lies in clusters.get(2), its copy gets class 2. A
                        // result of -1 means no cluster contains the row, and the row keeps its
                        // original class.
                        Float klass = getClusterLabel(clusters, nn[i].get(j).index);
                        if (klass != -1) {
                            newRow.setKlass(klass);
                        }
                    } catch (CloneNotSupportedException ex) {
                        Logger.getLogger(PLSReduction.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
                // Each label is read from the original matrix at the same index as the selected
                // row.
                labels.add(originalMatrix.getLabels().get(nn[i].get(j).index));
            }
        }
        retSamples.setLabels(labels);
    }

    /**
     * Keeps the list in ascending order of value by inserting before the first element whose value
     * is not smaller. For example, inserting 4 into [1,4,9] stops at index 1 and gives
     * [1,4new,4,9], so equal values go ahead of existing ones.
     */
    private void insertPair(Pair p, ArrayList<Pair> list) {
        int index = 0;

        if (list == null) {
            list = new ArrayList<Pair>();
        }

        //Find the position that keeps the list sorted by value
        for (; index < list.size() && p.value > list.get(index).value; index++);

        if (index < list.size()) {
            list.add(index, p);
        } else {
            list.add(p);
        }
    }

    /**
     * Return, for each cluster, a list of samples of original matrix selected
     * by their distance to the cluster centroid. At most numSamples divided by
     * the number of clusters are kept per cluster.
     */
    private ArrayList<Pair>[] getNeighbors(AbstractMatrix originalMatrix, AbstractMatrix centroids,
            ArrayList<ArrayList<Integer>> clusters,
            int typeClusterSample, AbstractDissimilarity diss, int numSamples) {
        // Integer division: 10 samples over 3 clusters keep 3 per cluster, and fewer samples than
        // clusters keep 0. An empty cluster list throws ArithmeticException.
        int numNeighbors = numSamples / clusters.size();
        // One ranked list per centroid row, indexed the same way as clusters.
        ArrayList<Pair> ret[] = new ArrayList[centroids.getRowCount()];

        //Into each cluster, evaluate each sample's distance to centroid. Then, keep in ret array the selected iDs
        for (int i = 0; i < centroids.getRowCount(); i++) {
            //a cluster without members gives an empty list
            ret[i] = new ArrayList<Pair>();
            for (int j = 0; j < clusters.get(i).size(); j++) {
                AbstractVector instance = originalMatrix.getRow(clusters.get(i).get(j));
                AbstractVector centroid = centroids.getRow(i);
                // Distance from the centroid to the member. insertPair keeps ret[i] sorted nearest
                // first.
                float dist = diss.calculate(centroid, instance);
                insertPair(new Pair(clusters.get(i).get(j), dist), ret[i]);
                //keep at most numNeighbors samples per cluster
                if (ret[i].size() > numNeighbors) {
                    //nearest neighbors
                    if (typeClusterSample == 0) {
                        // Type 0 drops the farthest entry, so only the numNeighbors nearest
                        // members remain.
                        ret[i].remove(ret[i].size() - 1);
                    } //nearest and farthest neighbors
                    else if (typeClusterSample == 1) {
                        // Type 1 drops the middle entry, so the nearest and farthest ends are
                        // kept. With a limit of 3 and 4 entries, index 2 is removed. Any other
                        // type value trims nothing, and all members are kept.
                        ret[i].remove((ret[i].size() / 2));
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Linear search that returns the position of the first cluster containing the row index, as a
     * float, or -1 when none holds it.
     */
    private float getClusterLabel(ArrayList<ArrayList<Integer>> clusters, int index) {
        for (int i = 0; i < clusters.size(); i++) {
            if (clusters.get(i).contains(index)) {
                return i;
            }
        }
        return -1;
    }
}
