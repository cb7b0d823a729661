/*
 * Trains and applies Partial Least Squares classifiers over matrix rows, either as one-against-all
 * models or as a single multi-class model fed with a one-hot response matrix. The build methods
 * group training rows by class value and train a model, optionally saving it, or reload models
 * from files. The matching classify method labels each row of a copy of the test matrix with the
 * class whose model response is highest. A separate path clusters a matrix, keeps the rows ranked
 * nearest to each centroid and copies them, relabeled by cluster index, into a caller-supplied
 * matrix for use as a training set.
 */
package pls.klassifier;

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

public class PLSClassifier
{

    /**
     * Number of PLS factors passed to every model built here; the constructor always overwrites
     * the default of 2.
     */
    private int nrofactors = 2;

    public PLSClassifier(int nrofactors)
    {
        this.nrofactors = nrofactors;
    }

    public AbstractMatrix classify(AbstractMatrix testMatrix, final OneAgainstAll oaa) throws Exception
    {
        // Works on a clone so the caller's matrix keeps its classes; rows whose projection is null
        // keep the class they already had.
        AbstractMatrix responsesMatrix = (AbstractMatrix) testMatrix.clone();

        long init = System.currentTimeMillis();
        for (int i = 0; i < responsesMatrix.getRowCount(); i++)
        {
            PLSVector responses = oaa.ProjectFeatureVector(new PLSVector(responsesMatrix.getRow(i)));
            if (responses != null)
            {
                int klass = 0;
                // Argmax with strict >, so on a tie the lower index wins: responses [0.2, 0.7,
                // 0.7] give index 1, which getModelClass maps back to a class value.
                float resp = responses.getElement(0);
                for (int j = 1; j < responses.getNElements(); j++)
                {
                    if (responses.getElement(j) > resp)
                    {
                        resp = responses.getElement(j);
                        klass = j;
                    }
                }
                responsesMatrix.getRow(i).setKlass(oaa.getModelClass(klass));
            }
        }
        long end = System.currentTimeMillis();
        // Elapsed time goes to standard output, in seconds with millisecond resolution.
        System.out.println("Time spent (PLS One Against All Classification) -> " + (float) (end - init) / 1000 + " seconds");
        return responsesMatrix;
    }

    public AbstractMatrix classify(AbstractMatrix testMatrix, final PLSYMatrix modelY) throws Exception
    {
        AbstractMatrix responsesMatrix = (AbstractMatrix) testMatrix.clone();

        long init = System.currentTimeMillis();
        for (int i = 0; i < responsesMatrix.getRowCount(); i++)
        {
            // Same argmax scheme as the one-against-all variant, but the scores come from
            // projecting the row's data through the multi-class model with its own stored factor
            // count.
            ArrayList<Float> responses = modelY.ProjectionBstar(new PLSVector(responsesMatrix.getRow(i)).getData(), modelY.GetNFactorsBstar());
            if (responses != null)
            {
                int klass = 0;
                float resp = responses.get(0);
                for (int j = 1; j < responses.size(); j++)
                {
                    if (responses.get(j) > resp)
                    {
                        resp = responses.get(j);
                        klass = j;
                    }
                }
                responsesMatrix.getRow(i).setKlass(modelY.getModelClass(klass));
            }
        }
        long end = System.currentTimeMillis();
        System.out.println("Time spent (PLS MultiClassMatrix Classification) -> " + (float) (end - init) / 1000 + " seconds");
        return responsesMatrix;
    }

