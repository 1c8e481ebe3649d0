package oracle.stellent.ridc.model;

import java.util.LinkedHashMap;

/**
 * Name-value data: the local data of a binder or a row of a result set.
 */
public class DataObject extends LinkedHashMap<String, String> {
}
