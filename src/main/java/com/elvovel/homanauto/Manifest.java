/*
 * Holds the name string of this app's custom C2D_MESSAGE permission.
 */
package com.elvovel.homanauto;

public final class Manifest { 
  public static final class permission {
    public static final String C2D_MESSAGE="com.elvovel.homanauto.permission.C2D_MESSAGE";
  }
}
