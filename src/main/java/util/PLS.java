package util;

import java.util.ArrayList;

/**
 * Partial least squares regression for a single response vector, built factor by factor with
 * NIPALS iterations. The model fields are filled by runpls, SetMatrices or InitializePLSModel.
 */
public class PLS {
	// filled during training
	protected PLSVector Xmean;

	protected PLSVector Xstd;

	protected PLSVector Yorig;

	protected PLSVector b;

	protected PLSMatrix T, P, W;

	protected PLSMatrix Wstar;

	protected int maxFactors;

	// regression coefficients in the z-scored feature space
	protected PLSVector Bstar;

	protected float Ymean;

	// for optimization
	protected PLSVector zdataV;

	// TODO: move this to maths
	private float EPSILON=(float) 1e-9;

	public PLS(){
		Xmean=null;
		Xstd=null;
		T=null;
		P=null;
		W=null;
		Yorig=null;
		b=null;
		Wstar=null;
		Bstar=null;
		zdataV=null;
		maxFactors=-1;
	}

	/**
	 * Normalizes vector, the result stored in retvector
	 * 
	 * @param vector
	 * @param retvector
	 * @throws Exception 
	 */
	public void normaliz(PLSVector vector, PLSVector retvector) throws Exception {
		// The squared norm is summed in double. A zero-norm vector yields all zeros instead of
		// NaN, e.g. (3,4) becomes (0.6,0.8) and (0,0) stays (0,0). Each element is read before it
		// is written, so vector and retvector may be the same object.
		double sqr = 0.0;
		int i;
		
		for (i = 0; i < vector.getNElements(); i++)
			sqr += (vector.getElement(i) * vector.getElement(i));

		float sqrr = (float) Math.sqrt(sqr);
		for (i = 0; i < vector.getNElements(); i++) {
			if (sqrr != 0.0f)
				retvector.setElement(i, vector.getElement(i) * (1f/sqrr));
			else
				retvector.setElement(i, 0f);
		}
	}

	// retvector = M'*v
	public void MultiplyTransposeMatrixbyVector(PLSMatrix M, PLSVector v,
			PLSVector retvector) throws Exception {
		float value;
		ArrayList<Float> ptv = v.getData();
		ArrayList<Float> ptret =retvector.getData();
		for (int i = 0; i < M.getNCols(); i++) {
			ArrayList<Float> ptM=M.getColumn(i);
			// Each output element is zeroed before summing, so retvector needs no reset here. It
			// must hold at least M.getNCols() elements, and v must hold M.getNRows().
			ptret.set(i, 0.0f);
			for (int j = 0; j < M.getNRows(); j++){
				value=ptret.get(i)+ptM.get(j) * ptv.get(j);
				ptret.set(i, value);
			}
		}
		return;
	}

	// retvector = M*v
	public void MultiplyMatrixbyVector(PLSMatrix M, PLSVector v, PLSVector retvector)
			throws Exception {
		float value;
		ArrayList<Float> ptv = v.getData();
		// The reset is required because sums for every row accumulate across all columns.
		retvector.reset();
		ArrayList<Float> ptret =retvector.getData();

		for (int i = 0; i < M.getNCols(); i++) {
			ArrayList<Float> ptM=M.getColumn(i);
			for (int j = 0; j < M.getNRows(); j++){
				value=ptret.get(j)+ptM.get(j) * ptv.get(i);
				ptret.set(j,value);
			}
		}
		return;
	}

	// v1'*v2 return scalar
	public float MultiplyVectorTransposedbyVector(PLSVector v1, PLSVector v2) throws Exception {
		float ret = 0.0f;
		for (int i = 0; i < v1.getNElements(); i++)
			ret += v1.getElement(i) * v2.getElement(i);
		return ret;
	}

	// retvector=scalar*v
	public void MultiplyVectorandScalar(PLSVector v, float s, PLSVector retvector) throws Exception {
		for (int i = 0; i < v.getNElements(); i++)
			retvector.setElement(i, v.getElement(i) * s);
	}

