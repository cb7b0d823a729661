package util;

import java.util.ArrayList;

/**
 * Matrix and vector arithmetic for the PLS models. The matrices are read through their row lists,
 * so none of these throws a checked exception.
 */
public class Maths {

	public static PLSMatrix TransposeMatrix(PLSMatrix m) {
		PLSMatrix ret = new PLSMatrix(m.getNCols(), m.getNRows());
		for (int i = 0; i < m.getNRows(); i++) {
			ArrayList<Float> row = m.getRow(i).getData();
			for (int j = 0; j < m.getNCols(); j++)
				ret.setElement(j, i, row.get(j));
		}
		return ret;
	}

	// ret = m1*m2
	public static PLSMatrix MultMatrices(PLSMatrix m1, PLSMatrix m2) {
		PLSMatrix ret = new PLSMatrix(m1.getNRows(), m2.getNCols());
		for (int i = 0; i < m1.getNRows(); i++) {
			ArrayList<Float> row = m1.getRow(i).getData();
			for (int j = 0; j < m2.getNCols(); j++) {
				float value = 0f;
				for (int k = 0; k < m1.getNCols(); k++)
					value += row.get(k) * m2.getRow(k).getData().get(j);
				ret.setElement(i, j, value);
			}
		}
		return ret;
	}

	/**
	 * Inverse of a square matrix by Gauss-Jordan elimination with partial pivoting.
	 */
	public static PLSMatrix InvMatrix(PLSMatrix m) {
		int n = m.getNRows();
		double[][] a = new double[n][2 * n];
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < n; j++)
				a[i][j] = m.getRow(i).getData().get(j);
			a[i][n + i] = 1.0;
		}
		for (int col = 0; col < n; col++) {
			int pivot = col;
			for (int i = col + 1; i < n; i++)
				if (Math.abs(a[i][col]) > Math.abs(a[pivot][col]))
					pivot = i;
			double[] tmp = a[col];
			a[col] = a[pivot];
			a[pivot] = tmp;
			double p = a[col][col];
			for (int j = 0; j < 2 * n; j++)
				a[col][j] /= p;
			for (int i = 0; i < n; i++) {
				double f = a[i][col];
				if (i != col && f != 0.0)
					for (int j = 0; j < 2 * n; j++)
						a[i][j] -= f * a[col][j];
			}
		}
		PLSMatrix ret = new PLSMatrix(n, n);
		for (int i = 0; i < n; i++)
			for (int j = 0; j < n; j++)
				ret.setElement(i, j, (float) a[i][n + j]);
		return ret;
	}

	// out[i] = (in[i]-mean[i])/std[i] for the first n elements
	public static void ZscoreSSE(ArrayList<Float> in, ArrayList<Float> mean, ArrayList<Float> std, ArrayList<Float> out, int n) {
		for (int i = 0; i < n; i++)
			out.set(i, (in.get(i) - mean.get(i)) / std.get(i));
	}

	// sum of v1[i]*v2[i] over the first n elements
	public static float DotProduct(ArrayList<Float> v1, ArrayList<Float> v2, int n) {
		float ret = 0f;
		for (int i = 0; i < n; i++)
			ret += v1.get(i) * v2.get(i);
		return ret;
	}
}
