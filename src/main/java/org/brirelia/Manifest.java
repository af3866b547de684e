/*
 * Holds two permission name constants, each prefixed with the application package name.
 */
package org.brirelia;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "merezha.conference.permission.C2D_MESSAGE";
    public static final String MAPS_RECEIVE = "merezha.conference.permission.MAPS_RECEIVE";
  }
}
