/*
 * Supplies a file filter's description, the extension "xml" and the property key "XML.DIR" for XML
 * projection model files.
 */
package util.filter;

import visualizationbasics.util.filter.AbstractFilter;

public class XMLFilter extends AbstractFilter
{
    public String getDescription()
    {
        return "XML Projection Model (*.xml)";
    }
    
    public String getProperty()
    {
        return "XML.DIR";
    }
    
    public String getFileExtension()
    {
       return "xml";
    }
}
