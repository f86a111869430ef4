/*
 * SQLite store for alarms, one row per alarm, with the enabled flag kept as 0 or 1. A synchronized
 * factory keeps a single open helper for the current application context. All reads go through
 * queryAlarms, which returns alarms sorted by hour and then minute; all writes map an Alarm to
 * columns through values.
 */
package com.pridedor.clock.helpers

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.pridedor.clock.models.Alarm

/**
 * The alarms table; one open helper for the running application.
 */
class AlarmDatabase private constructor(private val context: Context) : SQLiteOpenHelper(context, "alarms.db", null, 1) {

    companion object {
        private var instance: AlarmDatabase? = null

        @Synchronized
        fun getInstance(appContext: Context): AlarmDatabase {
            val current = instance
            // The comparison is by identity, so a different context object closes the old helper
            // and opens a new one.
            if (current != null && current.context === appContext) {
                return current
            }
            current?.close()
            return AlarmDatabase(appContext).also { instance = it }
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        // AUTOINCREMENT ids start at 1 and are never reused, so an id of 0 or -1 matches no row.
        db.execSQL("CREATE TABLE alarms (id INTEGER PRIMARY KEY AUTOINCREMENT, hour INTEGER NOT NULL, minute INTEGER NOT NULL, is_enabled INTEGER NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    /**
     * Returns null when no row has that id.
     */
    fun getAlarmById(id: Int): Alarm? = queryAlarms("id = ?", arrayOf(id.toString())).firstOrNull()

    fun getAlarms(): List<Alarm> = queryAlarms(null, null)

    /**
     * is_enabled stores 1 for on, so "1" picks out the enabled alarms.
     */
    fun getEnabledAlarms(): List<Alarm> = queryAlarms("is_enabled = ?", arrayOf("1"))

    /** Stores a new alarm and returns it with its id. */
    fun insertAlarm(alarm: Alarm): Alarm {
        // insertOrThrow throws on failure instead of returning -1, and the returned row id becomes
        // the alarm's id.
        alarm.id = writableDatabase.insertOrThrow("alarms", null, values(alarm)).toInt()
        return alarm
    }

    fun updateAlarm(alarm: Alarm) {
        // Matches by id, so an alarm whose id was never set by insertAlarm updates nothing.
        writableDatabase.update("alarms", values(alarm), "id = ?", arrayOf(alarm.id.toString()))
    }

    private fun values(alarm: Alarm) = ContentValues().apply {
        put("hour", alarm.hour)
        put("minute", alarm.minute)
        put("is_enabled", if (alarm.isEnabled) 1 else 0)
    }

    private fun queryAlarms(selection: String?, args: Array<String>?): List<Alarm> {
        val alarms = ArrayList<Alarm>()
        // Sorted by hour and then minute, so 07:05 comes before 07:30 and 09:00. The use block
        // closes the cursor even if reading throws.
        readableDatabase.query("alarms", arrayOf("id", "hour", "minute", "is_enabled"), selection, args, null, null, "hour, minute").use { cursor ->
            while (cursor.moveToNext()) {
                // Indexes 0 to 3 follow the column order in the projection above.
                alarms.add(Alarm(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3) == 1))
            }
        }
        return alarms
    }
}
