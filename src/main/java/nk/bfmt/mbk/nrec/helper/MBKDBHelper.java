/*
 * Opens the SQLite database and creates its tables from the column-name arrays of MBKTables, with
 * every column typed TEXT. Register also gets an autoincrement id, and Re_CreateTablesHere creates
 * the remaining tables with IF NOT EXISTS, so it can be called again on an existing database. The
 * query, count, delete and update helpers build their WHERE text through where as col=?
 * placeholders and bind the given values in the same order. Query results come back as lists of
 * rows, each a list of column strings.
 */
package nk.bfmt.mbk.nrec.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's database AMBK.db, with the tables of MBKTables
 */
public class MBKDBHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "AMBK.db";
	public static final int DATABASE_VERSION = 1;

	public MBKDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when the database file does not exist yet; Register is the one table
		// with an integer key ahead of its TEXT columns.
		db.execSQL("CREATE TABLE " + MBKTables.Register.TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ join(MBKTables.Register.register) + ")");
		Re_CreateTablesHere(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Creates on db every table but Register
	 */
	public void Re_CreateTablesHere(SQLiteDatabase db) {
		// Entries come in pairs, a one-element array holding the table name followed by that
		// table's column array, so the length must stay even.
		String[][] tables = { { MBKTables.ShgList.TABLE_NAME }, MBKTables.ShgList.shglist,
				{ MBKTables.ShgMaster.TABLE_NAME }, MBKTables.ShgMaster.shgmaster,
				{ MBKTables.MeetingSetting.TABLE_NAME }, MBKTables.MeetingSetting.meetingsetting,
				{ MBKTables.Saving.TABLE_NAME }, MBKTables.Saving.saving,
				{ MBKTables.ShgLoans.TABLE_NAME }, MBKTables.ShgLoans.shgloans,
				{ MBKTables.MemberLoans.TABLE_NAME }, MBKTables.MemberLoans.memberloans,
				{ MBKTables.Liab_Asset.TABLE_NAME }, MBKTables.Liab_Asset.liab_asset,
				{ MBKTables.Send.TABLE_NAME }, MBKTables.Send.send };
		// Steps by two: with i=0 the name is tables[0][0], the ShgList name, and the columns come
		// from tables[1].
		for (int i = 0; i < tables.length; i += 2)
			db.execSQL("CREATE TABLE IF NOT EXISTS " + tables[i][0] + " (" + join(tables[i + 1]) + ")");
	}

	private static String join(String[] cols) {
		StringBuilder sb = new StringBuilder();
		for (String col : cols)
			sb.append(sb.length() > 0 ? ", " : "").append(col).append(" TEXT");
		return sb.toString();
	}

	private static String where(String[] cols, String op) {
		StringBuilder sb = new StringBuilder();
		for (String col : cols)
			sb.append(sb.length() > 0 ? op : "").append(col).append("=?");
		return sb.toString();
	}

	/*_____________________________________________________________________________________________________*/

	public int getCount(String table) {
		// Empty arrays lead to a null selection in getCountByValues, which counts every row of the
		// table.
		return getCountByValues(table, new String[0], new String[0]);
	}

	public int getCountByValue(String table, String col, String value) {
		return getCountByValues(table, new String[] { col }, new String[] { value });
	}

	public int getCountByValues(String table, String[] cols, String[] values) {
		// values bind to the placeholders in the order of cols, and the long count from
		// queryNumEntries is narrowed to int.
		return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), table, cols.length == 0 ? null : where(cols, " AND "), values);
	}

	/**
	 * All columns of the last row of the query, null when it has none
	 */
	public String[] getRecordWithSingleArray(String query) {
		// Reads every row of the query but keeps only the last one.
		List<List<String>> rows = getDataByQuery(query);
		return rows.isEmpty() ? null : rows.get(rows.size() - 1).toArray(new String[0]);
	}

	public ContentValues getContentValues(String[] cols, String[] values) {
		ContentValues cv = new ContentValues();
		// values must be at least as long as cols; any values past that length are ignored.
		for (int i = 0; i < cols.length; i++)
			cv.put(cols[i], values[i]);
		return cv;
	}

	public List<List<String>> getDataByQuery(String query) {
		return getDataByQuery(query, null);
	}

	private List<List<String>> getDataByQuery(String query, String[] args) {
		List<List<String>> rows = new ArrayList<List<String>>();
		// Only args are bound; each column of each row is read as a string, and the cursor is
		// closed once all rows are copied.
		Cursor c = getReadableDatabase().rawQuery(query, args);
		while (c.moveToNext()) {
			List<String> row = new ArrayList<String>();
			for (int i = 0; i < c.getColumnCount(); i++)
				row.add(c.getString(i));
			rows.add(row);
		}
		c.close();
		return rows;
	}

	public List<List<String>> getTableColData(String table, String colsByComma) {
		// Table and column names go into the SQL text as given, e.g. colsByComma
		// "liab_str,asset_str" selects those two columns.
		return getDataByQuery("select " + colsByComma + " from " + table);
	}

	public List<List<String>> getTableColDataByCond(String table, String colsByComma, String[] whereCols, String[] whereValues) {
		// whereCols must hold at least one column, since " where " is always appended.
		return getDataByQuery("select " + colsByComma + " from " + table + " where " + where(whereCols, " AND "), whereValues);
	}

	/**
	 * Rows where all the and-columns and any of the or-columns hold their values
	 */
	public List<List<String>> getTableColDataByANDORCond(String table, String colsByComma, String[] andCols, String[] andValues,
			String[] orCols, String[] orValues) {
		// Arguments must follow the placeholder order: andCols {shgid} and orCols {a,b} give
		// "shgid=? AND (a=? OR b=?)", bound to the shgid value, then a's, then b's.
		String[] args = new String[andValues.length + orValues.length];
		System.arraycopy(andValues, 0, args, 0, andValues.length);
		System.arraycopy(orValues, 0, args, andValues.length, orValues.length);
		return getDataByQuery("select " + colsByComma + " from " + table + " where " + where(andCols, " AND ")
				+ " AND (" + where(orCols, " OR ") + ")", args);
	}

	public int deleteByValues(String table, String[] cols, String[] values) {
		// Returns the number of rows deleted.
		return getWritableDatabase().delete(table, where(cols, " AND "), values);
	}

	public int updateByValues(String table, String[] setCols, String[] setValues, String[] whereCols, String[] whereValues) {
		// Returns the number of rows changed, with the new values paired to setCols by
		// getContentValues.
		return getWritableDatabase().update(table, getContentValues(setCols, setValues), where(whereCols, " AND "), whereValues);
	}
}