	// M=M-t*p'
	public void SubtractFromMatrix(PLSMatrix M, PLSVector t, PLSVector p) throws Exception {
		float value;
		ArrayList<Float> ptt = t.getData();
		ArrayList<Float> ptp = p.getData();
		
		for (int j = 0; j < M.getNCols(); j++) {
			ArrayList<Float> ptM=M.getColumn(j);
			for (int i = 0; i < M.getNRows(); i++){
				// t is indexed by row and p by column, so t needs M.getNRows() elements and p
				// needs M.getNCols().
				value=ptM.get(i) - ptt.get(i) * ptp.get(j);
				ptM.set(i,value);
			}
			M.setColumn(j, ptM);
		}
	}

//	y=y-bl*(t*c)
	public void SubtractFromVector(PLSVector v, PLSVector t, float c, float bl)
			throws Exception {
		for (int i = 0; i < v.getNElements(); i++)
			v.setElement(i, v.getElement(i) - bl * (t.getElement(i) * c));
	}
	
	// fill elements of the retvector with the means of the M matrix columns
	public void mean(PLSMatrix M, PLSVector retvector) throws Exception {
		float value;
		// The column sums accumulate into retvector, so it must start at zero.
		retvector.reset();
		ArrayList<Float> ptv = retvector.getData();
		for (int j = 0; j < M.getNCols(); j++) {
			ArrayList<Float> ptM=M.getColumn(j);
			for (int i = 0; i < M.getNRows(); i++) {
				ptv.set(j,ptv.get(j) + ptM.get(i));
			}
		}
		for (int i = 0; i < M.getNCols(); i++){
			value=ptv.get(i) / M.getNRows();
			ptv.set(i,value);
		}
	}
	
	// store the mean of the elements of M in the first element of retvector
	public void mean(PLSVector M, PLSVector retvector){
		retvector.reset();
		ArrayList<Float> ptv = retvector.getData();
		ArrayList<Float> ptM=M.getData();
		for (int j = 0; j < M.getNElements(); j++)
			ptv.set(0, ptv.get(0) + ptM.get(j));
	
		// An empty vector gives 0/0, which stores NaN.
		ptv.set(0, ptv.get(0)/M.getNElements());
	}

	/**
	 * Compute the standard deviation for each column (vector) of the M matrix
	 */
	public void std(PLSMatrix M, PLSVector mean, PLSVector retvector) throws Exception {
		float value;
		retvector.reset();
		ArrayList<Float> ptret = retvector.getData();
		ArrayList<Float> ptmean=mean.getData();
		for (int j = 0; j < M.getNCols(); j++) {
			ArrayList<Float> ptM=M.getColumn(j);
			for (int i = 0; i < M.getNRows(); i++)
			{
				value=ptret.get(j)+ (ptM.get(i)-ptmean.get(j)) *  (ptM.get(i)-ptmean.get(j));
				ptret.set(j,value);
			}
		}
		// unbiased estimator (N-1); a matrix with only one row divides by zero
		for (int i = 0; i < M.getNCols(); i++) {
			value=ptret.get(i)/ (M.getNRows() - 1f);
			ptret.set(i,value);
			value=(float) Math.sqrt(ptret.get(i));
			ptret.set(i,value);
			// A near-constant column gets std 1, so zscore maps it to zeros instead of dividing by
			// zero. For example, the column 5,5,5 has mean 5 and std 0, which is replaced by 1,
			// and every value becomes 0.
			if (ptret.get(i)<EPSILON)
				ptret.set(i,1f);
		}
	}

