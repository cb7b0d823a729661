/*
 * Holds one training sample's id, class and input values, serializable for writing with a saved
 * model.
 */
package lwpr.util;

import java.io.Serializable;

/**
 * One training sample, stored with a saved model.
 */
public class LWPRSample implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int id;
    private final float klass;
    private final float[] values;

    public LWPRSample(int id, float klass, float[] values) {
        this.id = id;
        this.klass = klass;
        // Copied, so later changes to the caller's array do not reach the sample.
        this.values = values.clone();
    }
}
