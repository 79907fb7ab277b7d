package org.codehaus.mojo.properties;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Properties;

import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.project.MavenProject;
import org.codehaus.plexus.util.cli.CommandLineUtils;

public class ReadPropertiesMojo
    extends AbstractMojo
{
    private MavenProject project;
    private boolean quiet;
        
    /**
     * Properties files to load properties from.
     *
     * @parameter 
     */
    private File [] files = new File[0];

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute() throws MojoExecutionException {
        Properties filteredProperties = new Properties();        
        for (int i=0;i<files.length;i++) {
            File file = files[i];
            try {        
                if (file.exists()) {
                    FileInputStream fin;
                    getLog().debug("Loading property file: " + file);
                    fin = new FileInputStream(file);
                    // Every existing file loads into the project's own Properties, so the files
                    // merge there and later files override earlier keys. If no file exists, the
                    // new empty set is used and nothing changes.
                    filteredProperties = this.project.getProperties();
                    try {
                        filteredProperties.load(fin);
                    } finally {
                        if (fin != null) {
                            fin.close();
                        }
                    }
                }
                else if(!this.quiet) {
                    throw new MojoExecutionException("Properties file not found: " + file.getAbsolutePath());                
                } else {
                    getLog().warn("Ignoring missing properties file: " + file.getAbsolutePath());                                    
                }
                
            } catch (IOException e) {
                throw new MojoExecutionException("Error reading properties file " + file.getAbsolutePath(), e);
            }
        }
        
        // Get system env variables if we have property to replace
        boolean getEnv = false;
        // The environment is read only if some value contains "${env.", which spares that call
        // otherwise.
        for (Enumeration en = filteredProperties.propertyNames(); en.hasMoreElements(); ) {
                String key = (String) en.nextElement();
                String value = (String) filteredProperties.get(key);
                if (value.indexOf("${env.")!=-1) {
                    getEnv = true;
                    break;
                }        
            }
       
        // create properties:
        Properties envProperties = null;
        if (getEnv) {
            try {
                envProperties = CommandLineUtils.getSystemEnvVars();
            } catch (IOException e) {
                throw new MojoExecutionException("Error getting system envorinment variables: ", e);                
            }
        }
        
                
        // Handle properties:
        for (Enumeration en = filteredProperties.propertyNames(); en.hasMoreElements(); ) {
            String key = (String) en.nextElement();
            String value = getPropertyValue(key,filteredProperties, envProperties);        
            // The value resolved by getPropertyValue is written back into the same Properties,
            // which updates the project's properties in place.
            filteredProperties.setProperty(key, value);
        }
    }
    
    /**
     * Lookup order is project properties, then system properties, then the environment for "env."
     * keys with that prefix removed. Example: x="${y}/z" and y="a" give "a/z".
     */
    private String getPropertyValue(String key, Properties props, Properties envProperties) {
        String value = props.getProperty(key);
        String ret = "";
        // The keys whose values the scan is inside, each with the length of the text after its
        // value; the key itself is inside to the end.
        LinkedList<String> enclosingKeys = new LinkedList<String>();
        LinkedList<Integer> tailLengths = new LinkedList<Integer>();
        enclosingKeys.push(key);
        tailLengths.push(0);
        int idx;
        while ((idx = value.indexOf("${"))>=0) {
            // Handle everything up to here:
            ret = ret + value.substring(0, idx);
            // Values that end before this reference no longer hold it.
            while (tailLengths.peek() >= value.length() - idx) {
                enclosingKeys.pop();
                tailLengths.pop();
            }
            
            
            value = value.substring(idx+2);            
            int end = value.indexOf("}");
            
            // if we did not find end of property do not replace
            if (end>=0) {
                // Find property
                String key2 = value.substring(0, end);
                value = value.substring(end+1);
                
                // See if we find in properties:
                String value2 = props.getProperty(key2);
                if (value2==null) {
                    value2 = System.getProperty(key2);
                }
                if (value2==null && key2.startsWith("env.") && envProperties != null) {
                    value2 = envProperties.getProperty(key2.substring(4));
                }
                // An unresolved key, a value equal to its own key name, or a key met again inside
                // its own value is kept verbatim as ${key2} and not scanned again.
                if (value2==null || value2.equals(key2) || enclosingKeys.contains(key2)) {
                    // Did not find key. Let it as is
                    ret = ret + "${" + key2 + "}";
                }
                else {
                    // We did find it. Handle this value.
                    enclosingKeys.push(key2);
                    tailLengths.push(value.length());
                    value = value2 + value;                    
                }
            }            
            else {
                // did not find end of property - just return the value.
                value = "${" + value;
                break;
            }
        }
        
        // Handle everything up to the end:
        ret = ret + value;
        
        // finished (no more $ or unmatched properties.
        return ret;

    }

}