	/**
	 * Compute the standard deviation for a vector
	 */
	public void std(PLSVector M, PLSVector mean, PLSVector retvector) {
		float it = 0.0f;
		retvector.reset();
		ArrayList<Float> ptret = retvector.getData();
		ArrayList<Float> ptmean=mean.getData();
		ArrayList<Float> ptM=M.getData();		
		for (int i = 0; i < M.getNElements(); i++)
		{
			it=ptret.get(0)+ (ptM.get(i)-ptmean.get(0)) *  (ptM.get(i)-ptmean.get(0));
			ptret.set(0,it);
		}
		// unbiased estimator (N-1); a vector with only one element divides by zero
		it=ptret.get(0)/ (M.getNElements() - 1f);
		ptret.set(0,it);
		it= (float) Math.sqrt(ptret.get(0));
		ptret.set(0,it);
		if (ptret.get(0)<EPSILON)
			ptret.set(0,1f);
	}
	
	/**
	 * Z-scores M in place, column by column. The std entries must be nonzero, which std() ensures
	 * by replacing tiny values with 1.
	 */
	public void zscore(PLSMatrix M,PLSVector mean,PLSVector std) throws Exception{
		float value;
		ArrayList<Float> ptmean=mean.getData();
		ArrayList<Float> ptstd=std.getData();
		for(int j=0;j<M.getNCols();j++){
			ArrayList<Float> ptM=M.getColumn(j);
			for(int i=0;i<M.getNRows();i++){
				value=(ptM.get(i)-ptmean.get(j))/ptstd.get(j);
				ptM.set(i,value);
			}
			M.setColumn(j, ptM);
		}
	}

	// Wstar = W*inv(P'*W)
	public void ComputeWstar() {
		// P'*W must be invertible. Wstar maps z-scored input straight to factor scores, without
		// repeating the deflation steps.
		PLSMatrix tmp1 = Maths.TransposeMatrix(P);
		PLSMatrix tmp2 = Maths.MultMatrices(tmp1, W);
		PLSMatrix tmp3 = Maths.InvMatrix(tmp2);
		Wstar = Maths.MultMatrices(W, tmp3);
	}

	// functions specific for PLS regression
	public void zscore(PLSVector M,PLSVector mean,PLSVector std){
		ArrayList<Float> ptmean=mean.getData();
		ArrayList<Float> ptstd=std.getData();
		ArrayList<Float> ptM=M.getData();
		for(int i=0;i<M.getNElements();i++)
			ptM.set(i,(ptM.get(i)-ptmean.get(0))/ptstd.get(0));
	}