    /**
     * Rows are grouped by class value into one sub-matrix per class sharing the source attributes.
     * Class ids and matrices are appended in the same loop, so position j in both lists refers to
     * the same class, and their order follows HashMap iteration rather than row order. Models are
     * saved under modelOutDir only when it is non-null and non-empty.
     */
    public OneAgainstAll buildOAAModel(AbstractMatrix samples, String modelOutDir) throws Exception
    {
        HashMap<Float, ArrayList<Integer>> mapClassesSamples = new HashMap<Float, ArrayList<Integer>>();

        for (int i = 0; i < samples.getRowCount(); i++)
        {
            AbstractVector v = samples.getRow(i);
            if (!mapClassesSamples.containsKey(v.getKlass()))
            {
                mapClassesSamples.put(v.getKlass(), new ArrayList<Integer>());
            }
            mapClassesSamples.get(v.getKlass()).add(i);
        }

        ArrayList<Float> idClass = new ArrayList<Float>();
        Iterator it = mapClassesSamples.entrySet().iterator();
        OneAgainstAll oaa = new OneAgainstAll();
        ArrayList<PLSMatrix> matrices = new ArrayList<PLSMatrix>();

        while (it.hasNext())
        {
            Map.Entry e = (Map.Entry) it.next();
            idClass.add((Float) e.getKey());
            ArrayList<Integer> klassInstances = (ArrayList<Integer>) e.getValue();
            AbstractMatrix sample = new DenseMatrix();
            sample.setAttributes(samples.getAttributes());
            ArrayList<String> labels = new ArrayList<String>();
            for (int i = 0; i < klassInstances.size(); i++)
            {
                AbstractVector v = samples.getRow(klassInstances.get(i));
                labels.add(samples.getLabel(klassInstances.get(i)));
                sample.addRow(v);
            }
            matrices.add(new PLSMatrix(sample));
        }

        oaa.CreateOneAgainstAllModels(matrices, nrofactors, idClass);
        if ((oaa != null) && ((modelOutDir != null) && (!modelOutDir.isEmpty())))
        {
            oaa.SaveModels(modelOutDir, "Model");
        }
        return oaa;
    }

    public OneAgainstAll buildOAAModel(String modelInDir) throws Exception
    {
        // The argument is a semicolon-separated list of model files handed to OneAgainstAll; a
        // string of separators only, such as ";", splits into no pieces and gives null.
        String files[] = modelInDir.split(";");
        if ((files != null) && (files.length > 0))
        {
            return new OneAgainstAll(files);
        }
        return null;
    }

    /**
     * Trains one PLS model on all rows at once, with a response matrix holding one column per
     * distinct class; saving follows the same non-empty-name rule as the one-against-all build.
     */
    public PLSYMatrix buildMultiClassModel(AbstractMatrix samples, String modelOutFilename) throws Exception
    {
        HashMap<Float, ArrayList<Integer>> mapClassesSamples = new HashMap<Float, ArrayList<Integer>>();

        for (int i = 0; i < samples.getRowCount(); i++)
        {
            AbstractVector v = samples.getRow(i);
            if (!mapClassesSamples.containsKey(v.getKlass()))
            {
                mapClassesSamples.put(v.getKlass(), new ArrayList<Integer>());
            }
            mapClassesSamples.get(v.getKlass()).add(i);
        }

        ArrayList<Float> idClass = new ArrayList<Float>();
        Iterator it = mapClassesSamples.entrySet().iterator();
        PLSMatrix multi = new PLSMatrix(samples);

        while (it.hasNext())
        {
            Map.Entry e = (Map.Entry) it.next();
            idClass.add((Float) e.getKey());
        }
        // One-hot responses: with class ids [1.0, 3.0] a row of class 3.0 gets [0, 1]. Column
        // order is idClass order, and idClass is passed to the model together with these
        // responses.
        PLSMatrix responses = new PLSMatrix(samples.getRowCount(), idClass.size());
        for (int i = 0; i < samples.getRowCount(); i++)
        {
            for (int j = 0; j < idClass.size(); j++)
            {
                if (samples.getRow(i).getKlass() == idClass.get(j))
                {
                    responses.setElement(i, j, 1f);
                }
                else
                {
                    responses.setElement(i, j, 0f);
                }
            }
        }
        PLSYMatrix modelY = new PLSYMatrix();
        modelY.CreatePLSModel(multi, responses, nrofactors, idClass);
        if ((modelY != null) && ((modelOutFilename != null) && (!modelOutFilename.isEmpty())))
        {
            // Saving also records the factor count and the dimensionality of the samples.
            modelY.SaveModel(modelOutFilename, nrofactors, samples.getDimensions());
        }
        return modelY;
    }

    public PLSYMatrix buildMultiClassModel(String modelInFilename) throws Exception
    {
        return new PLSYMatrix(modelInFilename);
    }

