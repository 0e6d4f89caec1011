/*
 * Keeps a SQLite table of scored name pairs, each stored as two names and a score, all as text. A
 * caller builds the adapter with a Context, calls open before any fetch or insert, and calls close
 * afterwards. open makes a SQLiteOpenHelper subclass whose onCreate runs the create statement only
 * when the database file is first made. It then keeps the writable handle in mDb, which
 * fetchAllNotes and createNote share.
 */
package ftw.matchmaker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stores each scored pair on the device: the two names and the score as text.
 */
public class DbAdapter {
    private static final String KEY_ROWID = "_id";
    private static final String KEY_MALE = "male";
    private static final String KEY_FEMALE = "female";
    private static final String KEY_SCORE = "score";

    private static final String DATABASE_NAME = "matchmaker";
    private static final String DATABASE_TABLE = "notes";
    private static final int DATABASE_VERSION = 1;

    /**
     * Every column is text and not null, so a score is kept as a string such as "57". A null value
     * breaks the not null rule, and SQLiteDatabase.insert then adds no row and returns -1.
     */
    private static final String DATABASE_CREATE = "create table " + DATABASE_TABLE + " ("
            + KEY_ROWID + " integer primary key autoincrement, " + KEY_MALE + " text not null, "
            + KEY_FEMALE + " text not null, " + KEY_SCORE + " text not null);";

    private final Context mCtx;
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DATABASE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public DbAdapter(Context ctx) {
        mCtx = ctx;
    }

    public void open() {
        mDbHelper = new DatabaseHelper(mCtx);
        // On first use this creates the database file and triggers onCreate. Later opens reuse the
        // existing table.
        mDb = mDbHelper.getWritableDatabase();
    }

    public void close() {
        // This closes the database that mDb came from, so fetchAllNotes and createNote need
        // another open before they can run.
        mDbHelper.close();
    }

    /**
     * Columns in this order: row id, the two names, the score.
     */
    public Cursor fetchAllNotes() {
        // All the trailing nulls mean no filter, grouping or ordering, so every stored row comes
        // back. The caller owns the cursor and must close it.
        return mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID, KEY_MALE, KEY_FEMALE, KEY_SCORE},
                null, null, null, null, null);
    }

    public void createNote(String maleName, String femaleName, String score) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_MALE, maleName);
        initialValues.put(KEY_FEMALE, femaleName);
        initialValues.put(KEY_SCORE, score);
        mDb.insert(DATABASE_TABLE, null, initialValues);
    }
}