	// functions specific for PLS regression
	public void runpls(PLSMatrix X, PLSVector Y, int nfactor,float ExplainedX, float ExplainedY)
			throws Exception {
		// maximal algorithm steps
		int maxsteps, nfeatures, nsamples;
		double percX,percY,percAux,cumsum,cumsumY;
		float dt = 0.0f, b_l, tmpscalar;
		ArrayList<Integer> selectedCols=new ArrayList<Integer>();

		ClearPLS();
		nsamples = X.getNRows();
		nfeatures = X.getNCols();
		// A copy is taken before Y is normalized and deflated, because ComputeBstar and Ymean need
		// the untouched values.
		Yorig=Y.copy();	

		// maximal number of steps in the algorithm, it is important to avoid
		// infinite iterations
		maxsteps = 100;

		// normalize matrix X (z-score)
		Xmean = new PLSVector(nfeatures);
		Xstd = new PLSVector(nfeatures);
		mean(X, Xmean);
		std(X, Xmean, Xstd);
		zscore(X, Xmean, Xstd);

		// normalize vector Y (z-score)
		PLSVector ymean=new PLSVector(1);
		PLSVector ystd=new PLSVector(1);
		mean(Y, ymean);
		std(Y, ymean, ystd);
		zscore(Y, ymean, ystd);

		PLSMatrix U = new PLSMatrix(nsamples, nfactor);
		PLSVector C = new PLSVector(nfactor);

		T = new PLSMatrix(nsamples, nfactor);
		P = new PLSMatrix(nfeatures, nfactor);
		W = new PLSMatrix(nfeatures, nfactor);

		b = new PLSVector(nfactor);

		PLSVector u, t, t0, Vcol, Vrow, w, p;
		t = new PLSVector(nsamples);
		Vcol = new PLSVector(nfeatures);
		Vrow = new PLSVector(nsamples);
		w = new PLSVector(nfeatures);
		p = new PLSVector(nfeatures);
		double sumY2=0.0;
		double sumX2=0.0;

		// calc sum Y2 and sum X2
		for(int i=0;i<Y.getNElements();i++)
			sumY2+=Y.getElement(i)*Y.getElement(i);
		for(int i=0;i<X.getNRows();i++)
			for(int j=0;j<X.getNCols();j++)
				sumX2+=X.getElement(i, j)*X.getElement(i, j);
		
		cumsum=0.0;
		cumsumY=0.0;
		// for each factor
		for (int i = 0; i < nfactor; i++) {
			// here begin the algorithm, adjusted for 2 classes, Y is 1D vector
			// (nsamples)
			// it is calculated individually for each factor

			/*
			 * pseudo-code The NIPALS algorithm begins with the singular value decomposition of the covariance matrix XTY (t <-- u;w is normalized X'*u;t' =
			 * X*w;t is normalized c' = Y'*t;u = Y*c; P' = t'*X
			 */

			// normalize y (u), pp. 2-3
			normaliz(Y, t);

			// u and t both start as the normalized response.
			u = t.copy();

			int step = 0;
			float c;
			do {
				t0 = t.copy();

				// step 4,5,6 (w = X'*u, w is normalized)
				MultiplyTransposeMatrixbyVector(X, u, Vcol);	
				normaliz(Vcol, w);

				// step 7, t = X*w, t is normalized
				MultiplyMatrixbyVector(X, w, Vrow);
				normaliz(Vrow, t);

				// step 7, c = t'*y
				tmpscalar = MultiplyVectorTransposedbyVector(Y, t);
				c = 0;
				if (tmpscalar != 0)
					c = tmpscalar / tmpscalar;

				// step 9, u=c*Y
				MultiplyVectorandScalar(Y, c, u);

				// calculate delta between new and old t vector
				// it is convergence criteria
				dt = 0.0f;
				// dt is the squared distance between successive t vectors. The loop ends when dt
				// is at most 1e-6 or after maxsteps iterations.
				for (int kk = 0; kk < nsamples; kk++)
					dt = dt
							+ ((t0.getElement(kk) - t.getElement(kk)) * (t0.getElement(kk) - t
									.getElement(kk)));

				if(Float.isNaN(c)){
					System.out.println("\nproblem during PLS: NaN\n");
					throw new Exception("problem during PLS: NaN");
					
				}
				step++;
			} while (dt > 1e-6 && step < maxsteps);

			// calculate (p = X'*t)
			MultiplyTransposeMatrixbyVector(X, t, p);

			// b_l = u'*t
			b_l = MultiplyVectorTransposedbyVector(u, t);
			b.setElement(i, b_l);
			// insert the computed vectors into big matrices
			// wycinek maciezy W, T, U, P (this w, t, u, p computed for each
			// factor
			for (int j = 0; j < nfeatures; j++) {
				P.setElement(j, i, p.getElement(j));
				W.setElement(j, i, w.getElement(j));
			}
			for (int j = 0; j < nsamples; j++) {
				T.setElement(j, i, t.getElement(j));
				U.setElement(j, i, u.getElement(j));
			}
			C.setElement(i, c);
			// residual matrix Edelta TODO: maybe a loop is enough here, add p to
			// row of X
			SubtractFromMatrix(X, t, p);

			// Zaktualizowa wektor wynikow Y (residual matrix Fdelta)
			SubtractFromVector(Y, t, c, b.getElement(i));
			percX=0.0;
			percY=0.0;
			percAux=0.0;

			for (int j=0;j<T.getNRows();j++)
				percAux+=T.getElement(j, i)*T.getElement(j, i);
			for (int j=0;j<P.getNRows();j++)
				percY+=P.getElement(j, i)*P.getElement(j, i);
			// The fraction of X explained is ||t||²·||p||²/sumX2, and for Y it is ||t||²·b²/sumY2.
			// For example, with ||t||=1, b=2 and sumY2=10, percY is 0.4.
			percX=(percAux*percY)/sumX2;
			percY=(percAux*(b.getElement(i)*b.getElement(i)))/sumY2;
			
			cumsum+=percX;
			cumsumY+=percY;
			// The test runs after the factor is stored, so the factor that crosses the threshold
			// is kept. X is checked before Y.
			if(cumsum>=ExplainedX){
				System.out.println("reached percentage explained of X variable, stopping.");
				nfactor=i+1;
				break;
			}
			if(cumsumY>=ExplainedY){
				System.out.println("reached percentage explained of Y variable, stopping.");
				nfactor=i+1;
				break;
			}
		} // end for(..) loop over factors
		
		// set number of factors to be used based on number of latent variables
		// all later factors should be discarded
		for(int i=0;i<nfactor;i++)
			selectedCols.add(i);
		PLSMatrix tmpM=T.getSelectedCols(selectedCols);
		T=null;
		T=tmpM;
		tmpM=P.getSelectedCols(selectedCols);
		P=null;
		P=tmpM;
		tmpM=W.getSelectedCols(selectedCols);
		W=null;
		W=tmpM;
		PLSVector tmpV=b.selectElements(selectedCols);
		b=null;
		b=tmpV;
		
		// make Wstar 
		ComputeWstar();
		maxFactors=Wstar.getNCols();
		
		// compute Bstar for the selected number of factors
		ComputeBstar(nfactor);
		// allocate zdataV vector needed for fast projections
		zdataV=new PLSVector(Wstar.getNRows());

		// mean of the original Y, then release temporary data
		Ymean=Yorig.mean();
		u = null;
		t0 = null;
		Vcol = null;
		Vrow = null;
		w = null;
		p = null;
		C = null;
		U = null;
		ymean=null;
		ystd=null;
		t=null;
	}

