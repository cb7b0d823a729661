/*
 * Runs standalone PLS workflows that read matrix files, train or load a model, and write the
 * results back to disk. The workflows are a two-class model from positive and negative samples, a
 * model against a single response vector, projection of training sets with a saved two-class
 * model, scoring of test vectors with one-against-all models, and a multi-class model trained
 * against a one-hot class matrix. The methods share no state. Each one builds its own objects from
 * file paths, and main runs only the multi-class workflow.
 */
package pls;

import java.util.ArrayList;

import matrix.AbstractMatrix;
import matrix.MatrixFactory;

import util.Model;
import util.OneAgainstAll;
import util.PLSMatrix;
import util.PLSVector;
import util.PLSYMatrix;

public class Main 
{
    /**
     * Loads the positive and negative training sets and copies each to a .data file. It then
     * trains one model from the two sets and writes it to Model.yml, which projectFeatureVectors
     * later reads.
     */
    public static void createPLSModelTwoClasses() throws Exception
    {
        PLSMatrix mpos = new PLSMatrix("D:\\Doutorado\\PLS\\pls_one_against_all\\pls\\data\\Java\\PosSamplesTraining.matrix");
        PLSMatrix mneg = new PLSMatrix("D:\\Doutorado\\PLS\\pls_one_against_all\\pls\\data\\Java\\NegSamplesTraining.matrix");
        AbstractMatrix matpos = mpos.getAbstractMatrix();
        AbstractMatrix matneg = mneg.getAbstractMatrix();
        
        // The save is skipped for a set whose conversion returns no AbstractMatrix.
        if(matpos != null)
            matpos.save("D:\\Doutorado\\PLS\\pls_one_against_all\\pls\\data\\Java\\PosSamplesTraining.data");
        
        if(matneg != null)
            matneg.save("D:\\Doutorado\\PLS\\pls_one_against_all\\pls\\data\\Java\\NegSamplesTraining.data");
        
        Model model = new Model();
        model.CreatePLSModel(mpos, mneg, 4);
        model.SaveModel("D:\\Doutorado\\PLS\\pls_one_against_all\\pls\\data\\Java\\Model.yml");
        mpos = null;
        mneg = null;
        model = null;
    }
    
    public static void createPLSModelYResponse() throws Exception
    {
        // Relative paths resolve against the process working directory.
        PLSMatrix X = new PLSMatrix("data/X.matrix");
        PLSVector Y = new PLSVector("data/Y.matrix");                     
        Model model = new Model();
        // Trains against the continuous Y vector instead of two labelled sample sets.
        model.CreatePLSModel(X, Y, 4, 1.0F);
        model.SaveModel("data/Model2.yml");
        X = null;
        Y = null;
        model = null;
    }

    
    public static void projectFeatureVectors() throws Exception
    {
        // Reads the model written by createPLSModelTwoClasses, so that method must have run first.
        Model model = new Model("D:\\Doutorado\\PLS\\pls_one_against_all\\pls\\data\\Java\\Model.yml");
        
        PLSMatrix mpos = new PLSMatrix("D:\\Doutorado\\PLS\\pls_one_against_all\\pls\\data\\Java\\PosSamplesTraining.matrix");
        PLSMatrix mneg = new PLSMatrix("D:\\Doutorado\\PLS\\pls_one_against_all\\pls\\data\\Java\\NegSamplesTraining.matrix");
        
        // Each set is projected and saved on its own, so the positive and negative results go to
        // separate files.
        PLSMatrix mlowD = model.ProjectFeatureMatrix(mpos);
        mlowD.save("D:\\Doutorado\\PLS\\pls_one_against_all\\pls\\data\\Java\\LowDPosSamples.matrix");
        mlowD = null;
        mpos = null;
        
        mlowD = model.ProjectFeatureMatrix(mneg);
        mlowD.save("D:\\Doutorado\\PLS\\pls_one_against_all\\pls\\data\\Java\\LowDNegSamples.matrix");
        mlowD = null;
        mneg = null;
    }
    
