package oracle.stellent.ridc.model;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The data of a service request or answer: local data, result sets and files.
 */
public class DataBinder {

  private final DataObject m_localData = new DataObject();
  private final Map<String, DataResultSet> m_resultSets = new LinkedHashMap<String, DataResultSet>();
  private final Map<String, TransferFile> m_files = new LinkedHashMap<String, TransferFile>();

  public String getLocal(String name) {
    return m_localData.get(name);
  }

  public void putLocal(String name, String value) {
    m_localData.put(name, value);
  }

  /**
   * @return the local data; changes are kept in the binder
   */
  public DataObject getLocalData() {
    return m_localData;
  }

  public DataResultSet getResultSet(String name) {
    return m_resultSets.get(name);
  }

  public void putResultSet(String name, DataResultSet resultSet) {
    m_resultSets.put(name, resultSet);
  }

  public Set<String> getResultSetNames() {
    return m_resultSets.keySet();
  }

  public void addFile(String fieldName, TransferFile file) {
    m_files.put(fieldName, file);
  }

  /**
   * @return the files by their field names
   */
  public Map<String, TransferFile> getFiles() {
    return m_files;
  }
}
