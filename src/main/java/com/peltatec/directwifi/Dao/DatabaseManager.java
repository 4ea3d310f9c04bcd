/*
 * Opens the app's SQLite database through ORMLite and hands out one DAO for each of the four
 * entity tables. init must run before getInstance, which otherwise returns null. MainActivity
 * calls init in onCreate, and tests may call it again because a second call keeps the first
 * instance. The nested Helper creates every table plus one default message-setting row on first
 * open. On a version change it drops every table and rebuilds, so stored rows do not survive an
 * upgrade.
 */
package com.peltatec.directwifi.Dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.peltatec.directwifi.models.ContactDetails;
import com.peltatec.directwifi.models.EmployeeDetails;
import com.peltatec.directwifi.models.MessagesettingDetails;
import com.peltatec.directwifi.models.PeertopeerDetails;

import java.sql.SQLException;

/**
 * The app's SQLite database through ORMLite; init once, then getInstance anywhere.
 */
public class DatabaseManager {
    private static final String DATABASE_NAME = "directwifi.db";
    /**
     * Raising this makes onUpgrade drop and recreate every table in TABLES.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * onCreate creates these tables in this order and onUpgrade drops them in the same order. A
     * new entity needs adding here as well as a DAO getter.
     */
    private static final Class<?>[] TABLES = {EmployeeDetails.class, MessagesettingDetails.class,
            ContactDetails.class, PeertopeerDetails.class};

    private static DatabaseManager instance;
    private final Helper helper;

    private DatabaseManager(Context context) {
        helper = new Helper(context);
    }

    /**
     * Synchronized so that two first calls cannot both build an instance. Only the application
     * context is kept, so the helper holds no activity.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new DatabaseManager(context.getApplicationContext());
        }
    }

    public static DatabaseManager getInstance() {
        return instance;
    }

    public Dao<EmployeeDetails, Integer> getEmployeeDetailsDao() throws SQLException {
        return helper.getDao(EmployeeDetails.class);
    }

    public Dao<MessagesettingDetails, Integer> getMessagesettingDetailsDao() throws SQLException {
        return helper.getDao(MessagesettingDetails.class);
    }

    public Dao<ContactDetails, Integer> getContactDetailsDao() throws SQLException {
        return helper.getDao(ContactDetails.class);
    }

    public Dao<PeertopeerDetails, Integer> getPeertopeerDetailsDao() throws SQLException {
        return helper.getDao(PeertopeerDetails.class);
    }

    private static class Helper extends OrmLiteSqliteOpenHelper {
        Helper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            try {
                for (Class<?> table : TABLES) {
                    TableUtils.createTable(connectionSource, table);
                }
                // The message setting starts as Global's default choice.
                MessagesettingDetails setting = new MessagesettingDetails();
                setting.setMessagestatus("save");
                getDao(MessagesettingDetails.class).create(setting);
            } catch (SQLException e) {
                // onCreate cannot declare SQLException, so a failure is rethrown unchecked.
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
            try {
                for (Class<?> table : TABLES) {
                    // The true flag ignores errors for a table that does not exist, so the upgrade
                    // still proceeds from a partial schema.
                    TableUtils.dropTable(connectionSource, table, true);
                }
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
            // Recreates every table and reinserts the default setting row after the drop.
            onCreate(database, connectionSource);
        }
    }
}
