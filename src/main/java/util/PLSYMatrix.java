/*
 * Trains and applies a multi-response partial least squares model for classification. createModel
 * turns each sample's class into a one-hot response column. CreatePLSModel copies the data and
 * runpls extracts factors one at a time, deflating the copied X and Y after each, before
 * ComputeBstar folds Wstar, T and the raw responses into a feature-by-class coefficient matrix.
 * ProjectionBstar z-scores an input into the shared zdataV buffer and adds Ymean to its product
 * with Bstar; predict picks the largest response and getProbabilities returns them all. SaveModel
 * writes the fitted parts as named blocks that read and loadMatrix parse back, and save and
 * readSamples keep the sample file beside the model.
 */
package util;

import com.esotericsoftware.yamlbeans.YamlReader;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import matrix.AbstractMatrix;
import matrix.AbstractVector;
import matrix.MatrixFactory;
import matrix.dense.DenseMatrix;
import matrix.dense.DenseVector;

public class PLSYMatrix extends PLS implements PLSInterface{

    private PLSVector Ymean = null;
    /**
     * Filled during runpls to standardize the training responses; it is neither saved nor read
     * back, so it is null after loading.
     */
    private PLSVector Ystd = null;
    /**
     * Responses as given to runpls, copied before z-scoring and deflation; ComputeBstar multiplies
     * by these raw values.
     */
    private PLSMatrix YMCopy = null;
    // Projection matrix
    private PLSMatrix Bstar;
    private int nRespVariables = -1;
    // number of factors used for Bstar
    private int nfactorsBstar;
    /**
     * Float class labels in response-column order, so index j of a response vector maps to
     * klasses[j].
     */
    private Object[] klasses;

    public PLSYMatrix() {
    }

    /**
     * Rebuilds a matrix from a parsed block whose "data" list holds the values column by column,
     * all as strings.
     */
    private PLSMatrix loadMatrix(Map vector) throws Exception {
        int k;
        PLSMatrix m = new PLSMatrix(Integer.parseInt((String) vector.get("rows")), Integer.parseInt((String) vector.get("cols")));
        ArrayList<Float> rows = null;
        ArrayList cols = null;
        k = 0;
        cols = (ArrayList) vector.get("data");
        // The value count divided by cols, in integer division, must equal rows or the block is
        // rejected with null; 6 values for rows 2, cols 3 pass.
        if (cols.size() / Integer.parseInt((String) vector.get("cols")) != Integer.parseInt((String) vector.get("rows"))) {
            return null;
        }
        rows = new ArrayList<Float>();
        for (int i = 0; i < cols.size(); i++) {
            // Once the buffer holds one full column it is stored, and i is stepped back so the
            // value at i goes into the next column; with rows 2 the values at 0 and 1 form column
            // 0 and index 2 is read again.
            if (rows.size() == (Integer.parseInt((String) vector.get("rows")))) {
                m.setColumn(k, rows);
                k++;
                rows = new ArrayList<Float>();
                i--;
            } else {
                rows.add(Float.parseFloat((String) cols.get(i)));
            }
        }
        // The loop stores a column only when it meets the next value, so the last full column is
        // stored here.
        if (rows.size() == Integer.parseInt((String) vector.get("rows"))) {
            m.setColumn(k, rows);
        }
        return m;
    }

    /**
     *
     * @param filename filename to load PLS model
     * @throws Exception
     */
    public PLSYMatrix(String filename) throws Exception {
        // The no-argument constructor runs first, then read fills every field from the model file.
        this();
        read(filename);
    }

    /**
     * Resets only the response-side fields and what ClearPLS resets; Bstar, nfactorsBstar and
     * klasses keep their values.
     */
    public void ClearPLSYMatrix() {
        ClearPLS();
        Ymean = null;
        Ystd = null;
        YMCopy = null;
        nRespVariables = -1;
    }

    public int GetNumberResponseVariables() {
        return nRespVariables;
    }

