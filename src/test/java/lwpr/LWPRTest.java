/*
 * Runs the LWPR classifier and supervised reduction components through Host on the shared PLS
 * data. It then drives LWPRMulti directly with one input and one output, where a fixed metric lets
 * each test place fields and predict their activations exactly.
 */
package lwpr;

import static pls.PLSComponentsTest.TEST;
import static pls.PLSComponentsTest.TRAIN;
import static pls.PLSComponentsTest.accuracy;
import static pls.PLSComponentsTest.assertRows;
import static pls.PLSComponentsTest.assertSameValues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.HeadlessException;
import java.io.File;

import host.Host;
import matrix.AbstractMatrix;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LWPRTest {

    static final String CLASSIFIER = "lwpr.klassifier.LWPRClassifierComp";
    static final String REDUCTION = "lwpr.dimensionalityreduction.supervised.LWPRSupervisedReductionComp";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void classifierTrainsSavesAndClassifiesFromSavedModel() throws Exception {
        // Indexed by method: method 0 saves its model to m.ind and method 1 to m.bin.
        String[] files = {new File(tmp.getRoot(), "m.ind").getPath(), new File(tmp.getRoot(), "m.bin").getPath()};
        for (int method = 0; method < 2; method++) {
            AbstractMatrix trained = Host.run(CLASSIFIER, TEST, "trainingSetFileName=" + TRAIN, "method=" + method,
                    "saveModel=true", "modelOutFilename=" + files[method]);
            assertTrue(accuracy(trained) >= 0.8f);
            AbstractMatrix loaded = Host.run(CLASSIFIER, TEST, "modelInFilename=" + files[method], "method=" + method);
            for (int i = 0; i < trained.getRowCount(); i++) {
                // With zero tolerance, the reloaded model must give exactly the class the freshly
                // trained one gave.
                assertEquals(trained.getRow(i).getKlass(), loaded.getRow(i).getKlass(), 0);
            }
        }
    }

    /**
     * Headless, the message dialog that comes before the exception is itself refused.
     */
    @Test(expected = HeadlessException.class)
    public void classifierWithoutTrainingSetShowsItsMessage() throws Exception {
        Host.run(CLASSIFIER, TEST, "trainingSetFileName=");
    }

    @Test
    public void supervisedReductionGivesAColumnPerClassAndReloads() throws Exception {
        String model = new File(tmp.getRoot(), "r.bin").getPath();
        AbstractMatrix reduced = Host.run(REDUCTION, TEST, TRAIN, "saveModel=true", "modelOutFilename=" + model);
        assertRows(TEST, 3, reduced);
        // The model saved while reducing must reproduce the same values when loaded without
        // training data.
        assertSameValues(reduced, Host.run(REDUCTION, TEST, "modelInFilename=" + model));
    }

    private static LWPRMulti model(float wGen, float wPrune) {
        LWPRMulti model = new LWPRMulti(1, 1, "test");
        // With updateD off, M stays at sqrt(initD), so the Gaussian activation is
        // exp(-initD*(x-c)^2/2).
        model.setUpdateD(false);
        model.setWGen(wGen);
        model.setWPrune(wPrune);
        return model;
    }

    /**
     * With cutoff 0.999 only a field centred at x (D is 0.25) takes part in the prediction there.
     */
    private static boolean fieldAt(LWPRMulti model, float x) {
        return model.predict(new float[]{x}, 0.999f)[0] != 0;
    }

    private static void learn(LWPRMulti model, float x) {
        // Every sample has target 1, so a field trained once predicts b0 = 1 at its own centre.
        model.updateModel(new float[]{x}, new float[]{1});
    }

    @Test
    public void newFieldOnlyWhereNoneIsActivatedAboveWGen() {
        LWPRMulti model = model(0.1f, 0.9f);
        learn(model, 0);
        // At 1 the field at 0 has activation exp(-0.125) = 0.88, above wGen 0.1, so no field is
        // added.
        learn(model, 1);
        // At 10, q = 25 and the activation is about 4e-6, so a new field is centred there.
        learn(model, 10);
        assertTrue(fieldAt(model, 0));
        assertTrue(!fieldAt(model, 1));
        assertTrue(fieldAt(model, 10));
        assertEquals(1, model.predict(new float[]{10}, 0.999f)[0], 1e-4);
    }

    @Test
    public void theLargerOfTwoFieldsActivatedAboveWPruneIsRemoved() {
        for (float wPrune : new float[]{0.5f, 0.95f}) {
            LWPRMulti model = model(0.95f, wPrune);
            learn(model, 0);
            // Affects only fields created from here on, so the field at 1 gets D = 1 while the one
            // at 0 keeps 0.25.
            model.setInitD(1);
            learn(model, 1);
            // activations at 0.5: 0.97 for the field at 0, 0.88 for the narrower one at 1
            learn(model, 0.5f);
            assertTrue(fieldAt(model, 0));
            // At 0.5, w1 = 0.97 exceeds wGen, so no field is added. With wPrune 0.5, the second
            // activation of 0.88 passes, and the field at 1 is removed because its trace(D) of 1
            // exceeds 0.25.
            assertEquals(wPrune > 0.88f, fieldAt(model, 1));
        }
    }

    @Test
    public void kernelsAndCutoff() throws Exception {
        LWPRMulti gaussian = model(0.1f, 0.9f);
        LWPRMulti bisquare = model(0.1f, 0.9f);
        bisquare.setKernel("BiSquare");
        learn(gaussian, 0);
        learn(bisquare, 0);
        // at 3: q = 2.25, Gaussian exp(-q/2) = 0.32, BiSquare (1 - q/4)^2 = 0.19
        assertEquals(1, gaussian.predict(new float[]{3}, 0.25f)[0], 1e-4);
        assertEquals(0, bisquare.predict(new float[]{3}, 0.25f)[0], 0);
        assertEquals(1, bisquare.predict(new float[]{3}, 0.1f)[0], 1e-4);
        // at 5 the BiSquare kernel is 0, the Gaussian is not
        assertEquals(1, gaussian.predict(new float[]{5}, 0)[0], 1e-4);
        assertEquals(0, bisquare.predict(new float[]{5}, 0)[0], 0);
        try {
            bisquare.setKernel("Triangle");
            fail();
        } catch (Exception ex) {
            // setKernel throws before assigning, so the BiSquare kernel stays in force.
            assertEquals(0, bisquare.predict(new float[]{5}, 0)[0], 0);
        }
    }
}
