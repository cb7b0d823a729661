/*
 * Holds one trained PLS regression model along with its class id. The model is either fitted by
 * the inherited runpls on training data or rebuilt from a YAML file. In that file, scalars are
 * strings, and vectors and matrices are maps with a data list. Once built, ProjectFeatureVector
 * and ProjectFeatureMatrix map features into an nfactors-dimensional space through the inherited
 * Projection, and EvaluateRegression scores a vector through ProjectionBstar.
 */
package util;

import com.esotericsoftware.yamlbeans.YamlReader;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.Map;

public class Model extends PLS {
    /**
     * nfactors and nfeatures stay -1 until a file load or CreatePLSModel sets them.
     */
    private int nfactors = -1;
    private int nfeatures = -1;
    private float klass;

    public Model() {
    }

    /**
     * Rebuilds a matrix stored column by column, filling consecutive columns of length rows. For
     * example, rows=2 and cols=3 turn d0..d5 into columns (d0,d1), (d2,d3), (d4,d5). Returns null
     * when data.size()/cols, an integer division, differs from rows.
     */
    private PLSMatrix loadMatrix(Map vector) throws Exception {
        PLSMatrix m = new PLSMatrix(Integer.parseInt((String)vector.get("rows")),Integer.parseInt((String)vector.get("cols")));
        ArrayList<Float> rows = null;
        ArrayList cols = null;
        int k = 0;
        cols = (ArrayList)vector.get("data");
        if(cols.size()/Integer.parseInt((String)vector.get("cols"))==Integer.parseInt((String)vector.get("rows"))){
            rows = new ArrayList<>();
            for(int i=0;i<cols.size();i++){
                if(rows.size()==Integer.parseInt((String)vector.get("rows"))){
                    m.setColumn(k,rows);
                    k++;
                    rows = new ArrayList<>();
                    // Steps back so the element that found the column full is read again into the
                    // new column instead of being skipped.
                    i--;
                }
                else {
                    rows.add(Float.parseFloat((String)cols.get(i)));
                }
            }
            // The loop stores a column only when the next element arrives, so the last full column
            // is stored here.
            if(rows.size()==Integer.parseInt((String)vector.get("rows")))
                m.setColumn(k,rows);
            return m;
        }
        return null;
    }

    public Model(String filename) throws Exception {
        this();
        YamlReader reader = null;
        reader = new YamlReader(new FileReader(filename));
        Map ymlModel;
        try {
            ymlModel = (Map) reader.read();
        } finally {
            reader.close();
        }
        nfactors = Integer.parseInt((String) ymlModel.get("nfactors"));
        nfeatures = Integer.parseInt((String)ymlModel.get("nfeatures"));
        klass = Float.parseFloat((String)ymlModel.get("klass"));
        Ymean = Float.parseFloat((String)ymlModel.get("YMean"));
        Map vector = (Map)ymlModel.get("b");
            // Each vector and matrix entry is optional; an absent key leaves the inherited field
            // as it was.
            if(vector!=null){
                b = new PLSVector(((ArrayList)vector.get("data")).toArray());
            }
        vector = (Map)ymlModel.get("XMean");
            if(vector!=null){
                Xmean = new PLSVector(((ArrayList)vector.get("data")).toArray());
            }
        vector = (Map)ymlModel.get("XStd");
            if(vector!=null){
                Xstd = new PLSVector(((ArrayList)vector.get("data")).toArray());
            }
        vector = (Map)ymlModel.get("BStar");
            if(vector!=null){
                Bstar = new PLSVector(((ArrayList)vector.get("data")).toArray());
            }
        vector = (Map)ymlModel.get("Y");
            if(vector!=null){
                Yorig = new PLSVector(((ArrayList)vector.get("data")).toArray());
            }
        vector = (Map)ymlModel.get("P");
            if(vector!=null){
                P = loadMatrix(vector);
            }
        vector = (Map)ymlModel.get("T");
            if(vector!=null){
                T = loadMatrix(vector);
            }
        vector = (Map)ymlModel.get("W");
            if(vector!=null){
                W = loadMatrix(vector);
            }
        vector = (Map)ymlModel.get("WStar");
            if(vector!=null){
                Wstar = loadMatrix(vector);
            }
        // zdataV is sized from Wstar's row count, so this relies on Wstar being set, normally by
        // the WStar entry above.
        this.zdataV = new PLSVector(this.Wstar.getNRows());    
    }

    public void SaveModel(String filename) throws Exception {
        Storage.WriteModel(filename, this);
    }

    public PLSVector ProjectFeatureVector(PLSVector feat) throws Exception {
        PLSVector ret = new PLSVector(getNfactors());
        Projection(feat.getData(),ret.getData(),getNfactors());
        return ret;
    }

    /**
     * Row i of the result, which has nfactors columns, holds row i's projection. auxv is reused
     * for every row, so each row's values must be taken by setRow at call time.
     */
    public PLSMatrix ProjectFeatureMatrix(PLSMatrix featMat) throws Exception {
        PLSVector auxv = new PLSVector(getNfactors());
        PLSVector featV = new PLSVector(getNfactors());
        PLSMatrix ret = new PLSMatrix(featMat.getNRows(),getNfactors());

        for(int i=0;i<featMat.getNRows();i++) {
            featV = featMat.getCopyRow(i);
            Projection(featV.getData(), auxv.getData(),getNfactors());
            ret.setRow(i, auxv);
        }

        featV = null;
        auxv = null;

        return ret;
    }

    public float EvaluateRegression(PLSVector feat){
        return ProjectionBstar(feat.getData());
    }

    /**
     * Fits a two-class model with response -1 for the negative rows and +1 for the positive rows.
     * klass is left unchanged here.
     */
    public void CreatePLSModel(PLSMatrix mPos, PLSMatrix mNeg, int nfactors) throws Exception {
        setNfactors(nfactors);
        setNfeatures(mNeg.getNCols());

        if (getNfeatures()<0)
            throw new Exception("improper size of 'nfeatures' (<0)");

        PLSMatrix X = mPos.concatenateMatricesRows(mNeg,mPos);
        PLSVector Y = new PLSVector(X.getNRows());

        // The label ranges assume X lists the mNeg rows first, in the order
        // concatenateMatricesRows stacks them.
        Y.setRangeElements(0,mNeg.getNRows(),-1.0f);
        Y.setRangeElements(mNeg.getNRows(),mPos.getNRows(),1.0f);
        
        runpls(X, Y, nfactors, 1.f, 1.f);

        X=null;
        Y=null;
    }

    /**
     * Runs runpls on the results of X.copy() and Y.copy() rather than on X and Y themselves. This
     * lets OneAgainstAll pass one X to every class. klass tags the model with the class it
     * separates.
     */
    public void CreatePLSModel(PLSMatrix X, PLSVector Y, int nfactors, float klass) throws Exception {
        setNfactors(nfactors);
        setNfeatures(X.getNCols());

        PLSMatrix Xnew = X.copy();
        PLSVector Ynew = Y.copy();

        runpls(Xnew, Ynew, nfactors, 1.f, 1.f);
        this.klass = klass;
        Xnew = null;
        Ynew = null;
    }

    public int getNfactors() {
        return nfactors;
    }

    public int getNfeatures() {
        return nfeatures;
    }

    public float getKlass() {
        return klass;
    }

    public void setNfactors(int nfactors) {
        this.nfactors = nfactors;
    }

    public void setNfeatures(int nfeatures){
        this.nfeatures = nfeatures;
    }

    public void setKlass(float k) { klass = k;}
}
