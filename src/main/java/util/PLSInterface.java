package util;

import matrix.AbstractMatrix;

/**
 * interface for PLS class
 */
public interface PLSInterface {
	
	/**
	 * pass training data
	 */
	public void createModel(AbstractMatrix samples, int maxfactors) throws Exception;
	
	/**
	 * 
	 * @param input
	 * @return a probability of a given sample
	 */
	public float predict(float[] input);
	
	/**
	 * 
	 * @param input
	 * @return projected samples on a number of classes
	 */
	public AbstractMatrix reduce(AbstractMatrix input);

	/**
	 * 
	 * @param input
	 * @return probability for a vector of input samples
	 */
	public AbstractMatrix getProbabilities(AbstractMatrix input);

	
	/**
	 * The training samples are passed along with the model file name.
	 */
	public void save(String filename, AbstractMatrix samples) throws Exception;
	
	public void read(String filename) throws Exception;

	public AbstractMatrix readSamples(String filename);

	public float getModelClass(int i);
	
	/**
	 * Reports how many factors the model holds.
	 */
	public int getNroFactors();
}