    public int GetNFactorsBstar() {
        return nfactorsBstar;
    }

    public void SetNFactorsBstar(int n) {
        nfactorsBstar = n;
    }

    /**
     * Each element is read before its own slot is written, so retmatrix may be m itself, as runpls
     * does when scaling tmpY in place.
     */
    public void MultiplyScalarbyMatrix(float value, PLSMatrix m, PLSMatrix retmatrix) throws Exception {
        for (int i = 0; i < m.getNRows(); i++) {
            for (int j = 0; j < m.getNCols(); j++) {
                retmatrix.setElement(i, j, m.getElement(i, j) * value);
            }
        }
    }

    /**
     * m1 sets the bounds, so m2 and retmatrix must be at least as large; retmatrix may be m1
     * itself, which runpls uses to deflate Y.
     */
    public void SubtractMatrixFromMatrix(PLSMatrix m1, PLSMatrix m2, PLSMatrix retmatrix) throws Exception {
        for (int i = 0; i < m1.getNRows(); i++) {
            for (int j = 0; j < m1.getNCols(); j++) {
                retmatrix.setElement(i, j, m1.getElement(i, j) - m2.getElement(i, j));
            }
        }
    }

    /**
     * Writes the outer product v1*v2' into retmatrix, which needs at least as many rows as v1 has
     * elements and as many columns as v2.
     */
    public void MultiplyVectorbyTransposeVector(PLSVector v1, PLSVector v2, PLSMatrix retmatrix) throws Exception {
        for (int i = 0; i < v1.getNElements(); i++) {
            for (int j = 0; j < v2.getNElements(); j++) {
                retmatrix.setElement(i, j, v1.getElement(i) * v2.getElement(j));
            }
        }
    }

    public void CreatePLSModel(PLSMatrix X, PLSMatrix Y, int nfactors) throws Exception {
        PLSMatrix Xnew;
        PLSMatrix Ynew;

        // runpls standardizes and deflates its arguments in place, so the copies keep the caller's
        // matrices unchanged.
        Xnew = X.copy();
        Ynew = Y.copy();
        long init = System.currentTimeMillis();
        runpls(Xnew, Ynew, nfactors);
        long end = System.currentTimeMillis();
        long diff = end - init;
        System.out.println("Time spent (PLS PLSYMatrix Model creation) -> " + ((float) diff / 1000) + " seconds");
        Xnew = null;
        Ynew = null;
    }

    public void CreatePLSModel(PLSMatrix X, PLSMatrix Y, int nfactors, ArrayList<Float> idClass) throws Exception {
        CreatePLSModel(X, Y, nfactors);
        // Stores the class labels in the same order as the response columns, which SaveModel and
        // predict depend on.
        klasses = idClass.toArray();
    }

