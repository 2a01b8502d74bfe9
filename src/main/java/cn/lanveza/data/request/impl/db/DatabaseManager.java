/*
 * Singleton ORMLite helper for bus.db: init builds it on the application context and getInstance
 * returns it, or null before init. Building it does not open the file; onCreate runs when the
 * database is first opened with no tables yet, creates four tables and copies the asset JSON into
 * two of them.
 */
package cn.lanveza.data.request.impl.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.lanveza.bus.model.BusLineData;
import cn.lanveza.bus.model.BusLineHistory;
import cn.lanveza.bus.model.StationData;

import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.InputStreamReader;
import java.io.Reader;

/**
 * The app's one database. On first open it creates the tables and fills "line" and "station" from
 * the line data shipped in assets.
 */
public class DatabaseManager extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "bus.db";
    private static final int DATABASE_VERSION = 1;

    private static DatabaseManager instance;

    private final Context context;

    private DatabaseManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Called once by the application before any screen runs.
     */
    public static synchronized void init(Context context) {
        // A second call replaces the instance without closing the first one.
        instance = new DatabaseManager(context.getApplicationContext());
    }

    public static DatabaseManager getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, JsonData.class);
            TableUtils.createTable(connectionSource, BusLineData.class);
            TableUtils.createTable(connectionSource, BusLineHistory.class);
            TableUtils.createTable(connectionSource, StationData.class);

            // Any failure is rethrown, so the open fails; SQLiteOpenHelper runs onCreate in a
            // transaction, so tables and rows roll back and the next open tries again.
            fill(BusLineData.class, BusLineData[].class, "lines.json");
            fill(StationData.class, StationData[].class, "stations.json");
        } catch (Exception e) {
            throw new RuntimeException("cannot create the database", e);
        }
    }

    /**
     * Parses the whole asset as a JSON array of clazz and inserts each element with create; an
     * empty array adds no rows and a repeated id makes create fail.
     */
    private <T> void fill(Class<T> clazz, Class<T[]> arrayClass, String asset) throws Exception {
        Dao<T, ?> dao = getDao(clazz);
        // try-with-resources closes the reader, and with it the asset stream, even when parsing
        // fails.
        try (Reader reader = new InputStreamReader(context.getAssets().open(asset), "UTF-8")) {
            for (T row : new Gson().fromJson(reader, arrayClass)) {
                dao.create(row);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
