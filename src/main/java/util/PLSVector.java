/*
 * Holds a fixed-length list of floats together with a class value, an integer id and a text label,
 * and converts it to and from text files and AbstractVector. The length n is set at construction
 * or by a load and is the bound getElement and setElement check: reads past it throw, while writes
 * past it are silently ignored. Two text layouts are written and read back, a plain one with a "1
 * n" header and a YAML-like one with rows, cols and data lines. I/O errors are printed rather than
 * thrown.
 */
package util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import matrix.AbstractVector;
import matrix.dense.DenseVector;

public class PLSVector {

	/**
	 * Element values, kept at length n; null for a header-only vector.
	 */
	private ArrayList<Float> v;
	private int n;
	/**
	 * Class value, copied to and from AbstractVector.
	 */
	private float klass = 0;
	private int id;
	private String label = "";

	/**
	 * Starts with n zeros, so every index below n can be set.
	 */
	public PLSVector(int n) {
		this.n = n;

		v = new ArrayList<Float>();

		for (int i = 0; i < n; i++)
			v.add((float) 0);
	}

	/**
	 * Creates a vector with no element list and length 0, whatever the argument; getData returns
	 * null for it.
	 */
	public PLSVector(boolean onlyHeader) {
		this.v = null;
		this.n = 0;
	}

	/**
	 * Reads the layout written by save: a header "1 n" whose second number is the length, then one
	 * semicolon-separated line. A data line with a different token count leaves the zeros in
	 * place, and errors are printed and can leave v null.
	 */
	public PLSVector(String filename) {

		String[] tokens=null;
		  BufferedReader in=null;
		  

		  try {
		    in = new BufferedReader(new FileReader(filename));
		    
		    
		    //read number of rows and columns
		    tokens = in.readLine().trim().split(" ");
		    if((tokens!=null) && tokens.length==2){
		    	n=Integer.parseInt(tokens[1]);
		    
			    v = new ArrayList<Float>();
				for(int i=0;i<n;i++) v.add(0f);
			    
			    //read data
		    	tokens = in.readLine().trim().split(";");
		    	
		    	if((tokens.length>0) && tokens.length==n){
		    		for(int i=0;i<tokens.length;i++)
		    			setElement(i,Float.parseFloat(tokens[i]));
		    	}
		    }
		  } catch (FileNotFoundException e) {
		    System.out.println("File "+filename +  " does not exist!");
		  } catch (IOException e) {
		    System.out.println(e.getMessage());
		  } catch (Exception e) {
				System.out.println(e.getMessage());
		  } finally {
		    if (in != null)
		      try {
		        in.close();
		      } catch (IOException ex) {
		    	  System.out.println(ex.getMessage());
		      }
		  }
		  
	}
	
	
	/**
	 * Strings are parsed as floats and any other element is cast to Float, so other types throw
	 * ClassCastException; e.g. {"1.5", 2f} gives [1.5, 2.0].
	 */
	public PLSVector(Object[] values) {
		
		this(values.length);
		
		for(int i=0;i<values.length;i++){
			
			float value;
			
			if(values[i] instanceof String){
				value=Float.parseFloat((String) values[i]);
			}else{
				value = (Float) values[i];
			}
			
			setElement(i, value);
			
		}
		
	}
	
	
	/**
	 * Copies size, values, class and id; the label stays empty.
	 */
	public PLSVector(AbstractVector vector) {

		this(vector.size());
		
		this.klass = vector.getKlass();
		this.id = vector.getId();
		
		for (int i = 0; i < n; i++)
			setElement(i, vector.getValue(i));
		
	}
	
	
	/**
	 * Same as the single-argument constructor, plus the given label.
	 */
	public PLSVector(AbstractVector vector, String l) {

		this(vector);
		
		this.id = vector.getId();
		this.label = l;
	}
	

	/**
	 * Reads the layout written by saveYAMLVector and accepts it only when the rows value is
	 * exactly 1; length and values are then replaced. Only I/O exceptions are caught, so a
	 * malformed number or a missing line escapes to the caller as an unchecked exception.
	 */
	public void loadYAMLVector(String filename){
		String line=null;
		String[] tokens=null;
		PLSVector plsv=this;
		BufferedReader in=null;
		
		
		  try {
		    in = new BufferedReader(new FileReader(filename));
		    
		    //read number of rows 
		    line=in.readLine().trim();

		    if(line.contains("rows")){
		    	tokens=line.split(":");
		    	
		    	if(tokens.length>0 && tokens[1].equalsIgnoreCase("1")){

				    //number of columns
				    line=in.readLine().trim();
				    if(line.contains("cols")){
				    	tokens=line.split(":");
				    	
				    	if(tokens.length>0){
				    		n=Integer.parseInt(tokens[1]);
				    		v = new ArrayList<Float>();
				    		for(int i=0;i<n;i++) v.add(0f);
						    
						    line=in.readLine().trim();				    	
						    if(line.contains("data")){
							    //data
						    	tokens = in.readLine().trim().split(";");
						    	
						    	// plsv is this vector, so the token count is checked against the
						    	// newly read length.
						    	if((tokens.length>0) && tokens.length==plsv.getNElements()){
						    		for(int i=0;i<tokens.length;i++)
						    			plsv.setElement(i,Float.parseFloat(tokens[i]));
						    	}
					    	}
				    	}
		    		}
		    	}
		    }
	
		  }catch (FileNotFoundException e) {
			  System.out.println("File "+filename +  " does not exist!");
		  }catch (IOException e) {
			  System.out.println(e.getMessage());
		  } finally {
			    if (in != null)
			      try {
			    	  in.close();
			      } catch (IOException ex) {
			    	  
			      }
			  }
		  
	}