    public void runpls(PLSMatrix X, PLSMatrix Y, int nfactor) throws Exception {
        int i, step, kk, // Counters
                nsamples, nfeatures, nresponseVar, // data size
                maxsteps;           // max allowed PLS iterations
        float b_l, dt=0, tmpfloat;
        PLSVector w, t, t0, u, c, p, vy, Vcol, Vrow, R2_Y;
        PLSMatrix U, tmpY;
        ArrayList<Float> auxfloat;
        PLSVector auxV;

        System.out.printf("[executing matrix PLS]\n");
        ClearPLSYMatrix();
        // Called after ClearPLSYMatrix because the clear resets the response count to -1.
        nRespVariables = Y.getNCols();
        nsamples = X.getNRows();
        nfeatures = X.getNCols();
        nresponseVar = Y.getNCols();

        // YMCopy is taken before z-scoring; tmpY is only sized here and serves later as scratch
        // for the b*t*c' product.
        YMCopy = Y.copy();
        tmpY = Y.copy();

        maxsteps = 100;

        // x-pls code implementation
        // get mean and std for X
        Xmean = new PLSVector(nfeatures);
        Xstd = new PLSVector(nfeatures);
        // X and Y are z-scored column by column with their own mean and std, which are kept for
        // prediction.
        mean(X, Xmean);
        std(X, Xmean, Xstd);
        zscore(X, Xmean, Xstd);

        // get mean and std for Y
        Ymean = new PLSVector(nresponseVar);
        Ystd = new PLSVector(nresponseVar);
        mean(Y, Ymean);
        std(Y, Ymean, Ystd);
        zscore(Y, Ymean, Ystd);



        // initialization of matrix and vector used for PLS
        U = new PLSMatrix(nsamples, nfactor);
        T = new PLSMatrix(nsamples, nfactor);
        P = new PLSMatrix(nfeatures, nfactor);
        W = new PLSMatrix(nfeatures, nfactor);
        b = new PLSVector(nfactor);
        vy = new PLSVector(nresponseVar);
        c = new PLSVector(nresponseVar);
        R2_Y = new PLSVector(nfactor);
        // R2_Y holds one explained-variance ratio per factor; its running sum is printed after
        // each factor.
        R2_Y.setRangeElements(0, R2_Y.getNElements(), 0f);
        t = new PLSVector(nsamples);
        u = new PLSVector(nsamples);
        t0 = new PLSVector(nsamples);
        Vcol = new PLSVector(nfeatures);
        Vrow = new PLSVector(nsamples);
        w = new PLSVector(nfeatures);
        p = new PLSVector(nfeatures);

        // loop through factors
        for (i = 0; i < nfactor; i++) {
            // initialization of u as 1st column of Y (with mean 0 and std 1)
            auxfloat = Y.getColumn(0);
            // Each factor's iteration starts from the first column of the current, already
            // deflated, Y.
            auxV = new PLSVector(auxfloat.size());
            auxV.setData(auxfloat);
            normaliz(auxV, t);
            // u starts as the normalized Y column and is then replaced each round by Y*c.
            u = t.copy();

            // initialization of loop until t converges
            step = 0;
            // One round computes w from X'u, the score t from Xw, the response weights c from Y't
            // and u from Yc; it repeats until t moves by at most 1e-6 in squared distance or 100
            // rounds have run.
            do {
                t0 = t.copy();
                MultiplyTransposeMatrixbyVector(X, u, Vcol);
                normaliz(Vcol, w);
                MultiplyMatrixbyVector(X, w, Vrow);
                normaliz(Vrow, t);
                MultiplyTransposeMatrixbyVector(Y, t, vy);
                normaliz(vy, c);
                MultiplyMatrixbyVector(Y, c, u);
                dt = 0;
                for (kk = 0; kk < nsamples; kk++) {
                    dt += ((t0.getElement(kk) - t.getElement(kk)) * (t0.getElement(kk) - t.getElement(kk)));
                }
                // A NaN difference means the data broke the iteration; the current deflated X and
                // the raw Y are written to the working directory before the exception.
                if (Float.isNaN(dt)) {
                    System.out.println("problem during PLS: NaN");
                    X.save("XNaN.matrix");
                    YMCopy.save("YNaN.matrix");
                    throw new Exception("problem during PLS: NaN");
                }
                step++;
            } while ((dt > 1e-6) && (step < maxsteps)); // until t converges

            // compute p
            MultiplyTransposeMatrixbyVector(X, t, p);
            // compute b
            b_l = MultiplyVectorTransposedbyVector(u, t);
            // add b to local b vector
            b.setElement(i, b_l);
            // add p, w, t and u to local matrices
            P.setColumn(i, p.getData());
            W.setColumn(i, w.getData());
            T.setColumn(i, t.getData());
            U.setColumn(i, u.getData());

            // compute Xres = Xres - t*p'
            SubtractFromMatrix(X, t, p);
            // compute Yres = Yres - b*t*c'
            MultiplyVectorbyTransposeVector(t, c, tmpY);
            // tmpY holds t*c' after the call above and is scaled by b in place, giving b*t*c'
            // before it is subtracted from Y.
            MultiplyScalarbyMatrix(b.getElement(i), tmpY, tmpY);
            SubtractMatrixFromMatrix(Y, tmpY, Y);
            // compute r2
            tmpfloat = ComputeR2_Y(t, c, b, Y, i);
            // Computed after Y has been deflated, so the ratio is taken against the residual left
            // after this factor.
            R2_Y.setElement(i, tmpfloat);
            
            System.out.printf("\r[factor: %d/%d, R2_Y: %5.3f]\n", i + 1, nfactor, R2_Y.sum());
        }
        // compute Wstar
        ComputeWstar();
        // maxFactors is set from the fitted Wstar so ComputeBstar can refuse larger factor counts.
        maxFactors = Wstar.getNCols();
        // Builds Bstar with every trained factor, which also sets nfactorsBstar to nfactor.
        ComputeBstar(nfactor);
        // Scratch buffer of one z-scored feature vector, reused by every ProjectionBstar call;
        // concurrent predictions would share it.
        zdataV = new PLSVector(Wstar.getNRows());

        // free space
        u = null;
        t0 = null;
        Vcol = null;
        Vrow = null;
        w = null;
        p = null;
        U = null;
        t = null;
        vy = null;
        tmpY = null;
        c = null;
        R2_Y = null;

        // reserve memory for needed elements
        t = new PLSVector(nsamples);
        u = new PLSVector(nsamples);
        t0 = new PLSVector(nsamples);
        Vcol = new PLSVector(nfeatures);
        Vrow = new PLSVector(nsamples);
        w = new PLSVector(nfeatures);
        p = new PLSVector(nfeatures);
    }