	/**
	 * The references are stored as given, with no copies. T and Yorig stay null, so ComputeBstar
	 * throws afterwards. Ymean is taken as passed.
	 */
	public void SetMatrices(PLSMatrix W,PLSMatrix Wstar,PLSMatrix P,PLSVector Xmean,PLSVector Xstd,PLSVector b,PLSVector Bstar,float YMean){
		ClearPLS();
		this.W=W;
		this.Wstar=Wstar;
		this.P=P;
		this.Xmean=Xmean;
		this.Xstd=Xstd;
		this.b=b;
		maxFactors=Wstar.getNCols();
		this.Bstar=Bstar;
		this.Ymean=YMean;
		// allocate zdataV vector needed for fast projections
		this.zdataV=new PLSVector(Wstar.getNRows());
	}

	/**
	 * Ymean is not reset here.
	 */
	public void ClearPLS(){
		Xmean=null;
		Xstd=null;
		P=null;
		W=null;
		Yorig=null;
		T=null;
		b=null;
		Wstar=null;
		zdataV=null;
		Bstar=null;
		maxFactors=-1;
	}
	/**
	 * This keeps Xmean, Xstd, Wstar, Bstar and zdataV, which is enough for Projection and
	 * ProjectionBstar. ComputeBstar throws after this call because Yorig is null.
	 */
	public void ClearExtraMatrices(){
		T=null;
		P=null;
		Yorig=null;
		W=null;
		b=null;		
	}
	/**
	 * nfactors must not exceed the columns of Wstar, and retproj must already hold at least
	 * nfactors elements. zdataV is shared scratch, so concurrent calls overwrite each other's
	 * z-scored input.
	 */
	public void Projection(ArrayList<Float> feat,ArrayList<Float> retproj,int nfactors) throws Exception{		
		// z-score the input column vector
		Maths.ZscoreSSE(feat,Xmean.getData(),Xstd.getData(),zdataV.getData(),Wstar.getNRows());
		
		// find projection of normalized dataset
		for(int i=0;i<nfactors;i++){
			float value=Maths.DotProduct(zdataV.getData(),Wstar.getColumn(i),Wstar.getNRows());
			retproj.set(i,value);
		}

	}
	
