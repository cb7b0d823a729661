/*
 * Supplies a file filter's description, the extension "yml" and the property key "YML.DIR" for
 * YAML files.
 */
package util.filter;

import visualizationbasics.util.filter.AbstractFilter;

public class YMLFilter extends AbstractFilter
{
    public String getDescription(){
        return "YAML file (*.yml)";
    }
    
    public String getProperty(){
        return "YML.DIR";
    }
    
    public String getFileExtension(){
        return "yml";
    }
}