    /**
     * This function returns the sum of the squares of the component t*b*c' divided by the
     * sum of the squares of the residual response matrix
     * @param t
     * @param c
     * @param b
     * @param Y
     * @param idx
     * @return
     * @throws Exception
     */
    public float ComputeR2_Y(PLSVector t, PLSVector c, PLSVector b, PLSMatrix Y, int idx) throws Exception {
        // The numerator is (t't)(b_idx^2)(c'c), the squared size of the removed component; SS_Y is
        // the sum of squares of the residual Y. An all-zero residual makes the float division give
        // infinity or NaN.
        int x, y;
        float SS_Y = 0;
        for (y = 0; y < Y.getNRows(); y++) {
            for (x = 0; x < Y.getNCols(); x++) {
                SS_Y += (Y.getElement(y, x) * Y.getElement(y, x));
            }
        }
        float value = (   MultiplyVectorTransposedbyVector(t, t)
                * b.getElement(idx) * b.getElement(idx)
                * MultiplyVectorTransposedbyVector(c, c)) / SS_Y;
        return value;
    }

    /**
     * Computes Bstar = Wstar * T' * Y using the first columns of Wstar and T
     * @param factors number of vectors
     * @throws Exception
     */
    @Override
    public void ComputeBstar(int factors) throws Exception {
        // Only as many factors as runpls trained can be used; asking for more throws before any
        // work is done.
        if (factors > maxFactors) {
            throw new Exception("need to train PLS for more factors than currently done");
        }
        PLSMatrix mtmp2 = new PLSMatrix(factors, 1);
        if (YMCopy == null) {
            throw new Exception("Y matrix is not available");
        }
        if (T == null) {
            throw new Exception("T matrix is not available");
        }
        if (Wstar == null) {
            throw new Exception("Wstar matrix is not available");
        }
        // Takes the first factors columns of T; for 100 samples, 20 features, 3 classes and 5
        // factors, T' is 5x100 and T'Y is 5x3.
        PLSMatrix Ttmp2 = new PLSMatrix(T.getNRows(), factors);

        for (int j = 0; j < factors; j++) {
            Ttmp2.setColumn(j, T.getColumn(j));
        }
        // The preallocated mtmp2 is replaced by the transpose returned here.
        mtmp2 = Maths.TransposeMatrix(Ttmp2);
        // Multiplies by the raw responses in YMCopy, not the standardized ones.
        PLSMatrix mtmp3 = Maths.MultMatrices(mtmp2, YMCopy);
        // free memory of residual matrices
        mtmp2 = null;
        Ttmp2 = null;
        PLSMatrix wstartmp = new PLSMatrix(Wstar.getNRows(), factors);
        for (int j = 0; j < factors; j++) {
            wstartmp.setColumn(j, Wstar.getColumn(j));
        }
        Bstar = null;
        // The first factors columns of Wstar, 20x5 in that example, times T'Y, 5x3, give a 20x3
        // Bstar with one column per class.
        Bstar = Maths.MultMatrices(wstartmp, mtmp3);
        // free memory of residual matrices
        wstartmp = null;
        mtmp3 = null;
        // Records the factor count so ProjectionBstar only rebuilds Bstar when a different count
        // is asked for.
        nfactorsBstar = factors;
    }