	/**
	 * normalize given feature list
	 * @param feat
	 * @param zscoreResult
	 */
	public void ExecuteZScore(ArrayList<Float> feat, ArrayList<Float> zscoreResult) {
		Maths.ZscoreSSE(feat,Xmean.getData(),Xstd.getData(),zscoreResult, Wstar.getNRows());
	}

	/**
	 * Each non-null argument is copied. zdataV and maxFactors are set only when Wstar is given.
	 * Bstar stays null until ComputeBstar runs.
	 */
	public void InitializePLSModel(PLSVector Xmean, PLSVector Xstd, PLSVector Yorig, PLSVector b, PLSMatrix T, PLSMatrix P,PLSMatrix W, PLSMatrix Wstar) throws Exception{
		ClearPLS();
		if(Xmean!=null)
			this.Xmean=Xmean.copy();
		if(Xstd!=null)
			this.Xstd=Xstd.copy();
		if(Yorig!=null)
			this.Yorig=Yorig.copy();
		if(b!=null)
			this.b=b.copy();
		if(T!=null)
			this.T=T.copy();
		if(P!=null)
			this.P=P.copy();
		if(W!=null)
			this.W=W.copy();
		if(Wstar!=null){
			this.Wstar=Wstar.copy();
			// allocate zdataV vector needed for fast projections
			this.zdataV=new PLSVector(Wstar.getNRows());
			maxFactors=this.Wstar.getNCols();
		}
	}

	public float ProjectionBstar(ArrayList<Float> feat){
		// Without Bstar this prints a message and returns -1.
		if(Bstar==null){
			System.out.println("compute Bstar first!\n");
			return -1f;
		}
		
		// The input length is taken from Xstd, so feat must hold at least that many values.
		Maths.ZscoreSSE(feat, Xmean.getData(), Xstd.getData(), zdataV.getData(), Xstd.getNElements());

			return Ymean + Maths.DotProduct(zdataV.getData(), Bstar.getData(), Bstar.getNElements());
	}

	/**
	 * After computing model for a given number of factors, allows to recompute Bstar
	 * model in order to analyze the model for a subset of factors
	 * @param factors
	 * @throws Exception
	 */
	public void ComputeBstar(int factors) throws Exception{
		PLSMatrix mtmp2,mtmp3,wstartmp;

		// factors cannot exceed the count fixed by the last training or load.
		if(factors>maxFactors)
			throw new Exception("need to train PLS for more factors than currently done");
		
		mtmp2=new PLSMatrix(factors,1);
		if(Yorig==null)
			throw new Exception("Y matrix is not available");
		if(T==null)
			throw new Exception("T matrix is not available");
			// Entry j holds the dot product of score column j with the original, unnormalized
			// response.
			for(int j=0;j<factors;j++)
				mtmp2.setElement(j, 0, Maths.DotProduct(T.getColumn(j), Yorig.getData(), Yorig.getNElements()));
			wstartmp=Wstar.copy();
			Bstar=null;
			mtmp3=Maths.MultMatrices(wstartmp,mtmp2);
			Bstar=new PLSVector(wstartmp.getNRows());
			for(int i=0;i<wstartmp.getNRows();i++)
				Bstar.setElement(i,mtmp3.getElement(i, 0));
			wstartmp=null;
			mtmp2=null;
			mtmp3=null;
	
		
	}
	
	public PLSMatrix GetWMatrix(){
		return W;
	}
	public PLSMatrix GetTMatrix(){
		return T;
	}
	public PLSMatrix GetPMatrix(){
		return P;
	}
	public PLSMatrix GetWstar(){
		return Wstar;
	}
	public PLSVector GetbVector(){
		return b;
	}
	public PLSVector GetYVector(){
		return Yorig;
	}
	public PLSVector GetMeanVector(){
		return Xmean;
	}
	public PLSVector GetStdVector(){
		return Xstd;
	}
	
	public PLSVector GetBstar(){
		return Bstar;
	}
	public float GetYmean(){
		return Ymean;
	}
}
