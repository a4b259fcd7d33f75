package app.bridato.data.database

import androidx.room.Room

import java.io.File

/**
 * Opens the database file under the user home, creating it and its tables on the first start.
 */
fun createAppDatabase(): AppDatabase {
    // The path is user.home/MoodSupport/moodsupport.db, so every start reopens the same file.
    val dbFile = File(System.getProperty("user.home"), "MoodSupport/moodsupport.db")
    return Room.databaseBuilder<AppDatabase>(name = dbFile.absolutePath, factory = { AppDatabase_Impl() }).build()
}
