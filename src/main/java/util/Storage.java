/*
 * Saves a Model to a plain text file and loads it back, as a fixed sequence of "key: value" header
 * lines followed by named vector and matrix blocks. WriteModel writes the header and then calls
 * WriteVector and WriteMatrix in one order. ReadModel consumes the same lines in the same order
 * through ReadVector and ReadMatrix, which share one BufferedReader whose position carries over
 * from block to block. Each block is a name line, indented rows and cols lines, and one data line
 * with the values in brackets; matrices store their values column by column. Reading and writing
 * must keep the same block order, or the later blocks fail their name checks.
 */
package util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class Storage 
{            
    /**
     * Reads three header lines, then nine blocks in the order WriteModel writes them, and passes
     * the parsed parts to the model in one SetMatrices call. The T and Y blocks must still be read
     * so that the blocks after them line up, although SetMatrices takes neither.
     */
    public static void ReadModel(Model model,String filename) throws Exception
    {
        PLSMatrix W = null;
        PLSMatrix P = null;
        PLSMatrix Wstar = null;
        PLSMatrix T = null;
        PLSVector Y = null;
        PLSVector Xmean = null;
        PLSVector Xstd = null;
        PLSVector Bstar = null;
        PLSVector b = null;
        // Stays 0 when the last line lacks the YMean key.
        float YMean=0;
        
        String line = null;
        
        BufferedReader in = null;
                                           
        try
        {      
            in = new BufferedReader(new FileReader(filename));  
            
            //number of factors
            line = in.readLine().trim();  
            // Each header line is consumed whether or not it holds its key; a missing key leaves
            // that setter uncalled, and the next read still moves on to the following line.
            if(line.contains("nfactors"))
            {
                if(line.split(":").length>0)
                    model.setNfactors(Integer.parseInt(line.split(":")[1].trim()));
            }
            
            //number of features
            line = in.readLine().trim();  
            if(line.contains("nfeatures"))
            {
                if(line.split(":").length>0)
                    model.setNfeatures(Integer.parseInt(line.split(":")[1].trim()));
            }
            
            //class of the model
            line = in.readLine().trim();  
            if(line.contains("klass"))
            {
                // Float.parseFloat ignores surrounding whitespace, so the text after ':' needs no
                // trim here.
                if(line.split(":").length>0)
                    model.setKlass(Float.parseFloat(line.split(":")[1]));
            }
            
            //read b vector
            b = ReadVector(in,"b");
            
            //read P matrix
            P = ReadMatrix(in,"P");
            
            //read T matrix
            T = ReadMatrix(in,"T");

            //read W matrix
            W = ReadMatrix(in,"W");
            
            //read Wstar matrix
            Wstar = ReadMatrix(in,"WStar");
            
            //read Xmean vector
            Xmean = ReadVector(in,"XMean");
            
            //read Xstd vector
            Xstd = ReadVector(in,"XStd");
            
            //read Bstar vector
            Bstar = ReadVector(in,"BStar");
            
            //read Y vector
            Y = ReadVector(in,"Y");
            
            //read YMean
            line = in.readLine().trim();  
            if(line.contains("YMean"))
            {
                if(line.split(":").length>0)
                    YMean = Float.parseFloat(line.split(":")[1]);
            }
            
            // The model receives its parts only after every block is read, so an exception earlier
            // leaves the model with just the header values already set.
            model.SetMatrices(W, Wstar, P, Xmean, Xstd, b, Bstar,YMean);
                      
        } catch (FileNotFoundException e)
        {
            // A missing file is reported by its name; any other IOException is rethrown keeping
            // only its message.
            throw new IOException("File " + filename + " does not exist!");
        } 
        catch (IOException e) 
        {
            throw new IOException(e.getMessage());
        } finally {
            // The reader is closed on every path, and a failure while closing is ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    //ignore
                }
            }
        }
    }              
    
    /**
     * Expects a name line, a rows line, a cols line and a data line holding the values in brackets,
     * separated by ','. Any mismatch returns null, and lines already read stay consumed.
     */
    public static PLSVector ReadVector(BufferedReader in,String name) throws Exception
    {
        String line = null;
        String[] tokens;
        PLSVector plsv=null;
                
        // read name
        line = in.readLine().trim();
        // The check is a substring test, so any line containing the name passes.
        if(line.contains(name))
        {
            // read rows
            line = in.readLine().trim();
            if(line.contains("rows"))
            {
                tokens = line.split(":");
                // Only a rows value of "1" (after trim) is accepted; any other value returns null
                // before the cols line is read.
                if(tokens.length>0 && tokens[1].trim().equalsIgnoreCase("1"))
                {       
                    // read cols
                    line = in.readLine().trim();
                    if(line.contains("cols"))
                    {
                        tokens = line.split(":");
                        if(tokens.length>0)
                        {        
                                // The vector is created before the data line is checked, so a
                                // following line without "data" still yields a vector of this size
                                // with no elements set here.
                                plsv = new PLSVector(Integer.parseInt(tokens[1].trim()));
                                
                                // read data
                                line = in.readLine().trim();
                                if(line.contains("data"))
                                {        
                                        // Keeps the text between the first '[' and the last ']'
                                        // and splits it on commas; Float.parseFloat accepts the
                                        // spaces left around each piece.
                                        tokens = line.substring(line.indexOf("[")+1, line.lastIndexOf("]")).split(",");

                                        // With "cols" 3, the line "data: [ 1.5, 2.0, 3.0]" fills
                                        // elements 0 to 2. With any other count the vector is
                                        // still returned, but no elements are set here.
                                        if(tokens.length>0 && tokens.length == plsv.getNElements()) 
                                        {        
                                                for(int i=0;i<tokens.length;i++)
                                                {
                                                    plsv.setElement(i, Float.parseFloat(tokens[i]));
                                                }
                                        }                 
                                }
                        }
                    }
                }
            }
        }
        
        return plsv;
    }           
    
    /**
     * After the header, reads one data line holding the values column by column, as WriteMatrix
     * writes them. With rows 2 and cols 2, "data: [ a, c, b, d]" gives the rows a;b and c;d.
     */
    public static PLSMatrix ReadMatrix(BufferedReader in,String name) throws Exception
    {
        String line = null;
        String[] tokens;
        PLSMatrix plsm=null;
        int r,c;
                
        // read name
        line = in.readLine().trim();
        if(line.contains(name))
        {
            // read rows
            line = in.readLine().trim();
            if(line.contains("rows"))
            {
                tokens = line.split(":");
                if(tokens.length>0)
                {        
                        // Unlike ReadVector, any row count is accepted, and it is parsed before
                        // the cols line is looked at.
                        r = Integer.parseInt(tokens[1].trim());
                        // read cols
                        line = in.readLine().trim();
                        if(line.contains("cols"))
                        {
                            tokens = line.split(":");
                            if(tokens.length>0)
                            {        
                                    c = Integer.parseInt(tokens[1].trim());
                                    // Created as soon as both sizes are known, so the matrix is
                                    // returned even when the next line lacks "data".
                                    plsm = new PLSMatrix(r,c);

                                    // read data
                                    line = in.readLine().trim();
                                    if(line.contains("data"))
                                    {     
                                        tokens = line.substring(line.indexOf("[")+1, line.lastIndexOf("]")).split(",");
                                        // Other than r*c values leave the zeros the constructor
                                        // gave.
                                        if(tokens.length == r*c)
                                        {
                                            for(int i=0;i<tokens.length;i++)
                                                plsm.setElement(i%r, i/r, Float.parseFloat(tokens[i]));
                                        }
                                    }
                            }
                        }
                }
            }
        }
        
        return plsm;
    }           
    

   /**
    * Writes the header lines and then the blocks in exactly the order ReadModel reads them; any
    * IOException is replaced by one that names the file.
    */
   public static void WriteModel(String filename,Model model) throws Exception
   {
       BufferedWriter out = null;
       
       try
       {
           //open
           out = new BufferedWriter(new FileWriter(filename));
           
           //write header                                                          
           out.write("nfactors: " + model.getNfactors() + "\n");

           out.write("nfeatures: " + model.getNfeatures() + "\n");
           
           out.write("klass: " + model.getKlass() + "\n");
           
           WriteVector(model.GetbVector(),out,"b");
           
           WriteMatrix(model.GetPMatrix(),out,"P");
           
           WriteMatrix(model.GetTMatrix(),out,"T");
           
           WriteMatrix(model.GetWMatrix(),out,"W");
           
           WriteMatrix(model.GetWstar(),out,"WStar");

           WriteVector(model.GetMeanVector(),out,"XMean");
           
           WriteVector(model.GetStdVector(),out,"XStd");
           
           WriteVector(model.GetBstar(),out,"BStar");
           
           WriteVector(model.GetYVector(),out,"Y");
           out.write(("YMean: " + model.GetYmean() + "\n"));
           // Flushed here so that a failing write reaches the catch below.
           out.flush();
           
       } 
       catch (IOException ex)  
       {
           // The new exception carries the file name but not the original message.
           throw new IOException("Problems on writing \"" + filename + "\"!");
       }           
       finally
       {
            if (out != null) 
            {
                try 
                {
                   // Flushing again before close writes any data still buffered when an exception
                   // cut the try block short; errors here are ignored.
                   out.flush(); 
                   out.close();                    
                } 
                catch (IOException ex) 
                {
                    //ignore
                }
            }
       }   
  }      
   
   /**
    * Values are joined by ", " and the last is followed by "]", so ReadVector's bracket and comma
    * split recovers getNElements values.
    */
   public static void WriteVector(PLSVector v, BufferedWriter out,String name) throws Exception
   { 
          
        //write vector name
        out.write(name + ":\n");
        //write rows
        out.write("   rows: 1\n");
        //write cols
        out.write("   cols: " + v.getNElements() + "\n");
        //write data
        out.write("   data: [ ");

        for (int i = 0; i < v.getNElements()-1; i++) 
        {
            //write elements
            out.write(v.getElement(i)+ ", ");
        }
        // The last element is written outside the loop so that it carries the closing bracket
        // instead of a trailing comma; for three elements the loop writes indices 0 and 1.
        out.write(v.getElement(v.getNElements()-1)+"]\n");
   }
           
   /**
    * Writes one matrix block with its values in column-major order; a 2 by 3 matrix with rows
    * 1,2,3 and 4,5,6 gives "data: [ 1.0, 4.0, 2.0, 5.0, 3.0, 6.0]".
    */
   public static void WriteMatrix(PLSMatrix m, BufferedWriter out,String name) throws Exception
   { 
          
        //write matrix name
        out.write(name + ":\n");
        //write rows
        out.write("   rows: " + m.getNRows() + "\n");
        //write cols
        out.write("   cols: " + m.getNCols() + "\n");
        //write data, column by column
        out.write("   data: [ ");

        // Every column but the last is written whole, with each value followed by ", ".
        for (int i = 0; i < m.getNCols()-1; i++) 
        {
            ArrayList<Float> colM = m.getColumn(i);
            for(int j=0;j<colM.size();j++) {
                out.write(colM.get(j)+ ", ");
            }
        }
        // The last column is written separately so that its final value closes the bracket without
        // a trailing comma.
        ArrayList<Float> colM = m.getColumn(m.getNCols()-1);
        for(int j=0;j<colM.size()-1;j++) {
                out.write(colM.get(j)+ ", ");
        }
        out.write(colM.get(colM.size()-1)+"]\n");
   }   
   
   
}