	/**
	 * Writes "rows:1", "cols:n" and "data:" lines indented by spaces, then the values joined by
	 * semicolons on one indented line; loadYAMLVector trims each line before reading it.
	 */
	public void saveYAMLVector(String filename){

		  BufferedWriter out=null;

		  try {
			  out = new BufferedWriter(new FileWriter(filename));
			  out.write("   rows:1\n");
			  out.write("   cols:"+getNElements()+"\n");
			  out.write("   data:\n      ");
			  for(int i=0;i<getNElements()-1;i++){
				  out.write(getElement(i)+";");
			  }
			  out.write(getElement(getNElements()-1)+"\n");
		  } catch (Exception ex) {
			  System.out.println("Problems on writing \"" + filename
			            + "\"!");
		  } finally {
		    if (out != null)
		      try {
		    	  out.flush();
		    	  out.close();
		      } catch (IOException ex) {	    	 
		      }
		  }
		
	}
	
	
	/**
	 * Writes a "1 n" header and the semicolon-joined values, the layout the file constructor
	 * reads.
	 */
	public void save(String filename){
		
		  BufferedWriter out=null;

		  try {
			  out = new BufferedWriter(new FileWriter(filename));
			  
			  out.write("1 "+getNElements()+"\n");
			  
			  for(int j=0;j<getNElements()-1;j++)
				  out.write(getElement(j)+";");
			  
			  out.write(getElement(getNElements()-1)+"\n");
		  } catch (Exception ex) {
			  System.out.println("Problems on writing \"" + filename
			            + "\"!");
		  } finally {
		    if (out != null)
		      try {
		    	  out.flush();
		    	  out.close();
		      } catch (IOException ex) {	    	 
		      }
		  }
		
	}

	/**
	 * Prints the values inside brackets, e.g. [ 1.0 2.0 ].
	 */
	public void print() {
		System.out.print("[ ");
		for (int i = 0; i < v.size() - 1; i++)
			System.out.print(v.get(i) + " ");
		System.out.println(v.get(v.size() - 1) + " ]");
	}

	public void reset() {
		for (int i = 0; i < n; i++)
			setElement(i, 0f);
	}

	/**
	 * Returns the n of elements
	 */
	public int getNElements() {
		return n;
	}

	public ArrayList<Float> getData() {
		return v;
	}

	/**
	 * Only the upper bound is checked here; a negative index throws from ArrayList.get instead.
	 */
	public Float getElement(int x) throws Exception {

		if (x < n)
			return v.get(x);
		else
			throw new Exception("out of bounds!");
	}

	/**
	 * Copies values only when the list exists, is non-empty and data has exactly n entries;
	 * otherwise does nothing.
	 */
	public void setData(ArrayList<Float> data) {
		if (v != null && !v.isEmpty() && data.size() == n) {
			for (int i = 0; i < data.size(); i++)
				v.set(i, data.get(i));
		}
	}

	/**
	 * Indices at or past n are ignored without error.
	 */
	public void setElement(int x, Float value) {
		if (x < n) {
			v.set(x, value);
		}
	}

	/**
	 * Sets num consecutive elements from start to value, and only when the whole range fits; e.g.
	 * start 2 and num 3 need n of at least 5.
	 */
	public void setRangeElements(int start, int num, Float value) {

		if (start < n && (start + num) <= n) {
			for (int i = start; i < (start + num); i++)
				setElement(i, value);

		}

	}

	/**
	 * Element i of the result is this vector's element selectedElems.get(i); an index at or past n
	 * throws.
	 */
	public PLSVector selectElements(ArrayList<Integer> selectedElems)
			throws Exception {

		PLSVector sv = new PLSVector(selectedElems.size());
		for (int i = 0; i < sv.getNElements(); i++)
			sv.setElement(i, getElement(selectedElems.get(i)));

		return sv;
	}

	public float getKlass() {
		return klass;
	}

	public void setKlass(float k) {
		klass = k;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public String getLabel(){
		return label;
	}
	
	public void setLabel(String l){
		label = l;
	}
	
	

	/**
	 * Copies values only; class, id and label are not carried over.
	 */
	public PLSVector copy() throws Exception {
		PLSVector v1 = new PLSVector(n);
		for (int i = 0; i < v1.getNElements(); i++) {
			v1.setElement(i, getElement(i));
		}
		return v1;
	}
	
	public Float sum() throws Exception{
		Float value=0f;
		for (int i = 0; i < n; i++) {
			value = value + getElement(i);
		}
		return value;
	}
	
	/**
	 * Divides the sum by n; for an empty vector this is 0/0, which in float arithmetic gives NaN.
	 */
	public Float mean() throws Exception{
		return sum()/n;
	}

	/**
	 * Builds a DenseVector from the values and passes on class and id; the label is not included.
	 */
	public AbstractVector getAbstractVector() throws Exception {
		float[] vector = new float[getNElements()];
		
		for (int i = 0; i < getNElements(); i++) {
			vector[i] = getElement(i);
		}
		
		AbstractVector vec = new DenseVector(vector);
		
		vec.setKlass(this.klass);
		vec.setId(this.id);
		
		return vec;
		
	}
}