    /**
     * This function will multiply each feature vector to the predictive model to have the
     * new projected space of dimension index (predictions) 0, 1, ... n groups
     * @param featMat
     * @return
     * @throws Exception
     */
    public PLSMatrix ProjectFeatureMatrix(PLSMatrix featMat) throws Exception {
        PLSVector auxv = new PLSVector(GetNFactorsBstar());
        PLSVector featV = new PLSVector(GetNFactorsBstar());
        // One output row per input row, with nfactorsBstar columns filled by the inherited
        // Projection.
        PLSMatrix ret = new PLSMatrix(featMat.getNRows(), GetNFactorsBstar());
        for (int i = 0; i < featMat.getNRows(); i++) {
            // featV is replaced by each row of featMat, so the vector made above is never read.
            featV = featMat.getRow(i);
            // The same auxv buffer is filled for every row before being set into ret.
            Projection(featV.getData(), auxv.getData(), GetNFactorsBstar());
            ret.setRow(i, auxv);
            // Label, class and id of the input row are copied onto the stored output row so
            // results can be matched back.
            ret.getRow(i).setLabel(featV.getLabel());
            ret.getRow(i).setKlass(featV.getKlass());
            ret.getRow(i).setId(featV.getId());
        }
        featV = null;
        auxv = null;
        return ret;

    }

    /**
     *
     * @param feat array of features
     * @param nfactors number of factors
     * @return
     * @throws Exception
     */
    public ArrayList<Float> ProjectionBstar(ArrayList<Float> feat, int nfactors) throws Exception {
        int i;
        ArrayList<Float> retresponse = new ArrayList<Float>();

        // A differing factor count rebuilds Bstar, which throws when it exceeds the trained
        // factors.
        if (nfactors != nfactorsBstar) {
            ComputeBstar(nfactors);
        }
        // Writes the z-scored features into the shared zdataV buffer; feat must have as many
        // values as Xstd.
        Maths.ZscoreSSE(feat, Xmean.getData(), Xstd.getData(), zdataV.getData(), Xstd.getNElements());

        // One response per class column: Ymean[i] plus the dot product of the z-scored features
        // with Bstar column i.
        for (i = 0; i < Ymean.getNElements(); i++) {
            retresponse.add(Ymean.getElement(i) + Maths.DotProduct(zdataV.getData(), Bstar.getColumn(i), Bstar.getNRows()));
        }
        return retresponse;
    }

