/*
 * Keeps one shared SQLiteDatabase handle for the app's common settings table and offers a getter
 * or setter for each column. openDatabase must succeed before any other method is used, because
 * the handle starts null; close releases it. Each setter runs a parameterised UPDATE on the row
 * whose id is 1 and swallows any failure after printing its stack trace, so a missing handle or a
 * bad column shows up only in the log. Each getter selects one column from the whole table with no
 * filter, reads the first row returned and falls back to 0 or "" when the table is empty. Getters
 * do not catch exceptions.
 */
package com.bririren.cangjie;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;

/**
 * 
 *  CommonDb(软件数据库)
 *  This is a singleton used to manage the common table.
 */
public class CommonDb {
    // Output tag.
    private static final String LOG_TAG = CommonDb.class.getName();

    private static String HEX_CHARS = "0123456789ABCDEF";
    
    // Static instance variable.
    private static CommonDb INSTANCE = new CommonDb();

    // Our database.
    SQLiteDatabase database = null;
    
    /**
     * Private constructor.
     */
    private CommonDb () { }
    
    /**
     *  Get the current instance.
     *  @return current instance.
     */
    public static CommonDb getInstance () {
        return INSTANCE;
    }
    
    /**
     * 写入isClose参数
     * @param full flag.
     */
    public final void setClosed (int full) {
		try {
	        // The value is bound as a parameter rather than pasted into the SQL, and only the row
	        // with id 1 changes; if no such row exists, the statement changes nothing and raises
	        // no error.
	        database.execSQL("update common set isClose=? where id=1",
	        				 new Object[] { full });
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
    }
    
    /**
     * Record the common setting.
     * @param g1,m1,p1,t1.
     */
    public final void updateRecordFull (int g1,String m1,String p1,String t1) {
		try {
	        // All four columns are written in one statement, so this call never leaves the row
	        // with some new values and some old ones.
	        database.execSQL("update common set g1=?,m1=?,p1=?,t1=? where id=1",
	        				 new Object[] { g1,m1,p1,t1 });
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
    }
    
    /**
     * Partial Update, g1 is set to 10.
     * @param m1,p1.
     */
    public final void updateRecordPartial(String m1,String p1){
    	try {
			// Unlike updateRecordFull, this forces g1 to 10 and leaves t1 as it was.
			database.execSQL("update common set g1=?,m1=?,p1=? where id=1",
							 new Object[]{10,m1,p1});
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     *  Open the database.
     *  @param path to the database
     *  @return success.
     */
    public final boolean openDatabase (String path) {

        boolean success = true;   
        try {    	
        	// Check the path.
        	File file = new File(path);
        	// If any of the three checks fails, the method returns false without touching
        	// database, so a handle from an earlier successful open stays in place.
        	if (!file.exists() || !file.isFile() || !file.canRead()) {
                Log.d(LOG_TAG, "inited failed by file READWRITE");
                success = false;
            } else {
            	database = SQLiteDatabase.openDatabase(path,
            												    null,
            												    SQLiteDatabase.OPEN_READWRITE);
            }
        }
        catch (Exception ex) {
            // SQLite errors, such as a file that is not a valid database, end up here and are
            // logged instead of thrown.
            Log.e(LOG_TAG, "Open database exception", ex);
            success = false;
        }
        
        return success;
    }
    
    
    /**
     * Get the isFirst flag.
     * @return isFirst.
     */
    public final int getIsFirst() {
        
    	int flag = 0;
        String[] tableColumns = new String[] {
            "isFirst"
        };
        
        // No selection or order is given, so the value comes from whichever row SQLite returns
        // first; if the table holds only the id 1 row, that is the row the setters write.
        Cursor cursor = database.query("common",
        		                       tableColumns,
        		                       null, null, null, null, null, null);
        if (cursor != null) {
            // On an empty table, moveToFirst leaves the cursor after the last row, so the
            // isAfterLast test keeps flag at its default of 0.
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                flag = cursor.getInt(0);
            }
            // Close the cursor.
            cursor.close();
        }
        return flag;
    }
    
    /**
     * AutoUpdate
     * @param autoupdate
     */
    public final void setAutoUpdate(int autoupdate){
    	try {
    	database.execSQL("update common set autoupdate=? where id=1",
    					  new Object[]{autoupdate});
    	 }catch (Exception ex) {
			ex.printStackTrace();
		   }
    }
    
    /**
     * T1
     * @param t1
     */
    public final void setT1(String t1){
    	try {
			database.execSQL("update common set T1=? where id=1",
							new Object[]{t1});
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    /**
     * T1 get
     */
    public final String getT1(){
    	// Returned unchanged when the table has no rows.
    	String m1 = "";
    	String[] columns = new String[] {
    			"T1"
    	};
    	Cursor cursor = database.query("common", 
    								   columns,
    								   null, null, null, null, null, null);
    	if (cursor != null) {
    		cursor.moveToFirst();
    		if (!cursor.isAfterLast()) {
    			m1 = cursor.getString(0);
    		}
    		cursor.close();
    	}
    	return m1;
    }
    
    /**
     * shut
     */
    public final int getShut(){
    	int flag = 0;
    	String[] columns = new String[]{
    			"shut"
    	};
    	// Uses the same single-column read as getIsFirst; it returns 0 both for an empty table and
    	// for a stored 0.
    	Cursor cursor = database.query("common",
    								   columns,
    								   null, null, null, null, null, null);
    	if (cursor != null) {
    		cursor.moveToFirst();
    		if (!cursor.isAfterLast()) {
    			flag = cursor.getInt(0);
    		}
    		cursor.close();
    	}
    	return flag;
    }
    
    /**
     * G1
     * @param g1
     */
    public final void setG1(int g1){
    	try {
			// Runs the same statement as setG1Value, so either method can be used to store g1.
			database.execSQL("update common set g1=? where id=1",
							  new Object[]{g1});
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 写入shut=1
     */
    public final void setShut() {
		try {
	        // Always stores 1; no method in this class writes any other value to shut.
	        database.execSQL("update common set shut=? where id=1",
	        				 new Object[] { 1 });
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
    /**
     * G1
     * @param g1
     */
    public final void setG1Value(int g1) {
		try {
	        database.execSQL("update common set g1=? where id=1",
	        				 new Object[] { g1 });
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
    /**
     * 获取是否关闭
     * @return isClose.
     */
    public final int getIsClose () {
        
    	int flag = 0;
        String[] tableColumns = new String[] {
            "isClose"
        };
        
        // Returns whatever setClosed last stored in isClose, or 0 if the table is empty.
        Cursor cursor = database.query("common",
        		                       tableColumns,
        		                       null, null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                flag = cursor.getInt(0);
            }
            // Close the cursor.
            cursor.close();
        }
        return flag;
    }
    
    public final int getAutoUpdate(){
    	int flag = 0;
    	 String[] tableColumns = new String[] {
                 "autoupdate"
             };
    	 // Returns the value setAutoUpdate last stored, or 0 when the table is empty.
    	 Cursor cursor = database.query("common",
        		                       tableColumns,
        		                       null, null, null, null, null, null);
    	 if (cursor != null) {
             cursor.moveToFirst();
             if (!cursor.isAfterLast()) {
                 flag = cursor.getInt(0);
             }
             // Close the cursor.
             cursor.close();
         }
         return flag; 
    }
    
    /**
     * Get G1.
     * @return G1.
     */
    public final int getG1() {
        
    	int gnumber = 0;
        String[] tableColumns = new String[] {
            "g1"
        };
        
        // Reads the g1 column, which setG1, setG1Value and updateRecordFull write, and which
        // updateRecordPartial sets to 10.
        Cursor cursor = database.query("common",
        		                       tableColumns,
        		                       null, null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
            	gnumber = cursor.getInt(0);
            }
            // Close the cursor.
            cursor.close();
        }
        return gnumber;
    }
    /**
     * Get M1.
     * @return M1.
     */
    public final  String getM1() {
        
    	String m1 = "";
        String[] tableColumns = new String[] {
            "m1"
        };
        
        // Returns "" rather than null when the table is empty; m1 is written by the two
        // updateRecord methods.
        Cursor cursor = database.query("common",
        		                       tableColumns,
        		                       null, null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                m1 = cursor.getString(0);
            }
            // Close the cursor.
            cursor.close();
        }
        return m1;
    }

    /**
     * Set isFirst to 1.
     */
    public final void resetIsFirst () {
		try {
			// 写入数据库
	        database.execSQL("update common set isFirst=? where id=1",
	        				 new Object[] { 1 });
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
    
    /**
     * Close our database.
     */
    public final void close () { 
    	// Does nothing when no database was ever opened. The field keeps the closed handle
    	// afterwards, so a later getter needs a new openDatabase call first.
    	if (database != null){
    	 database.close();
    	}
    }
}
