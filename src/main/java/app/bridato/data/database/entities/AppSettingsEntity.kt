/*
 * Defines the Room app_settings row, whose id defaults to "default".
 */
package app.bridato.data.database.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "app_settings")
data class AppSettingsEntity(
    @PrimaryKey val id: String = "default",
    val languageCode: String
)