    public static void buildOneAgainstAllModels() throws Exception
    {
        // Loads the one-against-all models kept in the given directory once, then reuses them for
        // all six test files.
        OneAgainstAll oaa = new OneAgainstAll("D:\\Doutorado\\PLS\\pls_one_against_all\\pls\\models\\Java", "Java");
                
        PLSMatrix X1 = new PLSMatrix("D:\\Doutorado\\PLS\\pls_one_against_all\\pls\\samples_test\\Java\\00001.matrix");
        // Only the first row of each test file is scored. The returned vector is reassigned on
        // every round, and the blank println separates the rounds on the console.
        PLSVector responses = oaa.ProjectFeatureVector(X1.getCopyRow(0));
        System.out.println(" ");
        X1 = new PLSMatrix("D:\\Doutorado\\PLS\\pls_one_against_all\\pls\\samples_test\\Java\\00002.matrix");
        responses = oaa.ProjectFeatureVector(X1.getCopyRow(0));
        System.out.println(" ");
        

        X1 = new PLSMatrix("D:\\Doutorado\\PLS\\pls_one_against_all\\pls\\samples_test\\Java\\00003.matrix");
        responses = oaa.ProjectFeatureVector(X1.getCopyRow(0));
        System.out.println(" ");
        

        X1 = new PLSMatrix("D:\\Doutorado\\PLS\\pls_one_against_all\\pls\\samples_test\\Java\\00004.matrix");
        responses = oaa.ProjectFeatureVector(X1.getCopyRow(0));
        System.out.println(" ");
        

        X1 = new PLSMatrix("D:\\Doutorado\\PLS\\pls_one_against_all\\pls\\samples_test\\Java\\00005.matrix");
        responses = oaa.ProjectFeatureVector(X1.getCopyRow(0));
        System.out.println(" ");
        

        X1 = new PLSMatrix("D:\\Doutorado\\PLS\\pls_one_against_all\\pls\\samples_test\\Java\\00006.matrix");
        responses = oaa.ProjectFeatureVector(X1.getCopyRow(0));
        System.out.println(" ");
    }
    public static void createPLSModelMultiClasses() throws Exception
    {
        // Reads the labelled training data once, then keeps both the AbstractMatrix (for class
        // labels) and a PLSMatrix copy (for training).
        AbstractMatrix mt = MatrixFactory.getInstance("E:\\PLS\\ImagensCorel_Train.data");
        PLSMatrix multiTrain = new PLSMatrix(mt);         
        multiTrain.save("E:\\TRAIN_JAVA.matrix");
        ArrayList<Float> idClass = new ArrayList<Float>();
        ArrayList<ArrayList<Integer>> classes = new ArrayList<ArrayList<Integer>>();
        
        // Collects the distinct class labels in first-seen order, together with the row indexes of
        // each class. For example, labels 3,1,3,2 give idClass [3,1,2] and classes
        // [[0,2],[1],[3]].
        for(int i = 0; i < mt.getRowCount(); i++)
        {
            if(idClass.contains(mt.getRow(i).getKlass()) == false)
            {
                idClass.add(mt.getRow(i).getKlass());
                classes.add(new ArrayList<Integer>());
            }
            classes.get(idClass.indexOf(mt.getRow(i).getKlass())).add(i);
        }
        
        // Builds a one-hot response matrix with one row per sample and one column per class, in
        // idClass order. With idClass [3,1,2], a row labelled 1 becomes [0,1,0].
        PLSMatrix responses = new PLSMatrix(mt.getRowCount(), idClass.size());
        for(int i = 0; i < mt.getRowCount(); i++)
            for(int j = 0; j < idClass.size(); j++)
            {
                if(mt.getRow(i).getKlass() == idClass.get(j))
                    responses.setElement(i, j, 1.0F);
                else responses.setElement(i, j, 0.0F);
            }
        
        responses.save("E:\\Y_JAVA.matrix");
       
        PLSYMatrix modelY = new PLSYMatrix();
        // Trains with 2 as the factor count. idClass is passed along, so the model knows which
        // class each response column stands for.
        modelY.CreatePLSModel(multiTrain, responses, 2, idClass);
        // The saved model records the factor count and the original number of feature columns next
        // to the weights.
        modelY.SaveModel("E:\\ModelY_Java.yml", 2, multiTrain.getNCols());
        
        AbstractMatrix mtest = MatrixFactory.getInstance("E:\\PLS\\ImagensCorel_Test.data");
        PLSMatrix multiTest = new PLSMatrix(mtest);
        multiTest.save("E:\\TEST_JAVA.matrix");
        // Projects the separate test set with the model just trained and saves the low-dimensional
        // result.
        PLSMatrix mlowD = modelY.ProjectFeatureMatrix(multiTest);
        mlowD.save("E:\\Low_JAVA.matrix");
    }
    
    public static void projectMultiClassFeatureVectors() throws Exception
    {
        // Loads a saved multi-class model instead of training one, then projects a test set with
        // it.
        PLSYMatrix model = new PLSYMatrix("E:\\ModelY.yml");
        AbstractMatrix m = MatrixFactory.getInstance("E:\\Corel_Final400_Test.data");
        PLSMatrix mTest = new PLSMatrix(m);
        PLSMatrix mlowD = model.ProjectFeatureMatrix(mTest);
        mlowD.save("E:\\LowDMatrix.matrix");
        mlowD = null;
    }
    
    public static void main(String[] args) throws Exception 
    {
        // Only the multi-class workflow runs; the other methods are called from here as needed.
        createPLSModelMultiClasses();
    }
}
