/*
 * Contract for a database manager: connect by name, read a table as a ResultSet, update,
 * disconnect, and load or check a dictionary file.
 */
package API.Interfaces;

import java.sql.ResultSet;

/** 
* API dependencies
*/
public interface IDatabaseManager 
{
    public boolean connect(String name);
    public ResultSet get(String table_name);
    public boolean update(String table_name);
    public boolean disconnect();
    public boolean loadDictionary(String file);
    public void checkDictionary();
}
