/*
 * Returns a newly constructed binder, data object or result set on each call and keeps no state of
 * its own.
 */
package oracle.stellent.ridc.model;

/**
 * Creates the data model objects.
 */
public class DataFactory {

  public DataBinder createDataBinder() {
    return new DataBinder();
  }

  public DataObject createDataObject() {
    return new DataObject();
  }

  public DataResultSet createDataResultSet() {
    return new DataResultSet();
  }
}
