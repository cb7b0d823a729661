/*
 * Stores a dense float matrix as a list of PLSVector rows, r by c, and moves it between a plain
 * text file, a YAML-like text file and the AbstractMatrix type. Element and row access go through
 * the row vectors, so setRow, setElement and the copy methods copy values one at a time rather
 * than sharing rows. save writes the same layout the file constructor reads back: a line "rows
 * cols", then one semicolon-separated line per row. Read and write errors are printed to standard
 * output instead of thrown.
 */
package util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import matrix.AbstractMatrix;
import matrix.AbstractVector;
import matrix.dense.DenseMatrix;

public class PLSMatrix {

	/**
	 * Rows in order; setRow requires each row it writes to hold exactly c elements.
	 */
	private ArrayList<PLSVector> m;
	/**
	 * Row and column counts, set by the constructors or loadYAMLMatrix; setRow and setColumn never
	 * change them.
	 */
	private int r;
	private int c;
	
	
	/**
	 * Builds r rows of c zeros, so every element exists before setElement or setRow is used.
	 */
	public PLSMatrix(int r, int c){
		
		this.r = r;
		this.c = c;
		
		m = new ArrayList<PLSVector>();
		
		for(int i=0;i<r;i++) m.add(new PLSVector(c));
				
	}
	
	
	/**
	 * Reads the layout written by save, e.g. "2 3" then "1;2;3" and "4;5;6" gives a 2 by 3 matrix.
	 * Errors are only printed, so the object can be left with partial data, or with no rows list
	 * at all if the header is not exactly two space-separated numbers.
	 */
	public PLSMatrix(String filename){
		
		String[] tokens=null;
		  BufferedReader in=null;

		  try {
		    in = new BufferedReader(new FileReader(filename));
		    
		    
		    //read number of rows and columns
		    tokens = in.readLine().trim().split(" ");
		    if((tokens!=null) && tokens.length==2){
		    	r=Integer.parseInt(tokens[0]);
		    	c=Integer.parseInt(tokens[1]);
		    
			    m = new ArrayList<PLSVector>();
				for(int i=0;i<r;i++) m.add(new PLSVector(c));
				
			    //read data
			    for(int i=0;i<r;i++){
			    	tokens = in.readLine().trim().split(";");
			    	
			    	// A row whose token count differs from c is skipped and stays all zeros.
			    	if((tokens.length>0) && tokens.length==c){
			    		PLSVector p = new PLSVector(tokens);
			    		setRow(i,p);
			    	}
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
	
	
	public PLSMatrix(AbstractMatrix matrix) {
    	
    	// Sizes the matrix from the source, then replaces each zero row with a copy of the source
    	// row that also carries its label.
    	this(matrix.getRowCount(),matrix.getDimensions());
    	
    	AbstractVector v;
    	
    	for(int i=0;i<r;i++){    		
    		v = matrix.getRow(i);
    		m.set(i, new PLSVector(v,matrix.getLabel(i)));
    	}
    	
    }
	
	
	/**
	 * Replaces size and contents from a file whose first three lines are "rows:N", "cols:N" and a
	 * line containing "data", followed by N semicolon-separated rows. Each count is the text after
	 * the colon, so a space after the colon makes parseInt fail; that error, like any other, is
	 * printed and the load stops.
	 */
	public void loadYAMLMatrix(String filename){
		String line=null;
		String[] tokens=null;
		BufferedReader in=null;
		

		  try {
		    in = new BufferedReader(new FileReader(filename));
		    
		    //read number of rows and columns
		    line=in.readLine().trim();

		    //number of rows
		    if(line.contains("rows")){
		    	tokens=line.split(":");
		    	if((tokens.length>0)){
		    		r=Integer.parseInt(tokens[1]);

				    //number of columns
				    line=in.readLine().trim();
				    if(line.contains("cols")){
				    	tokens=line.split(":");
				    	
				    	if(tokens.length>0){
				    		c=Integer.parseInt(tokens[1]);

				    		// The rows list is rebuilt only after both counts are read, so a
				    		// failure on the cols line keeps the old rows.
				    		m = new ArrayList<PLSVector>();
				    		for(int i=0;i<r;i++) m.add(new PLSVector(c));
						    

				    		line=in.readLine().trim();
						    if(line.contains("data")){
						    	
						    	//data
							    for(int i=0;i<r;i++){
							    	tokens = in.readLine().trim().split(";");
							    	
							    	if((tokens.length>0) && tokens.length==c){
							    		PLSVector p = new PLSVector(tokens);
							    		setRow(i,p);
							    	}
							    }
						    }
				    	}
				    }
		    	}
		    }
		  }catch (FileNotFoundException e) {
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
	 * Returns the n of rows
	 */
	public int getNRows() {
		return r;
	}
	
	/**
	 * Returns the n of columns
	 */
	public int getNCols() {
		return c;
	}
	
	/**
	 * Returns the live rows list, so changes made through it affect this matrix.
	 */
	public ArrayList<PLSVector> getData() {
		return m;
	}
	
	
	/**
	 * An index outside the list throws from ArrayList.get before the null check; the message
	 * exception covers only a null row slot.
	 */
	public Float getElement(int x,int y) throws Exception{
		
		PLSVector row=m.get(x);
		
		if(row!=null){
			return row.getElement(y);
		}else{
			throw new Exception("Out of bounds!");
		}

	}
	
	/**
	 * A null row slot is first filled with a zero row of c elements; writes past the row length
	 * are dropped by PLSVector.setElement.
	 */
	public void setElement(int x,int y, Float value){
		
		PLSVector row=m.get(x);
		
		if(row==null){
			row=new PLSVector(getNCols());
			m.set(x, row);

		}
		
		m.get(x).setElement(y, value);
		
		
	}

	/**
	 * Collects column i from rows 0 to r-1 in order; an index at or past a row's length throws
	 * from PLSVector.getElement.
	 */
	public ArrayList<Float> getColumn(int i) throws Exception{

		ArrayList<Float> column = new ArrayList<Float>();
		
		for(int k=0;k<r;k++){
			PLSVector row=m.get(k);
			
			if(row==null){
				throw new Exception("Out of bounds!");
			}else{
				column.add(m.get(k).getElement(i));
			}
		}
		return column;
		
	}
	
	
	public void setColumn(int i,ArrayList<Float> data) throws Exception{

		 // Requires exactly one value per stored row.
		 if(data.size()!=m.size()) throw new Exception("Out of bounds!");
		 
		 for(int k=0;k<r;k++){			 
			PLSVector row = m.get(k);
			if(row==null){
				throw new Exception("Out of bounds!");
			}else{
				row.setElement(i,data.get(k));
			}
		}
		
		
	}
	
	
	/**
	 * Returns the stored row itself, not a copy.
	 */
	public PLSVector getRow(int i){
		return m.get(i);
	}

	/**
	 * Copies only the c values; label, class and id stay at their defaults in the copy.
	 */
	public PLSVector getCopyRow(int i) throws Exception{
		
		PLSVector v=new PLSVector(c);
		
		for(int j=0;j<c;j++)
			v.setElement(j, getElement(i,j));
		
		
		return v;
	}

	/**
	 * The parameter r is the row index and hides the row-count field. Values are copied one by
	 * one, so later changes to InVector do not reach the matrix.
	 */
	public void setRow(int r, PLSVector InVector) throws Exception {

		if(InVector.getNElements()!=getNCols())
			throw new Exception("error diff n columns\n");

		for(int i=0;i<InVector.getNElements();i++)
			setElement(r, i, InVector.getElement(i));
	}
	
	
	
	/**
	 * Column i of the result is column selectedcols.get(i) of this matrix; indices may repeat or
	 * be reordered, e.g. [2,0] gives column 2 then column 0.
	 */
	public PLSMatrix getSelectedCols(ArrayList<Integer> selectedcols) throws Exception{
		
		PLSMatrix lm=new PLSMatrix(getNRows(),selectedcols.size());
		
		for(int i=0;i<selectedcols.size();i++){
			int j=selectedcols.get(i);
			for(int k=0;k<getNRows();k++)
				lm.setElement(k, i, getElement(k,j));
		}
		return lm;
		
	}
	
	
	/**
	 * Stacks m1's rows above m2's and does not read this matrix; a null m1 yields a copy of m2.
	 * For 2 by 3 and 1 by 3 inputs the result is 3 by 3 with m2's row 0 at row 2.
	 */
	public PLSMatrix concatenateMatricesRows(PLSMatrix m1, PLSMatrix m2) throws Exception {

		if(m1==null) {
			PLSMatrix lm=m2.copy();
			return lm;
		}
		
		if(m1.getNCols() != m2.getNCols()){
			throw new Exception("Incompatible number of columns!");
		}

			PLSMatrix lm= new PLSMatrix(m1.getNRows()+ m2.getNRows(),m1.getNCols());
			
			// After the first loop idxrow equals m1's row count, which is where m2's rows begin.
			int idxrow=0;
			for(int x=0;x<m1.getNRows();x++){
				for(int y=0;y<m1.getNCols();y++){
					lm.setElement(x, y, m1.getElement(x,y));
				}
				idxrow++;
			}
			for(int x=0;x<m2.getNRows();x++){
				for(int y=0;y<m2.getNCols();y++){
					lm.setElement(idxrow, y, m2.getElement(x,y));
				}
				idxrow++;
			}
			
			return lm;
	}
	
	
	/**
	 * Writes the header "rows cols" and then each row's values joined by semicolons, taking rows
	 * through getCopyRow; any error is reported and the stream is still flushed and closed.
	 */
	public void save(String filename){
		
		  BufferedWriter out=null;
		  PLSVector rowM;
		  
		  try {
			  out = new BufferedWriter(new FileWriter(filename));
			  out.write(getNRows()+" "+getNCols()+"\n");
			  for(int i=0;i<getNRows();i++){
				  rowM = getCopyRow(i);
				  for(int j=0;j<rowM.getNElements()-1;j++)
					  out.write(rowM.getElement(j)+";");
				  
				  out.write(rowM.getElement(rowM.getNElements()-1)+"\n");
			  }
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
	 * Builds a DenseMatrix with attributes named attr0 up to attr(c-1) and the row labels in row
	 * order; class and id travel inside each row's AbstractVector.
	 */
	public AbstractMatrix getAbstractMatrix() throws Exception{
		AbstractMatrix mat = new DenseMatrix();
		
		//set attrs names
		ArrayList<String> atts = new ArrayList<String>();
		ArrayList<String> labels = new ArrayList<String>();
		for(int i=0;i<c;i++) {
			atts.add("attr"+Integer.toString(i));
		}
		
		for(int i=0;i<r;i++){
			AbstractVector v = getRow(i).getAbstractVector();
			if(v!=null) mat.addRow(v);
			labels.add(getRow(i).getLabel());
		}
		
		mat.setLabels(labels);
		mat.setAttributes(atts);
		
		return mat;		
	}

	
	/**
	 * Copies values only, through getCopyRow, so row labels are not carried over.
	 */
	public PLSMatrix copy() throws Exception{
		PLSMatrix m = new PLSMatrix(r,c);
		
		for(int i=0;i<getNRows();i++){
			m.setRow(i,getCopyRow(i));
		}
	    return m;
	}

}
