/*
 * Plain holder for a version name, download url, force flag, description and time.
 */
package com.belnonor.ciyuanbi.model.bean;

public class VersionInfo {

    public String     version;
    public String     url;
    public boolean    force;
    public String     desc;
    public long       time;
}