    /**
     *
     * @param filename filename where the model will be saved
     * @param nfactors number of factors
     * @param nfeatures number of features
     * @throws Exception
     */
    public void SaveModel(String filename, int nfactors, int nfeatures) throws Exception {
        // Writes the model as named blocks in the order below; read looks blocks up by these
        // names, so a renamed key must change in both places.
        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new FileWriter(filename));
            out.write("nfactors: " + nfactors + "\n");
            out.write("nfeatures: " + nfeatures + "\n");
            // The nfeatures value is written as given; save passes 0.
            Storage.WriteVector(GetbVector(), out, "b");
            Storage.WriteMatrix(GetPMatrix(), out, "P");
            Storage.WriteMatrix(GetTMatrix(), out, "T");
            Storage.WriteMatrix(GetWMatrix(), out, "W");
            Storage.WriteMatrix(GetWstar(), out, "WStar");
            Storage.WriteVector(GetMeanVector(), out, "XMean");
            Storage.WriteVector(GetStdVector(), out, "XStd");
            Storage.WriteMatrix(Bstar, out, "BStar");
            Storage.WriteMatrix(YMCopy, out, "Y");
            Storage.WriteVector(Ymean, out, "YMean");
            // The class block needs klasses set and non-empty: with no classes the last-element
            // index becomes -1.
            out.write("Classes:\n");
            out.write("   rows: 1\n");
            out.write("   cols: "+klasses.length+"\n");
            out.write("   data: [ ");
            // All labels but the last are followed by a comma so the list closes without a
            // trailing separator.
            for (int i=0;i<klasses.length - 1;i++)
                out.write(klasses[i]+", ");
            out.write(klasses[klasses.length-1]+"]\n");
            // Flushed here so that a failing write reaches the catch below.
            out.flush();
        } catch (IOException ex) {
            // The write failure is replaced by an exception naming the file; the original cause is
            // not attached.
            throw new IOException("Problems on writing \"" + filename + "\"!");
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException ex) {
                }
            }
        }
    }

    public float getModelClass(int i) {
        // Returns the label for a response index, or -1 when no labels are loaded or the index is
        // past the end; i must not be negative.
        if (klasses != null && klasses.length > i) {
            return (Float) klasses[i];
        } else {
            return -1f;
        }
    }

    public void createModel(AbstractMatrix samples, int nroFactors) throws Exception {
        // Groups row indices under each distinct class; only the keys are used below.
        HashMap<Float, ArrayList<Integer>> mapClassesSamples = new HashMap<Float, ArrayList<Integer>>();
        AbstractVector v;
        for (int i = 0; i < samples.getRowCount(); i++) {
            v = samples.getRow(i);
            if (!mapClassesSamples.containsKey(v.getKlass())) {
                mapClassesSamples.put(v.getKlass(), new ArrayList<Integer>());
            }
            mapClassesSamples.get(v.getKlass()).add(i);
        }
        ArrayList<Float> idClass = new ArrayList<Float>();
        // The class order comes from HashMap iteration, so response column j and klasses[j] follow
        // whatever order that gives.
        Iterator it = mapClassesSamples.entrySet().iterator();
        // Converts the samples to the PLS matrix type that serves as X.
        PLSMatrix multi = new PLSMatrix(samples);

        Map.Entry e;
        while (it.hasNext()) {
            e = (Map.Entry) it.next();
            idClass.add((Float) e.getKey());
        }
        // One-hot responses: for class order [5.0, 2.0], a row of class 2.0 gets [0, 1].
        PLSMatrix responses = new PLSMatrix(samples.getRowCount(), idClass.size());
        for (int i = 0; i < samples.getRowCount(); i++) {
            for (int j = 0; j < idClass.size(); j++) {
                // Classes are matched with float equality against the same values used as map
                // keys.
                if (samples.getRow(i).getKlass() == idClass.get(j).floatValue()) {
                    responses.setElement(i, j, 1f);
                } else {
                    responses.setElement(i, j, 0f);
                }
            }
        }

        CreatePLSModel(multi, responses, nroFactors, idClass);
    }

    public float predict(float[] input) {
        try {
            Object[] featureValues;
            // Boxes each input so it can build a PLSVector, whose data list is what
            // ProjectionBstar accepts.
            featureValues = new Object[input.length];
            for (int i = 0; i < input.length; i++) {
                featureValues[i] = new Float(input[i]);
            }
            // Uses the factor count of the current Bstar, so it is not rebuilt here.
            ArrayList<Float> responses = ProjectionBstar(new PLSVector(featureValues).getData(), GetNFactorsBstar());
            if (responses == null) {
                return -1f;
            }
            int klass = 0;
            float resp = responses.get(0);
            // Argmax over responses; ties keep the lower index, and [0.1, 0.7, 0.2] picks index 1.
            for (int j = 1; j < responses.size(); j++) {
                if (responses.get(j) > resp) {
                    resp = responses.get(j);
                    klass = j;
                }
            }
            // Maps the winning column back to its class label through klasses.
            return getModelClass(klass);
        } catch (Exception ex) {
            // Any failure is logged and predict returns -1 instead of throwing.
            Logger.getLogger(PLSYMatrix.class.getName()).log(Level.SEVERE, null, ex);
        }
        return -1;
    }

    public AbstractMatrix reduce(AbstractMatrix originalMatrix) {
        try {
            // Projects every row onto the nfactorsBstar components; on failure the error is logged
            // and null is returned.
            PLSMatrix m = new PLSMatrix(originalMatrix);
            PLSMatrix mlowD = ProjectFeatureMatrix(m);
            return mlowD.getAbstractMatrix();
        } catch (Exception ex) {
            Logger.getLogger(PLSYMatrix.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    public AbstractMatrix getProbabilities(AbstractMatrix originalMatrix) {
        AbstractMatrix ret = new DenseMatrix();
        // Attributes are copied here and replaced below by the class labels.
        ret.setAttributes(originalMatrix.getAttributes());
        ret.setLabels(originalMatrix.getLabels());
        for(int i=0;i<originalMatrix.getRowCount();i++){
            try {
                Object[] featureValues = new Object[originalMatrix.getRow(i).size()];
                for (int j = 0; j < originalMatrix.getRow(i).size(); j++) {
                    featureValues[j] = new Float(originalMatrix.getRow(i).getValue(j));
                }
                // Each row's responses come from the same path predict uses, without the argmax.
                ArrayList<Float> responses = ProjectionBstar(new PLSVector(featureValues).getData(), GetNFactorsBstar());
                // Rows that fail are logged and left out, so ret can have fewer rows than the
                // input.
                if (responses != null) {
                    float[] values = new float[responses.size()];
                    for (int k = 0; k < responses.size(); k++) {
                        values[k] = responses.get(k);
                    }
                    // Stores the raw linear responses with the original row's id and class.
                    ret.addRow(new DenseVector(values, originalMatrix.getRow(i).getId(), originalMatrix.getRow(i).getKlass()));
                }
            } catch (Exception ex) {
                Logger.getLogger(PLSYMatrix.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        // Column names are the class labels as text, in response-column order.
        ArrayList<String> atts = new ArrayList<String>();
        for(int i=0;i<klasses.length;i++) atts.add(Float.toString((Float) klasses[i]));
        ret.setAttributes(atts);
        return ret;
    }

    public void save(String filename, AbstractMatrix samples) throws Exception {
        // Writes the model with nfeatures recorded as 0.
        SaveModel(filename, GetNFactorsBstar(), 0);
        String path="";
        String name="";
        // Splits off the directory with the platform separator; "models/m.yml" gives path
        // "models/" and name "m.yml".
        if(filename.lastIndexOf(File.separator) != -1)
            path=filename.substring(0, filename.lastIndexOf(File.separator)+1);
        name=filename.substring(path.length());
        // Cuts at the last ".yml" anywhere in the name, so "m.yml" becomes "m" and the samples go
        // to "models/m_samples.data".
        if(name.lastIndexOf(".yml") != -1)
            name=name.substring(0, name.lastIndexOf(".yml"));
        // Samples are written beside the model as "<dir>/<name>_samples.data", the name without
        // ".yml". readSamples builds the same path, so the two must change together.
        samples.save(path+name+"_samples.data");
    }

    public void read(String filename) throws Exception {
        int i;
        long end, init;
        init = System.currentTimeMillis();
        // The reader is closed in finally even if parsing fails; scalar values come back as
        // strings, hence the parse calls below.
        YamlReader reader = new YamlReader(new FileReader(filename));
        Map ymlModel;
        try {
            ymlModel = (Map)reader.read();
        } finally {
            reader.close();
        }

        // Restores the factor count that Bstar was built with, so prediction does not rebuild
        // Bstar.
        nfactorsBstar = Integer.parseInt((String) ymlModel.get("nfactors"));
        // The feature count is parsed and discarded, so a missing or non-integer entry still fails
        // the load.
        Integer.parseInt((String) ymlModel.get("nfeatures"));

        Map vector = (Map) ymlModel.get("b");
        if (vector != null) {
            // Blocks that are absent leave the matching field unchanged.
            b = new PLSVector(((ArrayList) vector.get("data")).toArray());
        }
        vector = (Map) ymlModel.get("XMean");
        if (vector != null) {
            Xmean = new PLSVector(((ArrayList) vector.get("data")).toArray());
        }
        vector = (Map) ymlModel.get("XStd");
        if (vector != null) {
            Xstd = new PLSVector(((ArrayList) vector.get("data")).toArray());
        }
        vector = (Map) ymlModel.get("YMean");
        if (vector != null) {
            Ymean = new PLSVector(((ArrayList) vector.get("data")).toArray());
        }
        vector = (Map) ymlModel.get("Classes");
        if (vector != null) {
            // Labels are parsed to Float because getModelClass and getProbabilities cast each
            // element to Float.
            klasses = new Object[((ArrayList) vector.get("data")).size()];
            for (i=0;i<((ArrayList) vector.get("data")).size(); i++) {
                klasses[i] = Float.parseFloat((String) ((ArrayList) vector.get("data")).get(i));
            }
        }
        vector = (Map) ymlModel.get("P");
        if (vector != null) {
            // Matrices go through loadMatrix, which yields null for a block whose value count does
            // not fit its declared size.
            P = loadMatrix(vector);
        }
        vector = (Map) ymlModel.get("T");
        if (vector != null) {
            T = loadMatrix(vector);
        }
        vector = (Map) ymlModel.get("W");
        if (vector != null) {
            W = loadMatrix(vector);
        }
        vector = (Map) ymlModel.get("WStar");
        if (vector != null) {
            Wstar = loadMatrix(vector);
        }
        vector = (Map) ymlModel.get("BStar");
        if (vector != null) {
            Bstar = loadMatrix(vector);
        }
        vector = (Map) ymlModel.get("Y");
        if (vector != null) {
            YMCopy = loadMatrix(vector);
        }

        // Requires the WStar block to have loaded, since its row count sizes the prediction
        // buffer.
        zdataV = new PLSVector(Wstar.getNRows());
        end = System.currentTimeMillis();
        long diff = end - init;
        System.out.println("Time spent (PLS PLSYMatrix Model loading) -> " + ((float) diff / 1000) + " seconds");
    }

    public AbstractMatrix readSamples(String samplesFilename) {
        try {
            String path="";
            String name="";
            // Builds the same "<dir>/<name>_samples.data" path as save from the model file name;
            // on an IOException it logs and returns null.
            if(samplesFilename.lastIndexOf(File.separator) != -1)
                path=samplesFilename.substring(0, samplesFilename.lastIndexOf(File.separator)+1);
            name=samplesFilename.substring(path.length());
            if(name.lastIndexOf(".yml") != -1)
                name=name.substring(0, name.lastIndexOf(".yml"));
            return MatrixFactory.getInstance(path+name+"_samples.data");
        } catch (IOException ex) {
            Logger.getLogger(PLSYMatrix.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    /**
     * Same value as GetNFactorsBstar: the factor count of the current Bstar.
     */
    public int getNroFactors() {
        return nfactorsBstar;
    }
}
