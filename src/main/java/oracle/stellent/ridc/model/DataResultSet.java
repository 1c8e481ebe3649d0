package oracle.stellent.ridc.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A table: field names and rows of values keyed by those names.
 */
public class DataResultSet {

  private final List<String> m_fields = new ArrayList<String>();
  private final List<DataObject> m_rows = new ArrayList<DataObject>();

  public List<String> getFields() {
    return m_fields;
  }

  public List<DataObject> getRows() {
    return m_rows;
  }

  public void addField(String name) {
    if (!m_fields.contains(name)) {
      m_fields.add(name);
    }
  }

  /**
   * Adds a row; fields it names that the result set lacks are added.
   */
  public void addRow(DataObject row) {
    for (String name : row.keySet()) {
      addField(name);
    }
    m_rows.add(row);
  }
}
