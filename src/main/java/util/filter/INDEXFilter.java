/*
 * Supplies a file filter's description, the extension "ind" and the property key "INDEX.DIR" for
 * LWPR index model files.
 */
package util.filter;

import visualizationbasics.util.filter.AbstractFilter;

public class INDEXFilter extends AbstractFilter
{
    public String getDescription()
    {
        return "LWPR Index Model File (*.ind)";
    }
    
    public String getProperty()
    {
        return "INDEX.DIR";
    }
    
    public String getFileExtension()
    {
       return "ind";
    }
}