    /**
     * Clusters originalMatrix, takes the rows getNeighbors selects for each cluster and appends
     * clones of them to retSamples, which is filled in place. The clustering runs even when
     * retSamples is null; only the copying is skipped.
     */
    public void getClusteringSamples(AbstractMatrix originalMatrix,
            int numSamples,
            int typeClusterSampling,
            AbstractDissimilarity diss,
            Clustering clustering, AbstractMatrix retSamples) throws IOException
    {
        ArrayList<ArrayList<Integer>> clusters = null;
        AbstractMatrix centroids = null;
        clusters = clustering.execute(diss, originalMatrix);
        centroids = clustering.getCentroids();

        ArrayList nn[] = getNeighbors(originalMatrix, centroids, clusters, typeClusterSampling, diss, numSamples);
        if (retSamples == null)
        {
            return;
        }
        retSamples.setAttributes(originalMatrix.getAttributes());
        ArrayList<String> labels = new ArrayList<String>();
        for (int i = 0; i < nn.length; i++)
        {
            for (int j = 0; j < nn[i].size(); j++)
            {
                AbstractVector row = originalMatrix.getRow(((Pair) nn[i].get(j)).index);
                if (row != null)
                {
                    AbstractVector newRow = null;
                    try
                    {
                        newRow = (AbstractVector) row.clone();
                        retSamples.addRow(newRow);
                        Float klass = getClusterLabel(clusters, ((Pair) nn[i].get(j)).index);
                        // A row found in a cluster takes that cluster's index as its class, so the
                        // resulting training set is labeled by cluster rather than by its original
                        // class.
                        if (klass != -1)
                        {
                            newRow.setKlass(klass);
                        }
                    } catch (CloneNotSupportedException ex)
                    {
                        Logger.getLogger(PLSClassifier.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
                // The label is appended for every selected index, including rows that were null or
                // failed to clone.
                labels.add(originalMatrix.getLabels().get(((Pair) nn[i].get(j)).index));
            }
        }
        retSamples.setLabels(labels);
    }

    /**
     * Keeps list sorted by ascending value, placing p before any existing pair of equal value:
     * inserting 2.0 into [1.0, 2.0, 5.0] stops at index 1.
     */
    private void insertPair(Pair p, ArrayList<Pair> list)
    {
        int index = 0;
        if (list == null)
        {
            list = new ArrayList();
        }
        while ((index < list.size()) && (p.value > list.get(index).value))
        {
            index++;
        }
        if (index < list.size())
        {
            list.add(index, p);
        }
        else
        {
            list.add(p);
        }
    }

    /**
     * For each cluster, keeps the instances sorted by distance to the centroid,
     * limited to numSamples / number of clusters; typeClusterSample 0 drops the
     * farthest instance, 1 drops the middle one.
     */
    private ArrayList[] getNeighbors(AbstractMatrix originalMatrix, AbstractMatrix centroids, ArrayList<ArrayList<Integer>> clusters, int typeClusterSample, AbstractDissimilarity diss, int numSamples)
    {
        // Integer division: 10 samples over 3 clusters caps each list at 3, so fewer than
        // numSamples rows may come back; an empty clustering throws ArithmeticException here.
        // Clusters are indexed by centroid row, so both must have the same count.
        int numNeighbors = numSamples / clusters.size();
        ArrayList ret[] = new ArrayList[centroids.getRowCount()];
        for (int i = 0; i < centroids.getRowCount(); i++)
        {
            // Every cluster gets a list, so a cluster without members gives an empty one.
            ret[i] = new ArrayList<Pair>();
            for (int j = 0; j < clusters.get(i).size(); j++)
            {
                AbstractVector instance = originalMatrix.getRow(clusters.get(i).get(j));

                AbstractVector centroid = centroids.getRow(i);
                float dist = diss.calculate(centroid, instance);

                insertPair(new Pair(clusters.get(i).get(j), dist), ret[i]);
                // Trimming after every insert keeps each list at most numNeighbors long; with a
                // cap of 3 and four sorted pairs, mode 0 removes index 3 and mode 1 removes index
                // 2. Any other mode never trims.
                if (ret[i].size() > numNeighbors)
                {
                    if (typeClusterSample == 0)
                    {
                        ret[i].remove(ret[i].size() - 1);
                    }
                    else if (typeClusterSample == 1)
                    {
                        ret[i].remove(ret[i].size() / 2);
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Returns the index of the first cluster whose member list holds the row index, as a float, or
     * -1 when none does.
     */
    private float getClusterLabel(ArrayList<ArrayList<Integer>> clusters, int index)
    {
        for (int i = 0; i < clusters.size(); i++)
        {
            if (clusters.get(i).contains(index))
            {
                return i;
            }
        }
        return -1;
    }
}
