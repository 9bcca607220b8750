/*
 * Serializable record of one region: an area number, a second area number held in pareanumber, a
 * display name in ddname and an isopen flag. All fields start null after the empty constructor and
 * are filled through setters.
 */
package com.allanix.jtwx.bean;

import java.io.Serializable;

public class RegionDto implements Serializable {
  private String areanumber;
  private String pareanumber;
  private String ddname;
  private Boolean isopen;

  public RegionDto() {}

  public String getAreanumber() {
    return areanumber;
  }

  public void setAreanumber(String areanumber) {
    this.areanumber = areanumber;
  }

  public String getDdname() {
    return ddname;
  }

  public void setDdname(String ddname) {
    this.ddname = ddname;
  }

  public Boolean getIsopen() {
    return isopen;
  }

  public void setIsopen(Boolean isopen) {
    this.isopen = isopen;
  }

  public String getPareanumber() {
    return pareanumber;
  }

  public void setPareanumber(String pareanumber) {
    this.pareanumber = pareanumber;
  }

  /**
   * Null fields print literally, so an empty instance shows areanumber='null', pareanumber='null',
   * ddname='null', isopen=null.
   */
  @Override
  public String toString() {
    return "RegionDto{" +
        "areanumber='" + areanumber + '\'' +
        ", pareanumber='" + pareanumber + '\'' +
        ", ddname='" + ddname + '\'' +
        ", isopen=" + isopen +
        '}';
  }
}
