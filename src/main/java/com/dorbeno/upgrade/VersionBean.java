/*
 * Serializable record of a server version entry, filled field by field from parsed JSON.
 */
package com.dorbeno.upgrade;

import java.io.Serializable;

public class VersionBean implements Serializable{
    public String Name;
    public String Version;
    public String VersionCode;
    public String Date;
    public String UpdateContent;

    public String AppPath;
    public String VitalVerCode;
    /**
     * Returns 0 for a null VersionCode, truncates a decimal such as "12.7" to 12, and throws
     * NumberFormatException for non-numeric text.
     */
    public int getVersionCode(){
        if (VersionCode!=null) {
            if (VersionCode.contains(".")) {
                return (int) Float.parseFloat(VersionCode);
            }else{
                return Integer.parseInt(VersionCode);
            }
        }
        return 0;
    }



}
