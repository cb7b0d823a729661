package lwpr;

import java.io.Serializable;

/**
 * One receptive field of an LWPR output: a centre c, a distance metric D = M'M, and a local linear
 * model fitted by locally weighted incremental PLS on PROJECTIONS projections.
 */
class ReceptiveField implements Serializable {

    private static final long serialVersionUID = 1L;

    static final int PROJECTIONS = 2;

    private final float[] c;
    private final double[][] M;
    // log of the learning rate of each element of M, and its meta-learning trace
    private final double[][] logRate, trace;
    // sum of weights, weighted sum of squared errors, weighted means of x and y
    private double W, E, b0;
    private final double[] x0;
    // per projection: direction u, sums of w*s*s, w*s*res and w*z*s, regression coefficient
    private final double[][] u, sz;
    private final double[] ss, sr, beta;

    ReceptiveField(float[] x, LWPRMulti model) {
        int n = x.length;
        int r = Math.min(PROJECTIONS, n);
        c = x.clone();
        M = new double[n][n];
        logRate = new double[n][n];
        trace = new double[n][n];
        for (int i = 0; i < n; i++) {
            M[i][i] = Math.sqrt(model.initD);
            for (int j = 0; j < n; j++) {
                logRate[i][j] = -Math.log(model.initAlpha);
            }
        }
        x0 = new double[n];
        u = new double[r][n];
        sz = new double[r][n];
        ss = new double[r];
        sr = new double[r];
        beta = new double[r];
    }

    /**
     * M(x-c), whose squared norm is the distance (x-c)'D(x-c).
     */
    private double[] metric(float[] x) {
        double[] md = new double[x.length];
        for (int r = 0; r < x.length; r++) {
            for (int l = 0; l < x.length; l++) {
                md[r] += M[r][l] * (x[l] - c[l]);
            }
        }
        return md;
    }

    private static double squaredNorm(double[] v) {
        double sum = 0;
        for (double value : v) {
            sum += value * value;
        }
        return sum;
    }

    double activation(float[] x, String kernel) {
        double q = squaredNorm(metric(x));
        if (kernel.equals("Gaussian")) {
            return Math.exp(-q / 2);
        }
        return q < 4 ? (1 - q / 4) * (1 - q / 4) : 0;
    }

    /**
     * The size of the field's metric, trace(D).
     */
    double size() {
        double sum = 0;
        for (double[] row : M) {
            sum += squaredNorm(row);
        }
        return sum;
    }

    private double project(double[] z, int r) {
        double norm = squaredNorm(u[r]);
        double dot = 0;
        for (int i = 0; i < z.length; i++) {
            dot += z[i] * u[r][i];
        }
        return norm > 0 ? dot / Math.sqrt(norm) : 0;
    }

    private void deflate(double[] z, int r, double s) {
        if (ss[r] > 0) {
            for (int i = 0; i < z.length; i++) {
                z[i] -= s * sz[r][i] / ss[r];
            }
        }
    }

    double predict(float[] x) {
        double[] z = new double[x.length];
        for (int i = 0; i < x.length; i++) {
            z[i] = x[i] - x0[i];
        }
        double y = b0;
        for (int r = 0; r < beta.length; r++) {
            double s = project(z, r);
            y += beta[r] * s;
            deflate(z, r, s);
        }
        return y;
    }

    /**
     * Learns (x, y) with weight w; prediction is this field's prediction for x before the update.
     */
    void update(float[] x, double y, double w, double prediction, LWPRMulti model) {
        double e = y - prediction;
        if (model.updateD) {
            updateMetric(x, w, e, model);
        }
        E += w * e * e;
        double total = W + w;
        for (int i = 0; i < x.length; i++) {
            x0[i] = (W * x0[i] + w * x[i]) / total;
        }
        b0 = (W * b0 + w * y) / total;
        W = total;
        double[] z = new double[x.length];
        for (int i = 0; i < x.length; i++) {
            z[i] = x[i] - x0[i];
        }
        double res = y - b0;
        for (int r = 0; r < beta.length; r++) {
            for (int i = 0; i < z.length; i++) {
                u[r][i] += w * z[i] * res;
            }
            double s = project(z, r);
            ss[r] += w * s * s;
            sr[r] += w * s * res;
            for (int i = 0; i < z.length; i++) {
                sz[r][i] += w * z[i] * s;
            }
            beta[r] = ss[r] > 0 ? sr[r] / ss[r] : 0;
            deflate(z, r, s);
            res -= s * beta[r];
        }
    }

    /**
     * A gradient step on J = E/W, the weighted mean squared error, with respect to M (only its
     * diagonal when diagOnly). With useMeta each element's learning rate is adapted at metaRate
     * by incremental delta-bar-delta.
     */
    private void updateMetric(float[] x, double w, double e, LWPRMulti model) {
        double[] md = metric(x);
        double q = squaredNorm(md);
        double dJdw = (e * e * W - E) / ((W + w) * (W + w));
        double dwdq = model.kernel.equals("Gaussian") ? -w / 2 : (q < 4 ? -(1 - q / 4) / 2 : 0);
        for (int r = 0; r < M.length; r++) {
            for (int l = r; l < (model.diagOnly ? r + 1 : M.length); l++) {
                double g = dJdw * dwdq * 2 * md[r] * (x[l] - c[l]);
                if (model.useMeta) {
                    logRate[r][l] -= model.metaRate * g * trace[r][l];
                }
                double rate = Math.exp(logRate[r][l]);
                M[r][l] -= rate * g;
                if (model.useMeta) {
                    trace[r][l] = trace[r][l] * Math.max(0, 1 - rate * g * g) - rate * g;
                }
            }
        }
    }
}
